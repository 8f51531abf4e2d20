/*
 * Holds one page of a video list response. The paging counters status, pageNo, pageSize and total
 * sit beside that page's entries, and each entry has an id, a title, an image and play count text.
 */
package cn.com.syrerel.modern.module.mine.modle;

import java.util.List;

/**
 * One page of the user's own videos.
 */
public class videoList {
    public int status;
    public int pageNo;
    public int pageSize;
    public int total;
    private List<MyVideo> videoList;

    /**
     * Returns the kept list itself, not a copy.
     */
    public List<MyVideo> getVideoList() {
        return videoList;
    }

    /**
     * times is the shown play count text.
     */
    public static class MyVideo {
        private int id;
        private String title;
        private String img;
        private String times;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getTimes() {
            return times;
        }
    }
}
