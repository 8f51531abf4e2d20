/*
 * Data holder for one linked extension item: its content id, type name, title, image and URL.
 */
package cn.com.syrerel.modern.module.live.model;

public class ExtensionBean {
    public int contentId;
    public String typeName;
    public String title;
    public String imageUrl;
    public String url;
}
