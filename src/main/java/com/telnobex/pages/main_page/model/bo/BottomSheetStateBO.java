/*
 * Value passed through MainSharedVM to say whether a bottom sheet is showing and which one, named
 * by its tag.
 */
package com.telnobex.pages.main_page.model.bo;

/**
 * 底部弹窗状态
 */
public class BottomSheetStateBO {

    /**
     * Tag sent with show=false when a sheet closes, as MusicListFragment does in onDestroyView.
     */
    public static final String TAG_EMPTY = "";
    public static final String TAG_FOCUS = "专注";
    public static final String TAG_MUSIC_LIST = "白噪音";

    public boolean show;
    public String tag;

    public BottomSheetStateBO(boolean show, String tag) {
        this.show = show;
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "BottomSheetStateBO{" +
                "show=" + show +
                ", tag='" + tag + '\'' +
                '}';
    }
}
