/*
 * Read-only holder of the home reply's header sections: six lists and two single objects, none of
 * them checked or defaulted here. Any section missing from the reply stays null, so callers must
 * check each one before use.
 */
package cn.com.syrerel.modern.model;

import cn.com.syrerel.modern.module.circle.model.CircleTopics;
import cn.com.syrerel.modern.module.home.model.TodayRecommend;

import java.util.List;

/**
 * The home page reply: the header sections above the topic list.
 */
public class HomePageItem {

    private List<Focus> focus;
    private List<CircleTopics.CircleEntrances> hotEntrances;
    private List<TodayRecommend> todayRecommend;
    private List<ChosenVideo> chosenVideo;
    private List<Teacher> teacher;
    private List<Enter> enter;
    /**
     * rightCat and hotImage are single objects, not lists, so the header holds at most one of
     * each.
     */
    private RightCat rightCat;
    private HotImage hotImage;

    public List<Focus> getFocus() {
        return focus;
    }

    public List<CircleTopics.CircleEntrances> getHotEntrances() {
        return hotEntrances;
    }

    public List<TodayRecommend> getTodayRecommend() {
        return todayRecommend;
    }

    public List<ChosenVideo> getChosenVideo() {
        return chosenVideo;
    }

    public List<Teacher> getTeacher() {
        return teacher;
    }

    public List<Enter> getEnter() {
        return enter;
    }

    public RightCat getRightCat() {
        return rightCat;
    }

    public HotImage getHotImage() {
        return hotImage;
    }
}
