package cn.com.syrerel.modern.module.circle.model;

/**
 * 圈子主页 主题分类
 */
public class CircleMainTopics {

}
