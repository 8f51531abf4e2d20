/*
 * Backs a list of video courses, filling each recycled row with cover, title, teacher nickname and
 * a status label whose text, colour and icon depend on the course state. Tapping anywhere on a row
 * opens LiveTerminalActivity for that course, tagged with the course list as its source.
 * setCourseList swaps the list reference and asks the list view to rebind.
 */
package cn.com.syrerel.modern.module.mine;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.VideoCourse;
import cn.com.syrerel.modern.module.live.LiveTerminalActivity;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;

import java.util.List;

public class LiveVideoCourseAdapter extends BaseAdapter {

    private Context context;
    private List<VideoCourse.Course> courseList;

    public LiveVideoCourseAdapter(Context context,List<VideoCourse.Course> courseList ){
        this.context = context;
        this.courseList = courseList;

    }

    public void setCourseList(List<VideoCourse.Course> courseList){
        this.courseList = courseList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list shows as empty, but getItem would still index into null.
        return courseList == null ? 0 : courseList.size();
    }

    @Override
    public Object getItem(int position) {
        return courseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycled rows keep their old values, so every state branch resets the visibility of both
        // the time label and the icon.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_live_videocourse_item, null);
            holder.tv_forecastTime = (TextView) convertView.findViewById(R.id.tv_forecastTime);
            holder.iv_liveIcon = (ImageView) convertView.findViewById(R.id.iv_liveIcon);
            holder.tv_liveState = (TextView) convertView.findViewById(R.id.tv_liveState);
            holder.tv_liveTitle = (TextView) convertView.findViewById(R.id.tv_liveTitle);
            holder.tv_teacherName = (TextView) convertView.findViewById(R.id.tv_teacherName);
            holder.iv_liveCover = (ImageView) convertView.findViewById(R.id.iv_liveCover);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final VideoCourse.Course course = courseList.get(position);
        UniversalImageLoadTool.disPlayWithCorner(course.getImageUrl(),holder.iv_liveCover);
        holder.tv_liveTitle.setText(course.getTitle());
        holder.tv_teacherName.setText(course.getTechNickName());
        int state = course.getState();
        String liveStatus = null;
        // State 1 shows the scheduled date in grey and hides the live icon.
        if(state == 1){
            liveStatus = "未开始";
            holder.tv_forecastTime.setVisibility(View.VISIBLE);
            holder.iv_liveIcon.setVisibility(View.GONE);
            holder.tv_forecastTime.setText(course.getDate());

            holder.tv_liveState.setTextColor(Color.parseColor("#aaaaaa"));
        }else if (state == 2){
            // State 2 hides the date and shows the animated live icon, with the label in a darker
            // grey.
            liveStatus = "进行中";
            holder.tv_forecastTime.setVisibility(View.GONE);
            holder.iv_liveIcon.setVisibility(View.VISIBLE);
            ImageLoader.load(R.mipmap.today_live_dynamic_icon,holder.iv_liveIcon,null,null);

            holder.tv_liveState.setTextColor(Color.parseColor("#333333"));
        }else if (state == 3){
            // State 3 hides both the date and the icon, leaving only the grey label.
            liveStatus = "已结束";
            holder.tv_forecastTime.setVisibility(View.GONE);
            holder.iv_liveIcon.setVisibility(View.GONE);
            holder.tv_liveState.setTextColor(Color.parseColor("#aaaaaa"));
        }
        // Any other state leaves liveStatus null and keeps the recycled row's earlier colour and
        // visibility.
        holder.tv_liveState.setText(liveStatus);

        // Replaced on each bind, so a recycled row always opens the course it now shows; the
        // captured course is the one read at bind time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title",course.getTitle());
                bundle.putInt("courseId",course.getCourseId());
                bundle.putString("source","我的课程");
                IntentUtils.startActivity(context, LiveTerminalActivity.class,bundle);
            }
        });
        return convertView;
    }


    /**
     * Cached in the row's tag so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {

        TextView tv_liveState;
        ImageView iv_liveIcon;
        TextView tv_forecastTime;
        TextView tv_liveTitle;
        TextView tv_teacherName;
        ImageView iv_liveCover;
    }
}
