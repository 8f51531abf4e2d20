/*
 * Shows one page of up to four teachers from a shared list, with the page number in index picking
 * the slice. getCount sizes the slice, getView maps each row back to its absolute list position
 * and binds the images, nickname, optional job name and follower total, and onClick reports that
 * absolute position to an optional OnItemClickListener. Each row's ViewHolder, kept in the view
 * tag, carries the position from binding to click.
 */
package cn.com.syrerel.modern.module.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.model.Teacher;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;

import java.util.List;

public class TeacherAdapter extends BaseAdapter implements View.OnClickListener {
    private final int MAX_COUNT = 4;

    private int pageSize;
    /**
     * Zero-based page number taken from the constructor's page argument; page p covers list
     * positions 4p to 4p+3.
     */
    private int index;

    private Context context;
    private List<Teacher> dataList;

    public TeacherAdapter(Context context, List<Teacher> dataList, int page) {
        super();
        this.context = context;
        this.dataList = dataList;
        this.index = page;
    }

    @Override
    public int getCount() {
        // A null list gives 0, a full page 4, and the last page what remains. Example: with 10
        // teachers, page 1 has 10 > 8 so 4 rows; page 2 fails 10 > 12, giving 10 - 8 = 2 rows.
        int count = 0;
        if (null == dataList) {
            return 0;
        } else if (dataList.size() > MAX_COUNT * (index + 1)) {
            return MAX_COUNT;
        } else {
            int dataCount = dataList.size() - MAX_COUNT * index;
            count = dataCount;
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // Turns the row index into the list index, e.g. row 1 on page 2 is teacher 9.
        int position = MAX_COUNT * index + i;
        final Teacher data = dataList.get(position);

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.home_teacher_item, null);
            vh = new ViewHolder();
            vh.teacher_item_icon = (ImageView) view.findViewById(R.id.teacher_item_icon);
            vh.techIcon = (ImageView) view.findViewById(R.id.teacher_item_headIcon);
            vh.techNickName = (TextView) view.findViewById(R.id.teacher_item_nickname);
            vh.techJobName = (TextView) view.findViewById(R.id.teacher_item_jobname);
            vh.funs = (TextView) view.findViewById(R.id.teacher_item_funs);

            view.setTag(vh);

            // The adapter itself is the one listener for every row; it finds the row through the
            // tag set above.
            view.setOnClickListener(this);

        } else {
            vh = (ViewHolder) view.getTag();
        }
        // recycled views must report the position they currently show
        vh.position = position;
        UniversalImageLoadTool.disPlay(data.getTechIconUrl(), vh.teacher_item_icon);
        UniversalImageLoadTool.disPlayWithCircle(data.getTechHeadUrl(), vh.techIcon,R.mipmap.lv_network);
        vh.techNickName.setText(data.getTechNickName());
        String jobName = data.getTechJobName();
        // TextUtils.isEmpty is true for null as well, so a missing job name hides the view with
        // GONE, collapsing its space.
        if (!TextUtils.isEmpty(jobName)) {
            vh.techJobName.setVisibility(View.VISIBLE);
            vh.techJobName.setText(data.getTechJobName());
        } else {
            vh.techJobName.setVisibility(View.GONE);
        }

        // A fixed label precedes the follower total.
        vh.funs.setText("粉丝 " + data.getFollowTotal());


        return view;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored until setOnItemClickListener is called; the reported position is the
        // absolute list index, not the row index.
        if (null != listener) {
            ViewHolder vh = (ViewHolder) view.getTag();
            listener.onItemClick(vh.position);
        }
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Cached child views of one row plus the list position it last bound.
     */
    public static class ViewHolder {
        public ImageView teacher_item_icon;
        public ImageView techIcon;
        public TextView techNickName;
        public TextView techJobName;
        public TextView funs;

        public int position;
    }


}
