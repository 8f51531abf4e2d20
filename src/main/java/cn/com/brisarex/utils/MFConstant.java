package cn.com.brisarex.utils;

/**
 * 魔方Push一些常量
 */
public class MFConstant {

    // 无账户登录
    public static final long PAGER_ID_MINE_SETTING_FREE = 3713;
    // 账户登录
    public static final long PAGER_ID_MINE_SETTING_LOGIN = 3714;
    // 忘记密码页面
    public static final long PAGER_ID_FORGET_PASSWORD = 3716;

    // 登录成功页面
    public static final long LOGIN_SUCCESS = 3847;
}
