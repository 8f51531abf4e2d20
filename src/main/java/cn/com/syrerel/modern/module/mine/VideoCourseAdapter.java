/*
 * Adapts a list of VideoCourse.Course entries to ListView rows built from the live course item
 * layout. getView reuses rows through a ViewHolder in the view's tag, binds the cover image, title
 * and teacher name, gives each row the same fixed state label, and sets a click listener that
 * opens VideoCourseTerminalActivity for that row's course. setCourseList replaces the list and
 * asks the ListView to redraw.
 */
package cn.com.syrerel.modern.module.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.VideoCourse;
import cn.com.syrerel.modern.module.find.VideoCourseTerminalActivity;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;

import java.util.List;

public class VideoCourseAdapter extends BaseAdapter {
    private Context context;
    private List<VideoCourse.Course> courseList;

    public VideoCourseAdapter(Context context, List<VideoCourse.Course> courseList) {
        this.context = context;
        this.courseList = courseList;
    }

    /**
     * Stores the given reference without copying; a null list yields zero rows through getCount.
     */
    public void setCourseList(List<VideoCourse.Course> courseList) {
        this.courseList = courseList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        // Inflates and caches the child views only for a new row; recycled rows read their holder
        // back from the tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_live_videocourse_item, null);
            holder.tv_liveState = (TextView) convertView.findViewById(R.id.tv_liveState);
            holder.tv_liveTitle = (TextView) convertView.findViewById(R.id.tv_liveTitle);
            holder.tv_teacherName = (TextView) convertView.findViewById(R.id.tv_teacherName);
            holder.iv_liveCover = (ImageView) convertView.findViewById(R.id.iv_liveCover);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final VideoCourse.Course course = courseList.get(position);
        UniversalImageLoadTool.disPlayWithCorner(course.getImageUrl(), holder.iv_liveCover);
        holder.tv_liveTitle.setText(course.getTitle());
        holder.tv_teacherName.setText(course.getTechNickName());
        // The state view always shows the same video tutorial text here, whatever the course.
        holder.tv_liveState.setText("视频教程");
        // A new listener is set on every bind, so a recycled row opens the course now at its
        // position, captured in the final course variable, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bundle carries the title, the integer course id and a source string equal to
                // the course screen's toolbar title.
                Bundle bundle = new Bundle();
                bundle.putString("title",course.getTitle());
                bundle.putInt("courseId",course.getCourseId());
                bundle.putString("source","我的课程");
                IntentUtils.startActivity(context,VideoCourseTerminalActivity.class,bundle);
            }
        });
        return convertView;
    }

    class ViewHolder{
        TextView tv_liveState;
        TextView tv_liveTitle;
        TextView tv_teacherName;
        ImageView iv_liveCover;
    }
}
