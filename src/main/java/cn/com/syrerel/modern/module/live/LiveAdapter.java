/*
 * Binds LiveVideo entries to rows of the live tab, choosing a status label by liveType: type 1
 * shows "直播中" with an animated icon, type 2 a preview start time, and types 3 and 4 the liveTime
 * text. Each bind sets a fresh click listener that counts a statistic for the type through
 * mfOperateID, builds a Bundle from the list entry as it is at click time, and starts an
 * ActivityTransition from the cover image. setLiveVideoList replaces the list and refreshes the
 * rows. Both the click cast and the transition require an Activity context.
 */
package cn.com.syrerel.modern.module.live;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.LiveList.LiveVideo;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.widgets.transition.activitytransition.ActivityTransition;

import java.util.List;

/**
 * 直播列表适配器
 **/
public class LiveAdapter extends BaseAdapter {

    /**
     * May be null; getCount then returns 0, and the click handler skips the entry fields.
     */
    private List<LiveVideo> liveVideoList;
    private Context context;

    public LiveAdapter(Context context, List<LiveVideo> liveVideoList) {
        this.context = context;
        this.liveVideoList = liveVideoList;
    }

    /**
     * Keeps the new reference and notifies the ListView; click handlers already set read this
     * field when clicked, so they see the new list.
     */
    public void setLiveVideoList(List<LiveVideo> liveVideoList) {
        this.liveVideoList = liveVideoList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return liveVideoList == null ? 0 : liveVideoList.size();
    }

    @Override
    public Object getItem(int position) {
        return liveVideoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_live_video_item, null);
            viewHolder.iv_todayLiveIcon = (ImageView) convertView.findViewById(R.id.iv_todayLiveIcon);
            viewHolder.iv_liveVideoCover = (ImageView) convertView.findViewById(R.id.iv_liveVideoCover);
            viewHolder.tv_liveVideoTitle = (TextView) convertView.findViewById(R.id.tv_liveVideoTitle);
            viewHolder.tv_liveVideoTechName = (TextView) convertView.findViewById(R.id.tv_liveVideoTechName);
            viewHolder.tv_liveVideoState = (TextView) convertView.findViewById(R.id.tv_liveVideoState);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final LiveVideo liveVideo = liveVideoList.get(position);
        final int liveType = liveVideo.getLiveType();//1 表示今日直播，2 表示视频预告
        // liveTime is shown as the duration label for types 3 and 4, and startTime for type 2.
        String duration = liveVideo.getLiveTime();
        String startTime = liveVideo.getStartTime();
        if (liveType == 1) {
            viewHolder.iv_todayLiveIcon.setVisibility(View.VISIBLE);
            viewHolder.tv_liveVideoState.setVisibility(View.VISIBLE);
            viewHolder.tv_liveVideoState.setText("直播中");
            ImageLoader.load(R.mipmap.today_live_dynamic_icon, viewHolder.iv_todayLiveIcon, null, null);
        } else if (liveType == 2) {
            viewHolder.iv_todayLiveIcon.setVisibility(View.GONE);
            // A preview label reads "预告 " followed by the start time; with no start time the label
            // is hidden, not left blank.
            if (!TextUtils.isEmpty(startTime)) {
                viewHolder.tv_liveVideoState.setVisibility(View.VISIBLE);
                viewHolder.tv_liveVideoState.setText("预告 " + startTime);
            } else {
                viewHolder.tv_liveVideoState.setVisibility(View.GONE);
            }
        } else if (liveType == 3) {
            viewHolder.iv_todayLiveIcon.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(duration)) {
                viewHolder.tv_liveVideoState.setVisibility(View.VISIBLE);
                viewHolder.tv_liveVideoState.setText(duration);
            } else {
                viewHolder.tv_liveVideoState.setVisibility(View.GONE);
            }
        } else if (liveType == 4) {//回顾模式
            viewHolder.iv_todayLiveIcon.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(duration)) {
                viewHolder.tv_liveVideoState.setVisibility(View.VISIBLE);
                viewHolder.tv_liveVideoState.setText(duration);
            } else {
                viewHolder.tv_liveVideoState.setVisibility(View.GONE);
            }
        }


        // The cover is loaded through UniversalImageLoadTool, while the live icon above goes
        // through ImageLoader.
        UniversalImageLoadTool.disPlay(liveVideo.getImageUrl(), viewHolder.iv_liveVideoCover);
        viewHolder.tv_liveVideoTitle.setText(liveVideo.getTitle());
        String techJobName = liveVideo.getTechJobName();
        // The tech line is "nick / job", or the nick alone when no job name is present.
        if (!TextUtils.isEmpty(techJobName)) {
            viewHolder.tv_liveVideoTechName.setText(liveVideo.getTechNickName() + " / " + techJobName);
        } else {
            viewHolder.tv_liveVideoTechName.setText(liveVideo.getTechNickName());
        }

        // A final copy, so the anonymous listener can reach this row's cover view as the view the
        // transition starts from.
        final ViewHolder clickHolder = viewHolder;
        // The listener is set again on every bind, so a recycled row clicks through with its
        // current position and liveType.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistic is counted before the bundle is built and the activity is started.
                mfOperateID(liveType);
                Bundle bundle = new Bundle();
                // The list is read again at click time, because setLiveVideoList may have replaced
                // it after binding. For a null list, or one too short to hold this position, the
                // bundle carries only "source".
                if (liveVideoList != null && position < liveVideoList.size()) {
                    bundle.putInt("courseId", liveVideoList.get(position).getCourseId());
                    bundle.putString("title", liveVideoList.get(position).getTitle());
                    bundle.putString("imageUrl", liveVideoList.get(position).getImageUrl());
                }
                // "source" is always put, even when the entry fields were skipped.
                bundle.putString("source", "直播tab");
                // Casts the context to Activity; any other context throws ClassCastException at
                // click time.
                ActivityTransition.transitionToActivity((Activity) context, clickHolder.iv_liveVideoCover, bundle);
            }
        });

        return convertView;
    }

    /**
     * 直播栏目魔方操作ID
     *
     * @param liveType 1 表示今日直播，2 表示直播预告，4 表示往期回顾
     */
    void mfOperateID(int liveType) {
        // Each of types 1, 2 and 4 increments its own fixed counter id asynchronously through
        // CountUtils; type 3 and any other value count nothing.
        if (liveType == 1) {
            LogUtil.i("魔方操作ID->直播首页->今日直播");
            CountUtils.incCounterAsyn(3748L);
        } else if (liveType == 2) {
            LogUtil.i("魔方操作ID->直播首页->直播预告");
            CountUtils.incCounterAsyn(3749L);
        } else if (liveType == 4) {
            LogUtil.i("魔方操作ID->直播首页->往期回顾");
            CountUtils.incCounterAsyn(3750L);
        }
    }

    /**
     * Caches the row's five views and is stored as the row view's tag.
     */
    class ViewHolder {
        ImageView iv_liveVideoCover;
        TextView tv_liveVideoTitle;
        TextView tv_liveVideoState;
        TextView tv_liveVideoTechName;
        ImageView iv_todayLiveIcon;
    }

}
