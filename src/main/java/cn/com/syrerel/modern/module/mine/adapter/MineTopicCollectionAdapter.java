/*
 * Binds one saved-topic row per item: the cover, a video flag, the title, the formatted praise
 * count, and the author's round avatar, badge and nickname. Taps and long presses on a row go to a
 * listener that callers set, which gets the row's bean. The class also holds a praise request
 * path. switchSupportStatus posts the topic id and device id, with a session cookie when logged
 * in. A success reply marks the bean as praised, bumps its count and redraws the count view
 * through updateSupportState. Every reply that gets parsed, and every exception, sets
 * isSupportClickbale back to true.
 */
package cn.com.syrerel.modern.module.mine.adapter;

import android.app.Activity;
import android.content.Context;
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
import cn.com.syrerel.modern.module.mine.adapter.base.CommonBaseAdapter;
import cn.com.syrerel.modern.module.mine.modle.MineTopicBean;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;

import com.imofan.android.basic.Mofang;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MineTopicCollectionAdapter extends CommonBaseAdapter<MineTopicBean.DataBean> {


    /**
     * Replaces the listener; passing null is allowed. The row handlers read the field at click
     * time, so a listener set after rows were bound still gets their events.
     */
    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    /**
     * Read inside each click handler rather than captured at bind time; null means row taps and
     * long presses do nothing.
     */
    private OnItemClickListner onItemClickListner;

    /**
     * Both callbacks get the bean of the row that was pressed, not its position.
     */
    public interface OnItemClickListner {
         void onItemClick(MineTopicBean.DataBean data);
         void onItemLongClick(MineTopicBean.DataBean data);
    }

    /**
     * Starts true and is set true again by the praise callbacks; no code shown here reads it.
     */
    private boolean isSupportClickbale = true;
    public MineTopicCollectionAdapter(Context mContext, Activity activity, List<MineTopicBean.DataBean> mDatas, int layoutId) {
        super(mContext, activity, mDatas, layoutId);
    }

    @Override
    public void bindView(final ViewHolder holder, final MineTopicBean.DataBean data, final int position) {
        View root = holder.getView(R.id.topic_fragment_item_root);
        ImageView mIvConver = holder.getView(R.id.iv_conver);
        ImageView mIvFlagVideo = holder.getView(R.id.iv_flag_video);
        TextView mTopicTitle = holder.getView(R.id.tv_topic_title);
        RelativeLayout mRlTeachInfo = holder.getView(R.id.rlayout_teacher_info);
        ImageView mIvTeachHeader = holder.getView(R.id.iv_header);
        ImageView mIvTeachHeaderIcon = holder.getView(R.id.iv_header_icon);
        TextView mTvName = holder.getView(R.id.tv_name);
        final TextView mTvPraiseTotal = holder.getView(R.id.tv_praise_total);
        if (null != data) {
            UniversalImageLoadTool.disPlay(data.coverImage, mIvConver);
            // Only the value 1 shows the video flag; any other value hides it. Both branches set
            // visibility, so a reused row never keeps a stale flag.
            if(data.isVideo==1){
                mIvFlagVideo.setVisibility(View.VISIBLE);
            }else{
                mIvFlagVideo.setVisibility(View.GONE);
            }
            mTopicTitle.setText(data.title);
            // The raw int goes through StringUtils.formatNum instead of being shown as is;
            // switchSupportStatus formats the count the same way after a praise.
            mTvPraiseTotal.setText(StringUtils.formatNum(data.praiseTotal));
            // The author block is shown for every non-null row here, and the publish adapter hides
            // the same block.
            mRlTeachInfo.setVisibility(View.VISIBLE);
            // Loads the avatar as a circle, passing R.mipmap.lv_network as the resource argument.
            UniversalImageLoadTool.disPlayWithCircle(data.headerImg, mIvTeachHeader, R.mipmap.lv_network, null);
            // The badge is shown and loaded only for a non-empty URL and is hidden otherwise, so a
            // reused row does not keep an old badge.
            if (!StringUtils.isEmpty(data.techIconUrl)) {
                mIvTeachHeaderIcon.setVisibility(View.VISIBLE);
                UniversalImageLoadTool.disPlay(data.techIconUrl, mIvTeachHeaderIcon);
            } else {
                mIvTeachHeaderIcon.setVisibility(View.GONE);
            }
            mTvName.setText(data.nickName);
            // New listeners are attached on every bind and capture this bind's data, so a recycled
            // row view reports the bean it shows now.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null!= onItemClickListner){
                        onItemClickListner.onItemClick(data);
                    }
                }
            });


            // Returning true consumes the long press, so releasing the finger does not also
            // deliver onClick and one press fires only the long-click callback.
            root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (null != onItemClickListner) {
                        onItemClickListner.onItemLongClick(data);
                    }
                    return true;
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
        // Picks the selected or unselected praise icon from the flag. On API 21 and up it calls
        // the two-argument getDrawable with a null theme, and below that the one-argument form.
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

        // Sets the drawable as the left compound icon at its intrinsic size and clears the other
        // three sides. The 4 dp gap is converted to pixels for the screen density.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
        textView.setCompoundDrawablePadding(DisplayUtils.dip2px(mContext, 4));
    }


    /**
     * 切换赞的状态
     *
     * @param data
     */
    private void switchSupportStatus(final TextView textView, final MineTopicBean.DataBean data) {
        // Built before the request is sent and run later when the asynchronous reply or failure
        // arrives; it edits the passed bean and text view directly.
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
                        // optInt gives 0 when "status" is missing or not a number, so such a reply
                        // takes the success branch.
                        int status = jsonObject.optInt("status");
                        String msg = jsonObject.optString("msg");
                        if (status == 0) {
                            // 赞成功
                            data.isSupport = 1;
                            // Changes the in-memory bean, so a later rebind shows the new count;
                            // for example, praiseTotal 41 becomes 42 and the view shows
                            // formatNum(42).
                            data.praiseTotal += 1;
                            updateSupportState(textView, data.isSupport == 1);
                            textView.setText(StringUtils.formatNum(data.praiseTotal));
                            ToastUtils.showShort(mContext, "谢谢支持，么么哒~");
                        } else {
                            // 赞不成功
                            ToastUtils.showShort(mContext, msg);
                        }
                        // Runs after both the success and the failure message.
                        isSupportClickbale = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // When the reply is not valid JSON, the view and bean stay as they were;
                        // only the flag is reset.
                        isSupportClickbale = true;
                    }

                }
            }

            // Network or request failure: no toast and no view change, only the flag reset.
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

            // Reached only after isLogin returns true.
            Account account = AccountUtils.getLoginAccount(mContext);
            // 设置登录信息
            String session = account.getSessionId();
            // The cookie header, "<COMMON_SESSION_ID>=<session>", is added only for a non-empty
            // session; otherwise the request goes without one.
            if (!TextUtils.isEmpty(session)) {
                // 拼接请求所用的Cookie
                headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + session);
            }
        }

        // 构造请求参数
        Map<String, String> bodyMap = new HashMap<String, String>();
        // String concatenation turns the numeric id into text, for example 123 to "123".
        bodyMap.put("topicId", "" + data.topicId);
        // Sent as a POST with RequestType FORCE_NETWORK and an empty string argument, together
        // with the headers and form body built above.
        bodyMap.put("deviceId", Mofang.getDevId(mContext));

        // 发送异步请求
        HttpManager.getInstance().asyncRequest(Urls.TOPIC_TERMINAL_SUPPORT, requestCallBack,
                HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headersMap,
                bodyMap);
    }
}
