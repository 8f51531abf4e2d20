/*
 * Binds teacher rows for a list view and tracks each row's follow state. hasConecerned maps
 * teacher id to a followed flag, seeded by initSelected from each teacher's isFollow value.
 * hasSelected keeps the ids followed through this adapter, so a later setTeacherList still marks
 * them followed. Tapping the follow icon while logged in and online calls handleConcern. That
 * method POSTs techId and an operation (1 follow, 2 unfollow) with the session cookie, and its
 * callback updates both collections through handleConcernStatus, which redraws the list. Tapping a
 * row opens UserHomeActivity with the teacher's id and nickname.
 */
package cn.com.syrerel.modern.module.find;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.model.TeacherList;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部老师和各个等级老师列表Adapter
 */

public class TeacherTabAdapter extends BaseAdapter {
    private Context context;
    /**
     * Teacher id to followed flag; entries are only added or overwritten, so ids from earlier
     * lists stay in the map.
     */
    private Map<Integer, Boolean> hasConecerned;
    /**
     * Ids followed successfully through this adapter, removed again on unfollow; initSelected uses
     * them to keep those teachers marked followed across data reloads.
     */
    private List<Integer> hasSelected ;
    private List<TeacherList.Teachers> teacherList;
    /**
     * Points at the row being bound in getView; the click listeners read teacherList by position
     * instead.
     */
    private TeacherList.Teachers teacher;

    /**
     * teacherList must be non-null, since its size is read at once to seed the follow map.
     */
    public TeacherTabAdapter(Context context, List<TeacherList.Teachers> teacherList) {
        this.hasConecerned = null;
        this.hasSelected = new ArrayList<>();
        this.context = context;
        this.teacherList = teacherList;
        int size = teacherList.size();
        initSelected(size);
    }

    /*设置数据*/
    public void setTeacherList(List<TeacherList.Teachers> teacherList) {
        // Replaces the rows and re-seeds follow flags from the new list, which must be non-null.
        this.teacherList = teacherList;
        notifyDataSetChanged();
        int size = teacherList.size();
        initSelected(size);
    }

    /*初始化是老师列表中数据是否关注标记*/
    private void initSelected(int size) {
        // hasConecerned is null only on the constructor's call, when hasSelected is still empty,
        // so plain seeding from isFollow is enough there.
        if (hasConecerned == null) {
            hasConecerned = new HashMap<>();
            for (int i = 0; i < size; i++) {
                int techId = teacherList.get(i).getTechId();
                hasConecerned.put(techId, teacherList.get(i).getIsFollow() == 0 ? false : true);
            }
        } else {
            // Example: teacher 7 arrives with isFollow 0 but was followed earlier through this
            // adapter, so 7 is in hasSelected and its flag ends as true.
            for (int i = 0; i < size; i++) {
                int techId = teacherList.get(i).getTechId();
                hasConecerned.put(techId, teacherList.get(i).getIsFollow() == 0 ? false : true);
                int length = hasSelected.size();
                for (int j = 0; j < length; j++) {
                    if (hasSelected.size() > 0 && techId == hasSelected.get(j)) {
                        hasConecerned.put(techId, true);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return teacherList == null ? 0 : teacherList.size();
    }

    @Override
    public Object getItem(int position) {
        return teacherList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row reuses the ViewHolder stored in its tag, which skips inflation and the
        // view lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_teacher_tab_item, null);
            holder.civ_teacherAvatar = (ImageView) convertView.findViewById(R.id.civ_teacherAvatar);
            holder.iv_identity = (ImageView) convertView.findViewById(R.id.iv_identity);
            holder.tv_teacherName = (TextView) convertView.findViewById(R.id.tv_teacherName);
            holder.tv_techJobName = (TextView) convertView.findViewById(R.id.tv_techJobName);
            holder.tv_techCourse = (TextView) convertView.findViewById(R.id.tv_techCourse);
            holder.tv_fans = (TextView) convertView.findViewById(R.id.tv_fans);
            holder.iv_concern = (ImageView) convertView.findViewById(R.id.iv_concener);
            holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.view_divider = convertView.findViewById(R.id.view_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        teacher = teacherList.get(position);
        UniversalImageLoadTool.disPlayWithCircle(teacher.getTechHeadUrl(), holder.civ_teacherAvatar, R.mipmap.lv_network);
        // 老师身份图标（网络）
        UniversalImageLoadTool.disPlay(teacher.getTechIconUrl(), holder.iv_identity);
        //老师名字
        holder.tv_teacherName.setText(teacher.getTechNickName());
        //技能头衔
        if (!TextUtils.isEmpty(teacher.getTechJobName())) {
            holder.tv_techJobName.setVisibility(View.VISIBLE);
            holder.tv_techJobName.setText(teacher.getTechJobName());
        } else {
            holder.tv_techJobName.setVisibility(View.GONE);
        }
        //课程数
        holder.tv_techCourse.setText("" + teacher.getCourseTotal());
        //粉丝数
        holder.tv_fans.setText("" + teacher.getFollowTotal());
        //老师描述
        holder.tv_desc.setText(teacher.getTechDesc());
        //设置老师关注状态
        if ((hasConecerned != null) && (hasConecerned.size() > 0)) {
            // The icon is set only when the map has entries; otherwise a recycled row keeps the
            // icon from its previous binding.
            if (hasConecerned.get(teacher.getTechId())) {
                holder.iv_concern.setImageResource(R.mipmap.teach_followed_icon);/*已关注*/
            } else {
                holder.iv_concern.setImageResource(R.mipmap.teach_unfollow_icon);/*未关注*/
            }
        }

        // The follow icon is hidden on the row whose passport id equals the logged-in user's id,
        // so the current user's own row has no follow button.
        if (AccountUtils.getUserID(context).equals("" + teacher.getPassportId())) {
            holder.iv_concern.setVisibility(View.GONE);
        } else {
            holder.iv_concern.setVisibility(View.VISIBLE);
        }
        //处理最后一行分隔线没有分隔线效果
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.view_divider.getLayoutParams();
        // The last row's divider runs full width (0 dp inset) and the others start 14 dp in. Both
        // branches set the margin because recycled rows may carry either value.
        if (position == teacherList.size() - 1) {
            params.leftMargin = DisplayUtils.convertDIP2PX(context, 0);
        } else {
            params.leftMargin = DisplayUtils.convertDIP2PX(context, 14);
        }
        holder.view_divider.setLayoutParams(params);


        /*关注*/
        final ViewHolder finalHolder = holder;
        // A new listener is set on every bind so that position refers to this row even when the
        // view is recycled.
        holder.iv_concern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*关注逻辑*/
                if (AccountUtils.isLogin(context)) {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        int techId = teacherList.get(position).getTechId();/* 老师Id */
                        // The current flag picks the request: a followed teacher sends 2
                        // (unfollow), an unfollowed one sends 1 (follow).
                        int opertion = hasConecerned.get(techId) ? 2 : 1; /* 操作状态 1表示关注 2表示取消 */
                        handleConcern(techId, opertion, finalHolder.iv_concern,position);/* 关注处理 */
                    } else {
                        ToastUtils.showShort(context, "网络异常");
                    }
                } else {
                    IntentUtils.startActivity(context, LoginActivity.class);
                }
            }
        });

        //item点击事件，进入老师详情
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Reads the teacher by position at click time, not from the teacher field, which
                // points at the last bound row.
                bundle.putInt("techId",teacherList.get(position).getTechId());
                bundle.putString("techNickName",teacherList.get(position).getTechNickName());
                /*跳转老师详情页*/
                IntentUtils.startActivity(context,UserHomeActivity.class,bundle);
            }
        });

        return convertView;
    }


    /* 关注处理 */
    private void handleConcern(final int techId, final int operation, final ImageView iv_concern, final int position) {

        /* 设置回调接口 */
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {

            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                // The reply is JSON with status, state and msg; missing keys read as 0 or an empty
                // string through optInt and optString.
                if (response != null && !TextUtils.isEmpty(response.getResponse())) {
                    String result = response.getResponse();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.optInt("status");
                        int state = jsonObject.optInt("state");
                        String msg = jsonObject.optString("msg"); /* 服务器返回提示信息 */
                        if (operation == 1) { /* 表示是要关注老师操作 */
                            // A follow succeeds only with status 0 and state 1; otherwise the
                            // server's msg is toasted and the teacher is marked not followed.
                            if (status == 0 && state == 1) {/*关注成功*/
                                Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
                                handleConcernStatus(techId, true, iv_concern);/*处理已经关注状态*/
                                //魔方统计操作ID
                                LogUtil.i("魔方操作ID->老师列表->关注");
                                CountUtils.incCounterAsyn(MofangConstant.TEACHER_LIST_CONCERN);
                            } else {/*关注失败*/
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();/* 服务器返回提示信息 */
                                handleConcernStatus(techId, false, iv_concern);
                            }
                            //魔方统计自定义事件
                            LogUtil.i("魔方自定义事件->concern_source->老师列表");
                            // The custom event is sent whether the follow succeeded or not.
                            Mofang.onEvent(context, "concern_source", "老师列表");
                        } else if (operation == 2) { /* 表示是要取消老师关注操作 */
                            // An unfollow needs only status 0. On any other status nothing changes
                            // and no toast is shown, but the custom event is still sent.
                            if (status == 0) {/*取消关注成功*/
                                Toast.makeText(context, "取消关注成功", Toast.LENGTH_SHORT).show();
                                handleConcernStatus(techId, false, iv_concern);
                                //魔方统计操作ID
                                LogUtil.i("魔方操作ID->老师列表->取消关注");
                                CountUtils.incCounterAsyn(MofangConstant.TEACHER_LIST_CONCERN_CANCLE);
                            }
                            //魔方统计自定义事件
                            LogUtil.i("魔方自定义事件->concern_source->取消关注");
                            Mofang.onEvent(context, "concern_source", "取消关注");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Request exceptions leave the icon and both collections as they were.
            @Override
            public void onException(Exception exception) {

            }
        };

        /* 取登录Session */
        Account account = AccountUtils.getLoginAccount(context);
        String session = account.getSessionId();
        Map<String, String> headersMap = new HashMap<>();
        if (!TextUtils.isEmpty(session)) {
            // The session is sent as a cookie named by Config.COMMON_SESSION_ID, only when it is
            // non-empty.
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + session);
        }

        /* post请求的参数 techId 老师Id; operation 操作 */
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("techId", String.valueOf(techId));
        // Sent as a POST with the FORCE_NETWORK request type, not the CACHE_FIRST type the list
        // screen uses.
        bodyMap.put("operation", String.valueOf(operation));

        /* 关注老师 */
        HttpManager.getInstance().asyncRequest(Urls.FOLLOW_TECH_URL, requestCallBack, HttpManager.RequestType.FORCE_NETWORK
                , HttpManager.RequestMode.POST, "", headersMap, bodyMap);

    }

    /**
     * @param techId 老师Id
     * @param hasConcern  是否关注老师
     */
    private void handleConcernStatus(int techId, boolean hasConcern, ImageView iv_concern) {
        if (hasConcern) {/*已经关注*/
            hasConecerned.put(techId, true);
            hasSelected.add(techId);
            notifyDataSetChanged();
        } else {/*取消关注*/
            if (hasSelected.contains(techId)) {/*判断列表中是否存在指定的 techId*/
                // Integer.valueOf selects remove(Object); remove(int) would treat techId as an
                // index.
                hasSelected.remove(Integer.valueOf(techId));
            }
            hasConecerned.put(techId, false);
            notifyDataSetChanged();
        }
    }

    /**
     * Caches a row's child views in the row's tag so getView looks them up once per inflated row.
     */
    static class ViewHolder {
        /*
        老师头像 老师图标 老师姓名 老师技能头衔
        老师课程数量 老师粉丝数量 老师描述 关注
        item 下边的分隔线

        */
        ImageView civ_teacherAvatar, iv_concern, iv_identity;
        TextView tv_teacherName, tv_techJobName, tv_techCourse, tv_fans, tv_desc;
        View view_divider;
    }

}
