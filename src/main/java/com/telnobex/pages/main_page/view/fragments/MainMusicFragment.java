/*
 * Full-screen page that shows one track's cover image and reports taps to the rest of the main
 * screen. newInstance stores the track's name, description and image URL in the arguments.
 * onCreateView wires the views, then reads those arguments, loads the image and gets the
 * activity-scoped MainSharedVM. Taps post the current time to that shared view model for other
 * observers in the same activity.
 */
package com.telnobex.pages.main_page.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.telnobex.R;
import com.telnobex.base.BaseFragment;
import com.telnobex.pages.main_page.vm.MainSharedVM;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 音乐封面背景界面
 */
public class MainMusicFragment extends BaseFragment {
    private static final String TAG = "MusicFragment";
    private static final String KEY_NAME = "key_name";
    private static final String KEY_DESC = "key_desc";
    private static final String KEY_IMG_URL = "key_img_url";
    private String mName;
    private String mDesc;
    private String mUrl;

    private ImageView mIvBg;

    private ImageView mIvTouch;
    private MainSharedVM mSharedVM;

    public MainMusicFragment() {
    }

    /**
     * initData reads the arguments with getArguments() and has no fallback, so the fragment must
     * be created through this method.
     */
    public static MainMusicFragment newInstance(String name, String desc, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_NAME, name);
        bundle.putString(KEY_DESC, desc);
        bundle.putString(KEY_IMG_URL, url);
        MainMusicFragment fragment = new MainMusicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.frag_music, container, false);
        // initViews must run first, because initData loads the image into mIvBg and initViews is
        // what looks it up.
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initViews(View view) {
        mIvBg = view.findViewById(R.id.iv_fm_bg);
        mIvTouch = view.findViewById(R.id.iv_fm_touch);
        // Clicks within 100 ms of the previous one are dropped. The lambda reads mSharedVM at tap
        // time, not when it is created, so it works even though initData assigns the field only
        // after this.
        ClickUtils.applySingleDebouncing(mIvTouch, 100, v->{
            mSharedVM.updateClick(System.currentTimeMillis());
        });
    }

    @Override
    protected void initData() {
        // Scoped to the activity, so this page and the bottom sheets share one MainSharedVM
        // instance.
        mSharedVM = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory())
                .get(MainSharedVM.class);
        mName = getArguments().getString(KEY_NAME);
        mDesc = getArguments().getString(KEY_DESC);
        mUrl = getArguments().getString(KEY_IMG_URL);

        // Loaded with the application context and centre-cropped; if the load fails, the default
        // music background is shown instead.
        Glide.with(Utils.getApp()).load(mUrl)
                .centerCrop()
                .error(R.mipmap.bg_music_default)
                .into(mIvBg);


    }


    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .init();
    }

    /**
     * Plain holder for a track's name, description and image URL, the same three values that
     * newInstance takes.
     */
    public static class MusicInfoVO{
        public String name;
        public String desc;
        public String imgUrl;

        public MusicInfoVO(String name, String desc, String imgUrl) {
            this.name = name;
            this.desc = desc;
            this.imgUrl = imgUrl;
        }

        @Override
        public String toString() {
            return "MusicInfoVO{" +
                    "name='" + name + '\'' +
                    ", desc='" + desc + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    '}';
        }
    }
}
