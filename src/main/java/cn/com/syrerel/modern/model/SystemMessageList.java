/*
 * Holds one page of SystemMessage entries with status, message and paging counts in public fields.
 * Both classes implement Serializable, so an instance can be written with Java object streams as
 * long as data holds a serializable List implementation.
 */
package cn.com.syrerel.modern.model;

import java.io.Serializable;
import java.util.List;

public class SystemMessageList implements Serializable {

    public int status;
    public String msg;
    public int total;
    public int pageNo;
    public int pageSize;
    public List<SystemMessage> data;

    public static class SystemMessage implements Serializable {

        public String contentId;
        public String title;
        public String imageUrl;
        public String messageContent;
        public String time;
        public int messageId;
        public int type;
        public String typeName;
        public int status;
        public String linkTitle;
        public String url;

    }

}
