/*
 * Plain holder for one detail page of text and images, whose public fields are read and written
 * directly. toString prints all seven fields in alphabetical order of their names.
 */
package cn.com.syrerel.modern.model;

import java.util.ArrayList;

/**
 *
 * 详情页独立的图文内容类
 */
public class DetailData {

    public String title;//新闻标题
    public String imageUrl;//第一张图片
    public String desc;//新闻详细内容
    public String shareUrl;
    public int    type;//是否是评测介绍url，页面转向
    public String voteUrl;//评测，投票链接
    /**
     * Printed through the list's own toString, or as null when unset.
     */
    public ArrayList<String> formList;

    @Override
    public String toString() {
        return "DetailData{" +
                "desc='" + desc + '\'' +
                ", formList=" + formList +
                ", imageUrl='" + imageUrl + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", voteUrl='" + voteUrl + '\'' +
                '}';
    }
}
