/*
 * Shows one event's detail page and lets a logged-in user sign up, vote, comment with emoji and up
 * to three photos, or share. On each resume, getData fetches the page HTML into the WebView and
 * also parses a JSON metadata block from it into detailData. Meanwhile loadDetail posts for the
 * event status, and handleTvApplyStatus uses that status to choose between the apply button and
 * the comment bar. Photo uploads are tracked through several lists kept in step by the upload
 * listener, and sendContent posts the comment with the uploaded image URLs. Links in the page with
 * the pcladymodern scheme are caught by CustomWebViewClient and routed to other screens or
 * counters.
 */
package cn.com.syrerel.modern.module.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Env;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.operation.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.model.DetailData;
import cn.com.syrerel.modern.model.ShareEntity;
import cn.com.syrerel.modern.model.SpecailEventsStatus;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.account.PhoneBindActivity;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.avatar.PhotoPopupWindowUtils;
import cn.com.syrerel.modern.module.base.BaseWebView;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.module.find.ComonUserHomeActivity;
import cn.com.syrerel.modern.module.find.SeePicActivity;
import cn.com.syrerel.modern.module.find.ShareUtil;
import cn.com.syrerel.modern.module.find.TeacherListActivity;
import cn.com.syrerel.modern.module.find.UserHomeActivity;
import cn.com.syrerel.modern.module.find.VideoCourseTerminalActivity;
import cn.com.syrerel.modern.module.find.module.TagListActivity;
import cn.com.syrerel.modern.module.live.AllCommentActivity;
import cn.com.syrerel.modern.module.live.EmojiVpAdapter;
import cn.com.syrerel.modern.module.live.LiveTerminalActivity;
import cn.com.syrerel.modern.module.live.PhotosUploadAdapter;
import cn.com.syrerel.modern.module.live.module.LiveListActivity;
import cn.com.syrerel.modern.module.live.service.AsyncUploadTask;
import cn.com.syrerel.modern.module.live.service.UploadListener;
import cn.com.syrerel.modern.module.live.service.UploadService;
import cn.com.syrerel.modern.module.main.MainActivity;
import cn.com.syrerel.modern.utils.ClickUtils;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.SecretUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.widgets.views.LoadingView;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.common.MofangConstant;
import cn.com.syrerel.modern.utils.ConstantsModern;
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.imofan.android.basic.Mofang;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题活动详情页
 */
public class SpecialEventsDetailActivity extends CustomToolbarActivity implements View.OnClickListener,
        PhotosUploadAdapter.OnPhotoDelClickListener, PhotosUploadAdapter.OnReUploadListener {

    /**
     * The activity itself, kept as a Context for toasts, launches and network checks in the
     * anonymous callbacks below.
     */
    private Context mContext = this;
    private static final String TAG = SpecialEventsDetailActivity.class.getSimpleName();

    private ImageView mIvCamera, mIvEmoji, mIvAddPhoto;
    private TextView mTvSend, tv_apply;
    private EditText mEdtComment;
    private LinearLayout mLlVpPoint;
    private LinearLayout mLlPhotoPanel;//添加图片面板
    private LoadingView mLoadingView;
    private NetworkErrorView mNetworkErrorView;
    private View mNoDataView;
    private TextView noDataTip;
    private KPSwitchPanelLinearLayout mLlKps;
    private RelativeLayout mRlEmoji;//表情
    private ViewPager mVpEmoijs;
    private GridView mGvPhoto;
    private LinearLayout mLlPhotoSelected;//已选择的图片
    private BaseWebView mWvContent;
    private LinearLayout mBottomCommentLl;
    private PhotosUploadAdapter mPhotoUploadAdapter;
    /**
     * Timestamp of the last handled touch on the comment field, used for a 1500 ms debounce so
     * repeated taps do not open the login or phone-binding screen twice.
     */
    private long lastTime;
    /**
     * Timestamp of the last handled tap on the add-photo cell, debounced the same way, so the
     * picker popup cannot open twice from a quick double tap.
     */
    private long lastClickTime;
    /**
     * Set to true just before sendContent posts, and set back to false in every branch of its
     * response callback; while true, another tap on send is ignored.
     */
    private boolean isSendContent;
    /**
     * Local paths the user has picked, in display order; index i here, in uploadImages and in the
     * grid all refer to the same photo, and the grid cell at index size() is the add-photo cell.
     */
    private ArrayList<String> mSelectedImages = new ArrayList<>();
    /**
     * Per-photo status items the grid adapter draws; this class sets status 0 for new items, 1
     * while progress is under 100, 2 once complete or already uploaded, and 3 after a failed
     * batch.
     */
    private ArrayList<PhotosUploadAdapter.UploadStatusItem> uploadImages = null;
    /**
     * Local-path and http-path pairs for photos whose upload finished; used to skip re-uploading
     * them and to build the imageURL field when sending.
     */
    private List<AsyncUploadTask.PathCollect> successCollect = null;
    /**
     * True from an upload start until the batch succeeds, every selected path has succeeded, or
     * the batch fails; validateData refuses to send while it is true.
     */
    private boolean uploading = false;

    /**
     * Set to true once loadDetail has parsed a status response; getData then skips
     * handleTvApplyStatus because the status data has already set the button.
     */
    private boolean isLoadDetailed;
    /**
     * Mirrors keyboard visibility as reported by the KeyboardUtil listener, so layout choices can
     * tell whether the user is still typing.
     */
    private boolean isShowKeyBoard;
    /**
     * When true, the next keyboard hide fully resets the comment bar (text, hint, reply ids, apply
     * button); the emoji, camera and add-photo paths set it to false so hiding the keyboard to
     * show a panel keeps the draft.
     */
    private boolean isDismissKeyboard;
    /**
     * Set to true by both panel switch callbacks just before they test it, so in those callbacks
     * the keyboard is always hidden.
     */
    private boolean isClickIcon;
    /**
     * Set by onPageFinished; sharing is refused until the WebView has finished a page.
     */
    private boolean isLoadComplete;
    /**
     * 是否为回复
     */
    private boolean isReply;
    /**
     * 活动ID
     */
    private String activityID;
    /**
     * Metadata parsed from the JSON block embedded in the page HTML; null until a page loads with
     * that block, and used as the fallback when no status data has arrived.
     */
    private DetailData detailData;
    private int showAnswer;
    /**
     * 提问的内容的id
     */
    private int requestId = -1;
    /**
     * 回复评论的id
     */
    private int replyId = -1;
    /**
     * Created anew for each batch in uploadData, and reused by onSingleUpload for retries when it
     * already exists.
     */
    private UploadService uploadService;
    /**
     * One listener shared by batch uploads and single retries; it keeps uploading, successCollect,
     * successStrList and needUploadImages in step, and these drive validateData.
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onStart(ArrayList<String> pahtList) {
            Log.i("test", "onStart size:" + pahtList.size());
            uploading = true;
            // Redraws the grid so every item shows its upload state from the start.
            mPhotoUploadAdapter.notifyDataSetChanged();
        }

        @Override
        public void onSingleStart(String path) {
            Log.i("test", "onSingleStart path:" + path);
            uploading = true;
        }

        @Override
        public void onSingleProgress(String imagePath, int progress) {
            Log.i("test", "onSingleProgress imagePath:" + imagePath + "progress:" + progress);
            // Routes progress to the grid item with this path; progress 100 marks it done.
            updateEachImageStatus(imagePath, progress);
        }

        @Override
        public void onSingleSuccess(AsyncUploadTask.PathCollect pathCollect) {
            Log.i("test", "onSingleSuccess imagePath:" + pathCollect.getFilePath() + " httpPath:" + pathCollect.getHttpPath());
            // Records the finished photo in both success lists and drops it from the pending list,
            // so validateData's failed-photo count shrinks.
            successCollect.add(pathCollect);
            successStrList.add(pathCollect.getFilePath());
            needUploadImages.remove(pathCollect.getFilePath());
            // Ends the uploading state once every selected path has succeeded; for example, with
            // [a, b] selected, success of a keeps uploading true and success of b clears it.
            if (successStrList.containsAll(mSelectedImages)) {
                uploading = false;
            }

        }

        @Override
        public void onSuccess() {
            Log.i("test", "onSuccess");
            uploading = false;
        }

        @Override
        public void onFail(int failType) {
            // Any failure ends the uploading state; only codes 8, 9, 17 and 18 show a toast (not
            // logged in, network, server, permission), and other codes show none.
            uploading = false;
            switch (failType) {
                case 8:
                    ToastUtils.show(mContext, "未登录", Toast.LENGTH_SHORT);
                    break;
                case 9:
                    ToastUtils.show(mContext, "网络异常", Toast.LENGTH_SHORT);
                    break;
                case 17:
                    ToastUtils.show(mContext, "服务器异常", Toast.LENGTH_SHORT);
                    break;
                case 18:
                    ToastUtils.show(mContext, "权限异常", Toast.LENGTH_SHORT);
                    break;
            }
            // Marks every photo not found in successCollect as failed (status 3), so the adapter
            // can offer a retry through onSingleUpload.
            updateImagesStatus();
        }

        @Override
        public void onPermissionError(int code, String desc) {

        }
    };
    /**
     * Selected paths not yet uploaded, rebuilt by getNeedLoadImages; if it is non-empty,
     * validateData blocks sending and reports its size as the failed count.
     */
    private ArrayList<String> needUploadImages = null;
    /**
     * Local paths of finished uploads, used only for the containsAll check in onSingleSuccess;
     * reply() clears it along with the other photo lists.
     */
    private ArrayList<Object> successStrList;
    /**
     * The latest status response; loadDetail writes it on every resume and getSpecialEventsStastus
     * writes it on every apply tap.
     */
    private SpecailEventsStatus specailEventsStatus;



    /**
     * Order matters: getBundleData must set activityID before any request, views must be bound
     * before listeners and panels use them, and initPhotoGridPanel creates the lists the upload
     * callbacks use. Network loading is left to onResume, which also runs on first start.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_events_detail);
        getBundleData();//得到上个页面传递的数据
        findViewById();
        initListener();
        initToolBar();
        initWebView();
        initKPSwithView();
        initEmojiPanel();
        initPhotoGridPanel();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // Reloads page and status on every resume, so after returning from login, sign-up or
        // binding, the button state is refreshed.
        getData();
        // Only a logged-in account with a phone number gets a focusable comment field; for anyone
        // else the field cannot take focus, and a touch goes to the touch listener, which sends
        // them to login or phone binding.
        if (AccountUtils.getLoginAccount(mContext)!=null && !StringUtils.isEmpty(AccountUtils.getLoginAccount(mContext).getPhoneNum())) {
            mEdtComment.requestFocus();
            mEdtComment.setFocusable(true);
            mEdtComment.setFocusableInTouchMode(true);
        } else {
            mEdtComment.setFocusable(false);
            mEdtComment.setFocusableInTouchMode(false);
            mEdtComment.clearFocus();
        }
        //魔范应用统计
        Mofang.onResume(this, "活动终端页");
        CountUtils.incCounterAsyn(MofangConstant.ACTIVITY_DETAIL);
        // Resumes the WebView so embedded video can play again after onPause paused it.
        videoResume();//视频播放需要

    }

    /**
     * 获取活动状态信息
     */
    private void getSpecialEventsStastus() {

        //获取网络接口
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            // Handles the status response triggered by the apply button: status 0 hands the parsed
            // object to handleApplayEvents, which acts on it; any other status, an empty body, bad
            // JSON or an exception shows a server-error toast.
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                try {
                    if (response != null && !StringUtils.isEmpty(response.getResponse())) {
                        //解析数据
                        Gson gson = new Gson();
                        specailEventsStatus = gson.fromJson(response.getResponse(), SpecailEventsStatus.class);
                        if (specailEventsStatus!=null && specailEventsStatus.status==0){
                            handleApplayEvents(specailEventsStatus);
                        }else {
                            ToastUtils.showShort(SpecialEventsDetailActivity.this,"服务器异常");
                        }


                    } else {
                        ToastUtils.showShort(SpecialEventsDetailActivity.this,"服务器异常");
                    }


                } catch (JsonSyntaxException exception) {
                    exception.printStackTrace();
                    ToastUtils.showShort(SpecialEventsDetailActivity.this,"服务器异常");
                }
            }

            @Override
            public void onException(Exception e) {
                ToastUtils.showShort(SpecialEventsDetailActivity.this,"服务器异常");
            }
        };

        //添加头信息
        Map<String, String> headerMap = new HashMap<>();
        // The session cookie is only attached when an account is logged in and its session id is
        // non-empty; otherwise the POST goes without it.
        if (AccountUtils.isLogin(getApplicationContext())) {
            String sessionId = AccountUtils.getLoginAccount(getApplicationContext()).getSessionId();
            if (!TextUtils.isEmpty(sessionId)) {
                headerMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
            }
        }

        //添加post请求参数
        Map<String, String> bodyMap = new HashMap<>();
        // The status endpoint takes the event id in the POST body, unlike the detail page, which
        // takes it as a query parameter.
        bodyMap.put("activityID", activityID);

        //发送请求
        HttpManager.getInstance().asyncRequest(Urls.GET_ACTIVITY_STATUS, requestCallBack, HttpManager.RequestType.FORCE_NETWORK,
                HttpManager.RequestMode.POST, "", headerMap, bodyMap);
    }

    /**
     * 初始化图片选择面板
     */
    private void initPhotoGridPanel() {
        // The limit 3 matches the picker, which is opened with 3 minus the number already
        // selected.
        mPhotoUploadAdapter = new PhotosUploadAdapter(this, null, 3);
        mGvPhoto.setAdapter(mPhotoUploadAdapter);
        mGvPhoto.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mPhotoUploadAdapter.setOnPhotoDeleteClickListener(this);
        mPhotoUploadAdapter.setOnReUploadListener(this);
        // These lists are created here, so the upload callbacks, onActivityResult and reply() rely
        // on onCreate having run first.
        uploadImages = new ArrayList<>();
        successCollect = new ArrayList<>();
        needUploadImages = new ArrayList<>();
        successStrList = new ArrayList<>();
    }

    /**
     * 初始化表情面板
     */
    private void initEmojiPanel() {
        setTheme(R.style.myTheme);
        // The adapter is given the comment field so a tapped emoji can be put into it.
        EmojiVpAdapter adapter = new EmojiVpAdapter(this, mEdtComment);
        mVpEmoijs.setAdapter(adapter);
        mVpEmoijs.setCurrentItem(1);
        // Links the pager to the dot row in mLlVpPoint so the dots follow the current emoji page.
        adapter.setupWithPagerPoint(mVpEmoijs, mLlVpPoint);
    }

    /**
     * 初始化键盘表情布局
     */
    private void initKPSwithView() {
        // Starts with the keyboard hidden so the page content is shown first.
        KeyboardUtil.hideKeyboard(mEdtComment);
        // Keyboard listener: showing swaps the apply button for the comment bar; hiding resets the
        // bar only when isDismissKeyboard is true, otherwise it is a switch to a panel and the
        // draft is kept.
        KeyboardUtil.attach(this, mLlKps, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                if (isShowing) {
                    isShowKeyBoard = true;
                    // Arms the reset for the next hide; a panel switch clears it before the
                    // keyboard goes away.
                    isDismissKeyboard = true;
                    tv_apply.setVisibility(View.GONE);
                    mBottomCommentLl.setVisibility(View.VISIBLE);
                } else {
                    isShowKeyBoard = false;
                    if (isDismissKeyboard) {
                        mIvCamera.setVisibility(View.VISIBLE);
                        mEdtComment.setText("");
                        mEdtComment.setHint("一起变美哦~");
                        requestId = -1;
                        replyId = -1;

                        // Types 3 (vote) and 4 (sign-up) return to the apply button; other types
                        // keep the comment bar; with no metadata yet, the apply button is shown.
                        if (detailData != null) {
                            if (detailData.type == 3 || detailData.type == 4) {
                                tv_apply.setVisibility(View.VISIBLE);
                                mBottomCommentLl.setVisibility(View.GONE);
                            } else {
                                tv_apply.setVisibility(View.GONE);
                                mBottomCommentLl.setVisibility(View.VISIBLE);//底部的评论框
                            }

                        } else {
                            tv_apply.setVisibility(View.VISIBLE);
                            mBottomCommentLl.setVisibility(View.GONE);
                        }

                        isDismissKeyboard = true;
                        KeyboardUtil.hideKeyboard(mEdtComment);
                    } else {
                        mIvEmoji.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mLlKps.setIgnoreRecommendHeight(true);
        // Camera icon: toggles the photo panel against the keyboard. It first checks login and
        // then phone binding; the binding check answers through a callback, and the panel is only
        // shown from that callback.
        KPSwitchConflictUtil.attach(mLlKps, mIvCamera, mEdtComment, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(boolean switchToPanel) {
                //判断是否登录
                if (!AccountUtils.isLogin(SpecialEventsDetailActivity.this)) {
                    IntentUtils.startActivity(SpecialEventsDetailActivity.this, LoginActivity.class);
                    KPSwitchConflictUtil.hidePanelAndKeyboard(mLlKps);
                } else {
                    AccountUtils.isBindPhone(new AccountUtils.IsBindPhoneCallback() {
                        @Override
                        public void isBind() {
                            // Clears isDismissKeyboard so the keyboard hide caused by opening the
                            // panel does not wipe the draft or reply target.
                            isDismissKeyboard = false;
                            isClickIcon = true;
                            mRlEmoji.setVisibility(View.GONE);
                            mLlPhotoPanel.setVisibility(View.VISIBLE);
                            if (isClickIcon) {
                                KeyboardUtil.hideKeyboard(mEdtComment);
                            }
                            // Focus is cleared so the keyboard stays down while the panel is
                            // showing.
                            mEdtComment.setFocusableInTouchMode(true);
                            mEdtComment.clearFocus();
                        }

                        @Override
                        public void isNotBind() {
                            Bundle bundle = new Bundle();
                            bundle.putInt("key_mf_type", 2);
                            IntentUtils.startActivityForResult(mContext, PhoneBindActivity.class, bundle, ConstantsModern.REQ_LOGINED_BIND);
                            KPSwitchConflictUtil.hidePanelAndKeyboard(mLlKps);
                        }
                    });
                }

            }
        });

        // Emoji icon: same login and binding checks as the camera, but shows the emoji pages and
        // hides the photo panel.
        KPSwitchConflictUtil.attach(mLlKps, mIvEmoji, mEdtComment, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(boolean switchToPanel) {
                //判断是否登录
                if (!AccountUtils.isLogin(SpecialEventsDetailActivity.this)) {
                    IntentUtils.startActivity(SpecialEventsDetailActivity.this, LoginActivity.class);
                    KPSwitchConflictUtil.hidePanelAndKeyboard(mLlKps);
                } else {
                    AccountUtils.isBindPhone(new AccountUtils.IsBindPhoneCallback() {
                        @Override
                        public void isBind() {
                            isDismissKeyboard = false;
                            isClickIcon = true;
                            mRlEmoji.setVisibility(View.VISIBLE);
                            mLlPhotoPanel.setVisibility(View.GONE);
                            if (isClickIcon) {
                                KeyboardUtil.hideKeyboard(mEdtComment);
                            }
                            mEdtComment.setFocusableInTouchMode(true);
                            mEdtComment.clearFocus();
                        }

                        @Override
                        public void isNotBind() {
                            Bundle bundle = new Bundle();
                            bundle.putInt("key_mf_type", 2);
                            IntentUtils.startActivityForResult(mContext, PhoneBindActivity.class, bundle, ConstantsModern.REQ_LOGINED_BIND);
                            KPSwitchConflictUtil.hidePanelAndKeyboard(mLlKps);
                        }
                    });
                }


            }
        });

    }

    private void initListener() {
        customToolbar.getShareButton().setOnClickListener(this);
        mIvEmoji.setOnClickListener(this);
        mIvCamera.setOnClickListener(this);
        // Debounced at 1500 ms: two touches 1 s apart run the checks once. It returns false so the
        // EditText still handles the touch itself, placing the caret and taking focus when
        // allowed.
        mEdtComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((System.currentTimeMillis() - lastTime) > 1500L) {
                    lastTime = System.currentTimeMillis();
                    if (!AccountUtils.isLogin(SpecialEventsDetailActivity.this)) {
                        KeyboardUtil.hideKeyboard(mEdtComment);
                        IntentUtils.startActivity(SpecialEventsDetailActivity.this, LoginActivity.class);
                    } else {
                        AccountUtils.isBindPhone(new AccountUtils.IsBindPhoneCallback() {
                            @Override
                            public void isBind() {

                            }

                            @Override
                            public void isNotBind() {
                                Bundle bundle = new Bundle();
                                bundle.putInt("key_mf_type", 2);
                                IntentUtils.startActivityForResult(mContext, PhoneBindActivity.class, bundle, ConstantsModern.REQ_LOGINED_BIND);
                                KeyboardUtil.hideKeyboard(mEdtComment);
                            }
                        });

                    }
                }

                return false;
            }
        });
        mEdtComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps comments at 150 characters; for example, pasting 160 keeps the first 150,
                // moves the caret to the end and shows a toast. Calling setText runs this watcher
                // again, but then the length is 150, so it does not loop.
                String content = mEdtComment.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    // Typed text uses size 16, and an empty field drops to 12 so the hint shows
                    // smaller.
                    mEdtComment.setTextSize(16);
                    int length = content.length();
                    if (length > 150) {
                        mEdtComment.setText(s.subSequence(0, 150));
                        mEdtComment.setSelection(150);
                        Toast.makeText(SpecialEventsDetailActivity.this, "您太热情啦~评论最多150字哦", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mEdtComment.setTextSize(12);
                }

            }
        });
        mNetworkErrorView.setOnReloadClickListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                // A reload is only tried when a network is available; otherwise only the
                // no-network toast is shown.
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    getData();
                } else {
                    ToastUtils.showShort(mContext, mContext.getResources().getString(R.string.notify_no_network));
                }
            }
        });
        mGvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the cell right after the chosen photos opens the picker; for example, with
                // 2 selected, tapping position 2 lets the user pick 1 more, and taps on photo
                // cells do nothing here.
                int size = mSelectedImages.size();
                if (position == size) {
                    // Prevents the keyboard hide below from resetting the comment bar while the
                    // picker is open.
                    isDismissKeyboard = false;
                    if ((System.currentTimeMillis() - lastClickTime) > 1500L) {
                        lastClickTime = System.currentTimeMillis();
                        PhotoPopupWindowUtils.showChoosePopupWindow(SpecialEventsDetailActivity.this, true, 3 - size);
                        mEdtComment.setFocusableInTouchMode(true);
                        mEdtComment.clearFocus();
                        mEdtComment.setFocusable(false);
                        KeyboardUtil.hideKeyboard(mEdtComment);//评论框失去焦点，并且隐藏键盘
                    }
                }
            }
        });

        tv_apply.setOnClickListener(this);
        mTvSend.setOnClickListener(this);


        // 触摸webview时收起评论面板和键盘
        mWvContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isConsume = true;
                if (mBottomCommentLl.getVisibility() == View.VISIBLE) {
                    isDismissKeyboard = true;
                    if (detailData != null) {
                        if ((detailData.type == 3 || detailData.type == 4)) {
                            tv_apply.setVisibility(View.VISIBLE);
                            KPSwitchConflictUtil.hidePanelAndKeyboard(mLlKps);
                            mBottomCommentLl.setVisibility(View.GONE);
                            return isConsume;
                        } else {
                            if (mLlKps.getVisibility() == View.VISIBLE || isShowKeyBoard) {
                                tv_apply.setVisibility(View.GONE);
                                KPSwitchConflictUtil.hidePanelAndKeyboard(mLlKps);
                                mBottomCommentLl.setVisibility(View.VISIBLE);
                                return isConsume;
                            } else {
                                mIvCamera.setVisibility(View.VISIBLE);
                                mIvEmoji.setVisibility(View.VISIBLE);
                                mEdtComment.setHint("一起变美哦~");
                                mEdtComment.setText("");
                                replyId = -1;
                                requestId = -1;
                            }
                        }

                    }


                }

                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Picker results go through PhotoPopupWindowUtils; new paths are appended and the status
        // list is rebuilt. Then uploadData sends only paths not already in successCollect, so
        // earlier photos are not uploaded again.
        PhotoPopupWindowUtils.onActivityResult(requestCode, resultCode, data, new PhotoPopupWindowUtils.SelectedImagesListener() {
            @Override
            public void onSelectedImages(ArrayList<String> selectedImages) {

                if (selectedImages != null && selectedImages.size() > 0) {
                    int imageLength = selectedImages.size();
                    for (int i = 0; i < imageLength; i++) {
                        mSelectedImages.add(selectedImages.get(i));
                    }
                    // Cleared first because resetUploadImages appends one item per selected path
                    // and would otherwise duplicate them.
                    uploadImages.clear();
                    resetUploadImages(mSelectedImages);
                    mPhotoUploadAdapter.replaceAll(uploadImages);
                    uploadData();
                }
            }
        });
    }

    /**
     * Builds a status item for each non-null path, status 0 by default. A path already in
     * successCollect starts at 2; for example, with a uploaded, [a, b] gives a at 2 and b at 0.
     */
    private void resetUploadImages(List<String> images) {
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i) != null) {
                    PhotosUploadAdapter.UploadStatusItem item = new PhotosUploadAdapter.UploadStatusItem();
                    item.setCur(0);
                    item.setStatus(0);
                    for (int j = 0; j < successCollect.size(); j++) {
                        AsyncUploadTask.PathCollect pathItem = successCollect.get(j);
                        if (pathItem.getFilePath().equals(images.get(i))) {
                            item.setStatus(2);
                            break;
                        }
                    }

                    item.setFilePath(images.get(i));
                    uploadImages.add(item);
                }
            }
        }
    }

    /**
     * Synchronized because progress callbacks and the UI both touch uploadImages. Only the first
     * item with the path is updated: progress 40 gives status 1 with cur 40, and progress 100
     * gives status 2.
     */
    private synchronized void updateEachImageStatus(String imagePath, int progress) {

        for (int i = 0; i < uploadImages.size(); i++) {
            PhotosUploadAdapter.UploadStatusItem item = uploadImages.get(i);
            if (item.getFilePath() != null && item.getFilePath().equals(imagePath)) {
                if (progress == 100) {
                    item.setStatus(2);
                } else {
                    item.setStatus(1);
                }
                item.setCur(progress);
                break;
            }
        }
        mPhotoUploadAdapter.notifyDataSetChanged();
    }

    /**
     * After a failed batch every item becomes 3, then any with a matching successCollect path goes
     * back to 2, so only photos that did not finish show as failed.
     */
    private void updateImagesStatus() {
        for (int i = 0; i < uploadImages.size(); i++) {
            PhotosUploadAdapter.UploadStatusItem statusItem = uploadImages.get(i);
            statusItem.setStatus(3);
            for (int j = 0; j < successCollect.size(); j++) {
                AsyncUploadTask.PathCollect collectItem = successCollect.get(j);
                if (statusItem.getFilePath().equals(collectItem.getFilePath())) {
                    statusItem.setStatus(2);
                    break;
                }
            }
        }
        mPhotoUploadAdapter.notifyDataSetChanged();
    }

    /**
     * Recomputes the pending list before handing it to a new UploadService, so only photos not yet
     * uploaded are sent.
     */
    private void uploadData() {
            uploadService = new UploadService();
            getNeedLoadImages();
            uploadService.uploadPhotoToUpc(mContext, needUploadImages, uploadListener);
    }
    /**
     * Selected paths minus uploaded ones, in selection order; for example, with [a, b, c] selected
     * and b uploaded, the result is [a, c]. An empty selection leaves it empty.
     */
    private void getNeedLoadImages() {
        needUploadImages.clear();
        if (mSelectedImages != null && mSelectedImages.size() > 0) {
            if (successCollect.size() == 0) {
                needUploadImages.addAll(mSelectedImages);
            } else {
                ArrayList<String> temp = new ArrayList<>();
                for (AsyncUploadTask.PathCollect collect : successCollect) {
                    temp.add(collect.getFilePath());
                }
                for (int i = 0; i < mSelectedImages.size(); i++) {
                    if (!temp.contains(mSelectedImages.get(i))) {
                        needUploadImages.add(mSelectedImages.get(i));
                    }
                }
            }
        }

    }

    /**
     * A deep link whose scheme contains pcladymodern takes the id from its first path segment. Any
     * other intent reads the activityID extra; if neither gives a value, activityID stays null.
     */
    private void getBundleData() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null && uri.getScheme().contains("pcladymodern")) {
                List<String> pathSegments = uri.getPathSegments();
                if (pathSegments != null && pathSegments.size() > 0) {
                    activityID = pathSegments.get(0);
                } else {
                    cn.com.pc.framwork.utils.app.ToastUtils.show(this, "找不到所需的课程", Toast.LENGTH_SHORT);
                }
            } else {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    activityID = bundle.getString("activityID");
                }
            }
        }
    }

    private void initToolBar() {
        customToolbar.showLeftButton(R.mipmap.iv_back);
        customToolbar.setShareButtonBackgroundResource(R.mipmap.iv_share);
        customToolbar.setTitle("活动详情");
    }

    private void findViewById() {
        mWvContent = (BaseWebView) findViewById(R.id.wv_content);
        // The WebView is kept out of focus so the comment field can hold it and the keyboard is
        // not closed by taps on the page.
        mWvContent.setFocusable(false);
        mWvContent.setFocusableInTouchMode(false);
        mIvCamera = (ImageView) findViewById(R.id.iv_camera);
        mIvEmoji = (ImageView) findViewById(R.id.iv_emoji);
        mTvSend = (TextView) findViewById(R.id.tv_send);
        mEdtComment = (EditText) findViewById(R.id.edt_comment);
        mEdtComment.setHint("一起变美哦~");
        mLlVpPoint = (LinearLayout) findViewById(R.id.ll_vp_point);
        mRlEmoji = (RelativeLayout) findViewById(R.id.rl_emoij);
        mVpEmoijs = (ViewPager) findViewById(R.id.vp_emoijs);
        mLlPhotoSelected = (LinearLayout) findViewById(R.id.ll_photo_selected);
        mGvPhoto = (GridView) findViewById(R.id.gv_photo);
        mIvAddPhoto = (ImageView) findViewById(R.id.iv_addPhoto);
        mLlPhotoPanel = (LinearLayout) findViewById(R.id.ll_photo_panel);

        mLlKps = (KPSwitchPanelLinearLayout) findViewById(R.id.ll_kps);

        mLoadingView = (LoadingView) findViewById(R.id.loading_view);
        mNetworkErrorView = (NetworkErrorView) findViewById(R.id.network_error_view);
        mNoDataView = findViewById(R.id.no_data);
        // The tip text lives inside the no-data layout; getData sets it to the no-such-event
        // message.
        noDataTip = (TextView) mNoDataView.findViewById(R.id.tv_nodataTip);
        tv_apply = (TextView) findViewById(R.id.tv_apply);
        mBottomCommentLl = (LinearLayout) findViewById(R.id.comment_navigation_bar);

    }


    //获取数据
    private void getData() {
        //获取网络接口
        loadDetail();
        // Runs with loadDetail in parallel, and the two responses can arrive in either order;
        // isLoadDetailed and the fallback in handleTvApplyStatus make the final button state the
        // same either way.
        final String dataUrl = Urls.SPECAIL_EVENTS_DETAIL + "?activityID=" + activityID;
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                try {
                    if (response != null && !StringUtils.isEmpty(response.getResponse())) {
                        //设置view可见
                        setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);


                        // dataUrl is passed as the base URL so relative links and resources in the
                        // HTML resolve against the detail page address.
                        mWvContent.loadDataWithBaseURL(dataUrl, response.getResponse(),
                                "text/html", "UTF-8", "");

                        //截取head中的json数据
                        String html = response.getResponse();
                        String jsonStrData = null;
                        // Metadata sits between two comment markers, and 20 is the length of the
                        // start marker. The > 0 checks mean a marker at index 0 is not accepted,
                        // and when the markers are missing jsonStrData stays null.
                        if (html != null && html.indexOf("/*@_HTML_META_START_") > 0 && html.indexOf("_HTML_META_END_@*/") > 0) {
                            jsonStrData = html.substring(html.indexOf("/*@_HTML_META_START_") + 20, html.indexOf("_HTML_META_END_@*/")).trim();
                        }

                        //解析数据
                        Gson gson = new Gson();
                        // Gson returns null for null input, so a page without the metadata block
                        // ends in the no-event view below.
                        detailData = gson.fromJson(jsonStrData, DetailData.class);
                        if (detailData!= null){
                            //设置view可见
                            setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                            // If the status response has already been applied, it takes priority
                            // and is not redrawn; otherwise the button is drawn from detailData
                            // until the status arrives.
                            if (!isLoadDetailed) {
                                handleTvApplyStatus();
                            }
                        }else {
                            setViewVisible(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                            noDataTip.setText("没有该活动");
                        }

                    } else {
                        setViewVisible(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                        noDataTip.setText("没有该活动");
                    }


                } catch (Exception exception) {
                    exception.printStackTrace();
                    setViewVisible(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                }
            }

            @Override
            public void onException(Exception e) {
                // A failure with a network present shows the no-data view, and without one shows
                // the error view with its reload button.
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    setViewVisible(View.GONE, View.VISIBLE, View.GONE, View.GONE);
                } else {
                    setViewVisible(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                }
            }
        };

        HttpManager.getInstance().asyncRequest(dataUrl, requestCallBack, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.GET, "", null, null);
    }

    /**
     * 获取活动状态信息
     */
    private void loadDetail() {

        //获取网络接口
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            // Same POST as the apply path, but the result only redraws the button and never signs
            // up or votes. The response status field is not checked here, because
            // handleTvApplyStatus only needs data to be non-null.
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                try {
                    if (response != null && !StringUtils.isEmpty(response.getResponse())) {

                        //解析数据
                        Gson gson = new Gson();
                        specailEventsStatus = gson.fromJson(response.getResponse(), SpecailEventsStatus.class);
                        handleTvApplyStatus();
                        // Set after the redraw, so a detail response that arrives later leaves the
                        // button as the status data set it.
                        isLoadDetailed = true;

                    } else {
                        isLoadDetailed = false;
                    }


                } catch (JsonSyntaxException exception) {
                    exception.printStackTrace();
                    isLoadDetailed = false;
                }
            }

            @Override
            public void onException(Exception e) {
                isLoadDetailed = false;
            }
        };

        //添加头信息
        Map<String, String> headerMap = new HashMap<>();
        if (AccountUtils.isLogin(getApplicationContext())) {
            String sessionId = AccountUtils.getLoginAccount(getApplicationContext()).getSessionId();
            if (!TextUtils.isEmpty(sessionId)) {
                headerMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
            }
        }

        //添加post请求参数
        Map<String, String> bodyMap = new HashMap<>();
        // Same body as getSpecialEventsStastus: the event id is the only parameter.
        bodyMap.put("activityID", activityID);

        //发送请求
        HttpManager.getInstance().asyncRequest(Urls.GET_ACTIVITY_STATUS, requestCallBack, HttpManager.RequestType.FORCE_NETWORK,
                HttpManager.RequestMode.POST, "", headerMap, bodyMap);
    }

    /**
     * 设置view可见
     *
     * @param isProgressBarVisible
     * @param isNodataVisible
     * @param isContentVisible
     * @param isExceptionViewVisible
     */
    private void setViewVisible(int isProgressBarVisible, int isNodataVisible, int isContentVisible, int isExceptionViewVisible) {
        // Each argument is a View visibility constant, in the order loading, no data, content and
        // error; callers pass exactly one VISIBLE.
        mLoadingView.setVisibility(isProgressBarVisible);
        mNoDataView.setVisibility(isNodataVisible);
        mWvContent.setVisibility(isContentVisible);
        mNetworkErrorView.setVisibility(isExceptionViewVisible);

    }

    private void handleTvApplyStatus() {

        // Server status wins when present. For type 4, ended is checked before signed-up, and only
        // after both does the button stay enabled. Type 3 has only ended or vote, and any other
        // type has no button and shows the comment bar.
        if (specailEventsStatus!=null && specailEventsStatus.data!=null)
        {
            SpecailEventsStatus.EventStatus eventStatus = specailEventsStatus.data;
            int type = eventStatus.type;
            if (type==4){
                if(eventStatus.isEnd == 1){
                    //已结束
                    tv_apply.setText("已结束");
                    tv_apply.setEnabled(false);
                    tv_apply.setClickable(false);
                    tv_apply.setTextColor(Color.parseColor("#333333"));
                    tv_apply.setBackgroundColor(Color.parseColor("#ECECEC"));
                }else if(eventStatus.isSignUp == 1){
                    //已报名
                    tv_apply.setText("已报名");
                    tv_apply.setEnabled(false);
                    tv_apply.setClickable(false);
                    tv_apply.setTextColor(Color.parseColor("#333333"));
                    tv_apply.setBackgroundColor(Color.parseColor("#ECECEC"));
                }else {
                    //我要报名
                    tv_apply.setText("我要报名");
                    tv_apply.setEnabled(true);
                    tv_apply.setClickable(true);
                    tv_apply.setTextColor(Color.parseColor("#333333"));
                    tv_apply.setBackgroundColor(Color.parseColor("#FDF67F"));
                }
                // The button only replaces the comment bar when neither the panel nor the keyboard
                // is open, so an unfinished comment stays on screen.
                if (mLlKps.getVisibility() != View.VISIBLE && !isShowKeyBoard) {
                    tv_apply.setVisibility(View.VISIBLE);
                    mBottomCommentLl.setVisibility(View.GONE);
                } else {
                    tv_apply.setVisibility(View.GONE);
                    mBottomCommentLl.setVisibility(View.VISIBLE);
                }
            }else if (type==3){


                if(eventStatus.isEnd == 1){
                    //已结束
                    tv_apply.setText("已结束");
                    tv_apply.setEnabled(false);
                    tv_apply.setClickable(false);
                    tv_apply.setTextColor(Color.parseColor("#333333"));
                    tv_apply.setBackgroundColor(Color.parseColor("#ECECEC"));
                }else {
                    //去投票
                    tv_apply.setText("去投票");
                    tv_apply.setEnabled(true);
                    tv_apply.setClickable(true);
                    tv_apply.setTextColor(Color.parseColor("#333333"));
                    tv_apply.setBackgroundColor(Color.parseColor("#FDF67F"));
                }
                if (mLlKps.getVisibility() != View.VISIBLE && !isShowKeyBoard) {
                    tv_apply.setVisibility(View.VISIBLE);
                    mBottomCommentLl.setVisibility(View.GONE);
                } else {
                    tv_apply.setVisibility(View.GONE);
                    mBottomCommentLl.setVisibility(View.VISIBLE);
                }
            }else {
                tv_apply.setVisibility(View.GONE);
                mBottomCommentLl.setVisibility(View.VISIBLE);
            }
        }else {
            // Fallback when no status data exists: metadata has only the type, with no ended or
            // signed-up flags, so the button is always enabled. If detailData is also null,
            // nothing changes.
            if (detailData != null) {
                if (detailData.type == 4) {
                    //我要报名
                    tv_apply.setText("我要报名");
                    tv_apply.setEnabled(true);
                    tv_apply.setClickable(true);
                    tv_apply.setTextColor(Color.parseColor("#333333"));
                    tv_apply.setBackgroundColor(Color.parseColor("#FDF67F"));
                    if (mLlKps.getVisibility() != View.VISIBLE && !isShowKeyBoard) {
                        tv_apply.setVisibility(View.VISIBLE);
                        mBottomCommentLl.setVisibility(View.GONE);
                    } else {
                        tv_apply.setVisibility(View.GONE);
                        mBottomCommentLl.setVisibility(View.VISIBLE);
                    }
                } else if(detailData.type == 3){//投票
                    //去投票
                    tv_apply.setText("去投票");
                    tv_apply.setEnabled(true);
                    tv_apply.setClickable(true);
                    tv_apply.setTextColor(Color.parseColor("#333333"));
                    tv_apply.setBackgroundColor(Color.parseColor("#FDF67F"));
                    if (mLlKps.getVisibility() != View.VISIBLE && !isShowKeyBoard) {
                        tv_apply.setVisibility(View.VISIBLE);
                        mBottomCommentLl.setVisibility(View.GONE);
                    } else {
                        tv_apply.setVisibility(View.GONE);
                        mBottomCommentLl.setVisibility(View.VISIBLE);
                    }
                }else {
                    tv_apply.setVisibility(View.GONE);
                    mBottomCommentLl.setVisibility(View.VISIBLE);
                }


            }
        }
    }

    //初始化webview
    private void initWebView() {
        // On KitKat and later images load with the page; on older versions loading is held back
        // until onPageFinished turns it on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWvContent.getSettings().setLoadsImagesAutomatically(true);
        } else {
            mWvContent.getSettings().setLoadsImagesAutomatically(false);
        }

        // The custom client catches app-scheme links; the plain WebChromeClient is the default
        // handler for page UI events.
        mWvContent.setWebViewClient(new CustomWebViewClient());
        mWvContent.setWebChromeClient(new WebChromeClient());

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_apply:
                //判断是否登录
                if (AccountUtils.isLogin(getApplicationContext())) {
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        if (!ClickUtils.isFastDoubleClick(1500L)) {
                            getSpecialEventsStastus();
                        }

                    } else {
                        ToastUtils.showShort(this, mContext.getResources().getString(R.string.notify_no_network));
                    }
                } else {
                    IntentUtils.startActivity(mContext, LoginActivity.class);
                }
                break;
            case R.id.iv_camera:
            case R.id.iv_emoji:
                // Marks the coming keyboard hide as a switch to a panel, so the draft survives.
                isDismissKeyboard = false;
                break;
            case R.id.tv_send:
                isDismissKeyboard = false;
                // The text is trimmed, and imageUrls holds only photos that have finished
                // uploading, joined by commas.
                final String message = mEdtComment.getText().toString().trim();
                final String imageUrls = getNeedUploadImageUrls();
                //判断是否登录
                if (!AccountUtils.isLogin(getApplicationContext())) {
                    IntentUtils.startActivity(this, LoginActivity.class);
                } else {
                    AccountUtils.isBindPhone(new AccountUtils.IsBindPhoneCallback() {
                        @Override
                        public void isBind() {
                            if (validateData(message, imageUrls) && !isSendContent) {
                                isSendContent = true;
                                // activityID must be numeric text here; Integer.valueOf throws
                                // NumberFormatException otherwise.
                                sendContent(Integer.valueOf(activityID), message, imageUrls);
                            }
                        }

                        @Override
                        public void isNotBind() {
                            Bundle bundle = new Bundle();
                            bundle.putInt("key_mf_type", 2);
                            IntentUtils.startActivityForResult(mContext, PhoneBindActivity.class, bundle, ConstantsModern.REQ_LOGINED_BIND);
                        }
                    });
                }

                break;
            case R.id.btn_share:
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    // Sharing needs both a finished page and parsed metadata, since the share
                    // title, link, image and description all come from detailData.
                    if (!isLoadComplete || detailData == null) {
                        cn.com.pc.framwork.utils.app.ToastUtils.showShort(SpecialEventsDetailActivity.this, "请等待内容加载完...");
                        return;
                    }

                    ShareEntity shareEntity = new ShareEntity();
                    shareEntity.setShareImgUrl(detailData.imageUrl);
                    shareEntity.setUrl(detailData.shareUrl);
                    shareEntity.setTitle(detailData.title);
                    shareEntity.setShareMessage(detailData.desc);
                    shareEntity.setShareImgUrl(detailData.imageUrl);
                    ShareUtil.share(SpecialEventsDetailActivity.this, shareEntity, new ShareUtil.Callback() {
                        @Override
                        public void onSucceed() {
                            // After a share succeeds, a logged-in user with a session posts a
                            // share record. It is signed over userId, deviceId and r, the current
                            // time in milliseconds, and its response is ignored.
                            if (AccountUtils.isLogin(SpecialEventsDetailActivity.this)) {
                                Account account = AccountUtils.getLoginAccount(SpecialEventsDetailActivity.this);
                                if (account != null && !StringUtils.isEmpty(account.getSessionId())) {
                                    final Map<String, String> headers = new HashMap<>();
                                    headers.put("Cookie", Config.COMMON_SESSION_ID + "=" + account.getSessionId());
                                    Map<String, String> bodys = new HashMap<>();
                                    long r = System.currentTimeMillis();
                                    bodys.put("deviceId", Mofang.getDevId(SpecialEventsDetailActivity.this));
                                    bodys.put("r", String.valueOf(r));
                                    bodys.put("userId", account.getUserId());
                                    bodys.put("sign", generateSign(SpecialEventsDetailActivity.this, account.getUserId(), Mofang.getDevId(SpecialEventsDetailActivity.this), r));
                                    //统计分享次数
                                    HttpManager.RequestCallBack callBack = new HttpResponseHandler() {
                                        @Override
                                        public void onSuccess(HttpManager.PCResponse response) {
                                        }

                                        @Override
                                        public void onException(Exception e) {

                                        }
                                    };
                                    HttpManager.getInstance().asyncRequest(Urls.SHARE_RECORD, callBack, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headers, bodys);
                                }
                            }
                        }

                        @Override
                        public void onFailed() {

                        }

                    });
                } else {
                    ToastUtils.showShort(mContext, "网络异常");
                }

                break;
        }
    }

    /**
     * Acts on a fresh status. isEnd 1 disables the button as ended; for type 4, isSignUp 1
     * disables it as signed up. isEnd 2 only shows a not-started toast, and any other state runs
     * the action; for example, isEnd 0 with isSignUp 0 opens the sign-up form.
     */
    private void handleApplayEvents(SpecailEventsStatus specailEventsStatus) {

        int type = specailEventsStatus.data.type;
        final SpecailEventsStatus.UserInfo userInfo = specailEventsStatus.data.userInfo;
        if (type ==4){
            if(specailEventsStatus.data.isEnd == 1){
                //已结束
                tv_apply.setText("已结束");
                tv_apply.setEnabled(false);
                tv_apply.setClickable(false);
                tv_apply.setTextColor(Color.parseColor("#333333"));
                tv_apply.setBackgroundColor(Color.parseColor("#ECECEC"));
            }else if(specailEventsStatus.data.isSignUp == 1){
                //已报名
                tv_apply.setText("已报名");
                tv_apply.setEnabled(false);
                tv_apply.setClickable(false);
                tv_apply.setTextColor(Color.parseColor("#333333"));
                tv_apply.setBackgroundColor(Color.parseColor("#ECECEC"));
            }else if (specailEventsStatus.data.isEnd == 2) {
                //我要报名
                tv_apply.setText("我要报名");
                tv_apply.setEnabled(true);
                tv_apply.setClickable(true);
                tv_apply.setTextColor(Color.parseColor("#333333"));
                tv_apply.setBackgroundColor(Color.parseColor("#FDF67F"));
                ToastUtils.showShort(SpecialEventsDetailActivity.this, "活动即将开始，敬请期待！");
                Mofang.onEvent(mContext, "activity_apply", "报名");
            } else {
                Mofang.onEvent(mContext, "activity_apply", "报名");
                CountUtils.incCounterAsyn(MofangConstant.ACTIVITY_DETAIL_APPLY);
                //判断是否绑定手机号
                AccountUtils.isBindPhone(new AccountUtils.IsBindPhoneCallback() {
                    @Override
                    public void isBind() {
                        // The form fields come from detailData and are passed as null if the page
                        // metadata has not loaded; on success the button becomes signed-up at
                        // once, without another status fetch.
                        SpecialEventsPopWin specialEventsPopWin = new SpecialEventsPopWin(SpecialEventsDetailActivity.this, detailData == null ? null : detailData.formList,
                                userInfo, activityID, new SpecialEventsPopWin.ApplaySuccessCallBack() {
                            @Override
                            public void success() {
                                //已报名
                                tv_apply.setText("已报名");
                                tv_apply.setEnabled(false);
                                tv_apply.setClickable(false);
                                tv_apply.setTextColor(Color.parseColor("#333333"));
                                tv_apply.setBackgroundColor(Color.parseColor("#ECECEC"));

                                ToastUtils.showShort(SpecialEventsDetailActivity.this, "报名成功");
                            }
                        });
                        specialEventsPopWin.showPopWin();
                    }

                    @Override
                    public void isNotBind() {//去绑定手机号
                        Bundle bundle = new Bundle();
                        bundle.putInt("key_mf_type", 6);
                        IntentUtils.startActivityForResult(mContext, PhoneBindActivity.class, bundle, ConstantsModern.REQ_LOGINED_BIND);
                    }
                });
            }
        }else if (type==3){
            if(specailEventsStatus.data.isEnd == 1){
                //已结束
                tv_apply.setText("已结束");
                tv_apply.setEnabled(false);
                tv_apply.setClickable(false);
                tv_apply.setTextColor(Color.parseColor("#333333"));
                tv_apply.setBackgroundColor(Color.parseColor("#ECECEC"));
            }else if (specailEventsStatus.data.isEnd == 2) {
                //去投票
                tv_apply.setText("去投票");
                tv_apply.setEnabled(true);
                tv_apply.setClickable(true);
                tv_apply.setTextColor(Color.parseColor("#333333"));
                tv_apply.setBackgroundColor(Color.parseColor("#FDF67F"));
                ToastUtils.showShort(SpecialEventsDetailActivity.this, "投票即将开始，敬请期待！");
                Mofang.onEvent(mContext, "activity_apply", "投票");
            } else {
                Mofang.onEvent(mContext, "activity_apply", "投票");
                CountUtils.incCounterAsyn(MofangConstant.ACTIVITY_DETAIL_VOTE);
                Bundle bundle = new Bundle();
                // Voting opens detailData.voteUrl in ArticleTerminalActivity, so this branch reads
                // detailData and needs it to be loaded.
                bundle.putString("url", detailData.voteUrl);
                IntentUtils.startActivity(mContext, ArticleTerminalActivity.class, bundle);
            }
        }
    }

    /**
     * Joins the http paths of uploaded photos, in selection order, skipping photos not yet
     * uploaded; for example, with [a, b, c] selected and only a and c uploaded, the result is
     * "u_a,u_c". With no uploads it returns an empty string.
     */
    private String getNeedUploadImageUrls() {
        StringBuilder sb = new StringBuilder();
        ArrayList<String> tempUploadUrl = new ArrayList<>();
        for (int i = 0; i < mSelectedImages.size(); i++) {
            String filePath = mSelectedImages.get(i);
            for (int j = 0; j < successCollect.size(); j++) {
                if (successCollect.get(j).getFilePath().equals(filePath)) {
                    tempUploadUrl.add(successCollect.get(j).getHttpPath());
                    break;
                }
            }
        }
        for (int m = 0; m < tempUploadUrl.size(); m++) {
            if (m != tempUploadUrl.size() - 1) {
                sb.append(tempUploadUrl.get(m) + ",");
            } else {
                sb.append(tempUploadUrl.get(m));
            }
        }
        return sb.toString();
    }

    /**
     * Checks run in order: no text and no uploaded URL, then an upload still running, then photos
     * still pending. For example, empty text whose only photo failed gives the no-content toast,
     * because imageUrls is empty.
     */
    private boolean validateData(String message, String imageUrls) {
        boolean valid = false;
        if (TextUtils.isEmpty(message) && TextUtils.isEmpty(imageUrls)) {
            ToastUtils.show(mContext, "喵~还没有输入内容哦", Toast.LENGTH_SHORT);
        } else if (uploading) {
            ToastUtils.show(SpecialEventsDetailActivity.this, "还有图片发送中，请稍后", Toast.LENGTH_SHORT);
        } else if (needUploadImages.size() > 0) {
            ToastUtils.show(SpecialEventsDetailActivity.this, "有" + needUploadImages.size() + "张图片上传失败，请重新上传！", Toast.LENGTH_SHORT);
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * The activityID parameter is the parsed int, not the String field. The body always carries
     * type 1, adding messageId or replyId only when a reply target is set.
     */
    private void sendContent(final int activityID, final String message, final String imageUrls) {
        //获取网络接口
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getResponse())) {
                    try {
                        JSONObject result = new JSONObject(response.getResponse());
                        int status = result.optInt("status");
                        String msg = result.optString("msg");
                        if (status == 0) {
                            isSendContent = false;
                            ToastUtils.show(mContext, "发表成功", Toast.LENGTH_SHORT);
                            // Loads the detail URL directly in place of the HTML given earlier,
                            // then calls the page's updateComment script.
                            mWvContent.loadUrl(Urls.SPECAIL_EVENTS_DETAIL + "?activityID=" + activityID);
                            mWvContent.loadUrl("javascript:updateComment()");
                            mIvCamera.setVisibility(View.VISIBLE);
                            mIvEmoji.setVisibility(View.VISIBLE);
                            mEdtComment.setText("");
                            mEdtComment.setHint("一起变美哦~");
                            requestId = -1;
                            replyId = -1;
                            if (detailData != null) {
                                if (detailData.type == 3 || detailData.type == 4) {
                                    tv_apply.setVisibility(View.VISIBLE);
                                    KPSwitchConflictUtil.hidePanelAndKeyboard(mLlKps);
                                    mBottomCommentLl.setVisibility(View.GONE);
                                } else {
                                    if (mLlKps.getVisibility() == View.VISIBLE || isShowKeyBoard) {
                                        tv_apply.setVisibility(View.GONE);
                                        KPSwitchConflictUtil.hidePanelAndKeyboard(mLlKps);
                                        mBottomCommentLl.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            // isReply picks the reply or comment success counter, and is cleared
                            // so the next send starts as a plain comment.
                            if (isReply) {
                                isReply = false;
                                CountUtils.incCounterAsyn(MofangConstant.ACTIVIE_REPLY_SUCCESS, Urls.SEND_REQUEST);
                            } else {
                                CountUtils.incCounterAsyn(MofangConstant.ACTIVIE_COMMENT_SUCCESS, Urls.SEND_REQUEST);
                            }
                            Mofang.onEvent(mContext, "activity_apply", "发表评论成功");

                            // Removes the sent photos by calling onPhotoDelete(0) once for each
                            // URL; for example, 2 URLs remove the first two selected entries.
                            if (!TextUtils.isEmpty(imageUrls)) {
                                String[] imageUrlsArray = imageUrls.split(",");
                                if (imageUrlsArray.length != 0) {
                                    for (int i = 0; i < imageUrlsArray.length; i++) {
                                        onPhotoDelete(0);
                                    }
                                }
                            }
                        } else {
                            // Failure keeps the draft and photos and shows the server's msg text.
                            isSendContent = false;
                            ToastUtils.show(mContext, msg, Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isSendContent = false;
                    }
                } else {
                    isSendContent = false;
                }
            }

            @Override
            public void onException(Exception e) {
                isSendContent = false;
            }
        };

        //添加头信息
        Map<String, String> headersMap = new HashMap<>();
        // The cookie is only added when logged in; otherwise the login screen opens, and the
        // request below is still sent without the header.
        if (AccountUtils.isLogin(getApplicationContext())) {
            String sessionId = AccountUtils.getLoginAccount(getApplicationContext()).getSessionId();
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
        } else {
            IntentUtils.startActivity(mContext, LoginActivity.class);
        }

        //添加post请求参数
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("id", String.valueOf(activityID));
        bodyMap.put("message", message);
        bodyMap.put("imageURL", imageUrls);
        bodyMap.put("type", "1");
        // Either id marks the send as a reply, and both can be sent together.
        if (requestId != -1) {//提问回复
            if (!isReply) {
                isReply = true;
            }
            bodyMap.put("messageId", String.valueOf(requestId));
        }
        if (replyId != -1) {//回答评论
            if (!isReply) {
                isReply = true;
            }
            bodyMap.put("replyId", String.valueOf(replyId));
        }

        //发送请求
        HttpManager.getInstance().asyncRequest(Urls.SEND_REQUEST, requestCallBack, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headersMap, bodyMap);
    }


    @Override
    public void onPhotoDelete(int position) {
        // Removes by position from both the selected and status lists, then recomputes the pending
        // list, so removing a failed photo also lowers validateData's failed count.
        mSelectedImages.remove(position);
        if (uploadImages != null && uploadImages.size() > 0) {
            uploadImages.remove(position);
        }
        getNeedLoadImages();
        mPhotoUploadAdapter.replaceAll(uploadImages);
    }

    @Override
    public void onSingleUpload(String path) {
        // Retries one photo through the shared listener, creating an UploadService if none exists
        // yet; an empty path does nothing.
        if (!TextUtils.isEmpty(path)) {
            if (uploadService == null) {
                uploadService = new UploadService();
            }
            ArrayList<String> reList = new ArrayList<>();
            reList.add(path);
            uploadService.uploadPhotoToUpc(this, reList, uploadListener);
        }
    }

    private void reply(String url) {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            try {
                // The URL is decoded, the text after the last slash is kept and backslashes are
                // removed, leaving JSON. For example, {"requestId":5,"nickName":"A"} gives
                // requestId 5, replyId -1 and the hint "回复 A:".
                String replyString = URLDecoder.decode(url, "UTF-8").substring(url.lastIndexOf("/") + 1).replace("\\", "");
                JSONObject jsonObject = new JSONObject(replyString);
                requestId = jsonObject.optInt("requestId", -1);
                replyId = jsonObject.optInt("replyId", -1);
                String nickName = jsonObject.optString("nickName");
                mEdtComment.setFocusable(true);
                mEdtComment.setEnabled(true);
                // A reply drops all chosen and uploaded photos and hides the camera icon, so it
                // can only carry text and emoji.
                mSelectedImages.clear();
                uploadImages.clear();
                successCollect.clear();
                needUploadImages.clear();
                successStrList.clear();
                mPhotoUploadAdapter.clear();
                mIvCamera.setVisibility(View.GONE);
                mIvEmoji.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(nickName)) {
                    mEdtComment.setHint("回复 " + nickName + ":");
                    mEdtComment.setText("");
                } else {
                    mEdtComment.setHint("一起变美哦~");
                    mEdtComment.setText("");
                }
                KeyboardUtil.showKeyboard(mEdtComment);
            } catch (JSONException e) {
                e.printStackTrace();
                // Bad JSON shows the network toast; an unsupported encoding is only logged.
                ToastUtils.showShort(mContext, "网络异常");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showShort(mContext, "网络异常");
        }
    }

    private void openInputEdt(String url) {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            // Replaces activityID with the link's last path segment, which later sends read as the
            // comment target.
            activityID = url.substring(url.lastIndexOf("/") + 1);
            mEdtComment.requestFocus();//获取焦点
            mEdtComment.setFocusable(true);
            mEdtComment.setHint("一起变美哦~");
            mIvCamera.setVisibility(View.VISIBLE);
            mIvEmoji.setVisibility(View.VISIBLE);
            KeyboardUtil.showKeyboard(mEdtComment);//评论框获取焦点，并且弹出键盘
            // Keeps the current vertical offset and sets the horizontal scroll to 0.
            mWvContent.scrollTo(0, mWvContent.getScrollY());
        } else {
            ToastUtils.showShort(mContext, "网络异常");
        }
    }

    private void showBigImages(ArrayList<String> bigImages, int index) {

        Bundle bundle = new Bundle();
        // SeePicActivity receives the image list and the index to open first.
        bundle.putInt("index", index);
        bundle.putStringArrayList("bigImages", bigImages);
        IntentUtils.startActivity(mContext, SeePicActivity.class, bundle);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ToastUtils.onActivityPaused();
        Mofang.onPause(this);
        // Pauses the WebView so embedded video stops while the activity is in the background.
        videoPause();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isHandle = true;
        // Back on key-up, or a canceled event, while the comment bar is showing: the draft and
        // reply target are always reset first. Then types 3 and 4 return to the apply button and
        // consume the key, and other types close an open panel and consume it. Otherwise the key
        // is passed on as normal.
        if ((event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) ||
                event.isCanceled()) {
            if (mBottomCommentLl.getVisibility() == View.VISIBLE) {
                isDismissKeyboard = true;
                mIvCamera.setVisibility(View.VISIBLE);
                mIvEmoji.setVisibility(View.VISIBLE);
                mEdtComment.setText("");
                mEdtComment.setHint("一起变美哦~");
                requestId = -1;
                replyId = -1;
                if (detailData != null) {
                    if (detailData.type == 3 || detailData.type == 4) {
                        tv_apply.setVisibility(View.VISIBLE);
                        KPSwitchConflictUtil.hidePanelAndKeyboard(mLlKps);
                        mBottomCommentLl.setVisibility(View.GONE);
                    } else {
                        if (mLlKps.getVisibility() == View.VISIBLE) {
                            tv_apply.setVisibility(View.GONE);
                            KPSwitchConflictUtil.hidePanelAndKeyboard(mLlKps);
                            mBottomCommentLl.setVisibility(View.VISIBLE);
                        } else {
                            isHandle = super.dispatchKeyEvent(event);
                        }
                    }
                } else {
                    isHandle = super.dispatchKeyEvent(event);
                }
            } else {
                isHandle = super.dispatchKeyEvent(event);
            }
        } else {
            isHandle = super.dispatchKeyEvent(event);
        }
        return isHandle;
    }

    //视频播放恢复
    private void videoResume() {
        mWvContent.onResume();
    }

    //视频播放暂停
    private void videoPause() {
        mWvContent.onPause();
    }

    class CustomWebViewClient extends WebViewClient {
        private String TAG = CustomWebViewClient.class.getSimpleName();

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.i(TAG, "onPageStarted->url=" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Also set for loads started by sendContent, since it is a flag on the activity and
            // not on a single page.
            isLoadComplete = true;
            // Turns on the image loading that initWebView held back on older versions.
            if (!mWvContent.getSettings().getLoadsImagesAutomatically()) {
                mWvContent.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.i(TAG, "onReceivedError->error=" + error.toString());
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Log.i(TAG, "onReceivedHttpError->errorResponse=" + errorResponse.toString());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels that load instead of letting it go on.
            handler.cancel();
        }

        /**
         * Branches are tried in order and the first prefix match wins. The method returns true on
         * every path except the first check, so the WebView itself never navigates to any URL that
         * comes through here.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            if (view == null && TextUtils.isEmpty(url)) {
                return false;
            }
            if (url.startsWith("pcladymodern://replyList/")) {//去所有评论列表
                Bundle bundle = new Bundle();
                // The target id is whatever follows the last slash; it is passed on as a String,
                // with type 1.
                String courseId = url.substring(url.lastIndexOf("/") + 1);
                bundle.putString("id", courseId);
                bundle.putString("type", "1");
                IntentUtils.startActivity(mContext, AllCommentActivity.class, bundle);
            } else if (url.startsWith("pcladymodern://reply/")) {//发表回答
                if (AccountUtils.isLogin(getApplicationContext())) {
                    AccountUtils.isBindPhone(new AccountUtils.IsBindPhoneCallback() {
                        @Override
                        public void isBind() {
                            openInputEdt(url);
                        }

                        @Override
                        public void isNotBind() {
                            Bundle bundle = new Bundle();
                            bundle.putInt("key_mf_type", 2);
                            IntentUtils.startActivityForResult(mContext, PhoneBindActivity.class, bundle, ConstantsModern.REQ_LOGINED_BIND);
                        }
                    });
                } else {
                    IntentUtils.startActivity(mContext, LoginActivity.class);
                }
            } else if (url.startsWith("pcladymodern://messageReply")) {//回复评论
                if (AccountUtils.isLogin(getApplicationContext())) {
                    AccountUtils.isBindPhone(new AccountUtils.IsBindPhoneCallback() {
                        @Override
                        public void isBind() {
                            reply(url);
                        }

                        @Override
                        public void isNotBind() {
                            Bundle bundle = new Bundle();
                            bundle.putInt("key_mf_type", 2);
                            IntentUtils.startActivityForResult(mContext, PhoneBindActivity.class, bundle, ConstantsModern.REQ_LOGINED_BIND);
                        }
                    });
                } else {
                    IntentUtils.startActivity(mContext, LoginActivity.class);
                }
            } else if (url.startsWith("pcladymodern://photo-browse")) {//查看大图
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    // Skips the prefix plus one separator character, then expects a comma list
                    // whose last element is the start index. For example, "/u1,u2,1" gives images
                    // [u1, u2] and index 1; a value with no comma is ignored.
                    String imageUrl = url.substring("pcladymodern://photo-browse".length() + 1);
                    if (imageUrl.indexOf(",") != -1) {
                        String[] imageUrls = imageUrl.split(",");
                        if (imageUrls.length > 0) {
                            ArrayList<String> bigImages = new ArrayList<>();
                            for (int i = 0; i < imageUrls.length - 1; i++) {
                                bigImages.add(imageUrls[i]);
                            }
                            // The last element must be numeric; parseInt throws
                            // NumberFormatException otherwise, and this branch does not catch it.
                            int index = Integer.parseInt(imageUrls[imageUrls.length - 1]);
                            showBigImages(bigImages, index);
                        }
                    }
                } else {
                    ToastUtils.showShort(mContext, "网络异常");
                }
            } else if (url.startsWith("pcladymodern://liveCourseInfo")) {
                if (NetworkUtils.isNetworkAvailable(SpecialEventsDetailActivity.this)) {
                    // Skips the prefix plus one separator character. The rest must be a number
                    // above 0, and Integer.valueOf throws NumberFormatException on other text,
                    // which is not caught here.
                    String couseID = url.substring("pcladymodern://liveCourseInfo".length() + 1);
                    if (!StringUtils.isEmpty(couseID)) {
                        if (Integer.valueOf(couseID) > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("courseId", Integer.valueOf(couseID));
                            bundle.putBoolean("isOther", true);
                            cn.com.brisarex.utils.CountUtils.incCounterAsyn(MofangConstant.ACTIVITY_DETAIL_COURSE_TAB_CLICK);
                            IntentUtils.startActivity(SpecialEventsDetailActivity.this, LiveTerminalActivity.class, bundle);
                        }
                    }
                } else {
                    ToastUtils.showShort(mContext, "网络异常");
                }
            } else if (url.startsWith("pcladymodern://videoCourseInfo")) {
                if (NetworkUtils.isNetworkAvailable(SpecialEventsDetailActivity.this)) {
                    String couseID = url.substring("pcladymodern://videoCourseInfo".length() + 1);
                    if (!StringUtils.isEmpty(couseID)) {
                        if (Integer.valueOf(couseID) > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("courseId", Integer.valueOf(couseID));
                            bundle.putBoolean("isOther", true);
                            cn.com.brisarex.utils.CountUtils.incCounterAsyn(MofangConstant.ACTIVITY_DETAIL_COURSE_TAB_CLICK);
                            IntentUtils.startActivity(SpecialEventsDetailActivity.this, VideoCourseTerminalActivity.class, bundle);
                        }
                    }
                } else {
                    ToastUtils.showShort(mContext, "网络异常");
                }
            } else if (url.startsWith("pcladymodern://tagList")) {
                if (NetworkUtils.isNetworkAvailable(SpecialEventsDetailActivity.this)) {
                    // The tag id must parse as a number above 0, but it is passed on as a String.
                    String tagId = url.substring("pcladymodern://tagList".length() + 1);
                    if (!StringUtils.isEmpty(tagId)) {
                        if (Integer.valueOf(tagId) > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("tagId", tagId);
                            cn.com.brisarex.utils.CountUtils.incCounterAsyn(MofangConstant.ACTIVITY_DETAIL_COURSE_TAB_CLICK);
                            IntentUtils.startActivity(SpecialEventsDetailActivity.this, TagListActivity.class, bundle);
                        }
                    }
                } else {
                    ToastUtils.showShort(mContext, "网络异常");
                }
            } else if (url.startsWith("pcladymodern://techInfo")) {
                if (NetworkUtils.isNetworkAvailable(SpecialEventsDetailActivity.this)) {
                    // The id is passed on as an int under techId for UserHomeActivity.
                    String techId = url.substring("pcladymodern://techInfo".length() + 1);
                    if (!StringUtils.isEmpty(techId)) {
                        if (Integer.valueOf(techId) > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("techId", Integer.valueOf(techId));
                            cn.com.brisarex.utils.CountUtils.incCounterAsyn(MofangConstant.ACTIVITY_DETAIL_COURSE_TAB_CLICK);
                            IntentUtils.startActivity(SpecialEventsDetailActivity.this, UserHomeActivity.class, bundle);
                        }
                    }
                } else {
                    ToastUtils.showShort(mContext, "网络异常");
                }
            } else if (url.startsWith("pcladymodern://techerList")) {
                if (NetworkUtils.isNetworkAvailable(SpecialEventsDetailActivity.this)) {
                    cn.com.brisarex.utils.CountUtils.incCounterAsyn(MofangConstant.ACTIVITY_DETAIL_COURSE_TAB_CLICK);
                    IntentUtils.startActivity(SpecialEventsDetailActivity.this, TeacherListActivity.class);
                } else {
                    ToastUtils.showShort(mContext, "网络异常");
                }
            } else if (url.startsWith("pcladymodern://webView")) {
                if (NetworkUtils.isNetworkAvailable(SpecialEventsDetailActivity.this)) {
                    // Everything after the prefix and separator is treated as a URL and opened in
                    // ArticleTerminalActivity.
                    String webUrl = url.substring("pcladymodern://webView".length() + 1);
                    if (!StringUtils.isEmpty(webUrl)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", webUrl);
                        cn.com.brisarex.utils.CountUtils.incCounterAsyn(MofangConstant.ACTIVITY_DETAIL_COURSE_TAB_CLICK);
                        IntentUtils.startActivity(SpecialEventsDetailActivity.this, ArticleTerminalActivity.class, bundle);
                    }
                } else {
                    ToastUtils.showShort(mContext, "网络异常");
                }
            } else if (url.startsWith("pcladymodern://liveList")) {
                if (NetworkUtils.isNetworkAvailable(SpecialEventsDetailActivity.this)) {
                    IntentUtils.startActivity(SpecialEventsDetailActivity.this, LiveListActivity.class);
                    cn.com.brisarex.utils.CountUtils.incCounterAsyn(MofangConstant.ACTIVITY_DETAIL_COURSE_TAB_CLICK);
                } else {
                    ToastUtils.showShort(mContext, "网络异常");
                }
            } else if (url.startsWith("pcladymodern://findList")) {
                if (NetworkUtils.isNetworkAvailable(SpecialEventsDetailActivity.this)) {
                    Bundle bundle = new Bundle();
                    // Opens the main screen with index 1.
                    bundle.putInt("index", 1);
                    cn.com.brisarex.utils.CountUtils.incCounterAsyn(MofangConstant.ACTIVITY_DETAIL_COURSE_TAB_CLICK);
                    IntentUtils.startActivity(SpecialEventsDetailActivity.this, MainActivity.class, bundle);
                } else {
                    ToastUtils.showShort(mContext, "网络异常");
                }
            } else if (url.startsWith("pcladymodern://liveMsgSupport")) {
                // Count-only links: they increment a counter and open nothing.
                cn.com.brisarex.utils.CountUtils.incCounterAsyn(MofangConstant.ACTIVIE_MSG_SURPPORT);
            } else if (url.startsWith("pcladymodern://activityVideoCount")) {
                cn.com.brisarex.utils.CountUtils.incCounterAsyn(MofangConstant.ACTIVITY_DETAIL_VIDEO_PLAY);
            } else if (url.startsWith("pcladymodern://techInfo/")) {
                CountUtils.incCounterAsyn(MofangConstant.SPECIAL_TERMINAL_CLICK_HEADER);
                int teachId = 0;
                try {
                    teachId = Integer.valueOf(url.substring("pcladymodern://techInfo/".length()));
                    if (teachId > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("techId", Integer.valueOf(teachId));
                        IntentUtils.startActivity(mContext, UserHomeActivity.class, bundle);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (url.startsWith("pcladymodern://userInfo/")) {
                CountUtils.incCounterAsyn(MofangConstant.SPECIAL_TERMINAL_CLICK_HEADER);
                int userId = 0;
                try {
                    userId = Integer.valueOf(url.substring("pcladymodern://techInfo/".length()));
                    if (userId > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("techId", Integer.valueOf(userId));
                        IntentUtils.startActivity(mContext, ComonUserHomeActivity.class, bundle);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }


    }

    /**
     * 生成签名
     */
    public static String generateSign(Context context, String userId, String deviceId, long r) {
        // Builds the map from r, userId and deviceId, and SecretUtils signs it with
        // Env.SECRET_KEY; the share record request sends the same three values beside the sign.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("r", String.valueOf(r));
        paramMap.put("userId", userId);
        paramMap.put("deviceId", deviceId);
        String sign = SecretUtils.signParamMap(Env.SECRET_KEY, paramMap);
        return sign;
    }
}
