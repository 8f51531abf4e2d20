package cn.com.syrerel.modern.module.live.qavsdk;

/**
 * The signed-in user as the older live wrapper keeps it; the creator is the teacher who hosts.
 */
public class UserInfo {
    private String usersig;
    private String userName;
    private String userPhone;
    private String headImagePath;
    private boolean isCreater;

    public void setUsersig(String usersig) {
        this.usersig = usersig;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setHeadImagePath(String headImagePath) {
        this.headImagePath = headImagePath;
    }

    public boolean isCreater() {
        return isCreater;
    }

    public void setIsCreater(boolean isCreater) {
        this.isCreater = isCreater;
    }
}
