/*
 * Paged response of assistant messages that can travel through Java serialization together with
 * its nested types. pageSize, pageNo and total describe the page, status and msg give the result,
 * and data holds the messages.
 */
package cn.com.syrerel.modern.model;

import java.io.Serializable;
import java.util.List;

/**
 * 消息
 */

public class AssistantMsgList implements Serializable{
    public int pageSize;
    public int pageNo;
    public int total;
    public int status;
    public String msg;
    public List<AssistantMsg> data;

    public static class AssistantMsg implements Serializable{
        public String customerHead;
        public int type;
        public long time;
        public String imageUrl;
        public String message;
        public int messageId;
        public String userHead;
        public Link link;
        public int msgType;
        public int imgWidth;
        public int imgHeight;
    }

     /**
      * Must stay Serializable because each AssistantMsg holds a Link, and serializing the list
      * would otherwise fail.
      */
     public static class Link implements Serializable{
        public int contentId;
        public String typeName;
        public String url;
        public String linkTitle;
    }

}
