package cn.com.syrerel.modern.model;

/**
 * A prize draw's winner.
 */
public class SmokePrizeInfo {

    /**
     * Where the prize goes.
     */
    public static class PersonInfo {
        private String userName;
        private String phoneNum;
        private String address;

        public String getUserName() {
            return userName;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public String getAddress() {
            return address;
        }
    }
}
