/*
 * Aggregates every section of a course terminal response into one holder, including the product
 * list that RecommendAdapter displays.
 */
package cn.com.syrerel.modern.module.live.model;

import java.util.List;

public class DataBean {
    public BaseInfoBean baseInfo;
    public TechInfoBean techInfo;
    public ShareInfoBean shareInfo;
    public CourseInfoBean courseInfo;
    public CircleInfoBean circleInfo;
    public RelevantBean relevant;
    public ExtensionBean extension;
    public List<String> browseUser;

    public List<ProductBean> productList;
}
