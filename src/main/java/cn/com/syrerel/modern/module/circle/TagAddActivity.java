/*
 * Lets the user pick up to ten tags. The starting selection comes from the "key_list" extra, and
 * the edited list goes back under the same key with RESULT_OK when the toolbar's done view is
 * tapped. Tags can be added from the hot-tag list, loaded once for circleId, or from a keyword
 * search sent on each text change. mAddTagList holds the selection and is the one shared state.
 * Every add first passes checkTagValidate and then addTagView, which appends a chip to
 * mTagAddedFl. Each chip's delete button removes its own entry and view, and
 * switchChoiceTagLayoutVisibility hides the selected area whenever the list is empty.
 */
package cn.com.syrerel.modern.module.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.CountUtils;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.SoftInputUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.ExceptionUtils;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.module.circle.adapter.TagSearchAdapter;
import cn.com.syrerel.modern.module.circle.model.Tags;
import cn.com.syrerel.modern.utils.MFEventUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.widgets.views.FlowLayout;
import cn.com.syrerel.modern.widgets.views.LoadingView;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TagAddActivity extends CustomToolbarActivity {
    private String circleId;
    private EditText mTagSearchEdt;
    private LinearLayout mTagAddedLl;
    private FlowLayout mTagAddedFl;
    private View mSubmitTv; // 完成添加标签
    private FlowLayout mHotTagFl;

    private TagSearchAdapter mTagSearchAdapter;
    private RecyclerView mTagSearchResultRv;
    /**
     * Selected tags in display order, capped at 10 by checkTagValidate and returned to the caller
     * on completion.
     */
    private ArrayList<Tags> mAddTagList = new ArrayList<>();
    /**
     * Shared with mTagSearchAdapter and refilled in place, so the adapter keeps seeing the same
     * list object.
     */
    private ArrayList<Tags> mSearchTagList = new ArrayList<>();
    private LinearLayout mHotTagRootLayout;
    private LoadingView mLoadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_add);
        // The order matters: initData fills mAddTagList and circleId before initView draws the
        // chips, and initView creates mTagSearchAdapter before initListener attaches its click
        // listener.
        initData();
        initView();
        initListener();
        loadHotTag(); // 请求数据
    }

    private void initData() {
        // A missing extra leaves mAddTagList empty rather than null.
        List<Tags> tempTags = getIntent().getParcelableArrayListExtra("key_list");
        if (tempTags != null) {
            mAddTagList.clear();
            mAddTagList.addAll(tempTags);
        }

        circleId = getIntent().getStringExtra("circleId");

        // An empty or missing circle id becomes "0", which is then sent as the circleId parameter
        // of the hot-tag request.
        if (StringUtils.isEmpty(circleId)) {
            circleId = "0";
        }
    }

    private void initView() {
        mTagSearchEdt = (EditText) findViewById(R.id.edt_search);
        mTagSearchResultRv = (RecyclerView) findViewById(R.id.rv_tag_search);
        mTagAddedLl = (LinearLayout) findViewById(R.id.ll_tag_added);
        mTagAddedFl = (FlowLayout) findViewById(R.id.fl_tag_added);
        mHotTagFl = (FlowLayout) findViewById(R.id.fl_tag_hot);

        // With the left button hidden, the result is set only by the done view; any other way of
        // leaving sets no result here.
        customToolbar.getLeftButton().setVisibility(View.GONE);

        customToolbar.setTitle("添加标签");
        // progressBar
        mLoadingView = (LoadingView) findViewById(R.id.loadView);
        mHotTagRootLayout = (LinearLayout) findViewById(R.id.ll_tag_hot);
        mSubmitTv = View.inflate(this, R.layout.view_ok, null);
        // The done view is placed on the right of the toolbar at the dp60 by dp28 dimensions.
        customToolbar.addRightView(mSubmitTv, (int) getResources().getDimension(R.dimen.dp60), (int) getResources().getDimension(R.dimen.dp28));

        mTagSearchResultRv.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        mTagSearchResultRv.setItemAnimator(new DefaultItemAnimator());
        mTagSearchResultRv.setAdapter(mTagSearchAdapter = new TagSearchAdapter(this, mSearchTagList, R.layout.item_tag_search_list));

        showAddedTags();
    }

    private void initListener() {
        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtils.closedSoftInput(TagAddActivity.this);
                // Reuses the launching intent, so its other extras go back with the result while
                // "key_list" is overwritten with the current selection.
                Intent intent = getIntent();
                intent.putParcelableArrayListExtra("key_list", mAddTagList);
                // setResult runs before onBackPressed so the result is in place when the screen
                // closes.
                setResult(RESULT_OK, intent);
                onBackPressed();
            }
        });
        mTagSearchAdapter.setOnTagAddClickListener(new TagSearchAdapter.OnTagAddClickListener() {
            @Override
            public void onClick(Tags t) {
                MFEventUtils.onPostTopicTagSource(TagAddActivity.this, 1); // 标签来源-快速搜索
                if (checkTagValidate(t)) {
                    mAddTagList.add(t);
                    addTagView(t);
                }
                // Clearing the text also fires afterTextChanged with empty input. The result list
                // is hidden whether or not the tag was accepted.
                mTagSearchEdt.setText("");
                mTagSearchResultRv.setVisibility(View.GONE);
                switchChoiceTagLayoutVisibility();
            }
        });
        mTagSearchEdt.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty and sends no request. Every other change
                // sends a new search, and only a response for the current text replaces the list.
                String keyword = s.toString().trim();
                if (!StringUtils.isEmpty(keyword)) {
                    mTagSearchResultRv.setVisibility(View.VISIBLE);
                    searchTags(s.toString().trim()); // 获取搜索标签
                } else {
                    mTagSearchResultRv.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showAddedTags() {
        mTagAddedFl.removeAllViews();
        for (int i = 0; i < mAddTagList.size(); i++) {
            Tags t = mAddTagList.get(i);
            // Renumbers order to match each tag's position, so three incoming tags get 0, 1 and 2.
            // Tags added later on this screen keep whatever order they already carry.
            t.order = i;
            addTagView(t); // 添加标签
        }
        switchChoiceTagLayoutVisibility();
    }

    /**
     * 加载热门标签
     */
    private void loadHotTag() {
        // The loading view is hidden only on a successful response.
        mLoadingView.setVisibility(View.VISIBLE);
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("circleId", circleId);
        // 加载数据
        HttpUtils.getJSON(true, Urls.HOT_TAG, null, bodyMap, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(boolean isFromCache, Exception e) {
                mHotTagRootLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(JSONObject result, HttpManager.PCResponse response) {
                // A non-negative status counts as success. A negative status is routed through
                // onFailure, which hides the whole hot-tag section.
                if (result.optInt("status") >= 0) {
                    List<Tags> tagsList = Tags.parseList(result.optJSONArray("tags"));
                    showHotTags(tagsList);
                    mLoadingView.setVisibility(View.GONE);
                    // The hot section is shown only when at least one tag came back.
                    mHotTagRootLayout.setVisibility(tagsList.size() > 0 ? View.VISIBLE : View.GONE);
                } else {
                    onFailure(false, new Exception("#modern" + result.optString("msg")));
                }
            }
        });
    }

    /**
     * 搜索标签
     */
    private void searchTags(final String keyword) {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("keyword", keyword);
        // 加载数据
        HttpUtils.getJSON(true, Urls.TAG_SEARCH, null, bodyMap, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(boolean isFromCache, Exception e) {
                // A network failure goes to ExceptionUtils and leaves the current result list as
                // it is.
                ExceptionUtils.exceptionHandler(e);
            }

            @Override
            public void onSuccess(JSONObject result, HttpManager.PCResponse response) {
                if (!keyword.equals(mTagSearchEdt.getText().toString().trim())) {
                    return;
                }
                if (result.optInt("status") >= 0) {
                    List<Tags> temp = Tags.parseList(result.optJSONArray("tags"));
                    mSearchTagList.clear();
                    mSearchTagList.addAll(temp);
                    mTagSearchAdapter.notifyDataSetChanged();
                } else {
                    // An error status shows the server's message and keeps the previous results on
                    // screen.
                    ToastUtils.showShort(TagAddActivity.this, result.optString("msg"));
                }
            }
        });
    }

    /**
     * 显示热门标签
     */
    private void showHotTags(List<Tags> tagsList) {
        // Rebuilt from scratch, so a reload replaces the chips instead of appending to them.
        mHotTagFl.removeAllViews();
        for (Tags t : tagsList) {
            // 添加标签
            TextView tempTv = (TextView) View.inflate(this, R.layout.layout_hot_tag, null);
            tempTv.setText(t.tagName);
            tempTv.setGravity(Gravity.CENTER);
            // Each chip gets a listener bound to its own Tags. The chip stays in the hot list
            // after it is added, and a second tap is refused by checkTagValidate as a duplicate.
            tempTv.setOnClickListener(new OnHotTagAddListener(t));
            mHotTagFl.addView(tempTv);
        }
    }

    /**
     * Click handler for one hot-tag chip. It logs tag source 2, bumps the hot-click counter on
     * every tap (even a refused one), and adds the tag only if it passes validation.
     */
    private class OnHotTagAddListener implements View.OnClickListener {
        private Tags tag;

        public OnHotTagAddListener(Tags t) {
            this.tag = t;
        }

        @Override
        public void onClick(View v) {
            MFEventUtils.onPostTopicTagSource(TagAddActivity.this, 2); // 标签来源-热门标签
            CountUtils.incCounterAsyn(MofangConstant.ADD_TAG_HOT_CLICK);
            if (checkTagValidate(tag)) {
                mAddTagList.add(tag);
                addTagView(tag);
            }
            switchChoiceTagLayoutVisibility();
        }
    }

    // 检查标签的合法性
    private boolean checkTagValidate(Tags tag) {
        boolean result = false;
        if (mAddTagList.size() >= 10) {
            ToastUtils.showShort(this, "最多只能添加10个标签哦~");
        } else if (contains(tag)) {
            ToastUtils.showShort(this, "这个标签已经添加啦~");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Matching is by tagId, so the same tag reached from the hot list and from search counts once
     * even when the two are different objects.
     */
    private boolean contains(Tags tag) {
        for (Tags t : mAddTagList) {
            if (t.tagId.equals(tag.tagId)) {
                return true;
            }
        }
        return false;
    }

    // 添加一个已选标签的view到容器里
    private void addTagView(Tags tag) {
        View tagLayout = View.inflate(this, R.layout.layout_added_tag, null);
        TextView tagName = (TextView) tagLayout.findViewById(R.id.tv_tagName);
        tagName.setText(tag.tagName);
        ImageView iv = (ImageView) tagLayout.findViewById(R.id.iv_delete);
        // The delete listener captures both this Tags and its own chip view, so removal affects
        // only this chip.
        iv.setOnClickListener(new OnTagDeleteListener(tag, tagLayout));
        mTagAddedFl.addView(tagLayout);
    }

    /**
     * Removes a single selected tag: the list entry and its chip view together, without redrawing
     * the other chips.
     */
    private class OnTagDeleteListener implements View.OnClickListener {
        private Tags tag;
        private View tagView;

        public OnTagDeleteListener(Tags t, View tagView) {
            this.tag = t;
            this.tagView = tagView;
        }

        @Override
        public void onClick(View v) {
            mAddTagList.remove(tag);
            mTagAddedFl.removeView(tagView);
            switchChoiceTagLayoutVisibility();
        }
    }

    // 切换已选标签布局的可见性
    private void switchChoiceTagLayoutVisibility() {
        // The selected-tags area is shown only while at least one tag is selected.
        if (mAddTagList.size() > 0) {
            mTagAddedLl.setVisibility(View.VISIBLE);
        } else {
            mTagAddedLl.setVisibility(View.GONE);
        }
    }

    /**
     * 重写onKeyDown事件,搜索结果显示时返回键先隐藏搜索结果
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While search results are on screen, back only hides them and is consumed; the next back
        // press goes on to the normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mTagSearchResultRv.isShown()) {
            mTagSearchResultRv.setVisibility(View.GONE);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
