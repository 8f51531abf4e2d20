package cn.com.syrerel.modern.model;

import java.util.List;

/**
 * The gifts of a live course.
 */
public class LiveGiftList {

    private List<GiftInfo> data;

    public List<GiftInfo> getData() {
        return data;
    }

    /**
     * state 0 while the gift is still to be given out; total is how many there are.
     */
    public static class GiftInfo {
        private Integer prizeID;
        private String title;
        private String imageUrl;
        private int total;
        private int state;

        public Integer getPrizeID() {
            return prizeID;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getTotal() {
            return total;
        }

        public int getState() {
            return state;
        }
    }
}
