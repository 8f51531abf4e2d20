/*
 * Renders the user's own published comments: each row shows whether the entry was a plain comment
 * or a reply to a named user, the comment text, a strip of thumbnails, the source label and a
 * formatted time. Tapping a thumbnail opens the image viewer through showBigImages with the row's
 * large image URLs and the tapped index. Tapping the row increments a click counter and then opens
 * the screen that matches the content type, with the content id in a Bundle. The base adapter owns
 * the context, data and row layout and calls bindView for each position.
 */
package cn.com.syrerel.modern.module.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.brisarex.utils.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.circle.AppTopicsTerminalActivity;
import cn.com.syrerel.modern.module.circle.WapTopicsTerminalActivity;
import cn.com.syrerel.modern.module.find.SeePicActivity;
import cn.com.syrerel.modern.module.find.VideoCourseTerminalActivity;
import cn.com.syrerel.modern.module.home.SpecialEventsDetailActivity;
import cn.com.syrerel.modern.module.mine.adapter.base.CommonBaseAdapter;
import cn.com.syrerel.modern.module.mine.modle.MineCommendPage;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的评论 publish
 */
public class MineCommendPublishAdpater extends CommonBaseAdapter<MineCommendPage.DataBean> {

    public MineCommendPublishAdpater(Context context, Activity activity, List<MineCommendPage.DataBean> list, int layoutId) {
        super(context, activity, list, layoutId);
    }

    @Override
    public void bindView(ViewHolder holder, final MineCommendPage.DataBean data, final int position) {

        View root = holder.getConvertView();
        TextView mTvOpration = (TextView) holder.getView(R.id.tv_opration);
        TextView mTvContent = (TextView) holder.getView(R.id.tv_content);
        LinearLayout mLlayoutImages = (LinearLayout) holder.getView(R.id.llayout_images);
        TextView mTvTerminalName = (TextView) holder.getView(R.id.tv_terminal_name);
        TextView mTvTime = (TextView) holder.getView(R.id.tv_time);

        if (data != null){
            // A replyType of 0 is a plain comment; any other value builds a reply label with the
            // nickname styled.
            if (data.replyType == 0){
                mTvOpration.setText("评论道：");
            }else {
                SpannableStringBuilder builder = new SpannableStringBuilder("回复 " + data.nickname + " 道：");
                // Index 3 is just past the three characters "回复 ", and the end adds the nickname
                // length, so the nickname "abc" is covered from 3 to 6 and " 道：" stays plain. The
                // nickname must be non-null here because length() is called on it.
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),3,data.nickname.length()+3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);//3是下标
                builder.setSpan(new StyleSpan(Typeface.BOLD),3,data.nickname.length()+3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                mTvOpration.setText(builder);
            }

            // data.comment is used without a null check, so every bean that reaches this point
            // must carry a comment object.
            mTvContent.setText(data.comment.content);

            if (data.comment.image !=null && !data.comment.image.isEmpty()){

                mLlayoutImages.setVisibility(View.VISIBLE);

                // Rows are recycled, so thumbnails added for an earlier item are cleared first;
                // without this the strip would keep the old images and add new ones after them.
                mLlayoutImages.removeAllViews();

                // Built fresh on each bind and captured by every thumbnail's click handler, so the
                // thumbnails of one row share one list whose order matches their order in the
                // strip.
                final ArrayList<String> bigImgList = new ArrayList<>();

                for (int i=0; i<data.comment.image.size(); i++){

                    // Inflated with no parent, so addView gives the view the LinearLayout's
                    // default params; those are margin params, which is why the cast below holds.
                    View view = LayoutInflater.from(mContext).inflate(R.layout.mine_commend_item_img_cover_layout, null);

                    mLlayoutImages.addView(view);

                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    // Only thumbnails after the first get a 10dp left gap, so the first one sits
                    // at the strip's start edge and the gap falls between images.
                    if (i > 0){
                        params.leftMargin = DisplayUtils.dip2px(mContext,10);
                    }
                    view.setLayoutParams(params);

                    final ImageView image = (ImageView) view.findViewById(R.id.iv_cover);
                    UniversalImageLoadTool.disPlay(data.comment.image.get(i).imageUrl,image);

                    bigImgList.add(data.comment.image.get(i).largeImageUrl);

                    // The loop variable changes each pass, so its current value is copied for the
                    // handler; the third thumbnail opens the viewer at index 2.
                    final int finalI = i;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showBigImages(bigImgList, finalI);
                        }
                    });
                }

            }else {
                mLlayoutImages.setVisibility(View.GONE);
            }

            mTvTerminalName.setText(data.comeFrom);

            // data.time is read as epoch milliseconds and shown year first down to the minute.
            String time = StringUtils.formatDate2String(new Date(data.time), "yyyy-MM-dd HH:mm", false);
            mTvTime.setText(time);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CountUtils.incCounterAsyn(MofangConstant.MINE_COMMEND_MESSAGE_CLICK);
                    Bundle bundle = new Bundle();
                    // A type outside 0 to 3 matches no case, so the tap only counts the click and
                    // opens nothing. The video course gets its id as an int; the other three
                    // targets get it as a string.
                    switch (data.type){
                        case 0: // 视频教程
                            bundle.putInt("courseId",data.contentId);
                            IntentUtils.startActivity(mContext, VideoCourseTerminalActivity.class,bundle);
                            break;
                        case 1: // 活动类型
                            bundle.putString("activityID", String.valueOf(data.contentId));
                            IntentUtils.startActivity(mContext, SpecialEventsDetailActivity.class,bundle);
                            break;
                        case 2:// app_圈子
                            bundle.putString("topicId", String.valueOf(data.contentId));
                            IntentUtils.startActivity(mContext, AppTopicsTerminalActivity.class,bundle);
                            break;
                        case 3:// html_圈子
                            bundle.putString("topicId", String.valueOf(data.contentId));
                            IntentUtils.startActivity(mContext, WapTopicsTerminalActivity.class,bundle);
                            break;
                    }
                }
            });
        }
    }

    /**
     * The index is the tapped thumbnail's position in bigImages, and the viewer receives both
     * under the keys "index" and "bigImages".
     */
    private void showBigImages(ArrayList<String> bigImages, int index){
        Bundle bundle = new Bundle();
        bundle.putInt("index",index);
        bundle.putStringArrayList("bigImages",bigImages);
        IntentUtils.startActivity(mContext, SeePicActivity.class,bundle);
    }
}
