/*
 * Binds ChosenVideo items one per row, with a cover image whose height follows the screen width, a
 * title, a "nick / job" subtitle and a live badge or live time. The adapter itself is the click
 * handler for every row: it reads the clicked row's ViewHolder, stores the row's vertical offset
 * below the status bar and its width, then reports the row position and cover ImageView to
 * OnItemClickListener. The status bar height is measured once in the constructor from the Activity
 * window, so the context must be an Activity.
 */
package cn.com.syrerel.modern.module.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.utils.app.ScreenUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.ChosenVideo;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;

import java.util.List;

/**
 * 为你精选列表适配器
 **/
public class ChosenVideoAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<ChosenVideo> dataList;
    /**
     * Top edge of the window's visible display frame, in pixels; onClick subtracts it from the
     * row's window y.
     */
    private int statusBarHeight;
    private int width;
    /**
     * Vertical offset of the last clicked row below the status bar; onClick sets it, along with
     * width, before calling the listener, so the listener can read both through the getters.
     */
    private int heightFromTop;
    private OnItemClickListener listener;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeightFromTop() {
        return heightFromTop;
    }

    public void setHeightFromTop(int heightFromTop) {
        this.heightFromTop = heightFromTop;
    }

    public List<ChosenVideo> getDataList() {
        return dataList;
    }

    /**
     * Only swaps the reference: visible rows are not rebound until the caller calls
     * notifyDataSetChanged.
     */
    public void setDataList(List<ChosenVideo> dataList) {
        this.dataList = dataList;
    }

    public ChosenVideoAdapter(Context context, List<ChosenVideo> dataList) {
        this.context = context;
        this.dataList = dataList;
        measureStatusBarHeight();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * getItem returns null and getItemId returns 0 for every row; row data is reached through
     * getDataList with the position from onItemClick.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChosenVideo chosenVideo = dataList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_video_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ivImageUrl = (ImageView) convertView.findViewById(R.id.iv_url_chosen);
            viewHolder.iv_todayLiveIcon = (ImageView) convertView.findViewById(R.id.iv_todayLiveIcon);
            viewHolder.tvLiveTime = (TextView) convertView.findViewById(R.id.tv_liveTime_chosen);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title_chosen);
            viewHolder.tv_content_chosen = (TextView) convertView.findViewById(R.id.tv_content_chosen);
            convertView.setTag(viewHolder);
            // One listener is attached only when the row is inflated; this works because onClick
            // finds the position through the holder tag instead of capturing it.
            convertView.setOnClickListener(this);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // recycled views must report the position they currently show
        viewHolder.position = position;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.ivImageUrl.getLayoutParams();
        // The cover height is 0.563 of the screen width, so a 1080 px wide screen gives (int)
        // 608.04 = 608 px; the cast requires the image's parent to be a RelativeLayout.
        params.height = (int) (ScreenUtils.getScreenWidth(context) * 0.563);
        viewHolder.ivImageUrl.setLayoutParams(params);

        // Stores the image URL on the ImageView under a key equal to the view's own id.
        viewHolder.ivImageUrl.setTag(viewHolder.ivImageUrl.getId(), chosenVideo.getImageUrl());
        UniversalImageLoadTool.disPlay(chosenVideo.getImageUrl(), viewHolder.ivImageUrl);
        viewHolder.tvTitle.setText(chosenVideo.getTitle());
        String techJobName = chosenVideo.getTechJobName();
        // The subtitle is "nick / job" when a job name is present, and otherwise the nick name
        // alone.
        if (!TextUtils.isEmpty(techJobName)) {
            viewHolder.tv_content_chosen.setText(chosenVideo.getTechNickName() + " / " + chosenVideo.getTechJobName());
        } else {
            viewHolder.tv_content_chosen.setText(chosenVideo.getTechNickName());
        }

        int liveType = chosenVideo.getLiveType();
        // Each branch sets the icon and time visibility both ways, because a recycled row may
        // still carry the other state.
        if (liveType == 1) {//1 表示今日直播
            viewHolder.tvLiveTime.setVisibility(View.VISIBLE);
            viewHolder.tvLiveTime.setText("直播中");
            viewHolder.iv_todayLiveIcon.setVisibility(View.VISIBLE);
            // Type 1 loads the animated live icon from a mipmap resource through ImageLoader, not
            // through UniversalImageLoadTool.
            ImageLoader.load(R.mipmap.today_live_dynamic_icon, viewHolder.iv_todayLiveIcon, null, null);
        } else {
            viewHolder.iv_todayLiveIcon.setVisibility(View.GONE);
            String liveTime = chosenVideo.getLiveTime();
            if (!TextUtils.isEmpty(liveTime)) {
                viewHolder.tvLiveTime.setVisibility(View.VISIBLE);
                viewHolder.tvLiveTime.setText(liveTime);
            } else {
                viewHolder.tvLiveTime.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Without a listener the click does nothing, and heightFromTop and width are not updated.
        if (listener != null) {
            ViewHolder holder = (ViewHolder) v.getTag();
            int[] location = new int[2];
            v.getLocationInWindow(location);
            // For example, a row whose window y is 400 with a 75 px status bar gives heightFromTop
            // = 325.
            this.heightFromTop = location[1] - statusBarHeight;
            width = v.getWidth();
            listener.onItemClick(holder.position, holder.ivImageUrl);
        }
    }

    /**
     * Casts the context to Activity, which throws ClassCastException for any other context, and
     * takes the top of the decor view's visible frame as the status bar height.
     */
    private void measureStatusBarHeight() {
        Rect localRect = new Rect();
        ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
        statusBarHeight = localRect.top;
    }

    /**
     * position is rewritten on every bind, so onClick reports the row currently shown and not the
     * one the view was inflated for.
     */
    public static class ViewHolder {
        public int position;
        public ImageView ivImageUrl;
        public ImageView iv_todayLiveIcon;
        public TextView tvLiveTime;
        public TextView tvTitle;
        public TextView tv_content_chosen;

    }

    /**
     * Receives the clicked row's position and its cover ImageView.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, ImageView imageView);
    }
}
