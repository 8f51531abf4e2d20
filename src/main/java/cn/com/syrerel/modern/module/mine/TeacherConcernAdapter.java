/*
 * Binds each followed user or fan (MineConcern.Concern) to a list row through a recycled
 * ViewHolder. A row shows the avatar, name, type badge, counters, and a follow button whose look
 * depends on the item's isFocus and on cusType. Tapping a row opens a user home screen for result,
 * passing the item's state, cusType and position; tapping the button either confirms and
 * unfollows, or follows directly. cancelCocern posts the change with the login session, writes the
 * server's returned state into the list item and redraws. It also tells OnConcernEachOtherListener
 * when a user enters or leaves mutual following, so another list can update. Callers reach the
 * same list through getTeacherList and edit items in place.
 */
package cn.com.syrerel.modern.module.mine;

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

import cn.com.brisarex.base.CircularImageView;
import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.find.ComonUserHomeActivity;
import cn.com.syrerel.modern.module.find.UserHomeActivity;
import cn.com.syrerel.modern.module.mine.modle.MineConcern;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.widgets.niftyDialog.NiftyDialogBuilder;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherConcernAdapter extends BaseAdapter {

    /**
     * Returns the list field itself rather than a copy. The activity edits items through it and
     * then calls notifyDataSetChanged.
     */
    public List<MineConcern.Concern> getTeacherList() {
        return teacherList;
    }

    /**
     * Keeps the caller's list reference, so items edited later through getTeacherList appear on
     * the next redraw.
     */
    public TeacherConcernAdapter(Context context, List<MineConcern.Concern> teacherList) {
        this.context = context;
        this.teacherList = teacherList;
    }

    public void setOnConcernEachOtherListener(OnConcernEachOtherListener onConcernEachOtherListener) {
        this.onConcernEachOtherListener = onConcernEachOtherListener;
    }


    /**
     * Chooses how unfollowed rows look, and is forwarded both to the row-detail screen and to the
     * mutual-follow listener. getView renders only the values 1 and 2 differently.
     */
    public void setCusType(int cusType) {
        this.cusType = cusType;
    }

    private int cusType = 1;//标志当前列表类型 1=我的关注 2=粉丝关注
    /**
     * These are values of Concern.getType(). They select the row header style and which user home
     * screen a row click opens.
     */
    public final int COMMON_USER = 0;//普通用户
    private final int DOYEN = 1;//名厨
    private final int TEACHER = 2;//老师

    private Context context;
    private List<MineConcern.Concern> teacherList;
    private OnConcernEachOtherListener onConcernEachOtherListener;

    /**
     * Callback for rows entering or leaving mutual following. cancelCocern passes the row's
     * passport id, one of the two codes below, and this adapter's cusType.
     */
    public interface OnConcernEachOtherListener {
        public final static int EACHOTHER_TO_CANCEL = 10;//相互关注变成取消
        public final static int TO_EACHOTHER = 11;//变成相互关注

        public void cancelConcernEachOtherForId(int id,int toType,int cusFragmentType);
    }

    /**
     * 用于刷新Adapter中的数据
     *
     * @param teacherList 新的列表数据
     */
    public void setTeacherList(List<MineConcern.Concern> teacherList) {
        this.teacherList = teacherList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives an empty view instead of failing.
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

    /**
     * 关注状态
     */
    public final static int NOT_CONCERN = 0;//未关注状态
    /**
     * These are values of Concern.getIsFocus(), matching the isFocus codes the server returns in
     * cancelCocern.
     */
    public final static int ALSO_CONCERN = 1;//已关注状态
    public final static int CONCERN_EACH_OTHER = 2;//相互关注状态

    @Override
    public View getView(int scrollPOsition, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates the row and caches its child views only for a new row; a recycled view brings
        // its ViewHolder back through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            //根据position显示头像，名称，描述，课程数，关注数
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_teacher_concern_item, null);

            holder.civ_teacherAvatar = (CircularImageView) convertView.findViewById(R.id.civ_teacherAvatar);
            holder.iv_teacherIcon = (ImageView) convertView.findViewById(R.id.iv_teacherIcon);
            holder.tv_teacherName = (TextView) convertView.findViewById(R.id.tv_teacherName);
            holder.tv_techJobName = (TextView) convertView.findViewById(R.id.tv_techJobName);
            holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
            holder.tv_teachCourseCount = (TextView) convertView.findViewById(R.id.tv_teachCourseCount);
            holder.tv_fansCount = (TextView) convertView.findViewById(R.id.tv_fansCount);
            holder.tv_topicCounter = (TextView) convertView.findViewById(R.id.tv_topicCounter);
            holder.iv_concern = (ImageView) convertView.findViewById(R.id.iv_concern);
            holder.tv_canceled = (TextView) convertView.findViewById(R.id.tv_canceled);//已取消关注
            holder.ll_concern_item_root = (LinearLayout) convertView.findViewById(R.id.ll_concern_item_root);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click handlers created below capture the item bound in this pass.
        final MineConcern.Concern teacher = teacherList.get(scrollPOsition);
        
        UniversalImageLoadTool.disPlay(teacher.getHeadImg(), holder.civ_teacherAvatar);//头像

        holder.tv_teacherName.setText(teacher.getNickName());//名字
        // Common users hide the title and badge, while teachers and doyens show the actor text and
        // the icon image.
        switch (teacher.getType()) {//按用户类型显示
            case COMMON_USER:
                holder.tv_techJobName.setVisibility(View.INVISIBLE);
                holder.tv_techJobName.setText("");
                holder.iv_teacherIcon.setVisibility(View.INVISIBLE);
                break;
            case DOYEN:
                holder.tv_techJobName.setVisibility(View.VISIBLE);
                holder.tv_techJobName.setText(teacher.getActor());
                UniversalImageLoadTool.disPlay(teacher.getIconUrl(), holder.iv_teacherIcon);
                holder.iv_teacherIcon.setVisibility(View.VISIBLE);
                break;
            case TEACHER:
                holder.tv_techJobName.setVisibility(View.VISIBLE);
                holder.tv_techJobName.setText(teacher.getActor());
                UniversalImageLoadTool.disPlay(teacher.getIconUrl(), holder.iv_teacherIcon);
                holder.iv_teacherIcon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Example: with isFocus 0, the type 1 list replaces the button with the canceled label.
        // The type 2 list instead shows the button with the mutual-restore image, so the user can
        // follow back.
        switch (teacher.getIsFocus()) {

            case NOT_CONCERN://未关注状态
                if (cusType == 1) {//我的关注
                    holder.iv_concern.setVisibility(View.GONE);
                    holder.tv_canceled.setVisibility(View.VISIBLE);
                } else if (cusType == 2) {//粉丝关注
                    holder.iv_concern.setBackgroundResource(R.mipmap.mine_mutual);//显示还原相互关注
                    holder.iv_concern.setVisibility(View.VISIBLE);
                    holder.tv_canceled.setVisibility(View.GONE);
                }
                break;
            case ALSO_CONCERN:
                holder.iv_concern.setVisibility(View.VISIBLE);
                holder.iv_concern.setBackgroundResource(R.mipmap.mine_add_concern);
                holder.tv_canceled.setVisibility(View.GONE);
                break;
            case CONCERN_EACH_OTHER://已经相互关注状态
                holder.iv_concern.setVisibility(View.VISIBLE);
                holder.iv_concern.setBackgroundResource(R.mipmap.mine_concern_mutual);
                holder.tv_canceled.setVisibility(View.GONE);
                break;
            default:
                break;
        }


        // A zero course or topic count hides its view, but the fans count is always shown.
        // Prefixing an empty string makes setText take text instead of treating the int as a
        // resource id.
        if (teacher.getCourseCounter() == 0) {
            holder.tv_teachCourseCount.setVisibility(View.GONE);
        } else {
            holder.tv_teachCourseCount.setText("" + teacher.getCourseCounter());
            holder.tv_teachCourseCount.setVisibility(View.VISIBLE);
        }
        if (teacher.getTopicCounter() == 0) {
            holder.tv_topicCounter.setVisibility(View.GONE);
        } else {
            holder.tv_topicCounter.setText("" + teacher.getTopicCounter());
            holder.tv_topicCounter.setVisibility(View.VISIBLE);
        }
        holder.tv_fansCount.setText("" + teacher.getFansCounter());


        // The handler is set again on every bind, so a recycled row opens the item it now shows.
        // The bundle carries the state and position that onActivityResult in
        // TeacherConcernActivity510 uses to redo the change on this list; request code 113 is the
        // one it checks.
        convertView.setOnClickListener(new View.OnClickListener() {//进入用户的详情
            @Override
            public void onClick(View v) {
                switch (teacher.getType()) {
                    case COMMON_USER://普通用户
                        // Common users send their passport id as techId, while teachers and doyens
                        // send getId(); both kinds also send passportId.
                        Bundle commonbundle = new Bundle();
                        commonbundle.putInt("techId", teacher.getPassportId());
                        commonbundle.putInt("passportId", teacher.getPassportId());
                        commonbundle.putString("techNickName", teacher.getNickName());
                        commonbundle.putInt("concern_state_from",1);
                        //设置进入详情页面后返回的关注状态
                        commonbundle.putInt("lastConcernState",teacher.getIsFocus());
                        commonbundle.putInt("cusType",cusType);
                        commonbundle.putInt("pos", scrollPOsition);//用于返回时更新归来的数据
                        IntentUtils.startActivityForResult(context,ComonUserHomeActivity.class,commonbundle, TeacherConcernActivity510.CONCERN_TO_USERHOME_REQUEST);
                        break;
                    case TEACHER:
                    case DOYEN:
                        Bundle bundle = new Bundle();
                        bundle.putInt("techId", teacher.getId());
                        bundle.putString("techNickName",teacher.getNickName());
                        bundle.putInt("concern_state_from",1);
                        bundle.putInt("passportId", teacher.getPassportId());
                        //设置进入详情页面后返回的关注状态
                        bundle.putInt("lastConcernState",teacher.getIsFocus());
                        bundle.putInt("cusType",cusType);
                        bundle.putInt("pos", scrollPOsition);//用于返回时更新归来的数据
                        IntentUtils.startActivityForResult(context,UserHomeActivity.class,bundle, TeacherConcernActivity510.CONCERN_TO_USERHOME_REQUEST);
                        break;
                    default:
                        break;
                }
            }
        });


        // A followed or mutual row asks for confirmation before unfollowing. An unfollowed row
        // follows at once, with lastConcernState 0.
        if(teacher.getIsFocus()!=NOT_CONCERN){
            holder.iv_concern.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final NiftyDialogBuilder niftyDialogBuilder = new NiftyDialogBuilder(context, R.style.dialog_untran,false);

                    niftyDialogBuilder.withMessage("确定取消关注此用户吗？")
                            .withButton1Text("是")
                            .withButton2Text("否")
                            .setButton1Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // When offline, the toast shows and the dialog stays open; the
                                    // dialog is dismissed only after the request is sent.
                                    if (!NetworkUtils.isNetworkAvailable(context)) {
                                        ToastUtils.showCenter(context, "网络不给力，请检查网络设置", Toast.LENGTH_SHORT);
                                    } else {
                                        // Reads the item again by position at click time. The
                                        // bound item's current state is passed as
                                        // lastConcernState, which decides whether leaving mutual
                                        // following is reported.
                                        final MineConcern.Concern teachers = teacherList.get(scrollPOsition);
                                        cancelCocern(teachers, scrollPOsition, 0,teacher.getIsFocus(),false);
                                        niftyDialogBuilder.dismiss();
                                    }
                                }
                            })
                            .setButton2Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    niftyDialogBuilder.dismiss();
                                }
                            }).show();
                }
            });
        }else {
            holder.iv_concern.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        ToastUtils.showCenter(context, "网络不给力，请检查网络设置", Toast.LENGTH_SHORT);
                    } else {
                        final MineConcern.Concern teachers = teacherList.get(scrollPOsition);
                        // Follow requests pass type 1 and previous state 0, so a reply of isFocus
                        // 0 here never reports a mutual change.
                        cancelCocern(teachers, scrollPOsition, 1,0,false);
                    }
                }
            });
        }


        return convertView;
    }

    /**
     * 取消关注 或 添加关注 针对粉丝关注页面 取消关注废弃相互关注 逻辑
     *
     * @param teachers 操作的用户
     * @param type     是取消关注功能 还是 添加关注 0=取消关注 1=添加关注
     */
    public void cancelCocern(final MineConcern.Concern teachers, final int position, final int type, final int lastConcernState,final boolean isOnActivityResultOprate) {
        // Does nothing, silently, when no account is logged in. The server's returned isFocus
        // decides the new state, not the requested type. Example: unfollowing a mutual row
        // (lastConcernState 2) that returns isFocus 0 sets the item to 0 and reports
        // EACHOTHER_TO_CANCEL (10). A follow that returns 2 sets 2 and reports TO_EACHOTHER (11),
        // and a return of 1 only updates the item.
        Account account = AccountUtils.getLoginAccount(context);

        if (account != null) {
            HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
                @Override
                public void onSuccess(HttpManager.PCResponse response) {
                    // An empty body ends the callback with no toast and no state change.
                    if (response == null || TextUtils.isEmpty(response.getResponse())) {
                        return;
                    }
                    JSONObject result = null;
                    try {
                        result = new JSONObject(response.getResponse());
                        // optInt yields 0 for a missing key. So a reply without status counts as
                        // success, and a reply without isFocus counts as unfollowed.
                        int status = result.optInt("status");//status=0获取数据成功 其他失败
                        int isFocus = result.optInt("isFocus");//关注状态 0=取消 1=关注 2=相互关注
                        //在更新界面时区分直接操作的是自己的关注和粉丝的关注
                        if (status == 0) {//status 0 请求状态
                            //从详情页返回时不提示
                            if(!isOnActivityResultOprate)
                            cn.com.pc.framwork.utils.app.ToastUtils.show(context, result.optString("msg"), 0);
                            switch (isFocus) {
                                case 0:
                                    //取消关注
                                    teacherList.get(position).setIsFocus(0);//更新当前数据
                                    // The listener is called without a null check, so
                                    // setOnConcernEachOtherListener must have run before a reply
                                    // of this kind arrives. Only a previous state of 2 is reported
                                    // here.
                                    if(lastConcernState==2)
                                        onConcernEachOtherListener.cancelConcernEachOtherForId(teacherList.get(position).getPassportId(), OnConcernEachOtherListener.EACHOTHER_TO_CANCEL,cusType);
                                    break;
                                case 1:

                                    teacherList.get(position).setIsFocus(1);//关注 更新当前的状态
                                    break;
                                case 2:
                                    teacherList.get(position).setIsFocus(2);//相互关注 更新当前的状态
                                    onConcernEachOtherListener.cancelConcernEachOtherForId(teacherList.get(position).getPassportId(), OnConcernEachOtherListener.TO_EACHOTHER,cusType);
                                    break;
                            }

                            // Redraws even when isFocus is outside 0 to 2 and no item changed. The
                            // counter is bumped on every successful reply.
                            notifyDataSetChanged();

                            LogUtil.i("魔方操作ID->我的->老师关注->取消关注");
                            CountUtils.incCounterAsyn(MofangConstant.MINE_TECHARE_CONCERN);

                        } else {//接口请求失败

                            // Failure text follows the requested type: 0 means unfollow and 1
                            // means follow.
                            if (type == 0) {//在取消关注的时候执行取消关注
                                cn.com.pc.framwork.utils.app.ToastUtils.show(context, "取消关注失败", 0);
                            } else if (type == 1) {
                                cn.com.pc.framwork.utils.app.ToastUtils.show(context, "关注失败", 0);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onException(Exception e) {
                    // Network errors pick the message from type alone; any type other than 1 reads
                    // as an unfollow.
                    cn.com.pc.framwork.utils.app.ToastUtils.show(context, type == 1 ? "关注失败" : "取消关注失败", 0);//按请求的操作提示
                }
            };
            String sessionId = account.getSessionId();
            Map<String, String> headersMap = new HashMap<String, String>();
            // The session travels as a cookie named by Config.COMMON_SESSION_ID. The body posts
            // the target's passport id and the requested focus value, 0 or 1, and the request
            // always goes to the network.
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);

            Map<String, String> bodyMap = new HashMap<>();
            bodyMap.put("userId", String.valueOf(teachers.getPassportId()));//获取订阅状态的用户id
            bodyMap.put("focus", type + "");
            HttpManager.getInstance().asyncRequest(Urls.USER_CONCERN,
                    requestCallBack, HttpManager.RequestType.FORCE_NETWORK,
                    HttpManager.RequestMode.POST, "", headersMap,
                    bodyMap);
        }
    }


    /**
     * Holds a row's child views so binding skips repeated findViewById lookups.
     */
    class ViewHolder {
        CircularImageView civ_teacherAvatar;
        //老师标识
        ImageView iv_teacherIcon;
        //老师名字
        TextView tv_teacherName;
        //老师职称
        TextView tv_techJobName;
        //老师课程分享描述
        TextView tv_description;
        //老师所有课程
        TextView tv_teachCourseCount;
        //粉丝数量
        TextView tv_fansCount;
        //话题数量
        TextView tv_topicCounter;
        //关注标识
        ImageView iv_concern;

        TextView tv_canceled;//已取消关注状态
        LinearLayout ll_concern_item_root;//关注item下的根节点


    }


    private OnNoDataListener listener;

    /**
     * Callback interface for an empty list; setListener only stores it.
     */
    public interface OnNoDataListener {
        void onNoData();
    }

    public void setListener(OnNoDataListener listener) {
        this.listener = listener;
    }

}
