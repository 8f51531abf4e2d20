/*
 * Binds a row of hot circles, each showing a cover image, a name and a join button whose text and
 * selected state follow isJoined. Cells are sized so that three and a half cells plus their gaps
 * span the screen width. Taps on the join button are passed to a ClickCallBack set by the owner.
 * Taps on the cell bump a counter and open either the all-circles list or one circle's main page.
 * The private join request posts the flipped operation and writes the server's state back into the
 * same HomeHotCircle and button, while notifyJoinedStateChanged lets the owner push a new state
 * for one row.
 */
package cn.com.syrerel.modern.module.circle.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.RequestCallBackHandler;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.ExceptionUtils;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.circle.AllCircleListActivity;
import cn.com.syrerel.modern.module.circle.CircleMainPageActivity;
import cn.com.syrerel.modern.module.circle.model.HomeHotCircle;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.ImageLoadingListener;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.MFEventUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewAdapter;
import cn.com.syrerel.modern.widgets.recycleview.BaseRecycleViewHolder;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on mData and mContext from BaseRecycleViewAdapter; itemWidth is computed once in the
 * constructor and reused on every bind.
 */
public class HotCircleAdapter extends BaseRecycleViewAdapter<HomeHotCircle> {
    private int itemWidth;

    public HotCircleAdapter(Context ctx, List<HomeHotCircle> data) {
        super(ctx, data, R.layout.item_hot_circle_list);
        int space = DisplayUtils.convertDIP2PX(mContext, 25f);
        int padding = DisplayUtils.convertDIP2PX(mContext, 15f);
        // Screen width minus one 15dp padding and three 25dp gaps, divided by 3.5 so a fourth cell
        // is half visible; e.g. if the conversions give 45px and 75px on a 1080px screen, (1080 -
        // 45 - 225) / 3.5 = 231.4, cut to 231px.
        itemWidth = (int) ((ctx.getResources().getDisplayMetrics().widthPixels - padding - 3 * space) / 3.5);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are requested.
        return mData == null ? 0 : mData.size();
    }

    @Override
    protected void bindView(BaseRecycleViewHolder holder, int position, final HomeHotCircle data) {
        TextView hotCircleName = (TextView) holder.getView(R.id.tv_hot_name);
        final TextView mTvJoinCircle = (TextView) holder.getView(R.id.tv_join_circle);
        RelativeLayout imageFl = (RelativeLayout) holder.getView(R.id.fl_image);
        // The cast requires fl_image's parent in the row layout to be a LinearLayout; only the
        // width is fixed, and the height follows content.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageFl.getLayoutParams();
        lp.width = itemWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageFl.requestLayout();

        // Only an isJoined of 1 counts as joined; 0 or any other value shows the un-joined text
        // and the unselected state.
        mTvJoinCircle.setSelected(data.isJoined == 1);
        mTvJoinCircle.setText(data.isJoined == 1 ? "已加入" : " + 加入");
    final ImageView mIvCover = (ImageView) holder.getView(R.id.iv_cover);
        RelativeLayout.LayoutParams mIvConverParams= (RelativeLayout.LayoutParams) mIvCover.getLayoutParams();
        // The cover height is a fixed 115.5dp, set apart from itemWidth, so the cover box does not
        // follow the image's aspect ratio.
        mIvConverParams.height=DisplayUtils.dip2px(mContext,115.5f);
        mIvCover.setLayoutParams(mIvConverParams);

                UniversalImageLoadTool.disPlay(data.imageUrl, mIvCover, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String uri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String uri, View view) {
                        // On a failed load the bundled default icon is decoded and shown in place
                        // of whatever the view last held.
                        mIvCover.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.default_icon));

                    }

                    @Override
                    public void onLoadingComplete(String uri, View view) {

                    }

                    @Override
                    public void onLoadingCancelled(String uri, View view) {

                    }
                });
        hotCircleName.setText(data.circleName);
        // The adapter sends no request from here; with no ClickCallBack set, taps on the button do
        // nothing.
        mTvJoinCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack != null) {
                    clickCallBack.onCicelJionBtnClick(data, mTvJoinCircle);
                }
            }
        });

        //圈子点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  // A circle named "全部" or with id "0" is the entry for the full list, so it gets
                  // its own counter and opens AllCircleListActivity instead of a circle page.
                  if ("全部".equals(data.circleName) || "0".equals(data.circleId) ) {
                      CountUtils.incCounterAsyn(MofangConstant.ALL_CIRCLE_ENTER);
                      IntentUtils.startActivity(mContext, AllCircleListActivity.class);
                      return;
                  }
                CountUtils.incCounterAsyn(MofangConstant.HOT_CIRCLE_CLICK);
                // Records source 1 for the circle page, then starts it with the circle's id and
                // name in the bundle.
                MFEventUtils.onCircleMainSource(mContext,1);
                Bundle bundle = new Bundle();
                bundle.putString("circleId",data.circleId);
                bundle.putString("circleName",data.circleName);
                IntentUtils.startActivity(mContext,CircleMainPageActivity.class,bundle);
            }
        });
    }

    /**
     * 加入/退出圈子网络请求
     *
     * @param data
     */
    private void switchCircleJoin
    (final HomeHotCircle data, final TextView mTvJoinCircle) {
        // The session cookie is sent only when logged in; a logged-out request carries no headers.
        Map<String, String> headersMap = new HashMap<>();
        if (AccountUtils.isLogin(mContext)) {
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getLoginAccount(mContext).getSessionId());
        }
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("circleId", data.circleId);
        // Operation "2" is sent for a joined circle and "1" otherwise, so the request always asks
        // to flip the current state.
        bodyMap.put("operation", data.isJoined == 1 ? "2" : "1");

        HttpUtils.post(Urls.CIRCLE_JOIN_OPERATION, headersMap, bodyMap, new RequestCallBackHandler() {
            @Override
            public void onFailure(int errorCode, Exception e) {
                ExceptionUtils.exceptionHandler(e);
            }

            @Override
            public Object doInBackground(HttpManager.PCResponse pcResponse) {
                // No background parsing is done; onResponse reads the raw body from the response
                // object instead.
                return null;
            }

            @Override
            public void onResponse(Object result, HttpManager.PCResponse response) {
                // A missing or empty body goes through onFailure with code -1, the same path as a
                // failed request.
                if (response == null || StringUtils.isEmpty(response.getResponse())) {
                    onFailure(-1, new NullPointerException("result is null"));
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response.getResponse());
                    // Any non-negative status counts as success: the server's "state" overwrites
                    // isJoined and the button is redrawn, while a negative status leaves both
                    // untouched.
                    if (object.optInt("status") >= 0) {
                        data.isJoined = object.optInt("state");
                        mTvJoinCircle.setSelected(data.isJoined == 1);
                        mTvJoinCircle.setText(data.isJoined == 1 ? "已加入" : " + 加入");
                    }
                    // The server's msg is shown whether or not the status was a success.
                    Toast.makeText(mContext,object.optString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON is also reported through onFailure with code -1.
                    onFailure(-1, e);
                }
            }
        });
    }

    /**
     * 通知加入状态改变
     *
     * @param state
     */
    public void notifyJoinedStateChanged(int circlePos, int state) {
        // circlePos must be a valid index into a non-null mData.
        HomeHotCircle mHomeHotCircle = mData.get(circlePos);
        // A state of -1 means no change and skips both the update and the redraw.
        if (mHomeHotCircle == null || state == -1)
            return;
        mHomeHotCircle.isJoined = state;
        // Only this row is rebound, with the new state passed as the change payload.
        notifyItemChanged(circlePos, state);
    }

    /**
     * Stays null until setClickCallBack is called, in which case join taps are ignored.
     */
    private ClickCallBack clickCallBack;

    public void setClickCallBack(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    /**
     * Implemented by the owner to handle join taps; it receives the button as well as the circle,
     * so the implementer can restyle it.
     */
    public interface ClickCallBack {
        void onCicelJionBtnClick(HomeHotCircle data, final TextView mTvJoinCircle);
    }
}
