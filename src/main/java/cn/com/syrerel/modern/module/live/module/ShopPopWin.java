/*
 * Shows a popup at the bottom of the screen that lists the products of one course, loaded over
 * HTTP. It lets a logged-in user like or unlike each product, or tap a row to open its detail
 * page. The constructor builds the window, binds the inner list adapter, starts the first load and
 * then wires the reload listener. loadData fills mDatas, which the adapter reads, and moves the
 * status view through loading, error, no-data or content. Like taps go through likeOperation,
 * which on success changes the item's state and rebinds the list.
 */
package cn.com.syrerel.modern.module.live.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.RequestCallBackHandler;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.find.module.ProductDetailActivity;
import cn.com.syrerel.modern.module.live.model.ShopBean;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.widgets.views.UEView;
import cn.com.syrerel.modern.common.MofangConstant;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.imofan.android.basic.Mofang;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopPopWin extends PopupWindow {

    private static final String TAG = ShopPopWin.class.getSimpleName();
    private Activity mActivity;
    private View mContentView;
    private LayoutInflater mInflater;
    private ListView mLvContent;
    private String courseId;
    /**
     * Null until the first successful load, and the adapter counts null as zero rows. Each
     * successful load replaces it with the freshly parsed list.
     */
    private List<ShopBean.DataBean> mDatas;

    private ShopListAdapter adapter;
    private UEView mUeView;
    /**
     * Points at this popup and is set last in the constructor. Row click listeners in the inner
     * adapter use it to dismiss the popup after opening a product.
     */
    private ShopPopWin mShopPopWin;

    /**
     * The call order matters. initPop must come first because initView looks up views inside
     * mContentView, and initView must come before loadData and setListener because both use
     * mUeView and the adapter.
     */
    public ShopPopWin(Activity activity,String courseId) {
        mActivity = activity;
        this.courseId = courseId;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initPop();
        initView();
        loadData();
        setListener();
        mShopPopWin =this;
    }

    private void setListener() {
        //重新加载
        mUeView.setOnReloadListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                // Reloading goes back to the loading state and repeats the same request for the
                // same courseId.
                mUeView.showLoading();
                loadData();
            }
        });
    }

    private void initPop() {
        // Inflated without a parent; the popup sets its own width and height just below.
        mContentView = mInflater.inflate(R.layout.layout_live_shop, null);
        this.setContentView(mContentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.FROM_BOTTOM_IN);
        // The alpha byte 0xbf is 191 of 255, so the background is about 75% opaque black.
        this.setBackgroundDrawable(new ColorDrawable(0xbf000000));
        // A focusable popup receives key events, so the back key dismisses it.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(false);
    }

    private void initView() {
        //请求的数据
        mLvContent = (ListView) mContentView.findViewById(R.id.lv_content);
        adapter = new ShopListAdapter();
        mLvContent.setAdapter(adapter);

        //初始化页面交互
        mUeView = (UEView) mContentView.findViewById(R.id.ue_view);
        mUeView.setNoDataText("暂无产品数据");
        // Loading stays visible until loadData's callback picks error, no data or content.
        mUeView.showLoading();
    }

    private void loadData() {
        Map<String, String> headMap = new HashMap<>();
        // The session cookie lets the server identify the user; likeOperation sends the same
        // header.
        headMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getSessionId(mActivity));
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("courseId", courseId);
        // The request type at the end picks a forced network fetch when online and the cache first
        // when offline.
        HttpManager.getInstance().asyncRequest(Urls.LIVE_SHOP_LIST, new RequestCallBackHandler() {

            @Override
            public void onFailure(int status, Exception e) {
                // From the error state, the reload button wired in setListener calls loadData
                // again.
                mUeView.showError();
            }

            @Override
            public Object doInBackground(HttpManager.PCResponse object) {
                return null;
            }

            @Override
            public void onResponse(Object response, HttpManager.PCResponse httpResponse) {
                // A missing or empty body is shown as no data, not as an error.
                if (httpResponse == null || StringUtils.isEmpty(httpResponse.getResponse())) {
                    mUeView.showNoData();
                    return;
                }

                try {
                    String jsonStr = httpResponse.getResponse();
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String msg = jsonObject.optString("msg");
                    int status = jsonObject.optInt("status");
                    // Status 0 means success. For any other status the server's msg is shown as a
                    // toast and the status view is left as it was.
                    if (status == 0) {
                        Gson gson = new Gson();
                        // The same text is parsed twice: JSONObject reads status and msg, and Gson
                        // maps the whole body into the bean.
                        ShopBean mShopBean = gson.fromJson(jsonStr, ShopBean.class);
                        if (mShopBean == null || mShopBean.data == null || mShopBean.data.isEmpty()) {
                            mUeView.showNoData();
                            return;
                        }

                        // The old list is emptied before the reference is replaced. Since getCount
                        // and getView read mDatas, notifyDataSetChanged then shows the new rows.
                        if (mDatas != null) {
                            mDatas.clear();
                        }
                        mDatas = mShopBean.data;
                        mUeView.hideLoading();
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShort(mActivity, msg);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    mUeView.showNoData();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mUeView.showNoData();
                }
            }
        }, NetworkUtils.isNetworkAvailable(mActivity) ? HttpManager.RequestType.FORCE_NETWORK : HttpManager.RequestType.CACHE_FIRST, HttpManager.RequestMode.GET, "", headMap, bodyMap);
    }

    public void showPop() {
        if (!isShowing()) {
            // Anchored to the activity's decor view at bottom centre with no offset. The isShowing
            // guard stops a second show while the popup is already open.
            showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    public void dismissPop() {
        if (isShowing()) {
            dismiss();
        }
    }

    class ShopListAdapter extends BaseAdapter {

        /**
         * A single flag for the whole adapter, not one per row. While a like request is in flight,
         * taps on every row's like icon are ignored. Every callback path in likeOperation sets it
         * back to true.
         */
        private boolean isLikeClickbale = true;

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            // Expects data to be loaded; callers stay below getCount, which is zero while mDatas
            // is null.
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                // The ViewHolder is stored in the view's tag, so a recycled row skips the
                // findViewById lookups.
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.layout_live_shop_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both listeners are rebuilt on every bind. They capture this position's data and
            // holder, not those of a row the view showed before it was recycled.
            final ShopBean.DataBean data = mDatas.get(position);
            if (data != null) {
                ImageLoader.load(data.imageUrl, holder.mIvCover, R.mipmap.default_icon, R.mipmap.default_icon, null);
                holder.mTvName.setText(data.name);
                holder.mTvPrice.setText("参考价:￥" + data.price);
                holder.mTvSpecification.setText("规格:" + data.spec);
                // State 1 means liked and is shown by selecting the icon.
                holder.mIvLike.setSelected(data.state == 1);
                holder.mIvLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The counter goes up before the login check, so taps by logged-out users
                        // are counted as well.
                        CountUtils.incCounterAsyn(MofangConstant.VIDEO_PRODUCT_LIKE);
                        if (!AccountUtils.isLogin(mActivity)) {
                            IntentUtils.startActivity(mActivity, LoginActivity.class);
                            return;
                        }

                        if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                            ToastUtils.showShort(mActivity, mActivity.getResources().getString(R.string.notify_no_network));
                            return;
                        }

                        if (isLikeClickbale) {
                            isLikeClickbale = false;
                            // The operation code comes from the current state. State 0 sends "1"
                            // (like); any other state sends "2" (unlike). For example, a product
                            // with state 1 sends "2".
                            likeOperation(holder, data, data.state == 0 ? "1" : "2");
                        }
                    }
                });
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CountUtils.incCounterAsyn(MofangConstant.VIDEO_PRODUCT_CLICK);
                        // Logs a product-click event.
                        Mofang.onEvent(mActivity, "class", "点商品");

                        Intent intent = new Intent(mActivity, ProductDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("productId", data.productId + "");
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                        // The popup is dismissed after the detail activity starts.
                        mShopPopWin.dismissPop();

                    }
                });
            }
            return convertView;
        }

        /**
         * 点赞请求
         *
         */
        private void likeOperation(final ViewHolder holder, final ShopBean.DataBean data, final String operation) {
            // Posts the product's commodityId as courseGoodsId, with type "3" and the operation
            // code, using the same session cookie as loadData.
            Map<String, String> headersMap = new HashMap<>();
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getSessionId(mActivity));

            Map<String, String> bodyMap = new HashMap<>();
            bodyMap.put("courseGoodsId", data.commodityId + "");
            bodyMap.put("type", "3");
            bodyMap.put("operation", operation);

            // Always forces the network and uses POST.
            HttpManager.getInstance().asyncRequest(Urls.COLLECTION_URL, new RequestCallBackHandler() {
                @Override
                public void onFailure(int status, Exception e) {
                    isLikeClickbale = true;
                }

                @Override
                public Object doInBackground(HttpManager.PCResponse object) {
                    return null;
                }

                @Override
                public void onResponse(Object object, HttpManager.PCResponse httpResponse) {
                    try {
                        // Every exit from this callback sets isLikeClickbale back to true, so the
                        // like icons work again.
                        if (httpResponse == null || TextUtils.isEmpty(httpResponse.getResponse())) {
                            isLikeClickbale = true;
                            return;
                        }

                        JSONObject result = new JSONObject(httpResponse.getResponse());
                        int status = result.optInt("status");
                        int state = result.optInt("state");
                        String msg = result.optString("msg");
                        // A like is applied only when the server also returns state 1, while an
                        // unlike is applied whatever state comes back. For example, operation "1"
                        // with state 0 changes nothing and shows no toast.
                        if (status == 0) {
                            if (state == 1 && "1".equals(operation)) {
                                switchLikeStatus(true, data, holder);
                                ToastUtils.showShort(mActivity, "已喜欢");
                            } else if ("2".equals(operation)) {
                                switchLikeStatus(false, data, holder);
                                ToastUtils.showShort(mActivity, "已取消喜欢");
                            }
                        } else {
                            // A non-zero status shows the server's msg and leaves the item's state
                            // as it was.
                            ToastUtils.show(mActivity, msg, Toast.LENGTH_SHORT);
                        }
                        isLikeClickbale = true;

                    } catch (JSONException e) {
                        e.printStackTrace();
                        isLikeClickbale = true;
                    }
                }
            }, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headersMap, bodyMap);
        }

        /**
         * Updates the model and then rebinds the rows, so whichever row now shows this product
         * gets the new state.
         */
        private void switchLikeStatus(boolean isLike,ShopBean.DataBean data,ViewHolder holder) {
            if (isLike) {
                data.state = 1;
            } else {
                data.state = 0;
            }
            // Rebinding runs getView again, which reads data.state for the icon's selected state.
            notifyDataSetChanged();
        }

        /**
         * Holds one row's child views, each found once when the row is first inflated.
         */
        class ViewHolder {

            View itemView;
            //商品封面
            ImageView mIvCover;
            //是否喜欢
            ImageView mIvLike;
            //商品标题
            TextView mTvName;
            //商品价格
            TextView mTvPrice;
            //商品规格
            TextView mTvSpecification;

            public ViewHolder(View itemView) {
                this.itemView = itemView;
                mIvCover = (ImageView) itemView.findViewById(R.id.iv_cover);
                mIvLike = (ImageView) itemView.findViewById(R.id.iv_like);
                mTvName = (TextView) itemView.findViewById(R.id.tv_name);
                mTvPrice = (TextView) itemView.findViewById(R.id.tv_price);
                mTvSpecification = (TextView) itemView.findViewById(R.id.tv_specification);
            }
        }
    }

}
