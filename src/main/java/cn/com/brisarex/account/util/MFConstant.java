/*
 * Fixed counter ids for account events; each is positive, the only kind CountUtils.incCounterAsyn
 * reports.
 */
package cn.com.brisarex.account.util;

/**
 * 账号相关mofang计数id
 */
public class MFConstant {

    public static final long LOGIN_SUCCESS = 3847l;// 登录成功
    public static final long PAGER_ID_MINE_SETTING_LOGIN = 3714l;//用户中心_登录_登录页面显示
    public static final long PAGER_ID_MINE_SETTING_FREE = 3713l;//加分插屏_免密码登录
    public static final long PAGER_ID_FORGET_PASSWORD= 3716l;
}
