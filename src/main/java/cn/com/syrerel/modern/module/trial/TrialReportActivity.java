/*
 * Lets a user write a trial report for one product: a title plus a list of text, image and video
 * entries, and a score panel that slides over that list. Product details come either from an
 * intent extra or from a request by trial ID. They decide whether the panel shows several cosmetic
 * scores with a skin choice, or one overall score with a sex choice, and in edit mode the earlier
 * report is then loaded into the list and the panel. Picked or captured media return through
 * onActivityResult and are spliced into the list at the focused text entry, which is split at its
 * cursor. Submitting validates the report, uploads images and then videos through an upload
 * service whose broadcasts drive each next step, and finally posts the report, while a loading
 * overlay is shown and Back asks whether to cancel.
 */
package cn.com.syrerel.modern.module.trial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Env;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.CountUtils;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.RequestCallBackHandler;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.pc.framwork.utils.app.SoftInputUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.ExceptionUtils;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.module.circle.model.ImageInfo;
import cn.com.syrerel.modern.module.circle.service.PhotoYunUploadService;
import cn.com.syrerel.modern.module.photo.AlbumListActivity;
import cn.com.syrerel.modern.module.recordervideo.MediaRecorderActivity;
import cn.com.syrerel.modern.module.trial.adapter.TrialReportAdapter;
import cn.com.syrerel.modern.module.trial.dialog.MessageDialog;
import cn.com.syrerel.modern.module.trial.model.ProductInfo;
import cn.com.syrerel.modern.module.trial.model.TrialReport;
import cn.com.syrerel.modern.module.trial.videopicker.MediaPickerListActivity;
import cn.com.syrerel.modern.module.trial.videopicker.pojo.MediaVideo;
import cn.com.syrerel.modern.module.trial.view.ScoreViewLayout;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.MFEventUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.PopupWindowUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.utils.UniversalImageLoadTool;
import cn.com.syrerel.modern.utils.ViewUtils;
import cn.com.syrerel.modern.utils.net.NetStateReceiver;
import cn.com.syrerel.modern.widgets.recycleview.refresh.RefreshRecyclerView;
import cn.com.syrerel.modern.widgets.views.UEView;
import cn.com.syrerel.modern.common.MofangConstant;
import cn.com.syrerel.modern.utils.ConstantsModern;

import com.imofan.android.basic.Mofang;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写报告
 */
public class TrialReportActivity extends CustomToolbarActivity implements View.OnClickListener {
    private static final String TAG ="TrialReportActivity";
    private View mRootContentView;
    private RelativeLayout mRootLayout;
    private TextView mCommentTv;
    private ImageView mTouchToggleIv;

    private RelativeLayout mCommentHeaderBarRl;
    private LinearLayout mScoreBottomLl;
    private FrameLayout mScoreContentFl;
    private FrameLayout mContentFl;
    private RefreshRecyclerView mContentLv;
    /**
     * Layout params of the score panel, whose topMargin is its position: 0 when the panel covers
     * the list, mScoreBottomInitMarginTop when it rests below the content frame. toggle and the
     * swipe handler act only when it equals exactly one of these two values.
     */
    private RelativeLayout.LayoutParams mScoreBottomLp;
    /**
     * Measured once, after the first layout, from the content frame's bottom; it stays 0 until
     * then.
     */
    private int mScoreBottomInitMarginTop;
    /**
     * Set true when the opening animation ends and false when the closing one ends; checkValidaty
     * reads it so it opens the panel only when the panel is not already open.
     */
    private boolean isOpen;

    private ImageView mProductIv;
    private TextView mProductNameTv;
    private TextView mTakePhoto;
    private TextView mTakeVideo;
    private TextView mTextCountTv;
    private TextView mSubmitTv;
    private FrameLayout mUploadingLayout;

    /**
     * File URI the camera writes to. It is saved in onSaveInstanceState and restored in onCreate
     * so the crop step can still find the file if the activity is recreated while the camera is in
     * front. Once the crop finishes it holds the cropped image URI instead.
     */
    private Uri imageUri;
    private TrialReportAdapter mTrialReportAdapter;
    private TrialReport mTrialReport;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Number of type 1 (image) entries, recounted by refreshCurrPhotoCount before the camera or
     * the album is opened, and compared with mMaxPhotoCount.
     */
    private int mCurrPhotoCount;
    private int mMaxPhotoCount = 30;
    /**
     * Edit text of the last focused entry, title or body. It is set to null after each media
     * insert, so a later insert does not split a field that no longer sits at mLayoutPosition.
     */
    private EditText mCurrentContentEt;
    /**
     * Assigned only when the title row gains focus; checkValidaty reads it for the empty-title
     * check.
     */
    private EditText mTitleEditText;
    /**
     * Index into the report's content list of the last focused entry, or of the last entry added
     * by a media insert. New media go right after it; 0 is the title entry.
     */
    private int mLayoutPosition;

    /**
     * True when the panel was built in its cosmetic form. It is passed to isCommentComplete and
     * chooses how earlier scores are restored.
     */
    private boolean isCosmetics;

    /**
     * Score controls in panel order; showLastScoreValue writes restored values into them by index.
     */
    private List<ScoreViewLayout> mScoreViewLayouts = new ArrayList<ScoreViewLayout>();
    private TrialReportAdapter.OnEditStateChangeListener mOnEditStateChangeListener;
    /**
     * True when the product arrived as an intent extra; after a successful submit it chooses which
     * success toast is shown.
     */
    private boolean isGroup;
    private Handler mHandler=new Handler();
    private boolean isCallSystemResult;
    private ImageView mMiaoJumpIv;
    private UploadBroadcastReceiver mUploadBroadcastReceiver;
    private UEView mUEView;
    private boolean isEdit;
    /**
     * Set when the server accepts the report. onBackPressed then returns RESULT_OK and closes,
     * instead of asking whether to discard the report.
     */
    private boolean hasCompleted;
    private RelativeLayout mRlChoosePhoto;
    private NetStateReceiver mNetStateReceiver;

    @Override

    protected void onResume() {
        super.onResume();
        // Tells the Mofang class that this page, named by the string, is in front; onPause makes
        // the matching call.
        Mofang.onResume(this,"写报告");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the camera output URI is kept across recreation; the report content is not put in
        // the bundle.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before the views are built, so a camera result delivered to the recreated
        // activity still finds the file URI.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        CountUtils.incCounterAsyn(5577L);
        setContentView(R.layout.activity_trial_report);
        // The order matters: initView looks up the fields the other two use, and initData builds
        // the adapter with mOnEditStateChangeListener, which initListener creates.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        // The window's content view; the keyboard listener in initListener compares its bottom
        // with the visible display frame.
        mRootContentView =findViewById(android.R.id.content);
        customToolbar.setTitle("写报告");
        mSubmitTv= (TextView) View.inflate(this, R.layout.view_submit, null);
        // Puts the inflated submit view on the right of the toolbar at 60 by 28 dp.
        customToolbar.addRightView(mSubmitTv, (int) getResources().getDimension(R.dimen.dp60), (int) getResources().getDimension(R.dimen.dp28));
        mRootLayout= (RelativeLayout) findViewById(R.id.rl_root);
        mCommentTv= (TextView) findViewById(R.id.tv_real_comment_title);
        mTouchToggleIv= (ImageView) findViewById(R.id.iv_real_toggle_smooth_comment);
        // Selected means the panel is closed; toggle sets or clears this at the end of each
        // animation.
        mTouchToggleIv.setSelected(true);
        mCommentHeaderBarRl= (RelativeLayout) findViewById(R.id.rl_real_comment_bar);
        mScoreBottomLl= (LinearLayout) findViewById(R.id.ll_score_bottom);
        mScoreContentFl= (FrameLayout) findViewById(R.id.fl_score_content);
        // Kept so toggle and the swipe handler can read and change the panel's topMargin directly.
        mScoreBottomLp= (RelativeLayout.LayoutParams) mScoreBottomLl.getLayoutParams();
        mContentFl= (FrameLayout) findViewById(R.id.fl_content);
        View header=View.inflate(this,R.layout.layout_trial_report_header, null);
        mProductIv= (ImageView) header.findViewById(R.id.iv_product);
        mProductNameTv= (TextView) header.findViewById(R.id.tv_product_name);
        mContentLv = (RefreshRecyclerView) findViewById(R.id.lv_content);
        // The header row shows the product image and name above the report entries.
        mContentLv.addHeaderView(header);
        // Pull-to-refresh and load-more are turned off because the list only holds local report
        // entries.
        mContentLv.setPullRefreshEnabled(false);
        mContentLv.setLoadingMoreEnabled(false);
        mTakePhoto= (TextView) findViewById(R.id.tv_takePhoto);
        mTakeVideo= (TextView) findViewById(R.id.tv_takeVideo);
        mTextCountTv= (TextView) findViewById(R.id.tv_text_count);
        mSubmitTv= (TextView) findViewById(R.id.tv_submit);
        mUploadingLayout= (FrameLayout) findViewById(R.id.fl_uploading);
        mMiaoJumpIv= (ImageView) findViewById(R.id.iv_report_miaow);
        mUEView= (UEView) findViewById(R.id.UEView);
        // The loading state stays until createScoreView hides it, or until a failed product or
        // report request replaces it with the error state.
        mUEView.showLoading();
        boolean hasClickBefore =PreferencesUtils.getPreference(this, "sp_name_click_state", "hasClickBefore", false);
        // The video button shows its new-feature image until takeVideo has run once and stored the
        // flag read here.
        mTakeVideo.setBackgroundResource(hasClickBefore?R.drawable.ic_video_normal:R.drawable.ic_video_new);
        mRlChoosePhoto = (RelativeLayout) findViewById(R.id.rl_choose_photo);

    }

    private void initListener() {
        // Runs only for the first layout, because the listener removes itself, and it reads the
        // content frame's bottom as the panel's closed position. The removal method has a
        // different name below API 16.
        mContentFl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(16)
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >=16){
                    mContentFl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }else{
                    mContentFl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // Puts the panel's top at the content frame's bottom. For example, a frame ending
                // at 1400 px gives topMargin 1400, which is also where toggle sends the panel when
                // it closes.
                mScoreBottomInitMarginTop = mContentFl.getBottom();
                mScoreBottomLp.topMargin = mScoreBottomInitMarginTop;
                mScoreBottomLl.setLayoutParams(mScoreBottomLp);
                LogUtil.d(TAG, "mScoreBottomInitMarginTop:" + mScoreBottomInitMarginTop);
            }
        });

        // Treats a vertical swipe on the panel's header bar as an open or close request. The start
        // point is recorded on ACTION_DOWN and compared on ACTION_UP.
        mCommentHeaderBarRl.setOnTouchListener(new View.OnTouchListener() {
            int lastX,lastY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = (int) event.getY();
                        lastX = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        int deltaY= (int) Math.abs(event.getY()-lastY);
                        int deltaX= (int) Math.abs(event.getX()-lastX);
                        LogUtil.d(TAG, "deltaY:" + deltaY + " deltaX:" + deltaX);

                        // A swipe counts only if it moved at least as far vertically as
                        // horizontally and no more than 100 px sideways; anything else is ignored.
                        if (deltaY>=deltaX&&deltaX<=100){
                            // Example: with the panel closed at topMargin 1400, a finger down at
                            // y=300 and up at y=150 gives -150, which is below -100, so the panel
                            // opens. With the panel open at 0, the finger must move down by at
                            // least 100 px to close it.
                            if (mScoreBottomLp.topMargin==0){
                                if (event.getY()-lastY>=100){
                                    toggle();
                                }
                            }else if (mScoreBottomLp.topMargin==mScoreBottomInitMarginTop){
                                if (event.getY()-lastY<-100){
                                    MFEventUtils.onTrialEvaluate(TrialReportActivity.this,1);
                                    toggle();
                                }
                            }
                            lastX=lastY= 0;
                        }
                        break;
                }
                // Returning true takes the whole gesture, which is what lets ACTION_UP reach this
                // listener after ACTION_DOWN.
                return true;
            }
        });
        // Connects the adapter's edit rows to this activity: a focus change records which entry
        // media will go after, and each text change updates the character counter.
        mOnEditStateChangeListener=new TrialReportAdapter.OnEditStateChangeListener() {
            @Override
            public void onEditFocused(RecyclerView.ViewHolder holder) {
                // One is subtracted for the product header row added in initView, so
                // mLayoutPosition can be used as an index into the report's content list.
                mLayoutPosition=holder.getLayoutPosition()-1;
                // The title row sets both the title field and the current field; a body row
                // changes only the current field, so mTitleEditText keeps the title for
                // validation.
                if (holder instanceof TrialReportAdapter.TitleViewHolder){
                    mTitleEditText=((TrialReportAdapter.TitleViewHolder) holder).titleView;
                    mCurrentContentEt=((TrialReportAdapter.TitleViewHolder) holder).titleView;
                }else if (holder instanceof TrialReportAdapter.ContentViewHolder){
                    mCurrentContentEt=((TrialReportAdapter.ContentViewHolder) holder).contentView;
                }
                Log.d(TAG,"mLayoutPosition:" + mLayoutPosition);
            }

            @Override
            public int onEditTextChange() {
                // The total body text length is shown out of 500 and returned to the adapter,
                // which receives the same value.
                int currLength= mTrialReport.getContentTextLength();
                mTextCountTv.setText(currLength + "/500字");
                return currLength;
            }
        };
        mTouchToggleIv.setOnClickListener(this);
        mSubmitTv.setOnClickListener(this);
        ViewUtils.forbidCoverViewBackgroundTouch(mUploadingLayout);
        mTakePhoto.setOnClickListener(this);
        mTakeVideo.setOnClickListener(this);

        mUploadBroadcastReceiver = new UploadBroadcastReceiver();
        // Upload progress arrives as broadcasts handled by UploadBroadcastReceiver, which
        // continues or ends the submit chain. The receiver is unregistered in onDestroy.
        registerReceiver(mUploadBroadcastReceiver, PhotoYunUploadService.getUploadActionFilter());
        /** 监听输入法显示状态,输入法弹出时隐藏选择图片/视频栏 **/
        mRootContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前界面可视部分
                mRootContentView.getWindowVisibleDisplayFrame(r);
                DisplayMetrics dm = mRootContentView.getResources().getDisplayMetrics();
                //根布局底部与可视区域底部之差,用于判断输入法是否弹出
                int heightDiff=mRootContentView.getBottom() - r.bottom;
                boolean isShowed = false;
                isShowed=heightDiff > 100 * dm.density;
                if (isShowed) {
                    mRlChoosePhoto.setVisibility(View.GONE);
                } else {
                    mRlChoosePhoto.setVisibility(View.VISIBLE);
                }
            }
        });

        //网络监听
        mNetStateReceiver = new NetStateReceiver(mContext);
        // Registered here and unregistered in onDestroy.
        mNetStateReceiver.registerReceiver();
        mNetStateReceiver.setNetStateChange(new NetStateReceiver.NetStateChange() {
            @Override
            public void onNetStateChange(int netType) {
                // -1 为无网络
                if (netType == -1) {
                    // Losing the network during an upload hides the overlay, which also re-enables
                    // submit, and cancels the upload service.
                    if (mUploadingLayout.isShown()) {
                        hideReportLoading();
                        PhotoYunUploadService.cancelUpload();
                        ToastUtils.showShort( TrialReportActivity.this.mContext, getString(R.string.notify_no_network));
                    }
                } else if(netType == 1 && mUploadingLayout.isShown()){
                    showMobileNetworkDialog();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_takePhoto:
                // Closes the keyboard and offers the camera or the album; both choices check the
                // 30-image limit before leaving the screen.
                isCallSystemResult=true;
                SoftInputUtils.closedSoftInput(TrialReportActivity.this);
                cn.com.syrerel.modern.utils.CountUtils.incCounterAsyn(MofangConstant.TRIAL_REPORT_SEND_PHOTO);
                PopupWindowUtils.showSingleListViewPopupWindow((Activity) mContext, new String[]{"拍照", "选择照片上传"}, null, true, new PopupWindowUtils.CallBack() {
                    @Override
                    public void onSelect(String content) {
                        if("拍照".equals(content)){
                            takePhoto();
                        }else if("选择照片上传".equals(content)){
                            choosePhoto();
                        }
                    }
                });
                break;
            case R.id.tv_takeVideo:
                // The 3-video limit is checked before the menu opens, and again in the upload
                // branch and in takeVideo.
                if(mTrialReport.getVideoCount() == 3) {//已有3个视频
                    ToastUtils.showShort(mContext, "最多只可加3个视频");
                    return;
                }
                PopupWindowUtils.showSingleListViewPopupWindow((Activity) mContext, new String[]{"拍小视频", "上传视频(不超过1分钟)"}, null, true, new PopupWindowUtils.CallBack() {
                    @Override
                    public void onSelect(String content) {
                        if ("拍小视频".equals(content)) {
                            isCallSystemResult=true;
                            SoftInputUtils.closedSoftInput(TrialReportActivity.this);
                            cn.com.syrerel.modern.utils.CountUtils.incCounterAsyn(MofangConstant.TRIAL_REPORT_SEND_VIDEO);
                            takeVideo();
                        } else if ("上传视频(不超过1分钟)".equals(content)) {
                            int selectedVideoCount = mTrialReport.getVideoCount();
                            if (selectedVideoCount == 3) {
                                ToastUtils.showShort(mContext, "最多只可加3个视频");
                            } else {
                                // The picker is told how many more videos it may return: with 1
                                // video already in the report, it gets 2.
                                MediaPickerListActivity.openForResult(TrialReportActivity.this, (3 - selectedVideoCount));
                            }
                        }
                    }
                });
                break;
            case R.id.iv_real_toggle_smooth_comment:
                // The arrow button opens or closes the score panel, like the swipe handler.
                MFEventUtils.onTrialEvaluate(this,2);
                toggle();
                break;
            case R.id.tv_submit:
                onClickSubmit();
                break;
        }
    }

    private void initData() {
        // When true, the earlier report is loaded after the product info is shown.
        isEdit = getIntent().getBooleanExtra("key_boolean1", false);
        ProductInfo info=getIntent().getParcelableExtra("key_bean");
        // Each report starts with two entries, the title at index 0 and an empty body text at
        // index 1, so mLayoutPosition 0 means the title.
        mTrialReport=new TrialReport();
        /** 标题 **/
        mTrialReport.addContent(new TrialReport.Content(-1, 0, ""));
        /** 空内容 **/
        mTrialReport.addContent(new TrialReport.Content(0, 1, ""));
        // A product passed in the intent is shown at once; otherwise it is fetched by trial ID,
        // and the score panel is built when the response arrives.
        if (info!=null){
            isGroup=true;
            mTrialReport.trialID=info.trialID;
            showProductInfo(info);
        }else {
            isGroup=false;
            mTrialReport.trialID=getIntent().getStringExtra("trialID");
            getProductInfo();
        }
        mTrialReport.fromApp=1;
        // The adapter is built from the report's content list; the insert methods change the
        // report and then call notifyDataSetChanged.
        mTrialReportAdapter=new TrialReportAdapter(this,mTrialReport.contentList,mOnEditStateChangeListener);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mContentLv.setLayoutManager(mLinearLayoutManager);
        mContentLv.setAdapter(mTrialReportAdapter);
    }

    /**
     * Loads the user's earlier report for this product and trial into the content list and the
     * score panel. It needs productID, which showProductInfo sets before it calls this method.
     */
    private void getLastData() {
        Map<String,String> headersMap=new HashMap<>();
        // Session cookie from the logged-in account; every request in this class sends the same
        // header.
        headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getLoginAccount(TrialReportActivity.this).getSessionId());
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("productID", String.valueOf(mTrialReport.productID));
        bodyMap.put("trialID", mTrialReport.trialID);
        HttpUtils.getJSON(true, Urls.QUERY_TRIAL_REPORT, headersMap, bodyMap, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(boolean hasCache, Exception e) {
                ExceptionUtils.exceptionHandler(e);
                mUEView.showError();
            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse cacheResonse) {
                if(null != jsonObject) {
                    int status = jsonObject.optInt("status");
                    // A status of 0 or more counts as success; any other value leaves the new,
                    // empty report as it is.
                    if (status >= 0) {
                        JSONObject data=jsonObject.optJSONObject("data");
                        mTrialReport.initReport(data);
                        // The adapter is reset to the content list that initReport has just
                        // refilled.
                        mTrialReportAdapter.resetData(mTrialReport.contentList);
                        // The layout built from the product info decides which controls are
                        // filled in, since only its controls exist.
                        boolean isCosmeticsResult = isCosmetics;
                        showLastScoreValue(isCosmeticsResult);
                    }
                }
            }
        });
    }

    /**
     * 切换详细报告滑动显示
     */
    private void toggle() {
        // When the panel is between its two positions, as during an animation, no animator is made
        // and the call does nothing, so repeated taps cannot start overlapping animations.
        ValueAnimator animator=null;
        if (mScoreBottomLp.topMargin == 0) {
            animator = ValueAnimator.ofInt(0, mScoreBottomInitMarginTop);
        } else if (mScoreBottomLp.topMargin == mScoreBottomInitMarginTop) {
            animator = ValueAnimator.ofInt(mScoreBottomInitMarginTop, 0);
        }
        if (animator!=null){
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame moves the panel by its topMargin and keeps the list visible while
                    // the panel slides.
                    int value = (int) animation.getAnimatedValue();
                    mScoreBottomLp.topMargin = value;
                    mScoreBottomLl.setLayoutParams(mScoreBottomLp);
                    mContentLv.setVisibility(View.VISIBLE);
                    System.out.println("mScoreBottomLp:" + value);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // At 0 the panel covers the list, so the list is made invisible and the header
                    // offers the detailed report. At the closed position the header switches back
                    // and the arrow is selected again.
                    if (mScoreBottomLp.topMargin==0){
                        mCommentTv.setText("详细报告");
                        mTouchToggleIv.setSelected(false);
                        mContentLv.setVisibility(View.INVISIBLE);
                        isOpen=true;
                    }else if (mScoreBottomLp.topMargin==mScoreBottomInitMarginTop){
                        mCommentTv.setText("整体评价");
                        mTouchToggleIv.setSelected(true);
                        isOpen=false;
                    }

                }
            });
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            // The slide takes one second, and the animation eases in and out.
            animator.setDuration(1000);
            animator.start();
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // Recounts images first, so an image deleted in the adapter frees a slot.
        refreshCurrPhotoCount();
        if(mCurrPhotoCount >= mMaxPhotoCount) {
            Toast.makeText(this, "最多只能选择" + mMaxPhotoCount + "张图片！", Toast.LENGTH_SHORT).show();
        } else {
            // The camera file is named by the current time in milliseconds in the external storage
            // root. Any file with that name is deleted, and an empty one is created.
            File outputImage = new File(Environment.getExternalStorageDirectory(),
                    new Date().getTime() + ".jpg");

            try {
                if (outputImage.exists()) {
                    outputImage.delete();
                }
                outputImage.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Passing EXTRA_OUTPUT makes the camera write the full image to this URI, which the
            // crop step in onActivityResult then reads.
            imageUri = Uri.fromFile(outputImage);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra("autofocus", true); // 自动对焦
            intent.putExtra("fullScreen", false);
            startActivityForResult(intent, ConstantsModern.REQ_CAMERA_CODE);
        }
    }

    /**
     * 选择照片上传
     */
    private void choosePhoto() {
        // Same limit check as takePhoto. The album screen gets the current and maximum counts and
        // returns its paths under photoList.
        refreshCurrPhotoCount();
        if(mCurrPhotoCount >= mMaxPhotoCount) {
            Toast.makeText(this, "最多只能选择" + mMaxPhotoCount + "张图片！", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, AlbumListActivity.class);
            intent.putExtra("currPhotoCount", mCurrPhotoCount);
            intent.putExtra("maxPhotoCount", mMaxPhotoCount);
            startActivityForResult(intent, ConstantsModern.REQ_ALBUM_CODE);
        }
    }

    /**
     * 拍视频
     */
    private void takeVideo() {
        // Reaching this method clears the new-feature image on the video button for good by
        // storing the flag that initView reads.
        mTakeVideo.setBackgroundResource(R.drawable.ic_video_normal);
        PreferencesUtils.setPreferences(this, "sp_name_click_state", "hasClickBefore", true);
        if(mTrialReport.getVideoCount() == 3) {//已有3个视频
            ToastUtils.showShort(mContext, "最多只可加3个视频");
            return;
        }
        IntentUtils.startActivityForResult(this, MediaRecorderActivity.class, null, ConstantsModern.REQ_VIDEO_RECORDER);
    }

    /**
     * 刷新当前图片总数
     */
    public void refreshCurrPhotoCount() {
        // Only type 1 entries are counted, so videos (type 2) and text do not use up any of the 30
        // image slots.
        mCurrPhotoCount = 0;
        if (mTrialReport.contentList != null && mTrialReport.getContentSize() > 0) {
            for (TrialReport.Content content : mTrialReport.contentList) {
                if (content.cType == 1) {
                    mCurrPhotoCount++;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Any result other than RESULT_OK, such as a cancel, leaves the report unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ConstantsModern.REQ_CAMERA_CODE:
                    // The camera image is sent to the crop screen with its URI, folder and a new
                    // file name. A camera file named 123.jpg asks for the crop name 123.jpg_crop.
                    Intent intent = new Intent("android.intent.action.CROP_MODERN");
                    intent.putExtra("image_uri", imageUri);
                    File cropFile = new File(imageUri.getPath());
                    intent.putExtra("path", cropFile.getParent());
                    intent.putExtra("name", cropFile.getName() + "_crop");
                    startActivityForResult(intent, ConstantsModern.REQ_CROP_CODE);
                    break;
                case ConstantsModern.REQ_CROP_CODE:
                    // imageUri now holds the cropped file, and its path is inserted as one image.
                    imageUri = data.getParcelableExtra("crop_image_uri");
                    List<String> singleList=new ArrayList<>();
                    singleList.add(imageUri.getPath());
                    notifyImages(singleList);
                    break;
                case ConstantsModern.REQ_ALBUM_CODE:
                    List<String> selectedPathList=data.getStringArrayListExtra("photoList");
                    notifyImages(selectedPathList);
                    break;
                case ConstantsModern.REQ_VIDEO_RECORDER:
                    // The recorder returns the video path and a first-frame image path. Width and
                    // height fall back to the screen size when the extras are missing.
                    String videoPath=data.getStringExtra("path");
                    String videoFrameFirstPath=data.getStringExtra("videoFrameFirstPath");
                    int videoWidth=data.getIntExtra("videoWidth", Env.screenWidth);
                    int videoHeight=data.getIntExtra("videoHeight", Env.screenHeight);
                    // The first-frame image goes in path and the video itself in videoPath.
                    TrialReport.Content videoInfo = new TrialReport.Content(2);
                    videoInfo.videoPath = videoPath;
                    videoInfo.path = videoFrameFirstPath;
                    videoInfo.width = videoWidth;
                    videoInfo.height = videoHeight;
                    List<TrialReport.Content> videos = new ArrayList<TrialReport.Content>();
                    videos.add(videoInfo);
                    notifyVideo(videos);
                    break;
                case ConstantsModern.REQ_CODE_VIDEO_PICKER:
                    ArrayList<MediaVideo> mSelectMediaVideo=data.getParcelableArrayListExtra("key_video_picker");
                    // Each picked video becomes a type 2 entry in pick order; an empty or missing
                    // list inserts nothing.
                    if (mSelectMediaVideo!=null&&!mSelectMediaVideo.isEmpty()){
                        List<TrialReport.Content> videosContent=new ArrayList<TrialReport.Content>();
                        for (MediaVideo mMediaVideo:mSelectMediaVideo){
                            TrialReport.Content mSelectVideoContent=new TrialReport.Content(2);
                            mSelectVideoContent.videoPath=mMediaVideo.data;
                            mSelectVideoContent.path=mMediaVideo.imagePath;
                            mSelectVideoContent.width=mMediaVideo.width;
                            mSelectVideoContent.height=mMediaVideo.height;
                            videosContent.add(mSelectVideoContent);
                        }
                        notifyVideo(videosContent);
                    }
                    break;
            }
        }
    }

    /**
     * Inserts ready-made video entries after the focused entry, with text entries around them,
     * using the same steps as notifyImages.
     */
    private void notifyVideo(List<TrialReport.Content> videoInfo){
        // Splitting first means the media land at the cursor: the text after the cursor becomes
        // the next entry.
        splitContentEdit();
        ArrayList<TrialReport.Content> dataList=new ArrayList<TrialReport.Content>();
        // 如果是第0 个EditText且最后一个为图片,或者,当前选中的是图片.先添加一个EditText
        // 如果当前位置光标是文字,则不添加
        if(mLayoutPosition == 0 && mTrialReport.getLastContentType() == 1) {
            dataList.add(new TrialReport.Content(0));
        } else if(mTrialReport.getContentType(mLayoutPosition) == 1) {
            dataList.add(new TrialReport.Content(0));
        }

        // Each video is followed by an empty text entry, so the user can type after it.
        for(TrialReport.Content content : videoInfo) {
            dataList.add(content);
            dataList.add(new TrialReport.Content(0));
        }
        //当前位置不是标题,且下一位置内容是文字时,去掉末尾多添加的文字编辑框
        if (mTrialReport.getContentType(mLayoutPosition)!=-1
                && mLayoutPosition+1<mTrialReport.getContentSize()
                && mTrialReport.getContentType(mLayoutPosition+1)==0){
            dataList.remove(dataList.size()-1);
        }
        // 如果不是索引0，则插入到当前位置后面。否则，添加到最后
        if(mLayoutPosition > 0 && mLayoutPosition < mTrialReport.getContentSize()) {
            mTrialReport.addContentAll(mLayoutPosition + 1, dataList);
            mLayoutPosition+=dataList.size();
        } else {
            mTrialReport.addContentAll(dataList);
            mLayoutPosition = mTrialReport.getContentSize() - 1;
        }
        // The adapter is refreshed, and the list scrolls to the last inserted entry.
        mTrialReportAdapter.notifyDataSetChanged();
        mLinearLayoutManager.scrollToPosition(mLayoutPosition);
        if (mTitleEditText!=null){
            mTitleEditText.clearFocus();
        }
        // Focus is cleared and the reference dropped, so the next insert does not split this field
        // again.
        if (mCurrentContentEt!=null){
            mCurrentContentEt.clearFocus();
            mCurrentContentEt=null;
        }
    }

    /**
     * 更新图片
     * @param selectedImageList
     */
    private void notifyImages(List<String> selectedImageList) {
        // Inserts one image entry per path after the focused entry, keeping text entries between
        // media, and then moves mLayoutPosition to the last added entry.
        LogUtil.d(TAG, "selectedImageList:" + selectedImageList.toString());
        if(selectedImageList != null && selectedImageList.size() > 0) {
            splitContentEdit();
            ArrayList<TrialReport.Content> dataList=new ArrayList<TrialReport.Content>();
            TrialReport.Content content=null;
            // 如果是第0 个EditText且最后一个为图片,或者,当前选中的是图片.先添加一个EditText
            // 如果当前位置光标是文字,则不添加
            if(mLayoutPosition == 0 && mTrialReport.getLastContentType() == 1) {
                dataList.add(new TrialReport.Content(0));
            } else if(mTrialReport.getContentType(mLayoutPosition) == 1) {
                dataList.add(new TrialReport.Content(0));
            }
            // Each image is followed by an empty text entry, so two images give [image, text,
            // image, text].
            for(String imagePath : selectedImageList) {
                content = new TrialReport.Content(1);
                content.path = imagePath;
                dataList.add(content);
                dataList.add(new TrialReport.Content(0));
            }
            //当前位置不是标题,且下一位置内容是文字时,去掉末尾多添加的文字编辑框
            if (mTrialReport.getContentType(mLayoutPosition)!=-1
                    && mLayoutPosition+1<mTrialReport.getContentSize()
                    && mTrialReport.getContentType(mLayoutPosition+1)==0){
                dataList.remove(dataList.size()-1);
            }
            // 如果不是索引0，则插入到当前位置后面。否则，添加到最后
            if(mLayoutPosition > 0 && mLayoutPosition < mTrialReport.getContentSize()) {
                mTrialReport.addContentAll(mLayoutPosition + 1, dataList);
                mLayoutPosition+=dataList.size();
            } else {
                mTrialReport.addContentAll(dataList);
                mLayoutPosition = mTrialReport.getContentSize() - 1;
            }
            mTrialReportAdapter.notifyDataSetChanged();
            mLinearLayoutManager.scrollToPosition(mLayoutPosition);
            if (mTitleEditText!=null){
                mTitleEditText.clearFocus();
            }
            if (mCurrentContentEt!=null){
                mCurrentContentEt.clearFocus();
                mCurrentContentEt=null;
            }
        }
    }

    private void notifyImage(Uri imageUri) {
        ArrayList<TrialReport.Content> dataList=new ArrayList<TrialReport.Content>();
        if (mLayoutPosition>=0&&mLayoutPosition<mTrialReport.getContentSize()) {
            splitContentEdit();
            // 如果是第0 个EditText且最后一个为图片,或者,当前选中的是图片.先添加一个EditText
            // 如果当前位置光标是文字,则不添加
            if(mLayoutPosition == 0 && mTrialReport.getLastContentType() == 1) {
                dataList.add(new TrialReport.Content(0));
            } else if(mTrialReport.getContentType(mLayoutPosition) == 1) {
                dataList.add(new TrialReport.Content(0));
            }
            TrialReport.Content content1 = new TrialReport.Content(1);
            content1.path =imageUri.getPath();
            dataList.add(content1);
            if (mLayoutPosition + 1 == mTrialReport.getContentSize()
                    || (mLayoutPosition + 1 < mTrialReport.getContentSize() && mTrialReport.getContentType(mLayoutPosition) != 0)) {
                dataList.add(new TrialReport.Content(0));
            }
            // 如果不是索引0，则插入到当前位置后面。否则，添加到最后
            if(mLayoutPosition > 0 && mLayoutPosition < mTrialReport.getContentSize()) {
                mTrialReport.addContentAll(mLayoutPosition + 1, dataList);
                mLayoutPosition+=dataList.size();
            } else {
                mTrialReport.addContentAll(dataList);
                mLayoutPosition = mTrialReport.getContentSize() - 1;
            }
            mTrialReportAdapter.notifyDataSetChanged();
            mLinearLayoutManager.scrollToPosition(mLayoutPosition);
        }
        if(mCurrentContentEt != null) {
            mCurrentContentEt.clearFocus();
            mCurrentContentEt=null;
        }
        if (mTitleEditText!=null){
            mTitleEditText.clearFocus();
        }
    }


    /**
     * 分离文本编辑框
     */
    private void splitContentEdit() {
        // Splits the focused body text at its cursor, so media inserted next go between the two
        // halves. Only type 0 entries are split; the title (type -1) never is.
        if(mCurrentContentEt != null && mLayoutPosition < mTrialReport.getContentSize()
                && mTrialReport.getContentType(mLayoutPosition) == 0) {
            int selectionPosition = mCurrentContentEt.getSelectionStart();
            // A cursor at 0 or at the end leaves nothing to split; a cursor at 0 leaves the field
            // whole.
            if(selectionPosition > 0) {
                //当前光标后面的字符串
                String lastStr = mCurrentContentEt.getText().toString().substring(selectionPosition);
                if(!TextUtils.isEmpty(lastStr)) {
                    //分割后当前editText只有选中点的前半段字符串.
                    mCurrentContentEt.setText(mCurrentContentEt.getText().toString().substring(0, selectionPosition));
                    //重新设置光标位置.
                    mCurrentContentEt.setSelection(selectionPosition);
                    // The text after the cursor becomes a new text entry right after the focused
                    // one. For "hello world" with the cursor at 5, the new entry holds " world".
                    TrialReport.Content bean = new TrialReport.Content(0);
                    bean.msg = lastStr;
                    if(mLayoutPosition > 0 && mLayoutPosition < mTrialReport.getContentSize()) {
                        mTrialReport.addContent(mLayoutPosition + 1, bean);
                    } else {
                        mTrialReport.addContent(bean);
                    }
                }
            }
        }
    }



    /**
     * Fetches the product for this trial by trial ID and shows the first element of the returned
     * data array.
     */
    public void getProductInfo(){
        Map<String,String> headersMap=new HashMap<>();
        headersMap.put("Cookie", Config.COMMON_SESSION_ID+"="+AccountUtils.getLoginAccount(TrialReportActivity.this).getSessionId());
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("trialID", String.valueOf(mTrialReport.trialID));
        HttpUtils.getJSON(true, Urls.COSMETIC_SET, headersMap, bodyMap, new HttpUtils.JSONCallback() {
            @Override
            public void onFailure(boolean hasCache, Exception e) {
                ExceptionUtils.exceptionHandler(e);
                mUEView.showError();
            }

            @Override
            public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse cacheResonse) {
                JSONArray dataArray = jsonObject.optJSONArray("data");
                if (null != dataArray) {
                    JSONObject obj = dataArray.optJSONObject(0);
                    ProductInfo info = ProductInfo.parse(obj);
                    showProductInfo(info);
                }
            }
        });
    }

    private void showProductInfo(ProductInfo info) {
        // Sets up the report's score items and product ID, then builds the panel. The panel has to
        // exist before getLastData returns, because showLastScoreValue writes into its controls.
        mTrialReport.initScore(info.scoreList);
        mProductNameTv.setText(info.title);
        mTrialReport.productID=info.productID;
        // Shows the starting count for the body text, which is 0 for the two empty starting
        // entries.
        mTextCountTv.setText(mTrialReport.getContentTextLength() + "/500字");
        UniversalImageLoadTool.disPlay(info.imageUrl, mProductIv);

        // A value of 1 chooses the cosmetic panel; any other value chooses the single-score panel.
        createScoreView(info.isCosmetics==1);
        if (isEdit) {
            getLastData();
        }
    }

    /**
     * Rebuilds the score panel for the chosen product type, wires the attitude choice, fills the
     * skin or sex choice from the logged-in account, and then hides the loading view.
     */
    private void createScoreView(boolean isCosmetics) {
        mScoreContentFl.removeAllViews();
        this.isCosmetics=isCosmetics;
        if (isCosmetics){
           initCosmeticScoreView();
        }else {
            initSingleScoreView();
        }
        // Both panel forms are searched for the same attitude group. Its three buttons map to 1, 2
        // and 3, and showLastScoreValue uses the same mapping in reverse.
        RadioGroup attitudeRg= (RadioGroup) mScoreContentFl.findViewById(R.id.rg_attitude);
        attitudeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_whole_stamp:
                        mTrialReport.attitude = 1;
                        break;
                    case R.id.rb_whole_neutral:
                        mTrialReport.attitude = 2;
                        break;
                    case R.id.rb_whole_like:
                        mTrialReport.attitude = 3;
                        break;
                }
            }
        });
        Account account=AccountUtils.getLoginAccount(getApplicationContext());
        if (account!=null) {
            // The account's skin value indexes this array; for example, 2 gives 干性.
            String[] skins = {"混合性", "油性", "干性", "中性", "敏感性"};
            String sex = "";
            if (account.getSex() == 1) {
                sex = "男";
            } else {
                sex = "女";
            }
            String skin = skins[account.getSkin()];
            // check() fires the listener set in initCosmeticScoreView or initSingleScoreView, so
            // the account's skin or sex is also written into the report.
            if (isCosmetics){
                showSkin(skin);
            }else {
                showSex(sex);
            }
        }
        mUEView.hideAll();
    }

    /**
     * Writes a loaded report's values back into the panel that createScoreView built.
     */
    private void showLastScoreValue(boolean isCosmetics) {
        if (isCosmetics){
            for (int i = 0; i <mTrialReport.scoreList.size() ; i++) {
                // Only indexes that exist in both the loaded score list and the built controls are
                // filled, so a longer loaded list does not overrun the controls.
                if (i<mScoreViewLayouts.size()) {
                    mScoreViewLayouts.get(i).setScoreValue(mTrialReport.getScore(i).value);
                }
            }
            showSkin(mTrialReport.skin);
        }else {
            // The single-score panel has one control, the overall score, at index 0.
            mScoreViewLayouts.get(0).setScoreValue(mTrialReport.totalScore);
            showSex(mTrialReport.sex);
        }
        RadioGroup attitudeRg= (RadioGroup) mScoreContentFl.findViewById(R.id.rg_attitude);
        // Any attitude other than 1, 2 or 3 leaves the group unchecked.
        switch (mTrialReport.attitude){
            case 1:
                attitudeRg.check(R.id.rb_whole_stamp);
                break;
            case 2:
                attitudeRg.check(R.id.rb_whole_neutral);
                break;
            case 3:
                attitudeRg.check(R.id.rb_whole_like);
                break;
        }
    }

    /**
     * Checks the button for a skin label; a label not in this list leaves the group as it was.
     */
    private void showSkin(String skin){
        RadioGroup skinRg= (RadioGroup) mScoreContentFl.findViewById(R.id.rg_skin);
        switch (skin){
            case "混合性":
                skinRg.check(R.id.rb_skin_mix);
                break;
            case "油性":
                skinRg.check(R.id.rb_skin_oily);
                break;
            case "干性":
                skinRg.check(R.id.rb_skin_dry);
                break;
            case "中性":
                skinRg.check(R.id.rb_skin_neutral);
                break;
            case "敏感性":
                skinRg.check(R.id.rb_skin_sensitivity);
                break;
        }
    }

    /**
     * Checks the button for a sex label; any other value leaves the group as it was.
     */
    private void showSex(String sex) {
        RadioGroup sexRg= (RadioGroup) mScoreContentFl.findViewById(R.id.rg_sex);
        switch (sex){
            case "男":
                sexRg.check(R.id.rb_sex_man);
                break;
            case "女":
                sexRg.check(R.id.rb_sex_woman);
                break;
        }
    }

    /**
     * Builds one score row per report score item in the cosmetic layout; each row writes its
     * changes back into the report.
     */
    private void initCosmeticScoreView() {
        mScoreContentFl.addView(View.inflate(this,R.layout.layout_cosmetic_score,null));
        LinearLayout scoreContainerLl= (LinearLayout) mScoreContentFl.findViewById(R.id.ll_score_container);
        // The container is emptied before the rows are added.
        scoreContainerLl.removeAllViews();
        for (int i = 0; i <mTrialReport.getScoreSize() ; i++) {
            TrialReport.Score score=mTrialReport.getScore(i);
            ScoreViewLayout scoreViewLayout = new ScoreViewLayout(this);
            scoreViewLayout.init(score, new ScoreViewLayout.OnScoreChangeListener() {
                @Override
                public void onChange(TrialReport.Score score) {
                    // replaceScore puts the changed score into the report, so submitting reads the
                    // latest value.
                    mTrialReport.replaceScore(score);
                }
            });
            // Every row gets the width of the widest score name, so the score controls line up.
            scoreViewLayout.setProjectNameWidth(mTrialReport.getMaxScoreDescWidth(this));
            // The first row sits at the top; each later row is placed 25 dp below the one before
            // it.
            if (i==0){
                scoreContainerLl.addView(scoreViewLayout);
            }else {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin = (int) getResources().getDimension(R.dimen.dp25);
                scoreContainerLl.addView(scoreViewLayout, lp);
            }
            mScoreViewLayouts.add(scoreViewLayout);
        }
        RadioGroup skinRg = (RadioGroup) mScoreContentFl.findViewById(R.id.rg_skin);
        // The skin group writes its label into the report; showSkin and createScoreView set it
        // through check().
        skinRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_skin_mix:
                        mTrialReport.skin = "混合性";
                        break;
                    case R.id.rb_skin_oily:
                        mTrialReport.skin = "油性";
                        break;
                    case R.id.rb_skin_dry:
                        mTrialReport.skin = "干性";
                        break;
                    case R.id.rb_skin_neutral:
                        mTrialReport.skin = "中性";
                        break;
                    case R.id.rb_skin_sensitivity:
                        mTrialReport.skin = "敏感性";
                        break;
                }
            }
        });
    }

    /**
     * Uses the single-score layout, in which one overall score control writes the report's
     * totalScore and the sex group writes its label.
     */
    private void initSingleScoreView() {
        mScoreContentFl.addView(View.inflate(this,R.layout.layout_single_score,null));
        RadioGroup sexRg= (RadioGroup) mScoreContentFl.findViewById(R.id.rg_sex);
        sexRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_sex_man:
                        mTrialReport.sex = "男";
                        break;
                    case R.id.rb_sex_woman:
                        mTrialReport.sex = "女";
                        break;
                }
            }
        });
        ScoreViewLayout attitudeScoreView= (ScoreViewLayout) mScoreContentFl.findViewById(R.id.svl_attitude);
        // The overall score starts from the report's current totalScore, under the fixed name
        // 综合评分.
        TrialReport.Score score=new TrialReport.Score();
        score.projectName="综合评分";
        score.value=mTrialReport.totalScore;
        attitudeScoreView.init(score, new ScoreViewLayout.OnScoreChangeListener() {
            @Override
            public void onChange(TrialReport.Score score) {
                mTrialReport.totalScore=score.value;
            }
        });

        // Stored at index 0, where showLastScoreValue looks for it.
        mScoreViewLayouts.add(attitudeScoreView);
    }

    /**
     * Closes the keyboard, counts the tap, and starts uploading only when checkValidaty passes.
     */
    private void onClickSubmit() {
        MFEventUtils.onTrialEvaluate(this,0);
        SoftInputUtils.closedSoftInput(TrialReportActivity.this);
        CountUtils.incCounterAsyn(5630L);
        if (checkValidaty()) {
            onStartSubmitReport();
        }
    }

    private void onStartSubmitReport() {
        // Disabling submit here and enabling it again in hideReportLoading means only one upload
        // chain runs per tap.
        mSubmitTv.setEnabled(false);//为了解决连续点击的情况
        showReportLoading();
        //开启网图上传
        if (mTrialReport.filterImageContent().size()>0) {
            PhotoYunUploadService.startImageUpload(TrialReportActivity.this, mTrialReport.filterImageContent(), false);
        } else if(mTrialReport.filterVideoUnUpload().size() > 0) {
            PhotoYunUploadService.startVideoUpload(TrialReportActivity.this, mTrialReport.filterVideoUnUpload());
        } else {
            submitReport();
        }
    }

    /**
     * Runs the checks in order and stops at the first failure, with a toast. It returns true only
     * when every check passes and a non-mobile network is available.
     */
    private boolean checkValidaty() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(this, getString(R.string.trial_report_network_error));
        } else if (mTitleEditText!=null&&TextUtils.isEmpty(mTitleEditText.getText().toString().trim())) {
            ToastUtils.showShort(this, getString(R.string.trial_report_title_empty));
        }else if (mTrialReport.getContentTextLength()<20){
            ToastUtils.showShort(this,getString(R.string.trial_report_less_min_text));
        }else if (mTrialReport.getContentTextLength()>500){
            ToastUtils.showShort(this,getString(R.string.trial_report_over_max_text));
        } else if(!mTrialReport.isCommentComplete(isCosmetics)){
            if (!isOpen) {
                MFEventUtils.onTrialEvaluate(this,0);
                toggle();
            }
            SoftInputUtils.closedSoftInput(TrialReportActivity.this);
            ToastUtils.showShort(this,getString(R.string.trial_report_score_no_complete));
        }else{
            // On mobile data only, the dialog asks first, and its confirm button starts the upload
            // chain itself, so false is returned here.
            if(NetworkUtils.isMobileOnly(this)){
                //当前仅有移动网络,提示正在使用流量
                showMobileNetworkDialog();
            }else {
                return true;
            }
        }
        return false;
    }

    /**
     * 提交报告
     */
    private void submitReport() {
        // Posts the full report with the session cookie; every outcome except success hides the
        // overlay and leaves the screen open.
        Map<String, String> headersMap = new HashMap<>();
        headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getLoginAccount(TrialReportActivity.this).getSessionId());
        HttpUtils.post(Urls.WRITE_TRIAL_REPORT, headersMap, mTrialReport.convertToBodyMap(), new RequestCallBackHandler() {
            @Override
            public void onFailure(int i, Exception e) {
                ToastUtils.showShort(TrialReportActivity.this, getString(R.string.trial_report_network_error));
                hideReportLoading();
            }

            @Override
            public Object doInBackground(HttpManager.PCResponse pcResponse) {
                // No background parsing; onResponse reads the raw response text.
                return null;
            }

            @Override
            public void onResponse(Object o, HttpManager.PCResponse pcResponse) {
                // An empty response only hides the overlay, with no message.
                if (null == pcResponse || StringUtils.isEmpty(pcResponse.getResponse())) {
                    hideReportLoading();
                } else {
                    try {
                        JSONObject obj = new JSONObject(pcResponse.getResponse());
                        int status = obj.optInt("status");
                        // A status of 0 or more is success. For group reports, the key_position
                        // extra chooses between the toast for the next product and the toast for
                        // all products done.
                        if (status >= 0) {
                            hasCompleted = true;
                            if (isGroup) {
                                boolean isLast2Product = getIntent().getBooleanExtra("key_position", false);
                                if (!isLast2Product) {
                                    ToastUtils.showShort(TrialReportActivity.this, getString(R.string.trial_report_suc_upload_next));
                                } else {
                                    ToastUtils.showShort(TrialReportActivity.this, getString(R.string.trial_report_all_suc_upload));
                                }
                            } else {
                                ToastUtils.showShort(TrialReportActivity.this, getString(R.string.trial_report_suc_upload));
                            }

                            // The overlay has to be hidden before onBackPressed, or onBackPressed
                            // would see it showing and offer to cancel an upload instead of
                            // closing.
                            hideReportLoading();

                            onBackPressed();
                        } else {
                            // The server's msg is shown when the status reports a failure.
                            hideReportLoading();
                            ToastUtils.showShort(TrialReportActivity.this, obj.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideReportLoading();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers are registered in initListener and are released here.
        if (mUploadBroadcastReceiver!=null) {
            unregisterReceiver(mUploadBroadcastReceiver);
        }

        if (mNetStateReceiver != null) {
            mNetStateReceiver.unregisterReceiver();
        }


    }


    /**
     * Receives the upload service's broadcasts and moves the submit chain on: after images come
     * videos, after videos the post. Failure, cancel and pause end the chain.
     */
    private class UploadBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()){
                case "cn.com.syrerel.modern.YUN.ACTION_UPLOAD_SUCCESS":
                    // Successful image results are put into the report. Any videos not yet
                    // uploaded start next; otherwise the report is posted.
                    List<ImageInfo> sucContent= intent.getParcelableArrayListExtra("success");
                    mTrialReport.replaceMsgValue(sucContent);
                    ArrayList<ImageInfo> unUploadVideoList = mTrialReport.filterVideoUnUpload();
                    if (unUploadVideoList.size()>0){
                        PhotoYunUploadService.startVideoUpload(TrialReportActivity.this, unUploadVideoList);
                    }else{
                        submitReport();
                    }
                    LogUtil.d(TAG, "上传成功->suc:" + sucContent.toString());
                    break;
                // Cancel and pause keep whatever finished and hide the overlay, with no toast.
                case "cn.com.syrerel.modern.YUN.ACTION_UPLOAD_CANCEL":
                    LogUtil.d(TAG, "上传取消->");
                    LogUtil.e("VideoUpload","开始取消替换");
                    replaceValue(intent);
                    break;
                case "cn.com.syrerel.modern.YUN.ACTION_UPLOAD_PAUSE":
                    LogUtil.d(TAG, "上传暂停->");
                    LogUtil.e("VideoUpload", "开始暂停替换");
                    replaceValue(intent);
                    break;
                // A failure also shows a toast, then ends the chain like a cancel.
                case "cn.com.syrerel.modern.YUN.ACTION_UPLOAD_FAILURE":
                    LogUtil.d(TAG, "上传失败->");
                    ToastUtils.showShort(context, getString(R.string.trial_report_has_picture_fail_upload));
                    replaceValue(intent);
                    break;
                case "cn.com.syrerel.modern.YUN.ACTION_VIDEO_UPLOAD_SUCCESS": //视频上传完毕，替换编辑框内容，提交测试报告
                    // Video results are put into the report, and the post starts straight away.
                    List<ImageInfo> sucVideoContent= intent.getParcelableArrayListExtra("success");
                    LogUtil.e("VideoUpload", "开始成功替换");
                    mTrialReport.replaceMsgValue(sucVideoContent);
                    submitReport();
                    break;
                case "cn.com.syrerel.modern.YUN.ACTION_UPLOAD_VIDEO_FAILURE":
                    LogUtil.d(TAG, "上传失败->");
                    ToastUtils.showShort(context, getString(R.string.trial_report_has_video_fail_upload));
                    replaceValue(intent);
                    break;
            }
        }

        /**
         * Writes the successful results into the report, then hides the overlay, which also
         * re-enables submit so the user can try again.
         */
        private void replaceValue(Intent intent) {
            List<ImageInfo> sucContent= intent.getParcelableArrayListExtra("success");
            List<ImageInfo> failContent= intent.getParcelableArrayListExtra("failure");
            mTrialReport.replaceMsgValue(sucContent);
            hideReportLoading();
            LogUtil.d(TAG, "suc:" + sucContent.toString() + " fail:" + failContent.toString());
        }
    }

    /**
     * Asks whether to stop the running upload. 是 hides the overlay and cancels the service; 否 lets
     * the upload go on.
     */
    private void showCancelDialog() {
        MessageDialog dialog=new MessageDialog(this,getString(R.string.trial_report_uploading_cancel),"是","否",new MessageDialog.Callback() {
            @Override
            public void onClickLeft() {
                hideReportLoading();
                PhotoYunUploadService.cancelUpload();
            }

            @Override
            public void onClickRight() {

            }
        });
        dialog.show();
    }

    /**
     * Back has three meanings: while uploading it offers to cancel, after a successful submit it
     * closes with a result, and otherwise it asks whether to discard the report.
     */
    @Override
    public void onBackPressed() {
        if (mUploadingLayout.isShown()) {
            showCancelDialog();
        } else if (hasCompleted) {
            // The result reuses the starting intent with key_result_ok added. hasCompleted is
            // cleared before closing.
            Intent intent = getIntent();
            intent.putExtra("key_result_ok", hasCompleted);
            setResult(RESULT_OK, intent);
            hasCompleted = false;
            super.onBackPressed();
        }else {
            showBackDialog();
        }

    }

    /**
     * Confirming counts the discard and closes the screen through the superclass Back; cancelling
     * keeps the user editing.
     */
    private void showBackDialog() {
        MessageDialog dialog=new MessageDialog(this,getString(R.string.trial_report_editing_close),"确定","取消",new MessageDialog.Callback() {
            @Override
            public void onClickLeft() {
                CountUtils.incCounterAsyn(5631L);
                hasCompleted = false;
                TrialReportActivity.super.onBackPressed();
            }

            @Override
            public void onClickRight() {

            }
        });
        dialog.show();
    }

    /**
     * Shown on mobile data, either when submitting or when the network type changes during an
     * upload.
     */
    private void showMobileNetworkDialog(){
        MessageDialog dialog=new MessageDialog(this, new MessageDialog.Callback() {
            @Override
            public void onClickLeft() {

            }

            @Override
            public void onClickRight() {
                // Confirming here starts the upload chain directly, unless it is already running,
                // without running checkValidaty again.
                if (!mUploadingLayout.isShown()) {
                    onStartSubmitReport();
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows the overlay and starts the frame animation in the image's background.
     */
    private void showReportLoading() {
        mUploadingLayout.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable= (AnimationDrawable) mMiaoJumpIv.getBackground();
        animationDrawable.start();
    }

    /**
     * Hides the overlay, re-enables submit and stops the animation; every end of the submit chain
     * passes through here.
     */
    private void hideReportLoading() {
        mUploadingLayout.setVisibility(View.GONE);
        mSubmitTv.setEnabled(true);
        AnimationDrawable animationDrawable= (AnimationDrawable) mMiaoJumpIv.getBackground();
        animationDrawable.stop();
    }

}
