/*
 * Groups a teacher's income records. The outer class holds no state; Profit is one reward whose
 * four values can all be read and set.
 */
package cn.com.syrerel.modern.model;

/**
 * A teacher's income.
 */
public class UserProfit {

    /**
     * One reward: amount paid by userNickName at payTime for the video titled title.
     */
    public static class Profit {
        private String title;
        private String userNickName;
        /**
         * payTime is kept as the server's text and is never parsed here.
         */
        private String payTime;
        /**
         * An int, so only whole numbers are held; no unit is applied in this class.
         */
        private int amount;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUserNickName() {
            return userNickName;
        }

        public void setUserNickName(String userNickName) {
            this.userNickName = userNickName;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }
}
