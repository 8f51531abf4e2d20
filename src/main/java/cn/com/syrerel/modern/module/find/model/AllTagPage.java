/*
 * Data holder for one page of the all-tags response, mapped by JSONHelper in AllTagActivity, with
 * status, paging counts and tag entries.
 */
package cn.com.syrerel.modern.module.find.model;

import java.util.List;

public class AllTagPage {

    public int status;
    public String msg;
    public int total;
    public int pageNo;
    public int pageSize;

    public List<Tag> data;

    public static class Tag {

        public int tagId;
        public String tagName;
        public String tagImageUrl;
    }

}
