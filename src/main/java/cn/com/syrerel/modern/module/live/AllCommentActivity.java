/*
 * Shows every comment of one item in a WebView and gives a bottom bar for posting a new comment or
 * a reply, with up to 150 characters, emojis and up to three photos. Intent extras build the page
 * URL. Links the page fires with the app's custom scheme are caught by BaseWebViewClient to open
 * the image viewer, enter reply mode, count a like or open a user page. Photos chosen in the
 * picker come back through onActivityResult and are uploaded through UploadService. uploadListener
 * keeps successCollect, needUploadImages and uploading in step, so validateData can hold a send
 * until every photo has a remote URL. On a successful post the page reloads and the bar returns to
 * new-comment mode.
 */
package cn.com.syrerel.modern.module.live;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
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
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.FileUtils;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.common.CommonEnv;
import cn.com.syrerel.modern.http.ExceptionUtils;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.account.PhoneBindActivity;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.avatar.PhotoPopupWindowUtils;
import cn.com.syrerel.modern.module.base.BaseWebView;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.module.find.ComonUserHomeActivity;
import cn.com.syrerel.modern.module.find.SeePicActivity;
import cn.com.syrerel.modern.module.find.UserHomeActivity;
import cn.com.syrerel.modern.module.live.service.AsyncUploadTask;
import cn.com.syrerel.modern.module.live.service.EmojisAdapter;
import cn.com.syrerel.modern.module.live.service.UploadListener;
import cn.com.syrerel.modern.module.live.service.UploadService;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.widgets.views.UEView;
import cn.com.syrerel.modern.common.MofangConstant;
import cn.com.syrerel.modern.utils.ConstantsModern;
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.imofan.android.basic.Mofang;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The four callback roles are handled as follows: onClick serves the back-to-top and send buttons,
 * onItemClick serves the add cell of the photo grid, onSingleUpload retries one photo, and
 * onPhotoDelete removes one photo from the grid.
 */
public class AllCommentActivity extends CustomToolbarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PhotosUploadAdapter.OnReUploadListener,
        PhotosUploadAdapter.OnPhotoDelClickListener {
    private LinearLayout comment_navigation_bar;
    private BaseWebView pwv_content;
    /**
     * Id of the item whose comments are listed; it goes into the page URL and the post body as
     * "id", and to the answer list as "courseId".
     */
    private String id;
    private String imageUrl;
    private EditText et_content;
    /**
     * When non-empty, the screen opens in reply mode: the hint names this user, the photo button
     * is hidden, keyboard display is forced and the success toast reads as a reply.
     */
    private String nickName;
    private TextView tv_send;
    private EmojisAdapter emojisAdapter;
    private KPSwitchPanelLinearLayout llayout_panel;
    private ImageView iv_add, iv_emoij, iv_backToTop, iv_addPhoto;
    private List<View> pageViews;
    /**
     * Scratch array that initViewPagerData reassigns for each emoji page; each EmojisAdapter keeps
     * the array it was given.
     */
    String[] eachPageEmojis;
    /**
     * Image list and start position parsed from the last photo-browse link and handed to
     * SeePicActivity.
     */
    private ArrayList<String> bigImages;
    private int index;
    /**
     * Reply target. startReply or the extras set it, every reset of the bar sets it back to "",
     * and sendContent adds it to the body only when non-empty.
     */
    private String messageId;
    /**
     * Set by either onReceivedError overload, so onPageFinished does not hide the error view; the
     * reload button clears it.
     */
    private boolean isShowError;
    /**
     * Turns true after the first successful onPageFinished, so later reloads and subframe finishes
     * neither hide the overlay again nor pop the keyboard.
     */
    private boolean isRefresh;
    private GridView gv_photo;
    private PhotosUploadAdapter adapter;
    /**
     * True while the panel was opened through the photo or emoji icon; the keyboard-hidden
     * callback then leaves the reply target alone instead of resetting the bar.
     */
    private boolean isClickIcon;
    /**
     * Guards against a second post while one is in flight; every response path, whether success,
     * error status, bad JSON, empty body or exception, sets it back to false.
     */
    private boolean isSendContent;
    private int limit = 0;
    /**
     * Grid items in the same order and at the same indexes as mSelectedImages, so a delete at
     * position i removes the matching entry from both lists.
     */
    private ArrayList<PhotosUploadAdapter.UploadStatusItem> uploadImages = null;
    /**
     * Local paths whose upload succeeded; it is compared with mSelectedImages to tell when the
     * whole batch is done.
     */
    private List<String> successStrList = null;
    private boolean isKeyboardShowing = false;
    private UEView mUeView;
    private RelativeLayout rlayout_emoij, rlayout_content;
    private LinearLayout llayout_images, llayout_selectedImages;
    /**
     * Time of the last accepted tap on the grid's add cell; taps within 1500 ms of it are ignored.
     */
    private long lastClickTime;//上次点击时间
    /**
     * Time of the last touch on the editor that ran the login and phone-binding check; it
     * throttles that check to once per 1.5 s.
     */
    private long lastTime = 0L;
    /**
     * Selected local paths that have no successful upload yet. validateData refuses to send while
     * this list is non-empty.
     */
    private ArrayList<String> needUploadImages = null;
    /**
     * Local paths of the photos the user picked, in the order they were picked; onItemClick offers
     * the picker only 3 minus its size more.
     */
    private ArrayList<String> mSelectedImages = new ArrayList<>();
    private boolean hasImages = false;
    private LinearLayout llayout_point;
    private List<ImageView> pointViews;
    private ViewPager vp_emojis;
    private UploadService uploadService;
    private String replyId;
    /**
     * When true, onPageFinished focuses the editor and shows the keyboard once the first load
     * succeeds.
     */
    private boolean isShowSoftInput;
    private String type;
    /**
     * 课后答疑标示，为1时显示课后答疑入口
     */
    private int showAnswer;
    /**
     * Every emoji string from the emoji.json asset, in file order; initViewPagerData splits it
     * into pages of 27.
     */
    private String[] emojis;//存储所有emoji
    private final String cmd = "?command=1018008&command=1018009&keepSrc=yes&application=syrerel_modern_app";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById there looks up views in it.
        setContentView(R.layout.activity_all_comment);
        customToolbar.showLeftButton(R.mipmap.iv_back).setTitle("全部评论");
        initView();
    }

    /**
     * The order matters. Extras come first because findViewById reads nickName for the hint and
     * the camera button. The WebViewClient is installed in initData, before loadData, so links on
     * the first page are already intercepted.
     */
    private void initView() {
        getBundleData();
        findViewById();
        setListener();
        initData();
        loadData();
    }

    private void getBundleData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                id = bundle.getString("id");
                nickName = bundle.getString("nickName");
                messageId = bundle.getString("messageId");
                replyId = bundle.getString("replyId");
                showAnswer = bundle.getInt("showAnswer");//是否显示课后答疑
                type = bundle.getString("type");
                // Reply mode forces the keyboard. For example, nickName "A" with isShowSoftInput
                // false still gives true, so the editor gets focus after the page loads.
                isShowSoftInput = bundle.getBoolean("isShowSoftInput", false) || !StringUtils.isEmpty(nickName);
                if (showAnswer == 1) {//是否显示课后答疑
                    // The right toolbar text is only shown when showAnswer is 1; setListener
                    // attaches its click handler in every case.
                    customToolbar.setRightTextView("课后答疑精选").setRightTextViewBackground(R.drawable
                            .tv_border).setRightTextViewSize(14.0F).setRightTextViewTextColor(Color.parseColor("#818181"));
                }
            }
        }
    }

    private void findViewById() {
        llayout_panel = (KPSwitchPanelLinearLayout) findViewById(R.id.ll_kps);
        mUeView = (UEView) findViewById(R.id.ue_view);
        // The loading view stays up until onPageFinished hides it, or until an error replaces it
        // with the error view.
        mUeView.showLoading();
        mUeView.setNoDataText("暂无评论");
        iv_backToTop = (ImageView) findViewById(R.id.iv_backToTop);
        comment_navigation_bar = (LinearLayout) findViewById(R.id.layout_bottom_comment_bar);
        rlayout_emoij = (RelativeLayout) findViewById(R.id.rl_emoij);
        vp_emojis = (ViewPager) findViewById(R.id.vp_emoijs);
        llayout_point = (LinearLayout) findViewById(R.id.ll_vp_point);
        llayout_images = (LinearLayout) findViewById(R.id.ll_photo_panel);
        llayout_selectedImages = (LinearLayout) findViewById(R.id.ll_photo_selected);

        iv_addPhoto = (ImageView) findViewById(R.id.iv_addPhoto);
        iv_add = (ImageView) findViewById(R.id.iv_camera);
        // Uses nickName already read by getBundleData: the photo button is shown only for a new
        // comment, not for a reply.
        iv_add.setVisibility(StringUtils.isEmpty(nickName) ? View.VISIBLE : View.GONE);
        iv_emoij = (ImageView) findViewById(R.id.iv_emoji);
        et_content = (EditText) findViewById(R.id.edt_comment);
        tv_send = (TextView) findViewById(R.id.tv_send);
        rlayout_content = (RelativeLayout) findViewById(R.id.rlayout_content);
        pwv_content = (BaseWebView) findViewById(R.id.pwv_content);
        gv_photo = (GridView) findViewById(R.id.gv_photo);
        if (!StringUtils.isEmpty(nickName)) {
            et_content.setHint("回复 " + nickName);
        }
    }

    private void setListener() {
        iv_emoij.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        iv_addPhoto.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        // Opens the answer list for the same item, passing id as "courseId", and records an
        // analytics event.
        customToolbar.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("courseId", id);
                IntentUtils.startActivity(AllCommentActivity.this, AnswerListActivity.class, bundle);
                mfOperate();
            }
        });
        gv_photo.setOnItemClickListener(this);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps input at 150 characters. setText fires this watcher again, but the new
                // length is exactly 150, so the cap is not applied twice. For example, pasting
                // into 140 characters to reach 160 leaves the first 150 with the cursor at the
                // end.
                if (!TextUtils.isEmpty(s)) {
                    int len = s.length();
                    if(len > 150) {
                        et_content.setText(s.subSequence(0, 150));
                        et_content.setSelection(150);
                        Toast.makeText(AllCommentActivity.this, "您太热情啦~评论最多150字哦", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Applies the same 150-character cap after the edit and switches the text size: 16
                // while there is text, 12 when empty so the hint shows smaller.
                final String content = et_content.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    et_content.setTextSize(16.0F);
                    int len = content.length();
                    if (len > 150) {
                        et_content.setText(s.subSequence(0, 150));
                        et_content.setSelection(150);
                        Toast.makeText(AllCommentActivity.this, "您太热情啦~评论最多150字哦", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    et_content.setTextSize(12.0F);
                }
            }
        });
        // Reload only runs with a network connection. It clears both page flags so the next
        // onPageFinished hides the overlay again.
        mUeView.setOnReloadListener(new NetworkErrorView.ReloadClickListener() {
            @Override
            public void onReloadClickListener() {
                if (NetworkUtils.isNetworkAvailable(AllCommentActivity.this)) {
                    mUeView.showLoading();
                    isShowError = false;
                    isRefresh = false;
                    loadData();
                } else {
                    ToastUtils.showShort(AllCommentActivity.this, mContext.getResources().getString(R.string.notify_no_network));
                }
            }
        });
        et_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A single gesture sends several touch events; the 1500 ms window runs the login
                // and binding check once per gesture instead of starting LoginActivity repeatedly.
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastTime > 1500L) {
                    lastTime = currentTime;
                    //未登录的判断
                    if (!AccountUtils.isLogin(AllCommentActivity.this)) {
                        //隐藏键盘
                        KeyboardUtil.hideKeyboard(et_content);
                        //跳转登录
                        IntentUtils.startActivity(AllCommentActivity.this, LoginActivity.class);
                    } else {
                        //已登录
                        //绑定的判断
                        AccountUtils.isBindPhone(new AccountUtils.IsBindPhoneCallback() {
                            @Override
                            public void isBind() {

                            }

                            @Override
                            public void isNotBind() {
                                Bundle bundle = new Bundle();
                                bundle.putInt("key_mf_type", 2);
                                IntentUtils.startActivityForResult(mContext, PhoneBindActivity.class, bundle, ConstantsModern.REQ_LOGINED_BIND);
                            }
                        });
                    }
                }
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });
        pwv_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap on the page while the panel or keyboard is open closes both and returns
                // the bar to new-comment mode. The touch is consumed (true), so the tap does not
                // also hit a link underneath; otherwise the WebView gets it.
                if (llayout_panel.getVisibility() == View.VISIBLE || isKeyboardShowing) {
                    KPSwitchConflictUtil.hidePanelAndKeyboard(llayout_panel);
                    iv_add.setVisibility(View.VISIBLE);
                    et_content.setHint("问一下就美了~");
                    et_content.setText("");
                    messageId = "";
                    replyId = "";
                    isClickIcon = false;
                    return true;
                } else {
                    return false;
                }
            }
        });
        pwv_content.setOnScrollChangedCallBack(new BaseWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int l, int t) {
                // The button appears once the page has scrolled at least twice the view's scaled
                // height. For example, height 800 and scaleY 1 show it from scrollY 1600 and hide
                // it again above that.
                if (pwv_content.getHeight() * pwv_content.getScaleY() * 2.0F <= pwv_content.getScrollY()) {
                    iv_backToTop.setVisibility(View.VISIBLE);
                } else {
                    iv_backToTop.setVisibility(View.GONE);
                }
            }
        });
        iv_backToTop.setOnClickListener(this);
    }

    void mfOperate() {
        Mofang.onEvent(this, "查看课后答疑", "查看课后答疑");
        LogUtil.i("魔方自定义事件->查看课后答疑->查看课后答疑");
    }

    private void initData() {
        // The third argument, 3, matches the three-photo cap that onItemClick enforces when it
        // opens the picker.
        adapter = new PhotosUploadAdapter(this, null, 3);
        gv_photo.setAdapter(adapter);
        gv_photo.setSelector(new ColorDrawable(Color.TRANSPARENT)); //设置点击无阴影
        adapter.setOnPhotoDeleteClickListener(this);
        adapter.setOnReUploadListener(this);
        // These lists must exist before any picker result, upload callback or reply link arrives,
        // because those paths use them without null checks.
        uploadImages = new ArrayList<>();
        successCollect = new ArrayList<>();
        needUploadImages = new ArrayList<>();
        successStrList = new ArrayList<>();
        //软键盘全局监听
        KeyboardUtil.hideKeyboard(et_content);
        // Tracks keyboard visibility for the page-touch handler. When the keyboard closes without
        // an icon switch, the reply target and text are dropped, so dismissing the keyboard
        // abandons a reply.
        KeyboardUtil.attach(this, llayout_panel, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                if (isShowing) {
                    isKeyboardShowing = true;
                } else {
                    isKeyboardShowing = false;
                    if (!isClickIcon) {
                        iv_add.setVisibility(View.VISIBLE);
                        et_content.setHint("问一下就美了~");
                        et_content.setText("");
                        messageId = "";
                        replyId = "";
                    }
                }
            }
        });
        llayout_panel.setIgnoreRecommendHeight(true);


        // The photo icon and the emoji icon share one panel; each switch shows its own section and
        // hides the other. isClickIcon is set before the keyboard is hidden so the keyboard
        // listener sees it and keeps the reply target.
        KPSwitchConflictUtil.attach(llayout_panel, iv_add, et_content, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(boolean switchToPanel) {
                if (!AccountUtils.isLogin(AllCommentActivity.this)) {
                    IntentUtils.startActivity(AllCommentActivity.this, LoginActivity.class);
                    //隐藏面板和键盘
                    KPSwitchConflictUtil.hidePanelAndKeyboard(llayout_panel);
                    isClickIcon = false;
                } else {
                    // 是否绑定
                    AccountUtils.isBindPhone(new AccountUtils.IsBindPhoneCallback() {
                        @Override
                        public void isBind() {
                            rlayout_emoij.setVisibility(View.GONE);
                            llayout_images.setVisibility(View.VISIBLE);
                            isClickIcon = true;
                            if (isClickIcon) {
                                KeyboardUtil.hideKeyboard(et_content);
                            }
                        }

                        @Override
                        public void isNotBind() {
                            Bundle bundle = new Bundle();
                            bundle.putInt("key_mf_type", 2);
                            IntentUtils.startActivityForResult(mContext, PhoneBindActivity.class, bundle, ConstantsModern.REQ_LOGINED_BIND);
                            //隐藏面板和键盘
                            KPSwitchConflictUtil.hidePanelAndKeyboard(llayout_panel);
                            isClickIcon = false;
                        }
                    });
                }
            }
        });

        // Same login and binding gate as the photo icon, but it shows the emoji pager instead of
        // the photo grid.
        KPSwitchConflictUtil.attach(llayout_panel, iv_emoij, et_content, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(boolean switchToPanel) {
                if (!AccountUtils.isLogin(AllCommentActivity.this)) {
                    IntentUtils.startActivity(AllCommentActivity.this, LoginActivity.class);
                    //隐藏面板和键盘
                    KPSwitchConflictUtil.hidePanelAndKeyboard(llayout_panel);
                    isClickIcon = false;
                } else {
                    // 是否绑定
                    AccountUtils.isBindPhone(new AccountUtils.IsBindPhoneCallback() {
                        @Override
                        public void isBind() {
                            rlayout_emoij.setVisibility(View.VISIBLE);
                            llayout_images.setVisibility(View.GONE);
                            isClickIcon = true;
                            if (isClickIcon) {
                                KeyboardUtil.hideKeyboard(et_content);
                            }
                        }

                        @Override
                        public void isNotBind() {
                            Bundle bundle = new Bundle();
                            bundle.putInt("key_mf_type", 2);
                            IntentUtils.startActivityForResult(mContext, PhoneBindActivity.class, bundle, ConstantsModern.REQ_LOGINED_BIND);
                            //隐藏面板和键盘
                            KPSwitchConflictUtil.hidePanelAndKeyboard(llayout_panel);
                            isClickIcon = false;
                        }
                    });
                }
            }
        });
        // JavaScript is enabled so the page can run its scripts and sendContent can call
        // updateComment() on it after a post.
        WebSettings webSettings = pwv_content.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        pwv_content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        pwv_content.setWebViewClient(new BaseWebViewClient());
        //拿到emojis
        initEmojis();

        initViewPagerData();
        initPoint();
        initViewPager();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
        // In this grid the add cell sits right after the last photo, so it is the item at position
        // == selection size. For example, with 1 photo, cell 1 opens the picker allowing 2 more.
        // Taps within 1500 ms of the last one are ignored.
        int adapterLength = mSelectedImages.size();
        if (position == adapterLength) {
            if (System.currentTimeMillis() - lastClickTime > 1500L) {
                lastClickTime = System.currentTimeMillis();
                PhotoPopupWindowUtils.showChoosePopupWindow(AllCommentActivity.this, true, 3 - adapterLength);
            }
        }
    }

    @Override
    public void onSingleUpload(String path) {
        if (!TextUtils.isEmpty(path)) {
            if (uploadService == null) {
                uploadService = new UploadService();
            }
            ArrayList<String> reList = new ArrayList<>();
            reList.add(path);
            uploadService.uploadPhotoToUpc(this, reList, uploadListener);
        }
    }

    @Override
    public void onPhotoDelete(int position) {
        // Removes the photo and its grid item at the same index, then recomputes needUploadImages
        // so a deleted failed photo no longer blocks sending. Its successCollect entry can stay,
        // because getNeedUploadImageUrls only keeps paths still selected.
        mSelectedImages.remove(position);
        if (uploadImages != null && uploadImages.size() > 0) {
            uploadImages.remove(position);
        }
        getNeedLoadImages();
        adapter.replaceAll(uploadImages);
    }

    /**
     * Rebuilds needUploadImages as the selected paths minus those with a successful upload,
     * keeping selection order. For example, selected [a, b, c] with a uploaded gives [b, c]; with
     * no successes yet it is a full copy.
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

    private void startReply(String url) {
        // The link's last path segment, after URL-decoding and removing backslashes, must be a
        // JSON object with messageId, replyId and nickName. A parse failure is only logged and
        // leaves the bar unchanged.
        try {
            String data = URLDecoder.decode(url, "UTF-8").substring(url.lastIndexOf("/") + 1).replace("\\", "");
            JSONObject object = new JSONObject(data);
            messageId = object.optString("messageId");
            replyId = object.optString("replyId");
            String name = object.optString("nickName");
            // The name is URL-decoded a second time because it is still encoded inside the JSON.
            name = URLDecoder.decode(name, "UTF-8");
            et_content.setHint("回复 " + name);
            iv_add.setVisibility(View.GONE);
            // Entering reply mode hides the photo button and drops every picked photo and all
            // upload state, so a reply is posted without images.
            mSelectedImages.clear();
            uploadImages.clear();
            successCollect.clear();
            needUploadImages.clear();
            successStrList.clear();
            adapter.clear();
            iv_add.setVisibility(View.GONE);
            iv_emoij.setVisibility(View.VISIBLE);
            // The keyboard is shown last, after the hint and lists are set, so the user types
            // straight into the reply.
            KeyboardUtil.showKeyboard(et_content);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void showBigImages(ArrayList<String> bigImages, int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putStringArrayList("bigImages", bigImages);
        IntentUtils.startActivity(this, SeePicActivity.class, bundle);
    }

    private void loadData() {
        // Always requests the first page of 10. For example, id 5 and type "a" give
        // ALL_COMMENT?id=5&pageNo=1&pageSize=10&appVersion=<versionCode>&type=a.
        String url = Urls.ALL_COMMENT + "?id=" + id + "&pageNo=1&pageSize=10&appVersion=" + Env.versionCode + "&type=" + type;
        pwv_content.loadUrl(url);
    }

    private class BaseWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The overlay is hidden and the keyboard offered only on the first finish without an
            // error. The reload after a successful post therefore does not open the keyboard
            // again.
            if (!isRefresh) {
                if (!isShowError) {
                    isRefresh = true;
                    // The overlay is hidden and the optional keyboard request made 600 ms after
                    // the page reports finished.
                    pwv_content.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mUeView.hideAll();
                            if (isShowSoftInput) {
                                et_content.requestFocus();
                                et_content.setFocusable(true);
                                et_content.setFocusableInTouchMode(true);
                                KeyboardUtil.showKeyboard(et_content);
                            }
                        }
                    }, 600L);
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Every link with a non-null view is consumed (true), so the WebView never navigates
            // by itself; only the scheme prefixes below lead to any action, and other links do
            // nothing.
            boolean isShould = true;
            Log.i("test", "shouldOverrideUrlLoading==url==>" + url);
            if (view == null && TextUtils.isEmpty(url)) {
                isShould = false;
            } else {
                if (url.startsWith("pcladymodern://photo-browse")) {
                    // After the prefix and one separator character comes a comma list whose last
                    // item is the start index. For example, "…photo-browse/u1,u2,1" opens [u1, u2]
                    // at index 1. A value without a comma is ignored.
                    String imageUrl = url.substring("pcladymodern://photo-browse".length() + 1);
                    Log.i("test", "imageUrl==" + imageUrl);
                    if (imageUrl.indexOf(",") != -1) {
                        String[] imageUrls = imageUrl.split(",");
                        if (imageUrls.length > 0) {
                            bigImages = new ArrayList<>();
                            for (int i = 0; i < imageUrls.length - 1; i++) {
                                bigImages.add(imageUrls[i]);
                            }
                            index = Integer.parseInt(imageUrls[imageUrls.length - 1]);
                            showBigImages(bigImages, index);
                        }
                    }
                } else if (url.startsWith("pcladymodern://messageReply/")) {
                    // Entering reply mode needs a login and a bound phone. Without a login the
                    // login screen opens instead of the reply.
                    if (AccountUtils.isLogin(getApplicationContext())) {
                        // 是否绑定
                        AccountUtils.isBindPhone(new AccountUtils.IsBindPhoneCallback() {
                            @Override
                            public void isBind() {
                                startReply(url);
                            }

                            @Override
                            public void isNotBind() {
                                Bundle bundle = new Bundle();
                                bundle.putInt("key_mf_type", 2);
                                IntentUtils.startActivityForResult(mContext, PhoneBindActivity.class, bundle, ConstantsModern.REQ_LOGINED_BIND);
                            }
                        });
                    } else {
                        IntentUtils.startActivity(AllCommentActivity.this, LoginActivity.class);
                    }
                } else if (url.startsWith("pcladymodern://liveMsgSupport")) {
                    // A like link only increments a counter here.
                    CountUtils.incCounterAsyn(MofangConstant.LIVE_MSG_SURPPORT);
                } else if (url.startsWith("pcladymodern://techInfo/")) {
                    cn.com.brisarex.utils.CountUtils.incCounterAsyn(MofangConstant.TOPIC_TERMINAL_POST_USER_CLICK);
                    // The text after the prefix must be a positive integer. For example,
                    // "…techInfo/42" opens UserHomeActivity with techId 42; text that is not a
                    // number is logged and ignored.
                    String idStr = url.replace("pcladymodern://techInfo/", "");
                    try {
                        int teacherId = Integer.parseInt(idStr);
                        if (teacherId > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("techId", teacherId);
                            IntentUtils.startActivity(mContext, UserHomeActivity.class, bundle);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("pcladymodern://userInfo/")) {
                    // Same parsing as the teacher link, but it opens ComonUserHomeActivity; the id
                    // still travels under the "techId" key.
                    String idStr = url.replace("pcladymodern://userInfo/", "");
                    try {
                        int userId = Integer.parseInt(idStr);
                        if (userId > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("techId", userId);
                            IntentUtils.startActivity(mContext, ComonUserHomeActivity.class, bundle);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            return isShould;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels that load instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Both onReceivedError overloads do the same thing: show the error view and set
            // isShowError so onPageFinished does not hide it.
            mUeView.showError();
            isShowError = true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            mUeView.showError();
            isShowError = true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);

        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Before each request to the comment host, the WebView's cookies are reset to the
            // current session. This runs only through the WebResourceRequest overload, which
            // exists from Lollipop on.
            if (isCommentHost(request.getUrl())) {
                syncCookie(mContext, request.getUrl().toString());
            }
            return super.shouldInterceptRequest(view, request);
        }
    }

    /**
     * Compares hosts case-insensitively with the host of ALL_COMMENT; a null uri or an unparsable
     * host gives false.
     */
    private boolean isCommentHost(Uri uri) {
        String host = Uri.parse(Urls.ALL_COMMENT).getHost();
        return uri != null && host != null && host.equalsIgnoreCase(uri.getHost());
    }

    /**
     * 同步一下cookie
     */
    public void syncCookie(Context context, String url) {

        // On pre-Lollipop devices CookieSyncManager must be created before getInstance is used
        // below. Every cookie in the WebView store is removed, and only the session cookie for
        // this url is set, on each intercepted request to the comment host.
        if (url == null || "".equals(url)) return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();//移除
        cookieManager.removeAllCookie();
        cookieManager.setCookie(url, Config.COMMON_SESSION_ID + "=" + AccountUtils.getSessionId(mContext));
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key event, not only back, is consumed while the panel is open: it closes panel and
        // keyboard and resets the bar to new-comment mode. Otherwise the event goes on to normal
        // dispatch.
        boolean flag = true;
        if (llayout_panel.getVisibility() == View.VISIBLE) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(llayout_panel);
            isClickIcon = false;
            iv_add.setVisibility(View.VISIBLE);
            et_content.setHint("问一下就美了~");
            et_content.setText("");
            messageId = "";
            replyId = "";
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回顶部
            case R.id.iv_backToTop:
                pwv_content.scrollTo(0, 0);
                iv_backToTop.setVisibility(View.GONE);
                break;
            case R.id.tv_send:
                //评论信息并发布文字和图片
                if (AccountUtils.isLogin(getApplicationContext())) {
                    // 是否绑定
                    AccountUtils.isBindPhone(new AccountUtils.IsBindPhoneCallback() {
                        @Override
                        public void isBind() {
                            startSendComment();
                        }

                        @Override
                        public void isNotBind() {
                            Bundle bundle = new Bundle();
                            bundle.putInt("key_mf_type", 2);
                            IntentUtils.startActivityForResult(mContext, PhoneBindActivity.class, bundle, ConstantsModern.REQ_LOGINED_BIND);
                        }
                    });
                } else {
                    IntentUtils.startActivity(this, LoginActivity.class, null);
                }
                //魔方数据统计埋点
                Mofang.onEvent(this, "comment", "全部评论");

                break;
            default:
                break;
        }
    }

    private void startSendComment() {
        // Text is trimmed, so whitespace alone counts as empty. isSendContent is set before the
        // request is made, so a second tap during the request is dropped.
        String message = et_content.getText().toString().trim();//内容
        String imageUrls = getNeedUploadImageUrls();//图片url
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (validateData(message, imageUrls) && !isSendContent) {
                //调用接口
                isSendContent = true;
                sendContent(message, imageUrls);
            }
        } else {
            ToastUtils.showShort(this, "网络异常");
        }
    }

    /**
     * 校验数据是否正确
     *
     * @return
     */
    private boolean validateData(String message, String imageUrls) {
        // The checks run in order: nothing to send, then an upload still running, then failed
        // photos. For example, with 3 photos, 2 uploaded and the batch finished, the toast reports
        // 1 failed photo.
        boolean isValidate = true;
        //先判断是否有输入文字或图片
        if (TextUtils.isEmpty(message) && TextUtils.isEmpty(imageUrls)) {
            ToastUtils.show(this, "喵~还没有输入内容哦", Toast.LENGTH_SHORT);
            isValidate = false;
        } else if (uploading) {
            ToastUtils.show(this, "还有图片发送中，请稍后", Toast.LENGTH_SHORT);
            isValidate = false;
        } else if (needUploadImages.size() > 0) {
            ToastUtils.show(this, "有" + needUploadImages.size() + "张图片上传失败，请重新上传！", Toast.LENGTH_SHORT);
            isValidate = false;
        }
        return isValidate;
    }

    private String getNeedUploadImageUrls() {
        // Maps each selected local path to its remote URL from successCollect, in selection order,
        // and skips paths without one. The result is joined by commas with no trailing comma, for
        // example [a, b] with a→u1 and b→u2 gives "u1,u2"; it is "" when none succeeded.
        StringBuilder sb = new StringBuilder();
        ArrayList<String> tempUploadUrl = new ArrayList<>();
        for (int i = 0; i < mSelectedImages.size(); i++) {
            String filePath = mSelectedImages.get(i);
            for (int j = 0; j < successCollect.size(); j++) {
                //如果上传成功，取remoteUrl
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

    //发送内容
    private void sendContent(final String message, final String imageUrl) {
        // A status of 0 means success; any other status shows the server's msg. On success the
        // counter chosen depends on whether this was a reply, the page reloads and its
        // updateComment() script runs, and the bar resets.
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getResponse())) {
                    try {
                        JSONObject result = new JSONObject(response.getResponse());
                        int stutas = result.optInt("status");
                        String msg = result.optString("msg");
                        if (stutas == 0) {
                            //评论的统计
                            if (StringUtils.isEmpty(replyId)) {
                                CountUtils.incCounterAsyn(MofangConstant.COMMENT_SCU);
                            } else {
                                CountUtils.incCounterAsyn(MofangConstant.COMMENT_REPLY_SCU);
                            }
                            isSendContent = false;
                            if (StringUtils.isEmpty(nickName)) {
                                cn.com.syrerel.modern.utils.ToastUtils.showShort("发表成功！");
                            } else {
                                cn.com.syrerel.modern.utils.ToastUtils.showShort("回复成功！");
                            }
                            pwv_content.reload();
                            pwv_content.loadUrl("javascript:updateComment()");
                            CommonEnv.PUBLISH_COMMENT_SUCCESS = true;//发表成功
                            //重置状态
                            iv_add.setVisibility(View.VISIBLE);
                            et_content.setHint("问一下就美了~");
                            et_content.setText("");
                            messageId = "";
                            replyId = "";
                            KPSwitchConflictUtil.hidePanelAndKeyboard(llayout_panel);
                            // validateData only lets a send through when every selected photo has
                            // a URL, so the URL count equals the photo count; deleting index 0
                            // that many times empties the grid. For example, "u1,u2" gives two
                            // calls.
                            if (!TextUtils.isEmpty(imageUrl)) {
                                String[] imageUrlsArray = imageUrl.split(",");
                                if (imageUrlsArray.length > 0) {
                                    for (int i = 0; i < imageUrlsArray.length; i++) {
                                        onPhotoDelete(0);
                                    }
                                }
                            }
                        } else {
                            isSendContent = false;
                            //回复失败
                            ToastUtils.show(AllCommentActivity.this, msg, Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isSendContent = false;
                        ExceptionUtils.exceptionHandler(e);
                    }
                } else {
                    isSendContent = false;
                }
            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();
                isSendContent = false;
                ExceptionUtils.exceptionHandler(e);
            }
        };
        Map<String, String> headersMap = new HashMap<String, String>();
        // The session id goes in a Cookie header. Without a login the login screen opens, but the
        // request below is still sent without the header.
        if (AccountUtils.isLogin(getApplicationContext())) {
            String sessionId = AccountUtils.getLoginAccount(getApplicationContext()).getSessionId();
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
        } else {
            IntentUtils.startActivity(this, LoginActivity.class);
        }
        // imageURL is always present and is "" for a text-only comment; replyId and messageId are
        // added only in reply mode.
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("id", id);
        bodyMap.put("message", message);
        bodyMap.put("imageURL", imageUrl);
        bodyMap.put("type", type);
        if (!StringUtils.isEmpty(replyId)) {
            //回复评论需要的字段
            bodyMap.put("replyId", replyId);
        }
        if (!StringUtils.isEmpty(messageId)) {
            bodyMap.put("messageId", messageId);
        }

        // Posted with FORCE_NETWORK, and the result is handled by requestCallBack above.
        HttpManager.getInstance().asyncRequest(Urls.SEND_REQUEST, requestCallBack, HttpManager.RequestType
                .FORCE_NETWORK, HttpManager.RequestMode.POST, "", headersMap, bodyMap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker result comes back through PhotoPopupWindowUtils. New paths are appended, and
        // the grid is rebuilt from the full selection so photos already uploaded keep their
        // success state. Only the ones not yet uploaded are then sent.
        PhotoPopupWindowUtils.onActivityResult(requestCode, resultCode, data, new PhotoPopupWindowUtils.SelectedImagesListener() {
            @Override
            public void onSelectedImages(ArrayList<String> mSelectedImagesNew) {
                if (mSelectedImagesNew != null && mSelectedImagesNew.size() > 0) {
                    int imageLength = mSelectedImagesNew.size();
                    for (int i = 0; i < imageLength; i++) {
                        mSelectedImages.add(mSelectedImagesNew.get(i));
                    }
                    limit = mSelectedImages.size();
                    //先清除再添加
                    uploadImages.clear();
                    resetUploadImages(mSelectedImages);
                    adapter.replaceAll(uploadImages);
                    uploadData();
                }
            }
        });
    }

    private void uploadData() {
        // A new service is created for each batch. getNeedLoadImages must run first so only paths
        // without a successful upload are sent.
        uploadService = new UploadService();
        getNeedLoadImages();
        uploadService.uploadPhotoToUpc(this, needUploadImages, uploadListener);
    }

    /**
     * Set by onStart and onSingleStart, and cleared when every selected photo is in
     * successStrList, on onSuccess, or on onFail; validateData blocks sending while it is true.
     */
    private boolean uploading = false;
    /**
     * 上传监听
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onStart(ArrayList<String> pahtList) {
            Log.i("test", "onStart size:" + pahtList.size());
            uploading = true;
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onSingleStart(String path) {
            Log.i("test", "onSingleStart path:" + path);
            uploading = true;
        }

        @Override
        // 每个文件的进度
        public void onSingleProgress(String imagePath, int progress) {
            Log.i("test", "onSingleProgress imagePath:" + imagePath + "progress:" + progress);
            updateEachImageStatus(imagePath, progress);
        }

        @Override
        public void onSingleSuccess(AsyncUploadTask.PathCollect pathCollect) {
            Log.i("test", "onSingleSuccess imagePath:" + pathCollect.getFilePath() + " httpPath:" + pathCollect.getHttpPath());
            successCollect.add(pathCollect);
            successStrList.add(pathCollect.getFilePath());
            // Removing the path here keeps needUploadImages equal to the photos still missing,
            // which validateData counts.
            needUploadImages.remove(pathCollect.getFilePath());//数据同步，上传成功，从需要上传数据集合中移除该成功资源路径
            // successStrList may also hold paths of deleted photos, so a superset check is used:
            // the batch is done once every currently selected path is in it.
            if (successStrList.containsAll(mSelectedImages)) {
                uploading = false;
                // 意思是：所有图片传完了！
            }
        }

        @Override
        public void onSuccess() {
            //上传完毕(所有图片)
            Log.i("test", "onSuccess");
            uploading = false;
        }

        @Override
        public void onFail(int failType) {
            // Any failure ends the upload state. Only the listed codes show a toast; then every
            // photo without a success is marked failed.
            uploading = false;
            switch (failType) {
                case 8:
                    ToastUtils.show(AllCommentActivity.this, "未登录", Toast.LENGTH_SHORT);
                    break;
                case 9:
                    ToastUtils.show(AllCommentActivity.this, "网络异常", Toast.LENGTH_SHORT);
                    break;
                case 17:
                    ToastUtils.show(AllCommentActivity.this, "服务器异常", Toast.LENGTH_SHORT);
                    break;
                case 18:
                    ToastUtils.show(AllCommentActivity.this, "权限异常", Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
            //视觉统一
            updateImagesStatus();
        }

        @Override
        public void onPermissionError(int code, String error) {

        }

    };
    private List<AsyncUploadTask.PathCollect> successCollect = null;

    /**
     * Finds the grid item by local path. Progress 100 sets status 2 (success) and anything lower
     * sets 1, and the percentage is stored for display. An unknown path changes nothing, but the
     * grid is still refreshed.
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
        adapter.notifyDataSetChanged();
    }

    /**
     * Creates one grid item per non-null path with progress 0 and status 0. It is marked success
     * (2) at once if that path is already in successCollect, so re-picking more photos does not
     * re-show finished ones as pending.
     */
    private void resetUploadImages(List<String> mSelectedImages) {
        if (mSelectedImages != null) {
            for (int i = 0; i < mSelectedImages.size(); i++) {
                if (mSelectedImages.get(i) != null) {
                    PhotosUploadAdapter.UploadStatusItem item = new PhotosUploadAdapter.UploadStatusItem();
                    item.setCur(0);
                    item.setStatus(0);
                    for (int j = 0; j < successCollect.size(); j++) {
                        AsyncUploadTask.PathCollect pathItem = successCollect.get(j);
                        if (pathItem.getFilePath().equals(mSelectedImages.get(i))) {
                            //置成功状态
                            item.setStatus(2);
                            break;
                        }
                    }
                    item.setFilePath(mSelectedImages.get(i));
                    uploadImages.add(item);
                }
            }
        }
    }

    /**
     * Marks every item failed (3) first, then puts those found in successCollect back to success
     * (2), so after a failure only photos that truly uploaded show as done.
     */
    private void updateImagesStatus() {
        for (int i = 0; i < uploadImages.size(); i++) {
            PhotosUploadAdapter.UploadStatusItem statusItem = uploadImages.get(i);
            //先置为失败，已上传成功的再改回成功
            statusItem.setStatus(3);
            for (int j = 0; j < successCollect.size(); j++) {
                AsyncUploadTask.PathCollect collectItem = successCollect.get(j);
                if (statusItem.getFilePath().equals(collectItem.getFilePath())) {
                    statusItem.setStatus(2);
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void initEmojis() {
        try {
            // The asset must hold a JSON object whose "emoji" array lists the emoji strings; if it
            // is missing or empty, emojis stays unset. Read and parse errors are only logged.
            String content = FileUtils.readTextInputStream(getAssets().open("emoji.json"));
            JSONObject obj = new JSONObject(content);
            JSONArray result = obj.optJSONArray("emoji");
            if (result != null && result.length() > 0) {
                Log.i("test", "emojis==>" + result.toString());
                int adapterLength = result.length();
                emojis = new String[adapterLength];//包含所有emojis
                for (int i = 0; i < adapterLength; i++) {
                    emojis[i] = result.optString(i);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the pager pages: a blank view first, the emoji grids, and a blank view last. Each
     * grid holds 27 emojis plus an empty string in slot 27, laid out in 7 columns, so 4 rows of 7.
     * pageCount is emojis.length / 27 and the loop runs from 0 through pageCount inclusive.
     */
    private void initViewPagerData() {
        setTheme(R.style.myTheme);
        pageViews = new ArrayList<>();
        // 左滑图
        View nullView1 = new View(this);
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView1);
        int pageCount = emojis.length / 27;
        Log.i("test", "initViewPagerData==pageCount==>" + pageCount);
        for (int i = 0; i <= pageCount; i++) {
            GridView view = new GridView(this);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(5);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setPadding(5, 30, 5, 5);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                    .LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            switch (i) {
                case 0:
                    eachPageEmojis = new String[28];
                    for (int j = 0; j < 27; j++) {
                        eachPageEmojis[j] = emojis[j];
                        if (j == 26) {
                            eachPageEmojis[27] = "";
                        }
                    }
                    emojisAdapter = new EmojisAdapter(AllCommentActivity.this, eachPageEmojis, et_content);
                    view.setAdapter(emojisAdapter);
                    view.setNumColumns(7);
                    pageViews.add(view);
                    break;
                case 1:
                    eachPageEmojis = new String[28];
                    for (int j = 27; j < 54; j++) {
                        // Pages after the first are filled in reverse. For j from 27 to 53 the
                        // slot is 53 - j, so emojis[27] lands in slot 26 and emojis[53] in slot 0;
                        // slot 27 stays the empty string.
                        eachPageEmojis[54 - j - 1] = emojis[j];
                        if (j == 53) {
                            eachPageEmojis[27] = "";
                        }
                    }
                    emojisAdapter = new EmojisAdapter(AllCommentActivity.this, eachPageEmojis, et_content);
                    view.setAdapter(emojisAdapter);
                    view.setNumColumns(7);
                    pageViews.add(view);
                    break;
                case 2:
                    eachPageEmojis = new String[28];
                    for (int j = 54; j < 81; j++) {
                        //翻转
                        eachPageEmojis[81 - j - 1] = emojis[j];
                        if (j == 80) {
                            eachPageEmojis[27] = "";
                        }
                    }
                    emojisAdapter = new EmojisAdapter(AllCommentActivity.this, eachPageEmojis, et_content);
                    view.setAdapter(emojisAdapter);
                    view.setNumColumns(7);
                    pageViews.add(view);
                    break;
                case 4:
                    eachPageEmojis = new String[28];
                    for (int j = 81; j < 108; j++) {
                        //翻转
                        eachPageEmojis[108 - j - 1] = emojis[j];
                        if (j == 107) {
                            eachPageEmojis[27] = "";
                        }
                    }
                    emojisAdapter = new EmojisAdapter(AllCommentActivity.this, eachPageEmojis, et_content);
                    view.setAdapter(emojisAdapter);
                    view.setNumColumns(7);
                    pageViews.add(view);
                    break;
                case 5:
                    eachPageEmojis = new String[28];
                    for (int j = 108; j < 135; j++) {
                        //翻转
                        eachPageEmojis[135 - j - 1] = emojis[j];
                        if (j == 134) {
                            eachPageEmojis[27] = "";
                        }
                    }
                    emojisAdapter = new EmojisAdapter(AllCommentActivity.this, eachPageEmojis, et_content);
                    view.setAdapter(emojisAdapter);
                    view.setNumColumns(7);
                    pageViews.add(view);
                    break;
                case 6:
                    eachPageEmojis = new String[28];
                    for (int j = 135; j < 162; j++) {
                        //翻转
                        eachPageEmojis[162 - j - 1] = emojis[j];
                        if (j == 161) {
                            eachPageEmojis[27] = "";
                        }
                    }
                    emojisAdapter = new EmojisAdapter(AllCommentActivity.this, eachPageEmojis, et_content);
                    view.setAdapter(emojisAdapter);
                    view.setNumColumns(7);
                    pageViews.add(view);
                    break;
                case 7:
                    eachPageEmojis = new String[28];
                    for (int j = 162; j < 189; j++) {
                        //翻转
                        eachPageEmojis[189 - j - 1] = emojis[j];
                        if (j == 188) {
                            eachPageEmojis[27] = "";
                        }
                    }
                    emojisAdapter = new EmojisAdapter(AllCommentActivity.this, eachPageEmojis, et_content);
                    view.setAdapter(emojisAdapter);
                    view.setNumColumns(7);
                    pageViews.add(view);
                    break;
                case 8:
                    eachPageEmojis = new String[28];
                    for (int j = 189; j < 216; j++) {
                        //翻转
                        eachPageEmojis[216 - j - 1] = emojis[j];
                        if (j == 215) {
                            eachPageEmojis[27] = "";
                        }
                    }
                    emojisAdapter = new EmojisAdapter(AllCommentActivity.this, eachPageEmojis, et_content);
                    view.setAdapter(emojisAdapter);
                    view.setNumColumns(7);
                    pageViews.add(view);
                    break;
            }
        }
        // 右滑图
        View nullView2 = new View(getApplicationContext());
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView2);
    }

    /**
     * 绘制圆点
     *
     * @param index
     */
    public void drawPoint(int index) {
        // Starts at 1 because dot 0 belongs to the leading blank page. The dot at index gets the
        // selected image and every other visible dot the normal one.
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.mipmap.ciecle_point_2);
            } else {
                pointViews.get(i).setBackgroundResource(R.mipmap.ciecle_point_1);
            }
        }
    }

    private void initPoint() {
        Log.i("test", "initPoint==pageVies.size==>" + pageViews.size());
        pointViews = new ArrayList<>();
        //左右2个加载图片会占位置
        for (int i = 0; i < pageViews.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(R.mipmap.ciecle_point_1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = DisplayUtils.convertDIP2PX(this, 8.0F);
            layoutParams.height = DisplayUtils.convertDIP2PX(this, 8.0F);
            //左右2个加载图片不需要显示
            if (i == 0 || i == pageViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            if (i == 1) {
                //默认选择第一个
                imageView.setBackgroundResource(R.mipmap.ciecle_point_2);
            }
            pointViews.add(imageView);
            llayout_point.setVisibility(View.VISIBLE);
            llayout_point.addView(imageView, layoutParams);
        }
    }

    /**
     * Serves the prebuilt views in pageViews: instantiateItem adds the view at that position and
     * returns it as its key, destroyItem removes it, and isViewFromObject compares by identity.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        // 完成初始化
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    }

    private void initViewPager() {
        Log.i("test", "initViewPager");
        vp_emojis.setAdapter(new ViewPagerAdapter());
        // Position 0 is the leading blank page, so the pager opens on the first emoji grid.
        vp_emojis.setCurrentItem(1);//从1开始，0为左滑的图
        //下边圆点的绘制
        vp_emojis.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                drawPoint(position);
                Log.i("test", "pointViews.size==>" + pointViews.size() + " position==>" + position);
                //滑动循环处理
                if (position == pointViews.size() - 1 || position == 0) {
                    if (position == 0) {
                        vp_emojis.setCurrentItem(position + 1);
                        pointViews.get(1).setBackgroundResource(R.mipmap.ciecle_point_2);
                    } else {
                        vp_emojis.setCurrentItem(position - 1);
                        pointViews.get(position - 1).setBackgroundResource(R.mipmap.ciecle_point_2);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The editor can take focus only when the logged-in account has a phone number. Otherwise
        // touches reach the login and binding check without a keyboard. This runs on every resume,
        // so returning from login or binding enables it.
        if (AccountUtils.getLoginAccount(mContext) == null || cn.com.pc.framwork.utils.operation.StringUtils.isEmpty
                (AccountUtils.getLoginAccount(mContext).getPhoneNum())) {
            et_content.setFocusable(false);
            et_content.setFocusableInTouchMode(false);
            et_content.clearFocus();
        } else {
            et_content.setFocusable(true);
            et_content.setFocusableInTouchMode(true);
            et_content.requestFocus();
        }
        //魔方页面追踪统计埋点
        Mofang.onResume(this, "全部评论页");
        CountUtils.incCounterAsyn(MofangConstant.ALL_COMMENT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //魔方页面追踪统计埋点
        Mofang.onPause(this);
    }

    /**
     * Opens the page for a new comment, or for a reply to nickName when it is non-empty; no reply
     * target ids are passed.
     */
    public static void start(Context mContext, String id, String nickName, String type, boolean isShowSoftInput) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("nickName", nickName);
        bundle.putString("type", type);
        bundle.putBoolean("isShowSoftInput", isShowSoftInput);
        Intent intent = new Intent(mContext, AllCommentActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Opens the page in reply mode with a target. When replyId is empty it falls back to
     * messageId; for example, messageId "m1" with replyId "" sends "m1" for both.
     */
    public static void start(Context mContext, String id, String nickName, String type, String messageId, String replyId, boolean isShowSoftInput) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("nickName", nickName);
        bundle.putString("type", type);
        bundle.putString("messageId", messageId);
        if (StringUtils.isEmpty(replyId)) {
            bundle.putString("replyId", messageId);
        } else {
            bundle.putString("replyId", replyId);
        }
        bundle.putBoolean("isShowSoftInput", isShowSoftInput);
        Intent intent = new Intent(mContext, AllCommentActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
}
