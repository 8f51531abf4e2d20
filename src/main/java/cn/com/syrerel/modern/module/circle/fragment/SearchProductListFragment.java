/*
 * Searches products by keyword and lets the user pick one for the hosting product chooser. A
 * search bar is pinned above the list, and its input is prefilled with a word passed in the
 * fragment arguments. Pressing the search button closes the keyboard and starts a refresh, and the
 * refresh asks onCreateReq for a request. onCreateReq skips the first, lazy call, refuses an empty
 * keyword, and otherwise posts the trimmed keyword. Results are parsed from the "data" array into
 * mData, which the adapter and the click handler share. A tapped item is handed back to the
 * activity.
 */
package cn.com.syrerel.modern.module.circle.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.utils.app.SoftInputUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.common.listener.OnItemClickListener;
import cn.com.syrerel.modern.module.base.LazyBaseRecyclerViewListFragment;
import cn.com.syrerel.modern.module.circle.ProductChooseListActivity;
import cn.com.syrerel.modern.module.circle.adapter.ProductAdapter;
import cn.com.syrerel.modern.module.circle.model.ProductInfo;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.utils.ViewUtils;
import cn.com.syrerel.modern.widgets.recycleview.refresh.footer.ModernLoadingFooter;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 搜索商品
 */
public class SearchProductListFragment extends LazyBaseRecyclerViewListFragment<ProductInfo> {

    private ProductAdapter mProductAdapter;
    private EditText mInputEdt;
    private TextView mSearchTv;
    /**
     * Initial keyword from the arguments, used only to prefill the input field.
     */
    private String   searchWord;
    /**
     * Trimmed text of the input field as read by the latest onCreateReq call.
     */
    private String   productName;
    /**
     * False until onCreateReq runs for the first time; that first call only flips it to true and
     * builds no request.
     */
    private boolean  isFristIn;


    @Override
    protected void initData() {
        super.initData();
        // Needs non-null arguments, and must run before initView, which copies this value into the
        // input field.
        searchWord = getArguments().getString("key_string1");
    }

    @Override
    protected void initView() {
        super.initView();

        mCustomToolbar.setVisibility(View.GONE);

        ModernLoadingFooter loadingFooter = new ModernLoadingFooter(getActivity());
        loadingFooter.setLoadMoreStyle(1);
        loadingFooter.setNoMoreStyle(1);

        // Pull-to-refresh is off, so new searches start only from the search button.
        setPullRefreshEnabled(false);

        View searchBar = View.inflate(getActivity(), R.layout.layout_search_bar, null);
        // The search bar is added as a fixed top layout so that the edt_input and tv_search
        // lookups below can find their views.
        addFixedTopLayout(searchBar);

        mInputEdt = (EditText) findViewById(R.id.edt_input);
        mInputEdt.setText(searchWord);

        mSearchTv = (TextView) findViewById(R.id.tv_search);

        setRecyclerViewBackground(R.color.white);

        mUEView.setNoDataText("没有匹配到的产品");
        setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mProductAdapter = new ProductAdapter(getActivity(), mData);
        setAdapter(mProductAdapter);

    }

    @Override
    protected void initListener() {
        // Relies on initView having already assigned mSearchTv and mProductAdapter; otherwise the
        // calls below throw NullPointerException.
        super.initListener();

        mSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountUtils.incCounterAsyn(MofangConstant.POST_TOPIC_ANCHOR_SEARCH);
                // The keyboard is closed before refreshing so the results are not hidden behind
                // it.
                SoftInputUtils.closedSoftInput(getActivity());
                startRefresh();
            }
        });

        mProductAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                CountUtils.incCounterAsyn(MofangConstant.POST_TOPIC_ANCHOR_SEARCH_CLICK);
                // The host must be a ProductChooseListActivity, or this cast throws
                // ClassCastException.
                ProductChooseListActivity activity = (ProductChooseListActivity) getActivity();
                activity.onItemSelected(mData.get(position));
            }
        });
        ViewUtils.registerEditRightDrawableClickListener(mInputEdt);
    }

    @Override
    protected void beforeRefreshData(JSONObject jObject, boolean isLoadMore) {

    }

    @Override
    protected List<ProductInfo> parseList(JSONObject jObject) throws Exception {
        return ProductInfo.parseList(jObject.optJSONArray("data"));
    }

    @Override
    protected Req onCreateReq() {
        Req req = null;
        // The input is read again on every call, so edits made after the prefill are picked up.
        // For example, "  sofa " becomes "sofa", while "   " becomes an empty string.
        productName = mInputEdt.getText().toString().trim();
        // The first (lazy) load sends no request
        if (!isFristIn) {
            // The return value stays null on this first pass.
            isFristIn = true;
        } else {
            if (StringUtils.isEmpty(productName)) {
                // A blank keyword shows a toast and also returns null, so no search is sent.
                ToastUtils.showShort("关键字不能为空");
            } else {
                Map<String, String> bodyMap = new HashMap<>();
                bodyMap.put("keyword", productName);
                // The keyword goes in the body map and no extra headers are sent; for example,
                // "sofa" is posted as keyword=sofa.
                req = new Req(Urls.SEARCH_PRODUCT_LIST, null, bodyMap);
            }
        }

        return req;
    }
}
