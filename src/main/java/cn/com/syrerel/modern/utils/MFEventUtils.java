/*
 * Maps user actions in the trial, activity, circle, topic and phone-binding flows to analytics
 * events sent through Mofang.onEvent, with an event id as the second argument and a fixed label as
 * the third. Methods that take an int type pick the label with a switch. Each call sends one
 * event, or none when the type matches no case. The methods share no state and need no call order.
 */
package cn.com.syrerel.modern.utils;

import android.content.Context;

import com.imofan.android.basic.Mofang;

/**
 * All members are static and stateless, so any caller holding a Context can report an event
 * directly.
 */
public class MFEventUtils {

    /**
     * 申请试用
     */
    public static void onTrialApply(Context context) {
        // Uses the same event id, "try_apply", as onTrialReport. Only the label tells the two
        // actions apart, so changing the id in one method alone would split them into different
        // events.
        Mofang.onEvent(context, "try_apply", "申请试用");
    }

    /**
     * 提交报告
     */
    public static void onTrialReport(Context context) {
        // Same event id as onTrialApply, with its own label.
        Mofang.onEvent(context, "try_apply", "提交报告");
    }

    /**
     * 评估
     *
     * @param type 0:点击提交按钮;1:滑动展开;2:点击展开
     */
    public static void onTrialEvaluate(Context context, int type) {
        // Only 0, 1 and 2 send an event. Any other value finds no case and no default, so nothing
        // is reported and no error is raised.
        switch (type) {
            case 0:
                Mofang.onEvent(context, "try_evaluate", "点击提交按钮");
                break;
            case 1:
                Mofang.onEvent(context, "try_evaluate", "滑动展开");
                break;
            case 2:
                Mofang.onEvent(context, "try_evaluate", "点击展开");
                break;
        }
    }

    /**
     * 试用入口来源
     *
     * @param type 0：首页快捷入口;1：找课;2：启动推送;3:直播终端页;4:视频终端页;5:首页右侧猫;6:首页焦点图;7:首页推广位;8:圈子首页
     */
    public static void onTrialSource(Context context, int type) {
        // The type is a position in this method's own list of nine source labels, 0 through 8. The
        // same number means something else in onActiveSource: type 3 here sends the live terminal
        // page label, but there it sends the home-page right-side label. Callers must use each
        // method's own numbering.
        switch (type) {
            case 0:
                Mofang.onEvent(context, "try_source", "首页快捷入口");
                break;
            case 1:
                Mofang.onEvent(context, "try_source", "找课");
                break;
            case 2:
                Mofang.onEvent(context, "try_source", "启动推送");
                break;
            case 3:
                Mofang.onEvent(context, "try_source", "直播终端页");
                break;
            case 4:
                Mofang.onEvent(context, "try_source", "视频终端页");
                break;
            case 5:
                Mofang.onEvent(context, "try_source", "首页右侧猫");
                break;
            case 6:
                Mofang.onEvent(context, "try_source", "首页焦点图");
                break;
            case 7:
                Mofang.onEvent(context, "try_source", "首页推广位");
                break;
            case 8:
                Mofang.onEvent(context, "try_source", "圈子首页");
                break;
        }
    }


    /**
     * 活动入口来源
     * type 0：首页快捷入口;1：找课;2：启动推送;3:首页右侧猫;4:首页焦点图;5:首页推广位
     */
    public static void onActiveSource(Context context, int type) {
        // Six labels under "activity_source", for 0 to 5. Most of them reuse labels from
        // onTrialSource at shifted numbers, because the live and video terminal page entries are
        // absent here.
        switch (type) {
            case 0:
                Mofang.onEvent(context, "activity_source", "首页快捷入口");
                break;
            case 1:
                Mofang.onEvent(context, "activity_source", "找课");
                break;
            case 2:
                Mofang.onEvent(context, "activity_source", "启动推送");
                break;
            case 3:
                Mofang.onEvent(context, "activity_source", "首页右侧猫");
                break;
            case 4:
                Mofang.onEvent(context, "activity_source", "首页焦点图");
                break;
            case 5:
                Mofang.onEvent(context, "activity_source", "首页推广位");
                break;
        }
    }


    /**
     * 圈子主页入口
     * type 0：直播终端页;1：圈子首页;2：全部圈子
     */
    public static void onCircleMainSource(Context context, int type) {
        // Values 0 to 2 report which page led into the circle home page. Anything else is dropped
        // silently.
        switch (type) {
            case 0:
                Mofang.onEvent(context, "group_index_in", "直播终端页");
                break;
            case 1:
                Mofang.onEvent(context, "group_index_in", "圈子首页");
                break;
            case 2:
                Mofang.onEvent(context, "group_index_in", "全部圈子");
                break;
        }
    }


    /**
     * 圈子主页监控事件
     * type 0：热推圈子左右滑动;1：话题列表点击切换;2：话题列表上下滑动
     */
    public static void onCircleHomeMonitoring(Context context, int type) {
        // Each of the three browsing gestures on the circle home page is one label under
        // "group_index_behavior". Unknown values send nothing.
        switch (type) {
            case 0:
                Mofang.onEvent(context, "group_index_behavior", "热推圈子左右滑动");
                break;
            case 1:
                Mofang.onEvent(context, "group_index_behavior", "话题列表点击切换");
                break;
            case 2:
                Mofang.onEvent(context, "group_index_behavior", "话题列表上下滑动");
                break;
        }
    }


    /**
     * 发表话题来源
     * type 0：我发表的话题;1：圈子首页;2：圈子主页;3:首页
     */
    public static void onPostTopicSource(Context context, int type) {
        // Type 3 sends the plain home-page label. Values outside 0 to 3 match no case and report
        // nothing.
        switch (type) {
            case 0:
                Mofang.onEvent(context, "write_in", "我发表的话题");
                break;
            case 1:
                Mofang.onEvent(context, "write_in", "圈子首页");
                break;
            case 2:
                Mofang.onEvent(context, "write_in", "圈子主页");
                break;
            case 3:
                Mofang.onEvent(context, "write_in", "首页");
                break;
        }
    }

    /**
     * 发表话题添加标签的来源
     * type 0：默认标签;1：输入选择标签;2:选择热门标签;3:无标签
     */
    public static void onPostTopicTagSource(Context context, int type) {
        // Type 3 records that the topic was posted with no tag. It is reported under the same
        // event id as the three ways of choosing one.
        switch (type) {
            case 0:
                Mofang.onEvent(context, "label_in", "默认标签");
                break;
            case 1:
                Mofang.onEvent(context, "label_in", "输入选择标签");
                break;
            case 2:
                Mofang.onEvent(context, "label_in", "选择热门标签");
                break;
            case 3:
                Mofang.onEvent(context, "label_in", "无标签");
                break;
        }
    }

    /**
     * 手机绑定来源
     * type 0：我的设置绑定;1：登录;2：发表/回复评论;3:发话题;4:看直播;5:申请试用6:活动报名
     */
    public static void onPhoneBindSource(Context context, int type) {
        // Seven cases, 0 to 6, under "mobile_binding". Types 5 and 6 are separate cases with
        // separate labels.
        switch (type) {
            case 0:
                Mofang.onEvent(context, "mobile_binding", "我的设置绑定");
                break;
            case 1:
                Mofang.onEvent(context, "mobile_binding", "登录");
                break;
            case 2:
                Mofang.onEvent(context, "mobile_binding", "发表/回复评论");
                break;
            case 3:
                Mofang.onEvent(context, "mobile_binding", "发话题");
                break;
            case 4:
                Mofang.onEvent(context, "mobile_binding", "看直播");
                break;
            case 5:
                Mofang.onEvent(context, "mobile_binding", "申请试用");
                break;
            case 6:
                Mofang.onEvent(context, "mobile_binding", "活动报名");
                break;
        }
    }
}
