/*
 * Holds a constant endpoint address for the follow-list request.
 */
package cn.com.syrerel.modern.module.mine;

public class MineUrls {
    public static final String followList = "http://api.example/app/account/v2/1/followList.do";

}
