/*
 * Lists every tag in a three-column grid with pull-to-refresh and load-more, using the base list
 * activity's hooks for the request, parsing and refresh. The request to Urls.All_TAG adds no
 * parameters here, and parseList maps the whole response onto AllTagPage with JSONHelper and
 * returns only its tag list. onResume and onPause start and stop the page-view tracking.
 */
package cn.com.syrerel.modern.module.find.module;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.brisarex.config.Urls;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.JSONHelper;
import cn.com.syrerel.modern.module.base.BaseRecyclerViewListActivity;
import cn.com.syrerel.modern.module.find.adapter.AllTagRvAdapter;
import cn.com.syrerel.modern.module.find.model.AllTagPage;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.widgets.recycleview.refresh.footer.ModernLoadingFooter;
import cn.com.syrerel.modern.common.MofangConstant;

import com.imofan.android.basic.Mofang;

import java.util.List;

import org.json.JSONObject;

public class AllTagActivity extends BaseRecyclerViewListActivity<AllTagPage.Tag> {

    @Override
    protected void initData() {
        super.initData();
        // Set after the base initData call so that this value takes effect; 18 items fill exactly
        // six rows of the three-column grid.
        pageSize = 18;//每页18项
    }

    @Override
    protected void initView() {
        super.initView();
        customToolbar.setTitle("全部标签");//设置标题
        //开启加载更多和下拉刷新
        setLoadingMoreEnabled(true);
        setPullRefreshEnabled(true);

        ModernLoadingFooter loadingFooter= new ModernLoadingFooter(mContext);
        loadingFooter.setLoadMoreStyle(1);
        loadingFooter.setNoMoreStyle(1);
        mRecyclerView.setLoaderFooter(loadingFooter);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        setLayoutManager(gridLayoutManager);
        //每项右边和底部间隔1dp
        addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the right and bottom edges get the 1dp gap, converted to pixels for the
                // screen density, so each item is separated from the next column and the next row,
                // and the last column also gets a gap on its right.
                outRect.set(0, 0, DisplayUtils.dip2px(mContext, 1f), DisplayUtils.dip2px(mContext, 1f));
            }
        });

        setAdapter(new AllTagRvAdapter(mContext, mData, R.layout.all_tag_item_layout));

    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected BaseRecyclerViewListActivity<AllTagPage.Tag>.Req onCreateReq() {
        Req req = new Req(Urls.All_TAG, null, null);
        return req;
    }

    @Override
    protected List<AllTagPage.Tag> parseList(JSONObject jsonObject) {
        // The JSON object is turned back into a string so JSONHelper can map it onto AllTagPage;
        // only the data list is returned, so status, msg and the paging fields are not used here.
        AllTagPage allTagPage = JSONHelper.getObject(jsonObject.toString(), AllTagPage.class);
        return allTagPage.data;
    }

    /**
     * Left empty because this screen's title is fixed and needs nothing from the response before
     * the list refreshes.
     */
    @Override
    protected void beforeRefreshData(JSONObject jsonObject, boolean needRequestFooter) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        //pv
        Mofang.onResume(this, "全部标签");
        CountUtils.incCounterAsyn(MofangConstant.ALL_TAG);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page-view tracking started in onResume.
        Mofang.onPause(this);
    }
}
