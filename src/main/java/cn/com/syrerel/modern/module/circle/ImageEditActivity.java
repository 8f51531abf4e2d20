/*
 * Edits a list of images handed in through the launching intent: the user pages through them,
 * adds, edits or removes anchors on each image, deletes images, and then gets the updated list
 * back as the result. A pager shows the full images and a horizontal thumbnail strip mirrors it.
 * Both adapters are given the same imageList, and page changes, thumbnail taps and deletions keep
 * the counter text, the strip selection and the pager in step. Adding or editing an anchor opens
 * AnchorAddActivity for a result, and the layout that asked is kept so onActivityResult can apply
 * the answer to it. Leaving by back or by the toolbar's left button first saves all anchors, and
 * the activity finishes only once that save succeeds.
 */
package cn.com.syrerel.modern.module.circle;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brisarex.utils.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.common.listener.OnItemClickListener;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.module.circle.adapter.PostTopicImageAnchorAdapter;
import cn.com.syrerel.modern.module.circle.adapter.PostTopicImageAnchorVpAdapter;
import cn.com.syrerel.modern.module.circle.anchor.AnchorLayout;
import cn.com.syrerel.modern.module.circle.model.AnchorInfo;
import cn.com.syrerel.modern.module.circle.model.ImageInfo;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.ViewUtils;
import cn.com.syrerel.modern.widgets.CustomDialog;
import cn.com.syrerel.modern.widgets.views.AutofitViewPager;
import cn.com.syrerel.modern.common.MofangConstant;
import cn.com.syrerel.modern.utils.ConstantsModern;

import com.imofan.android.basic.Mofang;

import java.util.ArrayList;

public class ImageEditActivity extends CustomToolbarActivity{

    private AutofitViewPager mViewPager;
    private TextView mIndexNumTv;
    private PostTopicImageAnchorVpAdapter mAnchorVpAdapter;
    private PostTopicImageAnchorAdapter mImageAnchorAdapter;
    /**
     * Anchor layout that started the current add or edit request. onActivityResult applies the
     * returned anchor to it, so it must be set before AnchorAddActivity is launched.
     */
    private AnchorLayout mCurrLayout;
    private RelativeLayout mLoading;

    private ArrayList<ImageInfo> imageList;
    private int position;
    private RecyclerView mImageRv;
    /**
     * Index handed to saveAllAnchor. It starts at 0 and is replaced by the index reported in
     * onFailed, so the next save attempt passes the point where the last one failed.
     */
    private int failIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_edit);

        // The order matters: initView reads imageList and position, and initListener attaches to
        // the adapters that initView creates.
        initData();
        initView();
        initListener();
    }

    private void initData() {
        imageList = getIntent().getParcelableArrayListExtra("imageList");
        position = getIntent().getIntExtra("key_position", 0);
        // A negative start index is clamped to the first image, so -1 becomes 0.
        position = position >= 0 ? position : 0;
    }

    private void initView() {
        customToolbar.setTitle("编辑图片");
        mViewPager = (AutofitViewPager) findViewById(R.id.auto_viewpager);
        mIndexNumTv = (TextView) findViewById(R.id.tv_index_num);
        mLoading = (RelativeLayout) findViewById(R.id.rl_uploading);

        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // Caps the pager at three quarters of the display height; a 1920 px display gives a
        // maximum of 1440 px.
        mViewPager.setMaxHeight((int)(3 / 4f * screenHeight));
        mViewPager.setAdapter(mAnchorVpAdapter = new PostTopicImageAnchorVpAdapter(this, imageList));
        mViewPager.setCurrentItem(position);
        // The counter is one-based, so position 0 of five images reads "< 1 / 5 >".
        mIndexNumTv.setText("< " + (position + 1) + " / " + imageList.size() + " >");
        mImageRv = (RecyclerView) findViewById(R.id.rv_images);
        mImageRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false));
        mImageRv.setAdapter(mImageAnchorAdapter = new PostTopicImageAnchorAdapter(this, imageList));
        mImageRv.smoothScrollToPosition(position);
        mImageAnchorAdapter.setSelected(position);
    }

    private void initListener() {
        // The loading overlay is made to swallow touches, so the views underneath cannot be used
        // while a save runs.
        ViewUtils.forbidCoverViewBackgroundTouch(mLoading);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs whenever the page changes and keeps the counter and the thumbnail strip on
                // the same index. The total is read from the pager adapter each time rather than
                // kept separately.
                mIndexNumTv.setText("< " + (position + 1) + " / " + mAnchorVpAdapter.getCount() + " >");
                mImageRv.smoothScrollToPosition(position);
                mImageAnchorAdapter.setSelected(position);
                CountUtils.incCounterAsyn(MofangConstant.POST_TOPIC_ANCHOR_IMG_MOVE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mImageAnchorAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onClick(int position) {
                // Only moves the pager. When the page actually changes, onPageSelected above then
                // updates the counter and the strip.
                mViewPager.setCurrentItem(position);
            }
        });

        customToolbar.showRightView1(R.drawable.ic_edit_img_del, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDelete();
            }
        });

        // Replaces the left toolbar button's click handling, so it saves the same way the back key
        // does instead of closing at once.
        customToolbar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSave();
            }
        });

        mAnchorVpAdapter.setOnAnchorOperationCallback(new PostTopicImageAnchorVpAdapter.OnAnchorOperationCallback() {
            @Override
            public void onAdd(float ratioX, float ratioY, AnchorLayout layout) {
                AnchorInfo anchorInfo = new AnchorInfo();
                // Only the tapped ratios are filled in on the new anchor, and AnchorAddActivity
                // receives it under key_bean.
                mCurrLayout = layout;
                anchorInfo.ratioX = ratioX;
                anchorInfo.ratioY = ratioY;
                Bundle bundle = new Bundle();
                bundle.putParcelable("key_bean", anchorInfo);
                IntentUtils.startActivityForResult(ImageEditActivity.this, AnchorAddActivity.class, bundle, ConstantsModern.REQ_ADD_ANCHOR);
            }

            @Override
            public void onEdit(AnchorInfo info, AnchorLayout layout) {
                mCurrLayout = layout;
                Bundle bundle = new Bundle();
                bundle.putParcelable("key_bean", info);
                // Unlike onAdd, the edit request passes the existing anchor and sets key_boolean1
                // to true. Its answer comes back under REQ_EDIT_ANCHOR.
                bundle.putBoolean("key_boolean1", true);
                IntentUtils.startActivityForResult(ImageEditActivity.this, AnchorAddActivity.class, bundle, ConstantsModern.REQ_EDIT_ANCHOR);
            }
        });
    }

    private void onDelete() {
        CustomDialog.show(mContext, "确认删除该图片吗？", "确定", "取消", new CustomDialog.Callback() {
            @Override
            public void onClickLeft() {
                // After the adapter is told of the deletion, the strip selection and the counter
                // are refreshed from getCurrentItem, so they show whichever page the pager is on
                // afterwards.
                mAnchorVpAdapter.notifyImageDelete(mViewPager.getCurrentItem());
                mImageAnchorAdapter.setSelected(mViewPager.getCurrentItem());
                mIndexNumTv.setText("< " + (mViewPager.getCurrentItem() + 1) + " / " + mAnchorVpAdapter.getCount() + " >");
                // When the last image is gone, the empty list is returned as a successful result
                // without going through the anchor save.
                if (imageList.size() == 0) {
                    Intent intent = getIntent();
                    intent.putParcelableArrayListExtra("imageList", imageList);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly. The activity finishes only from onSave's
        // success callback and stays open after a failure.
        onSave();
    }

    private void onSave() {
        showLoading();
        // The overlay is shown before the save starts and is hidden again in both callbacks.
        mAnchorVpAdapter.saveAllAnchor(failIndex, new PostTopicImageAnchorVpAdapter.OnAnchorSaveCallback() {
            @Override
            public void onSuccess() {
                // Both callbacks post to the UI thread, so the views, the result and finish are
                // handled on the main thread whatever thread the adapter calls from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        Intent intent = getIntent();
                        intent.putParcelableArrayListExtra("imageList", imageList);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }

            @Override
            public void onFailed(final int index) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // Keeps the failed index for the next save attempt. The activity stays
                        // open after the toast, so pressing back or the left button again retries
                        // the save.
                        failIndex = index;
                        Toast.makeText(ImageEditActivity.this, "部分锚点生成失败,请重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only add and edit requests are handled. A successful add inserts the returned anchor
        // into the layout that asked for it.
        if (resultCode == RESULT_OK) {
            if (requestCode == ConstantsModern.REQ_ADD_ANCHOR) {
                AnchorInfo anchorInfo = (AnchorInfo) data.getParcelableExtra("key_bean");
                mCurrLayout.notifyAnchorInsert(anchorInfo);
            }
            else if (requestCode == ConstantsModern.REQ_EDIT_ANCHOR) {
                AnchorInfo anchorInfo = (AnchorInfo) data.getParcelableExtra("key_bean");
                // An edit that comes back with both name and description empty removes the anchor
                // instead of updating it.
                if (StringUtils.isEmpty(anchorInfo.name) && StringUtils.isEmpty(anchorInfo.desc)) {
                    mCurrLayout.notifyAnchorDelete();
                }
                else {
                    mCurrLayout.notifyAnchorEdit(anchorInfo);
                }
            }
        }
        else if (requestCode == ConstantsModern.REQ_ADD_ANCHOR) {
            // A cancelled add is reported to the layout through onAnchorAddCancel, while a
            // cancelled edit changes nothing.
            mCurrLayout.onAnchorAddCancel();
        }
    }

    private void showLoading() {
        mLoading.setVisibility(View.VISIBLE);
        // The loading image's background must be an AnimationDrawable or this cast fails.
        // hideLoading stops the same drawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) findViewById(R.id.iv_loading)
                .getBackground();
        animationDrawable.start();
    }

    private void hideLoading() {
        mLoading.setVisibility(View.GONE);
        AnimationDrawable animationDrawable = (AnimationDrawable) findViewById(R.id.iv_loading)
                .getBackground();
        animationDrawable.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume to Mofang and bumps a usage counter; onPause reports the matching
        // pause.
        Mofang.onResume(this);
        CountUtils.incCounterAsyn(6840);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }
}
