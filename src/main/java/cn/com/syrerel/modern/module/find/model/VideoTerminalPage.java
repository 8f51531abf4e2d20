/*
 * Holds a video page response in which most nested types are plain fields, while the reply list,
 * its replies and their images can also parse themselves from org.json objects. Parsing runs top
 * down: ReplyListBean.parseBean reads total and passes the "data" array to ReplayBean.parseList,
 * which parses each element with ReplayBean.parseBean, and that method passes its "image" array to
 * ImageBean.parseList. Every parse method returns a new object or list even when its input is
 * null, so a missing key gives default values instead of an exception.
 */
package cn.com.syrerel.modern.module.find.model;

import cn.com.syrerel.modern.module.live.model.ExtensionBean;
import cn.com.syrerel.modern.module.live.model.ProductBean;
import cn.com.syrerel.modern.module.live.model.RelevantBean;
import cn.com.syrerel.modern.module.live.model.ShareInfoBean;
import cn.com.syrerel.modern.module.live.model.TechInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoTerminalPage {

    public int status;
    public String msg;
    public PageBean data;

    public static class PageBean {

        public ShareInfoBean shareInfo;
        public TechInfoBean techInfo;
        public BaseInfoBean baseInfo;
        public CourseInfoBean courseInfo;
        public RelevantBean relevant;
        public ReplyListBean replyList;
        public ExtensionBean extension;
        public List<ProductBean> productList;

        public static class BaseInfoBean {
            public int courseId;
            public String imageUrl;
            public String courseUrl;
            public int isSupport;
            public int supportTotal;
            public int replyTotal;
            public int isCollect;
            public int collectionTotal;
            public String totalTime;
        }

        public static class CourseInfoBean {
            public String title;
            public String courseDesc;
            public String outline;
            public String notice;
            public List<TagBean> tag;
            public int startTime;
            public int browse;
            public int supportTotal;
            public String videoFrom;

            public static class TagBean {
                public int tagId;
                public String tagName;
            }
        }

        public static class ReplyListBean {

            public int total;
            public List<ReplayBean> data;

            /**
             * With a null object this returns a bean whose total is 0 and whose data is null,
             * whereas an object that only lacks the "data" key gets an empty list.
             */
            public static ReplyListBean parseBean(JSONObject obj) {
                ReplyListBean replyListBean=new ReplyListBean();
                if(obj!=null){
                    replyListBean.total=obj.optInt("total");
                    JSONArray array=obj.optJSONArray("data");
                    // optJSONArray gives null when the key is missing or is not an array, and
                    // parseList turns that null into an empty list.
                    replyListBean.data=ReplayBean.parseList(array);
                }

                return replyListBean;
            }

            public static class ReplayBean {

                public int messageId;
                public int userId;
                public int techId;
                public String techIconUrl;
                public String nickName;
                public String headUrl;
                public String message;
                public long createTime;
                public int supportState;
                public int supportTotal;
                public List<ImageBean> image;

                public static ReplayBean  parseBean(JSONObject obj){
                    ReplayBean replayBean=new ReplayBean();
                    if(obj!=null){
                        // The opt getters fall back to defaults (0 for numbers and an empty string
                        // for text), so a partial reply object still parses.
                        replayBean.createTime=obj.optLong("createTime");
                        replayBean.headUrl=obj.optString("headUrl");
                        replayBean.message=obj.optString("message");
                        replayBean.messageId=obj.optInt("messageId");
                        replayBean.nickName=obj.optString("nickName");
                        replayBean.supportState=obj.optInt("supportState");
                        replayBean.supportTotal=obj.optInt("supportTotal");
                        replayBean.techIconUrl=obj.optString("techIconUrl");
                        replayBean.userId=obj.optInt("userId");
                        replayBean.techId=obj.optInt("techId");
                        JSONArray array=obj.optJSONArray("image");
                        replayBean.image=ImageBean.parseList(array);
                    }

                    return replayBean;
                }

                /**
                 * Returns an empty list for a null array, so callers can iterate the result
                 * without a null check.
                 */
                public static ArrayList<ReplayBean> parseList(JSONArray arr){
                    ArrayList<ReplayBean> replayBeanArrayList=new ArrayList<ReplayBean>();
                    if(arr!=null){
                        for(int i=0;i<arr.length();i++){
                            // optJSONObject gives null for an element that is not an object, and
                            // parseBean turns that into a bean with default values, so the list
                            // always has as many entries as the array; for example an array
                            // holding an object and the number 5 gives two beans, the second one
                            // blank.
                            JSONObject object=arr.optJSONObject(i);
                            replayBeanArrayList.add(ReplayBean.parseBean(object));
                        }
                    }
                    return replayBeanArrayList;
                }

                public static class ImageBean {

                    public String imageUrl;
                    public String largeImageUrl;

                    /**
                     * Like ReplayBean.parseBean, this returns a blank bean with empty strings when
                     * the object is null.
                     */
                    public static ImageBean parseBean(JSONObject obj){
                        ImageBean imageBean=new ImageBean();
                        if(obj!=null){
                            imageBean.imageUrl=obj.optString("imageUrl");
                            imageBean.largeImageUrl=obj.optString("largeImageUrl");
                        }
                        return imageBean;
                    }

                    /**
                     * Works like ReplayBean.parseList: the result is never null and has one entry
                     * per array element, with blank entries for elements that are not objects.
                     */
                    public static ArrayList<ImageBean> parseList(JSONArray arr){
                        ArrayList<ImageBean> imageBeanArrayList=new ArrayList<ImageBean>();
                        if(arr!=null){
                            for(int i=0;i<arr.length();i++){
                                JSONObject object=arr.optJSONObject(i);
                                imageBeanArrayList.add(ImageBean.parseBean(object));
                            }
                        }
                        return imageBeanArrayList;
                    }
                }
            }
        }
    }
}
