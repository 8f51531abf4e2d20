/*
 * Shows the signed-in user's liked products in a paged list and lets them remove a like after
 * confirming in a dialog. Fetching, paging and parsing run through the base list activity's hooks.
 * onCreateReq builds the list request, loadData forces each load to bypass cache, and parseList
 * turns each response into Shop rows held in the inherited mData. A tap opens the product detail
 * screen. A long press leads to handleShop, which posts the change and, on success, removes the
 * row from mData and redraws the list.
 */
package cn.com.syrerel.modern.module.mine.module;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.http.JSONHelper;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.BaseRecyclerViewListActivity;
import cn.com.syrerel.modern.module.find.module.ProductDetailActivity;
import cn.com.syrerel.modern.module.mine.adapter.MineLikeShopAdapter;
import cn.com.syrerel.modern.module.mine.modle.LikeShopPage;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.widgets.niftyDialog.NiftyDialogBuilder;
import cn.com.syrerel.modern.widgets.recycleview.refresh.footer.ModernLoadingFooter;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我喜欢的商品
 */
public class MineLikeShopActivity extends BaseRecyclerViewListActivity<LikeShopPage.Shop> {

    /**
     * Created in initView over the inherited mData list, so removing items from mData in
     * handleShop shows on screen once notifyDataSetChanged runs.
     */
    private MineLikeShopAdapter mineLikeShopAdapter;

    @Override
    protected void initView() {
        super.initView();
        final ModernLoadingFooter loadingFooter = new ModernLoadingFooter(mContext);
        customToolbar.setTitle("喜欢的商品");
        loadingFooter.setLoadMoreStyle(1);
        loadingFooter.setNoMoreStyle(1);
        mRecyclerView.setLoaderFooter(loadingFooter);
        setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The adapter shares mData with the base class rather than holding its own list, so pages
        // the base class loads and rows handleShop removes both reach it.
        mineLikeShopAdapter = new MineLikeShopAdapter(mContext, mData, R.layout.like_shop_item_layout);
        setAdapter(mineLikeShopAdapter);
        mUEView.setNoDataText("暂无喜欢的商品记录");
    }

    @Override
    protected void initListener() {
        super.initListener();
        // mineLikeShopAdapter is only assigned in initView, so this listener setup needs initView
        // to have run first.
        mineLikeShopAdapter.setOnItemClickListner(new MineLikeShopAdapter.OnItemClickListner() {
            @Override
            public void onItemClick(LikeShopPage.Shop data) {
                Bundle bundle = new Bundle();
                // The detail screen is keyed by productId as a string, while removing the like
                // uses the separate commodityId field.
                bundle.putString("productId", data.productId + "");
                IntentUtils.startActivity(mContext, ProductDetailActivity.class, bundle);
            }

            @Override
            public void onItemLongClick(final LikeShopPage.Shop data) {
                // The removal counter goes up on every long press, before the user confirms or
                // cancels.
                CountUtils.incCounterAsyn(MofangConstant.MINE_SHOP_REMOVE);
                final NiftyDialogBuilder niftyDialogBuilder = new NiftyDialogBuilder(mContext, R.style.dialog_untran, false);
                niftyDialogBuilder.withMessage("确认要取消收藏吗？")
                        .withButton1Text("是").withButton2Text("否")
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // When offline, only a toast is shown and the dialog stays open,
                                // so the user can retry from it.
                                if (NetworkUtils.isNetworkAvailable(mContext)) {
                                    // Operation code 2 is sent, and every message in handleShop's
                                    // callback speaks of cancelling the like.
                                    handleShop(data, data.commodityId, 2);
                                    niftyDialogBuilder.dismiss();
                                } else
                                    ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.notify_no_network));
                            }
                        }).setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        niftyDialogBuilder.dismiss();
                    }
                })
                        .show();
            }
        });
    }

    @Override
    protected void loadData(boolean append) {
        // Applies to both the first page and appended pages, so liked items are always fetched
        // fresh and never served from cache.
        setForceRefresh(true);
        super.loadData(append);
    }

    @Override
    protected List<LikeShopPage.Shop> parseList(JSONObject jsonObject) {
        // The JSON object is turned back into a string for JSONHelper. A response that does not
        // map to LikeShopPage gives null, and that null list is handed to the base class.
        LikeShopPage likeShopPage = JSONHelper.getObject(jsonObject.toString(), LikeShopPage.class);
        return likeShopPage == null ? null : likeShopPage.data;
    }

    @Override
    protected void beforeRefreshData(JSONObject jsonObject, boolean append) {

    }


    @Override
    protected Req onCreateReq() {
        // The session cookie is only added when logged in. Otherwise the request goes out with no
        // headers, and it never carries a body.
        Map<String, String> headersMap = new HashMap<String, String>();
        if (AccountUtils.isLogin(mContext)) {
            String sessionId = AccountUtils.getSessionId(mContext);
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
        }
        return new Req(Urls.LIKE_SHOP, headersMap, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Mofang.onResume(this, "喜欢的商品");
        CountUtils.incCounterAsyn(MofangConstant.MINE_LIKE_SHOP);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    /**
     * 处理喜欢商品或取消
     */
    private void handleShop(final LikeShopPage.Shop data, int shopId, final int oper) {
        // Form body: the item id, the operation code and a fixed type of 3.
        Map<String, String> mBodyParams = new HashMap<String, String>();
        mBodyParams.put("courseGoodsId", String.valueOf(shopId));
        mBodyParams.put("operation", String.valueOf(oper));
        mBodyParams.put("type", "3");

        Map<String, String> headerMap = new HashMap<>();
        // If there is no login or no account, the POST is still sent, just without the Cookie
        // header.
        if (AccountUtils.isLogin(mContext)) {
            Account account = AccountUtils.getLoginAccount(mContext);
            if (account != null) {
                headerMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + account.getSessionId());
            }
        }
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse pcResponse) {
                // A null or empty response body counts as failure.
                if (pcResponse != null && !StringUtils.isEmpty(pcResponse.getResponse())) {
                    try {
                        String response = pcResponse.getResponse();
                        JSONObject jsonObjectResponse = new JSONObject(response);
                        int status = jsonObjectResponse.optInt("status");
                        int state = jsonObjectResponse.optInt("state");
                        String msg = jsonObjectResponse.optString("msg");

                        // Success needs both fields to be 0. optInt gives 0 for a missing key, so
                        // a JSON body lacking both is also treated as success.
                        if (status == 0 && state == 0) {
                            // The row may already be gone, for example after a reload, so success
                            // is reported either way and the list is only redrawn.
                            if (mData.contains(data)) {
                                mData.remove(data);
                                notifyDataSetChanged();
                                ToastUtils.showShort(mContext, "取消收藏成功!");
                            } else {
                                notifyDataSetChanged();
                                ToastUtils.showShort(mContext, "取消收藏成功!");
                            }

                        } else {
                            // Shows the server's msg, which optString returns as an empty string
                            // when the key is missing.
                            ToastUtils.showShort(mContext, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShort(mContext, "取消收藏失败!");
                    }
                } else
                    ToastUtils.showShort(mContext, "取消收藏失败!");
            }

            @Override
            public void onException(Exception e) {
                // Network state is checked again when the failure arrives, to choose between a
                // no-network toast and a general failure toast.
                if (!NetworkUtils.isNetworkAvailable(mContext))
                    ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.notify_no_network));
                else {
                    ToastUtils.showShort(mContext, "取消收藏失败!");
                }
            }
        };
        // FORCE_NETWORK skips any cached reply for this POST.
        HttpManager.getInstance().asyncRequest(Urls.COLLECTION_URL, requestCallBack,
                HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headerMap, mBodyParams);
    }

}
