/*
 * Gson target for the music list response: a code and msg envelope around data, whose list holds
 * one ListBean per track. Gson fills the private fields by reflection from matching JSON names, so
 * renaming a field breaks the mapping. Only data and the track fields have getters, while code and
 * msg appear only in toString.
 */
package com.telnobex.http.response;

import java.util.List;

/**
 * 音乐列表接口的响应, gson 按字段名映射
 */
public class MusicListResp {

    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "MusicListResp{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "list=" + list +
                    '}';
        }

        public static class ListBean {

            /**
             * A boxed Long, so it stays null when the JSON has no trackId; MainActivity compares
             * it with equals.
             */
            private Long trackId;
            private String title;
            private String description;
            private String customCoverUrl;
            private String playUrl;

            public Long getTrackId() {
                return trackId;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getCustomCoverUrl() {
                return customCoverUrl;
            }

            public String getPlayUrl() {
                return playUrl;
            }

            @Override
            public String toString() {
                // Leaves out description.
                return "ListBean{" +
                        "trackId=" + trackId +
                        ", title='" + title + '\'' +
                        ", customCoverUrl='" + customCoverUrl + '\'' +
                        ", playUrl='" + playUrl + '\'' +
                        '}';
            }
        }
    }
}
