/*
 * Shows the courses for one tag in a recycler list built on a lazy-loading list fragment.
 * onCreateReq builds the tag list request, taking the tag id from the host TagListActivity for the
 * course type and otherwise from the topic fragment's otherTagId. parseList turns a response into
 * rows, and beforeRefreshData stores otherTagId and tagName from the response and sets the host
 * toolbar title. Visibility changes are reported to Mofang analytics.
 */
package cn.com.syrerel.modern.module.find.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.com.brisarex.config.Env;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.JSONHelper;
import cn.com.syrerel.modern.module.base.BaseRecyclerViewListFragment;
import cn.com.syrerel.modern.module.base.LazyBaseRecyclerViewListFragment;
import cn.com.syrerel.modern.module.find.adapter.TagListCourseAdapter;
import cn.com.syrerel.modern.module.find.model.TagListData;
import cn.com.syrerel.modern.module.find.module.TagListActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.widgets.recycleview.refresh.footer.ModernLoadingFooter;
import cn.com.syrerel.modern.common.MofangConstant;

import com.google.gson.JsonSyntaxException;
import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 标签 课程
 */
public class TagListCourseFragment extends LazyBaseRecyclerViewListFragment<TagListData.CourseBean> {

    private TagListCourseAdapter tagListCourseAdapter;
    //接口返回的其他标签id
    private int otherTagId;
    private String tagName;

    @Override
    protected void initData() {
        super.initData();
        setSupportBackTop(true);
    }

    @Override
    protected void initView() {
        super.initView();
        ModernLoadingFooter footer = new ModernLoadingFooter(getActivity());
        footer.setLoadMoreStyle(1);
        footer.setNoMoreStyle(1);
        mRecyclerView.setLoaderFooter(footer);

        mCustomToolbar.setVisibility(View.GONE);
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        setAdapter(tagListCourseAdapter = new TagListCourseAdapter(getContext(), mData, R.layout.tag_list_course_item_layout));
        mUEView.setNoDataText("暂无相关课程");
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected List<TagListData.CourseBean> parseList(JSONObject jsonObject) throws JsonSyntaxException {
        TagListData tagListData = JSONHelper.getObject(jsonObject.toString(), TagListData.class);
        // A response that parses to null yields an empty list instead of null.
        return tagListData != null ? tagListData.course : new ArrayList<TagListData.CourseBean>();
    }

    @Override
    protected void beforeRefreshData(JSONObject jsonObject, boolean isLoadMore) {
        otherTagId = jsonObject.optInt("otherTagId", -1);
        tagName = jsonObject.optString("tagName", null);
        // The host is cast to TagListActivity; the title is changed only when the response carries
        // a non-empty tagName.
        TagListActivity activity = (TagListActivity) getActivity();
        if (activity != null && !StringUtils.isEmpty(tagName)) {
            activity.customToolbar.setTitle(tagName);
        }
    }

    @Override
    protected BaseRecyclerViewListFragment<TagListData.CourseBean>.Req onCreateReq() {
        Map<String, String> bodyMap = new HashMap<String, String>();
        TagListActivity tagListActivity = (TagListActivity) getActivity();
        bodyMap.put("from", tagListActivity != null ? tagListActivity.getFrom() : "");
        String tagId = "";
        //非课程类型时使用话题页返回的 otherTagId
        if (tagListActivity != null) {
            if ("course".equals(tagListActivity.getType())) {
                tagId = String.valueOf(tagListActivity.getTagId());
            } else {
                TagListTopicFragment topicFragment = tagListActivity.getTopicFragment();
                tagId = String.valueOf(topicFragment != null ? topicFragment.getOtherTagId() : "");
            }
        }

        bodyMap.put("tagId", tagId);
        bodyMap.put("type", "course");
        bodyMap.put("deviceId", Mofang.getDevId(getActivity()));
        // The app's version code is sent as a decimal string.
        bodyMap.put("version", Env.versionCode + "");
        BaseRecyclerViewListFragment<TagListData.CourseBean>.Req req = new Req(Urls.TAG_LIST, null, bodyMap);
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
        // Becoming visible starts a Mofang page view under this page's name and counts one course
        // list visit; becoming hidden ends the page view.
        if (isVisibleToUser) {
            Mofang.onResume(getActivity(), "标签课程列表页");
            CountUtils.incCounterAsyn(MofangConstant.PAGER_ID_COURSE_LIST);
        } else {
            Mofang.onPause(getActivity());
        }
    }
}
