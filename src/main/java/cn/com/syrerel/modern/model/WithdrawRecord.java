/*
 * Groups a teacher's withdrawals. Record is a mutable bean: amount is an int, and time is a string
 * that is never parsed.
 */
package cn.com.syrerel.modern.model;

/**
 * A teacher's withdrawals.
 */
public class WithdrawRecord {

    /**
     * One withdrawal; state 0 under review, 1 and 2 the outcomes.
     */
    public static class Record {
        private int amount;
        /**
         * Only 0, 1 and 2 are described; any other value gets no handling in this class.
         */
        private int state;
        private String time;

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
