/*
 * Binds collected courses to list rows and handles taps on them. getView reuses rows through
 * ViewHolder, labels type 1 as video and type 2 as live, and shortens counts of 10000 or more to
 * whole units of 万. A click opens the matching course page, and a long press asks the user to
 * confirm uncollecting. On confirmation, cancelCollection posts the uncollect request. On status 0
 * the course is removed from the list shared with the activity, and OnNoDataListener fires once
 * that list is empty.
 */
package cn.com.syrerel.modern.module.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.ScreenUtils;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.model.CourseCollection;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.find.VideoCourseTerminalActivity;
import cn.com.syrerel.modern.module.live.LiveTerminalActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.widgets.niftyDialog.NiftyDialogBuilder;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseCollectionAdapter extends BaseAdapter {

    private Context context;
    /**
     * The same list object the activity fills. Removals made here also change the activity's list.
     */
    private List<CourseCollection.Course> courseList;
    private OnNoDataListener listener;
    /**
     * Read once from ScreenUtils when the adapter is built.
     */
    private int screenWidth;

    public CourseCollectionAdapter(Context context, List<CourseCollection.Course> courseList) {
        this.context = context;
        this.courseList = courseList;
        screenWidth = ScreenUtils.getScreenWidth(context);
        Log.i("test", "screenWidth==>" + screenWidth);
    }

    /**
     * Replaces the list reference and redraws every visible row.
     */
    public void setCourseList(List<CourseCollection.Course> courseList) {
        this.courseList = courseList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of an exception.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent. The holder stored as the tag lets a recycled row skip the
            // findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_course_collection_item, null);
            holder.iv_courseCover = (ImageView) convertView.findViewById(R.id.iv_courseCover);
            holder.tv_courseLabel = (TextView) convertView.findViewById(R.id.tv_courseLabel);
            holder.tv_courseTitle = (TextView) convertView.findViewById(R.id.tv_courseTitle);
            holder.tv_teacherName = (TextView) convertView.findViewById(R.id.tv_teacherName);
            holder.tv_watchTotal = (TextView) convertView.findViewById(R.id.tv_watchTotal);
            holder.tv_followTotal = (TextView) convertView.findViewById(R.id.tv_followTotal);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Captured as final so that the click and long-press listeners act on this row's course,
        // even after the position shifts.
        final CourseCollection.Course course = courseList.get(position);
        final int type = course.getType();
        // Other type values leave the label untouched, so a recycled row keeps the label of the
        // course it showed before.
        if (type == 1) {
            holder.tv_courseLabel.setText("视频课");
        } else if (type == 2) {
            holder.tv_courseLabel.setText("直播课");
        }
        UniversalImageLoadTool.disPlayWithCorner(course.getImageUrl(), holder.iv_courseCover, R.mipmap.default_icon);
        holder.tv_courseTitle.setText(course.getTitle());
        holder.tv_teacherName.setText(course.getTechNickName());
        int watchTotal = course.getWatchTotal();
        String total = null;
        // Integer division truncates. For example, 25300 becomes "2万" and 9999 stays "9999".
        if (watchTotal >= 10000) {
            total = watchTotal / 10000 + "万";
        } else {
            total = "" + watchTotal;
        }
        holder.tv_watchTotal.setText(total);

        int followTotal = course.getFollowTotal();
        String concernTotal = null;
        if (followTotal >= 10000) {
            concernTotal = followTotal / 10000 + "万";
        } else {
            concernTotal = "" + followTotal;
        }
        holder.tv_followTotal.setText(concernTotal);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", course.getTitle());
                bundle.putInt("courseId", course.getCourseId());
                // Both course pages receive title, courseId and a source of "课程收藏". A course of
                // any other type opens nothing.
                if (type == 1) { //视频课
                    bundle.putString("source", "课程收藏");
                    IntentUtils.startActivity(context, VideoCourseTerminalActivity.class, bundle);
                } else if (type == 2) { //直播课
                    bundle.putString("source", "课程收藏");
                    IntentUtils.startActivity(context, LiveTerminalActivity.class, bundle);
                }
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final NiftyDialogBuilder niftyDialogBuilder = new NiftyDialogBuilder(context, R.style.dialog_untran, false);
                // Button 1, "是", confirms the uncollect. Button 2 only closes the dialog.
                niftyDialogBuilder.withMessage("确定取消收藏该课程吗？").withButton1Text("是").withButton2Text("否").setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is the course captured when the row was bound, not read again
                        // by position.
                        cancelCollection(course);
                        niftyDialogBuilder.dismiss();
                        // Redraws at once, but the row disappears only when the server response
                        // removes the course and redraws again.
                        notifyDataSetChanged();
                        LogUtil.i("魔方操作ID->我的->课程收藏->取消收藏");
                        CountUtils.incCounterAsyn(MofangConstant.MINE_COURSE_COLLECTION);
                    }
                }).setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        niftyDialogBuilder.dismiss();
                    }
                }).show();
                // Returning true reports the long press as handled, so lifting the finger does
                // not also fire the click listener.
                return true;
            }
        });
        return convertView;
    }

    /**
     * Posts an uncollect request for one course. Nothing is sent when no account is returned. The
     * body carries courseId, the course type and operation 2.
     */
    private void cancelCollection(final CourseCollection.Course course) {
        Account account = AccountUtils.getLoginAccount(context);
        if (account != null) {
            HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
                @Override
                public void onSuccess(HttpManager.PCResponse response) {
                    if (response != null) {
                        // An empty response body is ignored without any toast.
                        if (TextUtils.isEmpty(response.getResponse())) {
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(response.getResponse());
                            int status = object.optInt("status");
                            // JSONObject.optInt returns 0 when "status" is missing or not numeric,
                            // so that case is also treated as success.
                            if (status == 0) {
                                ToastUtils.show(context, "取消收藏成功", Toast.LENGTH_SHORT);
                                /**
                                 * 删除当前项
                                 */
                                if (courseList.contains(course)) {
                                    courseList.remove(course);
                                    Log.i("test", "courseList size==" + courseList.size());
                                    // The activity switches to its no-data panel through this
                                    // callback when the last course is removed.
                                    if (courseList != null && courseList.size() == 0 && listener != null) {
                                        listener.onNoData();
                                    }
                                }
                                /**
                                 * 更新 UI
                                 */
                                notifyDataSetChanged();
                            } else {
                                ToastUtils.show(context, "取消收藏失败", Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged, and the user sees no toast.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onException(Exception exception) {
                    ToastUtils.show(context, "取消收藏失败", Toast.LENGTH_SHORT);
                }
            };

            String sessionId = account.getSessionId();
            Map<String, String> headersMap = new HashMap<String, String>();
            // The Cookie header is always added here, even when the session id is empty.
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
            Map<String, String> bodyMap = new HashMap<String, String>();
            bodyMap.put("courseId", String.valueOf(course.getCourseId()));
            bodyMap.put("type", String.valueOf(course.getType()));
            bodyMap.put("operation", String.valueOf(2));
            HttpManager.getInstance().asyncRequest(Urls.COLLECTION_URL, requestCallBack, HttpManager.RequestType.FORCE_NETWORK,
                    HttpManager.RequestMode.POST, "", headersMap, bodyMap);
        }
    }

    /**
     * Implemented by the activity to learn that the list was emptied by uncollecting.
     */
    public interface OnNoDataListener {
        void onNoData();
    }

    public void setListener(OnNoDataListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the row's child views on the row's tag, so a recycled row is rebound without looking
     * them up again.
     */
    class ViewHolder {
        ImageView iv_courseCover;   //课程封面
        TextView tv_courseLabel;    //课程标签
        TextView tv_courseTitle;    //课程标题
        TextView tv_teacherName;    //老师姓名
        TextView tv_watchTotal;     //观看人数总数
        TextView tv_followTotal;    //关注人数总数
    }
}
