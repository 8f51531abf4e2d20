package cn.com.syrerel.modern.model;

import java.util.List;

import cn.com.syrerel.modern.module.find.model.CoursePage;

/**
 * One page of the find tab: a page of tags (data), and on the first page the hot teachers and hot
 * tags.
 */
public class FindList {

    private int pageNo;
    private int total;
    private List<MoreTagList> data;
    private List<MoreTagList> tagList;
    private List<HotTeactherList> hotTeacther;

    public int getPageNo() {
        return pageNo;
    }

    public int getTotal() {
        return total;
    }

    public List<MoreTagList> getData() {
        return data;
    }

    public List<MoreTagList> getTagList() {
        return tagList;
    }

    public List<HotTeactherList> getHotTeacther() {
        return hotTeacther;
    }

    public static class MoreTagList {
        private int tagId;
        private String tagName;
        private String tagImageUrl;

        public int getTagId() {
            return tagId;
        }

        public String getTagName() {
            return tagName;
        }

        public String getTagImageUrl() {
            return tagImageUrl;
        }
    }

    /** A hot teacher; the fields are CoursePage's, which the teacher layout takes. */
    public static class HotTeactherList extends CoursePage.HotTeacther {
        public String getTechHeadUrl() {
            return techHeadUrl;
        }

        public String getTechIconUrl() {
            return techIconUrl;
        }

        public String getTechNickName() {
            return techNickName;
        }

        public int getFollowTotal() {
            return followTotal;
        }
    }
}
