/*
 * Shows the topics for one tag in a two-column staggered grid inside TagListActivity, with paging,
 * parsing and refresh driven by the lazy base list fragment through its hook methods. onCreateReq
 * builds the request from the host activity: when the activity's type is "topic" it sends the
 * activity's own tag id, otherwise it sends the otherTagId held by the activity's course fragment.
 * beforeRefreshData reads otherTagId and tagName from each response, keeps them for the getters,
 * and puts the name in the activity's toolbar. Page-view tracking starts when the fragment becomes
 * visible to the user and pauses when it is hidden.
 */
package cn.com.syrerel.modern.module.find.fragment;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import cn.com.brisarex.config.Env;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.StringUtils;
import cn.com.syrerel.modern.module.base.BaseRecyclerViewListFragment;
import cn.com.syrerel.modern.module.base.LazyBaseRecyclerViewListFragment;
import cn.com.syrerel.modern.module.circle.adapter.CircleTopicsAdapter;
import cn.com.syrerel.modern.module.circle.model.CircleTopics;
import cn.com.syrerel.modern.module.find.module.TagListActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.widgets.recycleview.refresh.footer.ModernLoadingFooter;
import cn.com.syrerel.modern.common.MofangConstant;

import com.google.gson.JsonSyntaxException;
import com.imofan.android.basic.Mofang;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagListTopicFragment extends
        LazyBaseRecyclerViewListFragment<CircleTopics> {


    /**
     * Taken from the response's otherTagId key; -1 when the key is absent.
     */
    private int otherTagId;
    /**
     * Null when the response has no tagName key.
     */
    private String tagName;

    @Override
    protected void initData() {
        super.initData();
        setSupportBackTop(true);
    }

    @Override
    protected void initView() {
        super.initView();
        // The fragment's own toolbar is hidden because the host activity's toolbar shows the tag
        // name instead.
        mCustomToolbar.setVisibility(View.GONE);

        ModernLoadingFooter loadingFooter = new ModernLoadingFooter(
                getActivity());
        loadingFooter.setLoadMoreStyle(1);
        loadingFooter.setNoMoreStyle(1);
        mRecyclerView.setLoaderFooter(loadingFooter);

        // 设置StaggeredGridLayoutManager属性
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL);
        setLayoutManager(gridLayoutManager);
        addItemDecoration(mRecyclerView.new SpacesItemDecoration(8, 2));
        // The adapter is given the base class's mData list, so it shows whatever the base class
        // loads into that list.
        setAdapter(new CircleTopicsAdapter(getActivity(), 8, mData));
        mUEView.setNoDataText("暂无相关话题");
    }

    @Override
    protected void initListener() {
        super.initListener();
    }


    @Override
    protected List<CircleTopics> parseList(JSONObject jsonObj)
            throws JsonSyntaxException {
        // The page's items sit under the "topic" key of the response.
        JSONArray topicArray = jsonObj.optJSONArray("topic");
        return CircleTopics.parseList(topicArray);
    }

    @Override
    protected void beforeRefreshData(JSONObject jsonObj, boolean needRequestFooter) {
        otherTagId = jsonObj.optInt("otherTagId",-1);
        tagName = jsonObj.optString("tagName",null);
        // The cast assumes this fragment is hosted only by TagListActivity; getActivity() is null
        // once the fragment is detached, which the check below handles.
        TagListActivity tagListActivity = (TagListActivity) getActivity();
        // The title changes only when the response carries a non-empty name, so a page without one
        // keeps the previous title.
        if (null != tagListActivity && !StringUtils.isEmpty(tagName)) {
            tagListActivity.customToolbar.setTitle(tagName);
        }
    }

    @Override
    protected BaseRecyclerViewListFragment<CircleTopics>.Req onCreateReq() {
        Map<String, String> params = new HashMap<>();
        TagListActivity tagListActivity = (TagListActivity) getActivity();
        // Sends an empty "from" value when no activity is attached.
        params.put("from", null == tagListActivity ? "" : tagListActivity.getFrom());
        String tagIdStr = "";
        if (null != tagListActivity) {
            // Calling equals on the literal keeps a null type from throwing and sends it to the
            // else branch.
            if ("topic".equals(tagListActivity.getType())) {
                tagIdStr = tagListActivity.getTagId() + "";
            }else{
                TagListCourseFragment tagListCourseFragment = tagListActivity.getCourseFragment();
                // The + "" turns the id into text: with no course fragment this gives "", and with
                // an otherTagId of 12 it gives "12".
                tagIdStr = (null == tagListCourseFragment ? "" : tagListCourseFragment.getOtherTagId()) + "";//传递课程页返回的otherTagId
            }
        }
        params.put("tagId", tagIdStr);
        params.put("type", "topic");
        params.put("deviceId", Mofang.getDevId(getActivity()));
        params.put("version", Env.versionCode + "");
        Req req = new Req(Urls.TAG_LIST, null, params);
        return req;
    }

    public int getOtherTagId() {
        return otherTagId;
    }

    public String getTagName() {
        return tagName;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Page-view start and stop follow the visibility hint rather than onResume/onPause,
        // because the fragment can be shown or hidden while its activity stays resumed.
        if(isVisibleToUser){
            //pv
            Mofang.onResume(getActivity(), "标签话题列表页");
            CountUtils.incCounterAsyn(MofangConstant.TOPIC_TAG_LIST);
        }else{
            Mofang.onPause(getActivity());
        }
    }
}
