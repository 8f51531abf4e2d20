/*
 * Edits one image anchor: a name picked from a product list and a short description. The
 * AnchorInfo bean and an edit flag come in through the intent, and on OK the bean goes back in the
 * same intent with RESULT_OK. The description box is limited to 20 characters and rejects emoji.
 * Tapping the name opens ProductChooseListActivity, whose result fills in the name and product id.
 * Cancel, or OK with both fields empty on a new anchor, closes the screen without setting a
 * result.
 */
package cn.com.syrerel.modern.module.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.utils.app.SoftInputUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.module.circle.model.AnchorInfo;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.ViewUtils;
import cn.com.syrerel.modern.common.MofangConstant;
import cn.com.syrerel.modern.utils.ConstantsModern;

public class AnchorAddActivity extends CustomToolbarActivity implements View.OnClickListener {
    private TextView mNameTv;
    private EditText mDescTv;
    private TextView mOkTv;
    private TextView mCancelTv;
    /**
     * Comes from "key_boolean1" and defaults to false. It only matters when both fields are empty:
     * in edit mode the empty values are still sent back.
     */
    private boolean isEdit;

    private AnchorInfo mAnchorInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_add);
        initData();
        // initData must run first because initView reads mAnchorInfo to fill the fields.
        initView();
        initListener();
    }

    private void initData() {
        mAnchorInfo = getIntent().getParcelableExtra("key_bean");
        isEdit = getIntent().getBooleanExtra("key_boolean1", false);
    }

    private void initView() {
        // The toolbar is hidden; the layout's own OK and cancel views take its place.
        customToolbar.setVisibility(View.GONE);
        mNameTv = (TextView) findViewById(R.id.tv_name);
        mDescTv = (EditText) findViewById(R.id.tv_desc);
        mOkTv = (TextView) findViewById(R.id.tv_ok);
        mCancelTv = (TextView) findViewById(R.id.tv_cancel);

        mNameTv.setText(mAnchorInfo.name);
        mDescTv.setText(mAnchorInfo.desc);
    }

    private void initListener() {
        mNameTv.setOnClickListener(this);
        mOkTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
        //文本最大输出
        ViewUtils.registerEditMaxTextShow(mDescTv, 20, "最多可输入20字", null);
        mDescTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //点击图片描述
                CountUtils.incCounterAsyn(MofangConstant.POST_TOPIC_ANCHOR_DESC);
                // Returning false lets the EditText still handle the touch (focus, cursor); the
                // listener only records the tap.
                return false;
            }
        });
        mDescTv.setFilters(new InputFilter[]{StringUtils.getEmojiFilter(this, "图片描述不要输入表情哦~")});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_name:
                //添加标签
                CountUtils.incCounterAsyn(MofangConstant.POST_TOPIC_ANCHOR_NAME);
                jumpToChooseProductList();
                break;
            case R.id.tv_ok:
                createAnchor();
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    /**
     * 添加标签跳转
     */
    private void jumpToChooseProductList() {
        Bundle bundle = new Bundle();
        String name = mNameTv.getText().toString().trim();
        // The current trimmed name goes to the product chooser under "key_string1".
        bundle.putString("key_string1", name);
        IntentUtils.startActivityForResult(this, ProductChooseListActivity.class, bundle, ConstantsModern.REQ_GET_PRODUCT);
    }

    /**
     * 创建标签,主要判断数据问题,然后返回
     */
    private void createAnchor() {
        String name = mNameTv.getText().toString().trim();
        String desc = mDescTv.getText().toString().trim();

        // Both empty in edit mode sends back an empty anchor, and both empty for a new anchor just
        // closes. If either field has text, the result is returned.
        if (StringUtils.isEmpty(name) && StringUtils.isEmpty(desc)) {
            if (isEdit) {
                //如果是编辑,则返回上一步
                backResult(name, desc);
            } else {
                finish();
            }
        } else {
            backResult(name, desc);
        }
    }

    /**
     * 返回
     */
    private void backResult(String name, String desc) {
        // With no bean from the intent, nothing is returned and the screen stays open.
        if (mAnchorInfo != null) {
            // Reuses the launching intent, so any extras the caller sent come back along with the
            // updated "key_bean".
            Intent intent = getIntent();
            mAnchorInfo.name = name;
            mAnchorInfo.desc = desc;

            if (StringUtils.isEmpty(name)) {
                // An empty name sets productId to "0", clearing any product link chosen earlier.
                mAnchorInfo.productId = "0";
            }

            intent.putExtra("key_bean", mAnchorInfo);
            setResult(RESULT_OK, intent);

            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes the soft keyboard on any return to this screen.
        SoftInputUtils.closedSoftInput(this);
        // Only an OK result from the product chooser changes anything. The name and productId are
        // written into the bean at once, and the name field is updated to match.
        if (RESULT_OK == resultCode && ConstantsModern.REQ_GET_PRODUCT == requestCode) {
            String name = data.getStringExtra("key_title");
            String productId = data.getStringExtra("key_id");
            mNameTv.setText(name);
            mAnchorInfo.name = name;
            mAnchorInfo.productId = productId;
        }
    }
}
