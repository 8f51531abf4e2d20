/*
 * Shows the signed-in user's liked products in a vertical list so that one can be picked for the
 * hosting product chooser. The inherited list fragment builds its request through onCreateReq,
 * which attaches the session cookie. It turns the response into items through parseList and keeps
 * them in mData. The adapter and the click handler share that same mData list, so a clicked
 * position indexes exactly the item that was drawn. A tap records a click count and hands the
 * chosen ProductInfo back to the activity.
 */
package cn.com.syrerel.modern.module.circle.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.common.listener.OnItemClickListener;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.LazyBaseRecyclerViewListFragment;
import cn.com.syrerel.modern.module.circle.ProductChooseListActivity;
import cn.com.syrerel.modern.module.circle.adapter.ProductAdapter;
import cn.com.syrerel.modern.module.circle.model.ProductInfo;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.widgets.recycleview.refresh.footer.ModernLoadingFooter;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 喜好商品列表
 */
public class LikeProductListFragment extends LazyBaseRecyclerViewListFragment<ProductInfo> {


    private ProductAdapter mProductAdapter;


    @Override
    protected void initView() {
        super.initView();

        // The shared toolbar is hidden because this list sits inside another screen.
        mCustomToolbar.setVisibility(View.GONE);

        ModernLoadingFooter loadingFooter = new ModernLoadingFooter(getActivity());
        loadingFooter.setLoadMoreStyle(1);
        loadingFooter.setNoMoreStyle(1);
        // Both footer styles are set to 1 before the footer is attached, so load-more and no-more
        // states render in the same style.
        mRecyclerView.setLoaderFooter(loadingFooter);

        setRecyclerViewBackground(R.color.white);
        setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mProductAdapter = new ProductAdapter(getActivity(), mData);
        setAdapter(mProductAdapter);

        mProductAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                CountUtils.incCounterAsyn(MofangConstant.POST_TOPIC_ANCHOR_LIKE_CLICK);
                // The host must be a ProductChooseListActivity, or this cast throws
                // ClassCastException on the first tap.
                ProductChooseListActivity activity = (ProductChooseListActivity) getActivity();
                activity.onItemSelected(mData.get(position));
            }
        });
        mUEView.setNoDataText("没有喜欢过商品");

    }

    @Override
    protected void beforeRefreshData(JSONObject jObject, boolean isLoadMore) {

    }

    @Override
    protected List<ProductInfo> parseList(JSONObject jObject) throws Exception {
        // Only the "data" array is read; if it is absent, optJSONArray yields null and
        // ProductInfo.parseList receives that null.
        return ProductInfo.parseList(jObject.optJSONArray("data"));
    }

    @Override
    protected Req onCreateReq() {
        Map<String, String> headersMap = new HashMap<>();
        // The session travels as a cookie header of the form "<COMMON_SESSION_ID>=<session id>",
        // and no body parameters are sent.
        headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getSessionId(getActivity()));
        return new Req(Urls.LIKE_PRODUCT_LIST, headersMap, null);
    }
}
