/*
 * Binds one row per topic the user published: the cover, a video flag, the title and the praise
 * count, with the author block hidden. Tapping a row opens the app or wap topic screen chosen by
 * the bean's type. Tapping the edit label opens a two-entry popup. Delete asks for confirmation in
 * a dialog and then calls mOperationListener.deleteTopic. Modify records a counter and calls
 * updateTopic. Both actions reach the listener only when one was set through
 * setmOperationListener. The class also holds the same praise request path as the collection
 * adapter, which updates the bean and count view on a success reply.
 */
package cn.com.syrerel.modern.module.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.circle.AppTopicsTerminalActivity;
import cn.com.syrerel.modern.module.circle.WapTopicsTerminalActivity;
import cn.com.syrerel.modern.module.mine.adapter.base.CommonBaseAdapter;
import cn.com.syrerel.modern.module.mine.modle.MineTopicBean;
import cn.com.syrerel.modern.module.mine.utils.PopupWindowMineTopPublicEditUtils;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.PopupWindowUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.widgets.niftyDialog.NiftyDialogBuilder;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MineTopicPublishAdapter extends CommonBaseAdapter<MineTopicBean.DataBean> {

    /**
     * Stored by setView; no other shown code reads it.
     */
    private View view;

    /**
     * Shared by all rows. Each delete choice builds a new dialog and stores it here, and the
     * dialog buttons dismiss whatever builder this field holds when they are pressed.
     */
    private NiftyDialogBuilder niftyDialogBuilder = null;
    /**
     * Starts true and is set true again by the praise callbacks.
     */
    private boolean isSupportClickbale = true;
    /**
     * Gets the delete and modify actions. While it is null, choosing a popup entry does nothing.
     */
    private PopupWindowMineTopPublicEditUtils.ChildAreaEventListener mOperationListener;

    public MineTopicPublishAdapter(Context mContext, Activity activity, List<MineTopicBean.DataBean> mDatas, int layoutId) {
        super(mContext, activity, mDatas, layoutId);
    }

    public void setView(View view) {
        this.view = view;

    }

    public void setmOperationListener(PopupWindowMineTopPublicEditUtils.ChildAreaEventListener mOperationListener) {
        this.mOperationListener = mOperationListener;


    }

    @Override
    public void bindView(final ViewHolder holder, final MineTopicBean.DataBean data, final int position) {
        View root = holder.getView(R.id.topic_fragment_item_root);
        ImageView mIvConver = holder.getView(R.id.iv_conver);
        ImageView mIvFlagVideo = holder.getView(R.id.iv_flag_video);
        TextView mTopicTitle = holder.getView(R.id.tv_topic_title);
        RelativeLayout mRlTeachInfo = holder.getView(R.id.rlayout_teacher_info);
        ImageView mIvHeader = holder.getView(R.id.iv_header);
        ImageView mIvHeaderIcon = holder.getView(R.id.iv_header_icon);
        TextView mTvName = holder.getView(R.id.tv_name);
        final TextView tvEdit = holder.getView(R.id.tv_edit);
        final TextView mTvPraiseTotal = holder.getView(R.id.tv_praise_total);
        if (null != data) {
            UniversalImageLoadTool.disPlay(data.coverImage, mIvConver);
            // Only 1 shows the flag, and every other value hides it; both branches run so recycled
            // rows are reset.
            if (data.isVideo == 1) {
                mIvFlagVideo.setVisibility(View.VISIBLE);
            } else {
                mIvFlagVideo.setVisibility(View.GONE);
            }
            mTopicTitle.setText(data.title);

            mTvPraiseTotal.setText(StringUtils.formatNum(data.praiseTotal));
            // These rows are the user's own topics, so the author block is always hidden here.
            mRlTeachInfo.setVisibility(View.GONE);

            // The listener is re-created on each bind and captures this row's bean.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares with the literal first, so a null type does not throw; a type other
                    // than "app" or "wap" makes the tap do nothing.
                    if ("app".equals(data.type)) {
                        Intent intent = new Intent(mContext, AppTopicsTerminalActivity.class);
                        // NEW_TASK is added because the start goes through mContext, which need
                        // not be an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The id is passed as a String extra, for example 57 becomes "57".
                        intent.putExtra("topicId", String.valueOf(data.topicId));
                        mContext.startActivity(intent);
                    } else if ("wap".equals(data.type)) {
                        Intent intent = new Intent(mContext, WapTopicsTerminalActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("topicId", String.valueOf(data.topicId));
                        mContext.startActivity(intent);
                    }
                }
            });

            tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows a single-list popup anchored to mActivity with the two labels; the
                    // callback gets the text of the chosen entry.
                    PopupWindowUtils.showSingleListViewPopupWindow(mActivity, new String[]{"删除", "修改"}, null, true,
                            new PopupWindowUtils.CallBack() {
                                @Override
                                public void onSelect(String content) {
                                    // The listener is checked when an entry is chosen, not when
                                    // the row is bound.
                                    if (null != mOperationListener) {
                                        // Entries are matched by their exact label text, so the
                                        // strings here must stay the same as in the array above.
                                        if ("删除".equals(content)) {
                                            // A new builder is made per delete request and stored
                                            // in the shared field before its buttons are wired.
                                            niftyDialogBuilder = new NiftyDialogBuilder(mActivity, R.style.dialog_untran, false);
                                            niftyDialogBuilder.withMessage("确定要删除该话题吗？删除后不可恢复哦").withButton1Text("是").withButton2Text("否")
                                                    .setButton1Click(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Deletes by the captured bean's topicId, then
                                                            // closes the dialog; list changes are left to the
                                                            // listener.
                                                            mOperationListener.deleteTopic(data.topicId);
                                                            niftyDialogBuilder.dismiss();
                                                        }
                                                    }).setButton2Click(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The second button only closes the dialog, and
                                                    // nothing is deleted.
                                                    niftyDialogBuilder.dismiss();
                                                }
                                            }).show();
                                        } else if ("修改".equals(content)) {
                                            // Records the edit counter before handing the topic id
                                            // to the listener.
                                            CountUtils.incCounterAsyn(MofangConstant.MINE_PUBLISH_TOPIC_EDIT);
                                            mOperationListener.updateTopic(data.topicId);
                                        }
                                    }
                                }
                            });

                }
            });
        }
    }


    /**
     * 更新支持状态
     *
     * @param textView
     */
    private void updateSupportState(TextView textView, boolean isSupport) {
        // Chooses the selected or plain praise icon; on API 21 and up it uses getDrawable with a
        // null theme, and the older one-argument call below that.
        Drawable drawableLeft = null;
        if (isSupport == false) {
            // 未选中
            if (Build.VERSION.SDK_INT >= 21) {
                drawableLeft = mContext.getResources().getDrawable(R.drawable.live_page_icon_support,
                        null);
            } else {
                drawableLeft = mContext.getResources().getDrawable(R.drawable.live_page_icon_support);
            }
        } else {
            // 选中
            if (Build.VERSION.SDK_INT >= 21) {
                drawableLeft = mContext.getResources().getDrawable(R.drawable.live_page_btn_support_selected,
                        null);
            } else {
                drawableLeft = mContext.getResources().getDrawable(R.drawable.live_page_btn_support_selected);
            }
        }

        // Places the icon on the left at its intrinsic bounds with a 4 dp gap converted to pixels.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
        textView.setCompoundDrawablePadding(DisplayUtils.dip2px(mContext, 4));
    }


    /**
     * 切换赞的状态
     *
     * @param data
     */
    private void switchSupportStatus(final TextView textView, final MineTopicBean.DataBean data) {
        // The asynchronous callback captures the text view and bean given to switchSupportStatus.
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {

            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                // JSON格式的字符串数据
                if (null == response || TextUtils.isEmpty(response.getResponse())) {
                    // 返回成功,但为空
                } else {
                    String result = response.getResponse();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        // A missing or non-numeric status reads as 0 and counts as success.
                        int status = jsonObject.optInt("status");
                        String msg = jsonObject.optString("msg");
                        if (status == 0) {
                            // 赞成功
                            data.isSupport = 1;
                            // For example, 9 becomes 10; the bean changes as well as the view, so
                            // a rebind shows the new total.
                            data.praiseTotal += 1;
                            updateSupportState(textView, data.isSupport == 1);
                            textView.setText(StringUtils.formatNum(data.praiseTotal));
                            ToastUtils.showShort(mContext, "谢谢支持，么么哒~");
                        } else {
                            // 赞不成功
                            ToastUtils.showShort(mContext, msg);
                        }
                        // Reset after either the success or the failure toast.
                        isSupportClickbale = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON leaves the bean and view unchanged.
                        isSupportClickbale = true;
                    }

                }
            }

            // The failure path shows nothing to the user.
            @Override
            public void onException(Exception exception) {
                // 请求失败
                isSupportClickbale = true;

            }
        };

        // 构造请求头
        Map<String, String> headersMap = new HashMap<String, String>();

        // 获取Account
        if (AccountUtils.isLogin(mContext)) {

            // Only read after isLogin has returned true.
            Account account = AccountUtils.getLoginAccount(mContext);
            // 设置登录信息
            String session = account.getSessionId();
            // The cookie "<COMMON_SESSION_ID>=<session>" is sent only when the session is
            // non-empty.
            if (!TextUtils.isEmpty(session)) {
                // 拼接请求所用的Cookie
                headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + session);
            }
        }

        // 构造请求参数
        Map<String, String> bodyMap = new HashMap<String, String>();
        // The topic id is converted to text by concatenating it with an empty string.
        bodyMap.put("topicId", "" + data.topicId);
        // Sent by POST with FORCE_NETWORK to the support URL, together with the optional cookie
        // header.
        bodyMap.put("deviceId", Mofang.getDevId(mContext));

        // 发送异步请求
        HttpManager.getInstance().asyncRequest(Urls.TOPIC_TERMINAL_SUPPORT, requestCallBack,
                HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headersMap,
                bodyMap);
    }
}
