/*
 * Shows every circle in a two-column grid and lets the user join or leave each one from its card.
 * The base list class sends the request built by onCreateReq and turns each reply into items
 * through parseList. The adapter lays out the cards from the shared mData list. A tap on a card's
 * state icon calls switchCircleJoin if the user is logged in. Otherwise the tapped position goes
 * into mClickLoginPosition and the login screen opens, and onActivityResult later uses that
 * position to do the toggle and refresh the list.
 */
package cn.com.syrerel.modern.module.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.CountUtils;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.RequestCallBackHandler;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.ExceptionUtils;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.BaseRecyclerViewListActivity;
import cn.com.syrerel.modern.module.circle.model.AllCircles;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.MFEventUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.widgets.recycleview.refresh.footer.ModernLoadingFooter;
import cn.com.syrerel.modern.widgets.recycleview.refresh.header.ModernRefreshHeader;
import cn.com.syrerel.modern.common.MofangConstant;
import cn.com.syrerel.modern.utils.ConstantsModern;

import com.imofan.android.basic.Mofang;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllCircleListActivity extends BaseRecyclerViewListActivity<AllCircles> {
    /**
     * Read back in onActivityResult after the login screen returns, so it must still point at the
     * tapped circle in mData when that result arrives.
     */
    private int mClickLoginPosition;//点击的position 由于需要登录完成后操作

    @Override
    public void onResume() {
        super.onResume();
        // Paired with Mofang.onPause in onPause so the page-view tracking starts and stops with
        // the visible activity.
        Mofang.onResume(this, "全部圈子");
    }

    @Override
    public void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    @Override
    protected void initView() {
        super.initView();
        //全部圈子浏览
        CountUtils.incCounterAsyn(MofangConstant.CIRCLE_ALL);
        ModernLoadingFooter footer = new ModernLoadingFooter(this);
        footer.setLoadMoreStyle(1);
        footer.setNoMoreStyle(1);
        mRecyclerView.setLoaderFooter(footer);
        ModernRefreshHeader header = new ModernRefreshHeader(this);
        int dp20 = (int) getResources().getDimension(R.dimen.dp20);
        // Bottom padding of dp20 on the pull-to-refresh header.
        header.setPadding(0, 0, 0, dp20);
        mRecyclerView.setRefreshHeader(header);
        // Two columns to match the adapter, which sizes each card to half the usable screen width.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        setLayoutManager(gridLayoutManager);
        AllCircleAdapter allCircleAdapter = new AllCircleAdapter();
        setAdapter(allCircleAdapter);
        customToolbar.setTitle("全部圈子");
        customToolbar.setToolbarBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Nothing needs preparing before a refresh or load-more on this screen.
     */
    @Override
    protected void beforeRefreshData(JSONObject obj, boolean loadMore) {

    }

    @Override
    protected List<AllCircles> parseList(JSONObject jsonObject) {
        // optJSONArray yields null when "dataList" is missing or is not an array, and that null
        // goes straight to AllCircles.parseList.
        JSONArray jsonArray = jsonObject.optJSONArray("dataList");
        return AllCircles.parseList(jsonArray);
    }

    @Override
    protected Req onCreateReq() {
        Map<String, String> headersMap = new HashMap<>();
        // The cookie is built as "<COMMON_SESSION_ID>=<session id>" with no login check, unlike
        // switchCircleJoin, which adds it only for a logged-in user.
        headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getSessionId(this));
        Req req = new Req(Urls.ALL_CIRCLE_LIST, headersMap, null);
        return req;
    }

    /**
     * 切换加入/退出圈子
     */
    private void switchCircleJoin(final AllCircles allCircles) {
        Map<String, String> headersMap = new HashMap<>();
        // A logged-out user's toggle request goes out with no Cookie header.
        if (AccountUtils.isLogin(this)) {
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getLoginAccount(this).getSessionId());
        }

        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("circleId", allCircles.circleId);
        // The operation follows the current local state: joined == 1 sends "2" (leave), and any
        // other value sends "1" (join).
        bodyMap.put("operation", allCircles.joined == 1 ? "2" : "1");

        HttpUtils.post(Urls.CIRCLE_JOIN_OPERATION, headersMap, bodyMap, new RequestCallBackHandler() {
            @Override
            public void onFailure(int i, Exception e) {
                ExceptionUtils.exceptionHandler(e);
            }

            @Override
            public Object doInBackground(HttpManager.PCResponse pcResponse) {
                // No background parsing, so onResponse gets a null o and parses the raw text from
                // pcResponse itself.
                return null;
            }

            @Override
            public void onResponse(Object o, HttpManager.PCResponse pcResponse) {
                // A missing or empty reply goes to the same onFailure handler as a network error.
                if (pcResponse == null || StringUtils.isEmpty(pcResponse.getResponse())) {
                    onFailure(-1, new NullPointerException("result is null"));
                } else {
                    try {
                        JSONObject obj = new JSONObject(pcResponse.getResponse());
                        // optInt gives 0 for a missing "status", so a reply without that key still
                        // counts as success.
                        if (obj.optInt("status") >= 0) {
                            int state = obj.optInt("state");
                            // joined takes the server's "state" instead of being flipped locally.
                            // A missing "state" reads as 0, which is handled as a leave.
                            allCircles.joined = state;
                            if (0 == state) {
                                //退出成功
                                Toast.makeText(AllCircleListActivity.this, "已退出该圈子", Toast.LENGTH_SHORT).show();
                            } else {
                                //加入成功
                                Toast.makeText(AllCircleListActivity.this, "加入成功！", Toast.LENGTH_SHORT).show();
                            }
                            // Rebinds the grid so the card's icon matches the new joined value.
                            notifyDataSetChanged();
                        } else {
                            // A negative status leaves joined unchanged and shows the server's
                            // "msg" text.
                            Toast.makeText(AllCircleListActivity.this, obj.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON is reported through onFailure, just like a failed
                        // request.
                        onFailure(-1, e);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The toggle runs only when the login screen returned and the user is now logged in, so a
        // cancelled login never joins anything.
        if (ConstantsModern.REQ_LOGIN_CODE == requestCode && AccountUtils.isLogin(this)) {
            //登录后加入圈子
            AllCircles allCircles = mData.get(mClickLoginPosition);
            switchCircleJoin(allCircles);
            // The list refresh starts right after the join request is sent, without waiting for
            // its reply.
            startRefresh();//登录成功后，加入圈子需要刷新列表
        } else if (ConstantsModern.REQ_BACK_REFRESH == requestCode) {
            // Coming back from a circle's main page always reloads the list, whatever resultCode
            // was.
            startRefresh();
        }
    }

    /**
     * Reads the outer activity's mData directly, so item count and contents follow whatever the
     * base class last loaded.
     */
    public class AllCircleAdapter extends RecyclerView.Adapter<AllCircleAdapter.MyViewHolder> {
        private int itemWidth;
        private int itemHeight;

        public AllCircleAdapter() {
            int padding = (int) getResources().getDimension(R.dimen.dp10);
            // Half of the screen width minus four dp10 paddings. For example, a 1080px screen with
            // dp10 = 30px gives (1080 - 120) * 0.5 = 480.
            itemWidth = (int) ((getResources().getDisplayMetrics().widthPixels - padding * 4) * 0.5);
            // Keeps a 330:237 width-to-height ratio. With itemWidth 480, 237 * 480 / 330f = 344.7,
            // which truncates to 344.
            itemHeight = (int) (237 * itemWidth / 330f);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the size rules are set in code during binding
            // instead.
            View view = View.inflate(AllCircleListActivity.this, R.layout.item_all_circle_list, null);
            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final AllCircles allCircles = mData.get(position);
            UniversalImageLoadTool.disPlay(allCircles.imageUrl, holder.image);
            holder.name.setText(allCircles.circleName);

            //动态配置item比例
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            holder.image.requestLayout();

            RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) holder.name.getLayoutParams();
            // The name box is 250/330 of the card width and keeps a 250:116 ratio. With itemWidth
            // 480, width = 363 and height = 363 * 116 / 250 = 168.
            nameParams.width = (int) (itemWidth * 250 / 330f);
            nameParams.height = (int) (nameParams.width * 116 / 250f);
            holder.name.requestLayout();

            // Only joined == 1 shows the joined icon; every other value shows the join icon.
            if (allCircles.joined == 1) {
                holder.state.setBackgroundResource(R.drawable.ic_all_circle_joined);
            } else {
                holder.state.setBackgroundResource(R.drawable.ic_all_circle_join);
            }
            // A fresh listener is set on each bind, so it always holds the circle and position of
            // the current bind.
            holder.state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AccountUtils.isLogin(mContext)) {
                        switchCircleJoin(allCircles);
                    } else {
                        // Saved because the login result comes back later through
                        // onActivityResult, not through this listener.
                        mClickLoginPosition = position;

                        IntentUtils.startActivityForResult(mContext, LoginActivity.class, null, ConstantsModern.REQ_LOGIN_CODE);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CountUtils.incCounterAsyn(MofangConstant.ALL_CIRCLE_CLICK);
                    MFEventUtils.onCircleMainSource(mContext, 2);
                    Bundle bundle = new Bundle();
                    bundle.putString("circleId", allCircles.circleId);
                    bundle.putString("circleName", allCircles.circleName);
                    // Opened for a result with REQ_BACK_REFRESH so that coming back reloads the
                    // list.
                    IntentUtils.startActivityForResult(mContext, CircleMainPageActivity.class, bundle, ConstantsModern.REQ_BACK_REFRESH);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns zero until the first load has set mData.
            return mData == null ? 0 : mData.size();
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {

            private ImageView image;
            private TextView name;
            private ImageView state;
            /**
             * Points at the same root view passed to the ViewHolder constructor and serves as the
             * tap target for the circle page.
             */
            private View itemView;//圈子主页入口

            public MyViewHolder(View itemView) {
                super(itemView);
                this.image = (ImageView) itemView.findViewById(R.id.iv_image);
                this.name = (TextView) itemView.findViewById(R.id.tv_name);
                this.state = (ImageView) itemView.findViewById(R.id.iv_state);
                this.itemView = itemView;
            }
        }
    }


}
