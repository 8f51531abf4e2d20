/*
 * Renders the comments that other users left for this user. Like the published list, each row
 * shows the text, a thumbnail strip, the source and the time, and a row tap is routed by content
 * type. In addition, each row shows the author's avatar and nickname, an optional badge icon, and
 * an unread dot driven by the bean's status. Tapping the row sets status to 1 on the bean and
 * hides the dot at once, so the row also stays marked read when it is bound again.
 */
package cn.com.syrerel.modern.module.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
 * 我的评论 收到的
 */
public class MineCommendReceiveAdapter extends CommonBaseAdapter<MineCommendPage.DataBean> {

    public MineCommendReceiveAdapter(Context context, Activity activity, List<MineCommendPage.DataBean> list, int layoutId) {
        super(context, activity, list, layoutId);
    }

    @Override
    public void bindView(ViewHolder holder, final MineCommendPage.DataBean data, final int position) {

        View root = holder.getConvertView();
        final ImageView mIvHeader = (ImageView) holder.getView(R.id.iv_header);
        ImageView mIvHeaderIcon = (ImageView) holder.getView(R.id.iv_header_icon);
        // Declared final because the row's click handler hides this dot directly after a tap.
        final ImageView mIvPoint = (ImageView) holder.getView(R.id.iv_point);
        TextView mTvName = (TextView) holder.getView(R.id.tv_name);
        TextView mTvOpration = (TextView) holder.getView(R.id.tv_opration);
        TextView mTvContent = (TextView) holder.getView(R.id.tv_content);
        LinearLayout mLlayoutImages = (LinearLayout) holder.getView(R.id.llayout_images);
        TextView mTvTerminalName = (TextView) holder.getView(R.id.tv_terminal_name);
        TextView mTvTime = (TextView) holder.getView(R.id.tv_time);

        if (data != null){

            // Both branches set visibility explicitly, so a recycled row never keeps the dot state
            // of the item it showed before.
            if (data.status == 0){ // 未读
                mIvPoint.setVisibility(View.VISIBLE);
            }else { // 已读
                mIvPoint.setVisibility(View.GONE);
            }

            // The badge is hidden whenever StringUtils.isEmpty reports the URL as empty, and shown
            // and loaded otherwise; both cases are set so recycling cannot leak a stale badge.
            if (StringUtils.isEmpty(data.techIconUrl)){
                mIvHeaderIcon.setVisibility(View.GONE);
            }else {
                mIvHeaderIcon.setVisibility(View.VISIBLE);
                UniversalImageLoadTool.disPlay(data.techIconUrl,mIvHeaderIcon);
            }

            UniversalImageLoadTool.disPlay(data.userHeadUrl,mIvHeader);

            mTvName.setText(data.nickname);

            // Here the label names no one, because the author's nickname is already shown above;
            // any nonzero replyType reads as a reply to the user.
            if (data.replyType == 0){
                mTvOpration.setText("评论道：");
            }else {
                mTvOpration.setText("回复你：");
            }

            // As in the published list, comment must be non-null for every bean bound here.
            mTvContent.setText(data.comment.content);

            if (data.comment.image !=null && !data.comment.image.isEmpty()){

                mLlayoutImages.setVisibility(View.VISIBLE);

                // Clears thumbnails left from the item this recycled row showed before, so images
                // from two comments never mix.
                mLlayoutImages.removeAllViews();

                // One list per bind, shared by all thumbnail handlers of this row, in the same
                // order as the thumbnails.
                final ArrayList<String> bigImgList = new ArrayList<>();

                for (int i=0; i<data.comment.image.size(); i++){

                    View view = LayoutInflater.from(mContext).inflate(R.layout.mine_commend_item_img_cover_layout, null);

                    mLlayoutImages.addView(view);

                    // The cast holds because addView gave the parentless view the LinearLayout's
                    // default margin params; every thumbnail except the first gets a 10dp left
                    // gap.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    if (i > 0){
                        params.leftMargin = DisplayUtils.dip2px(mContext,10);
                    }
                    view.setLayoutParams(params);

                    final ImageView image = (ImageView) view.findViewById(R.id.iv_cover);

                    UniversalImageLoadTool.disPlay(data.comment.image.get(i).imageUrl,image);

                    bigImgList.add(data.comment.image.get(i).largeImageUrl);

                    // Copies the current index for the handler, so the second thumbnail opens the
                    // viewer at index 1.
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

            // data.time is epoch milliseconds, shown year first to the minute.
            String time = StringUtils.formatDate2String(new Date(data.time), "yyyy-MM-dd HH:mm", false);
            mTvTime.setText(time);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CountUtils.incCounterAsyn(MofangConstant.MINE_COMMEND_MESSAGE_CLICK);
                    Bundle bundle = new Bundle();
                    // Types 0 to 3 map to the four target screens, and any other type opens
                    // nothing. The read marking below still runs in every case, because it follows
                    // the switch.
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
                    // The status change is made on the bean in the adapter's list, so the next
                    // bind of this position takes the read branch. mIvPoint is the dot of the row
                    // as it was bound when this handler was created.
                    data.status = 1;
                    mIvPoint.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Packs the tapped index and the row's large image URLs under "index" and "bigImages" for the
     * viewer.
     */
    private void showBigImages(ArrayList<String> bigImages, int index){
        Bundle bundle = new Bundle();
        bundle.putInt("index",index);
        bundle.putStringArrayList("bigImages",bigImages);
        IntentUtils.startActivity(mContext, SeePicActivity.class,bundle);
    }
}
