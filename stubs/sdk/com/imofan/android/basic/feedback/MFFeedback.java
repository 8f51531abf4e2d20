// Stand-in for the Mofang feedback SDK's feedback entry (the stand-in sends it nowhere, so keeps nothing).
package com.imofan.android.basic.feedback;

public class MFFeedback {

    public MFFeedback(String content) {
    }

    public void setUserType(int userType) {
    }

    public void setUserInfo(String userInfo) {
    }
}
