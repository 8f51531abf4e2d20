/*
 * A comment composer that overlays an Activity: a translucent background above a text field,
 * camera and emoji buttons, a send button, and a panel that stands in for the soft keyboard,
 * showing either an emoji pager or a photo grid. The host opens it with a show or showDelay
 * overload, which stores the target ids. The host also forwards onActivityResult, so picked photos
 * are appended, uploaded at once through UploadService and tracked in a per-photo status list.
 * Sending joins the remote URLs of uploaded photos, checks text and upload state, posts the form
 * with the session cookie and dismisses on status 0. Keyboard height is measured from the window
 * frame and cached in preferences so the panel can match it.
 */
package cn.com.syrerel.modern.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.SoftInputUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.ExceptionUtils;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.avatar.PhotoPopupWindowUtils;
import cn.com.syrerel.modern.module.live.EmojiVpAdapter;
import cn.com.syrerel.modern.module.live.PhotosUploadAdapter;
import cn.com.syrerel.modern.module.live.service.AsyncUploadTask;
import cn.com.syrerel.modern.module.live.service.UploadListener;
import cn.com.syrerel.modern.module.live.service.UploadService;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.common.MofangConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context given to any constructor must be an Activity, because it is cast and its window is
 * used to measure the keyboard.
 */
public class CommentLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Preferences file and key that hold the last positive keyboard height in pixels, written by
     * getSoftInputHeight and read as the panel height when the keyboard is already closed.
     */
    private static final String SP_EMOJI_KEYBORD = "sp_emoji_keybord";
    private static final String KEY_INPUT_HEIGHT = "key_input_height";

    private static final String TAG = "CommentLayout";
    private Activity mContext;
    /**
     * Handler bound to the thread that built the view, used for the delayed keyboard show and the
     * delayed unlock after a touch on the field.
     */
    private Handler mHandler = new Handler();
    private ImageView mCaptureIv, mEmojiIv;
    private TextView mSendTv;
    private EditText mCommentEdt;
    private RelativeLayout mEmojiPanelRl;
    private ViewPager mEmojiVp;
    private LinearLayout mEmojiVpPointLl;
    private LinearLayout mPicturePanelLl;
    private FrameLayout mPicEmojiPanelFl;
    private View mTransBg;
    private SharedPreferences mSp;
    private InputMethodManager mInputManager;
    /**
     * Target fields sent as the id, replyId, messageId and type form values; replyId and messageId
     * are sent only when non-empty.
     */
    private String id;
    private String replyId;
    private String messageId;
    private String type;
    private OnDismissCallback mOnDismissCallback;
    private PhotosUploadAdapter mPhotoUploadAdapter;
    private GridView mPhotoGv;
    /**
     * Local paths of picked photos in display order. The grid cell at index size() is the add
     * cell, and positions here must match uploadImages, because deletion removes the same index
     * from both.
     */
    private ArrayList<String> mSelectedImages = new ArrayList<>();
    /**
     * Set to the number of selected photos after each pick.
     */
    private int limit = 0;
    /**
     * Status rows handed to the grid adapter, rebuilt from mSelectedImages after each pick and
     * changed in place by the upload callbacks.
     */
    private ArrayList<PhotosUploadAdapter.UploadStatusItem> uploadImages = new ArrayList<>();
    /**
     * Local paths reported as uploaded; once it holds every selected path, uploading is cleared.
     */
    private List<String> successStrList = new ArrayList<>();
    /**
     * Pairs of local path and remote URL for uploaded photos; the only source of URLs for sending
     * and of status 2 when rows are rebuilt.
     */
    private List<AsyncUploadTask.PathCollect> successCollect = new ArrayList<>();
    private UploadService uploadService;
    /**
     * Selected paths with no entry in successCollect. A non-empty list blocks sending, and each
     * single success removes its path.
     */
    private ArrayList<String> needUploadImages = new ArrayList<>();
    /**
     * True between an upload start and its end; while set, validateData refuses to send.
     */
    private boolean uploading = false;
    /**
     * Time of the last accepted tap on the add cell, for a 1500 ms debounce.
     */
    private long lastClickTime;
    private String nickName;
    private boolean isSendContent;

    public void setOnDismissCallback(OnDismissCallback c) {
        mOnDismissCallback = c;
    }

    public CommentLayout(Context context) {
        this(context, null);
    }

    public CommentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Preferences and the input manager are set before onCreate; initView needs mContext for
     * setTheme.
     */
    public CommentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = (Activity) context;
        mSp = mContext.getSharedPreferences(SP_EMOJI_KEYBORD, Context.MODE_PRIVATE);
        mInputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        onCreate();
    }

    public void setCommentId(String commentId) {
        this.id = commentId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNickName(String name) {
        this.nickName = name;
    }

    public String getCommentId() {
        return id;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getReplyId() {
        return replyId;
    }

    /**
     * Views must be found before listeners are attached to them, so initView runs first.
     */
    protected void onCreate() {
        initView();
        initListener();
    }

    private void initView() {
        // The theme is applied to the Activity before inflating, so the layout's attributes
        // resolve against it.
        mContext.setTheme(R.style.myTheme);
        View.inflate(getContext(), R.layout.layout_comment, this);
        mTransBg = findViewById(R.id.view_bg);
        mCaptureIv = (ImageView) findViewById(R.id.iv_camera);
        mEmojiIv = (ImageView) findViewById(R.id.iv_emoji);
        mCommentEdt = (EditText) findViewById(R.id.edt_comment);
        mSendTv = (TextView) findViewById(R.id.tv_send);
        mPicEmojiPanelFl = (FrameLayout) findViewById(R.id.fl_pic_emoji);
        mEmojiPanelRl = (RelativeLayout) findViewById(R.id.rl_emoij_panel);
        mPicturePanelLl = (LinearLayout) findViewById(R.id.ll_photo_panel);
        mEmojiVp = (ViewPager) findViewById(R.id.vp_emoijs);
        mEmojiVpPointLl = (LinearLayout) findViewById(R.id.ll_vp_point);
        // The emoji adapter gets the EditText so a tapped emoji goes into it; the pager starts on
        // page 1 and the adapter keeps the point indicators in step.
        EmojiVpAdapter adapter = new EmojiVpAdapter(getContext(), mCommentEdt);
        mEmojiVp.setAdapter(adapter);
        mEmojiVp.setCurrentItem(1);
        adapter.setupWithPagerPoint(mEmojiVp, mEmojiVpPointLl);
        mPhotoGv = (GridView) findViewById(R.id.gv_photo);
        // Capacity 3 matches the 3 - len request passed to the picker.
        mPhotoUploadAdapter = new PhotosUploadAdapter(getContext(), null, 3);
        mPhotoGv.setAdapter(mPhotoUploadAdapter);
        // A transparent selector hides the default press highlight on grid cells.
        mPhotoGv.setSelector(new ColorDrawable(0));
    }

    private void initListener() {
        mEmojiIv.setOnClickListener(this);
        mCaptureIv.setOnClickListener(this);
        // Back in the field dismisses the layout; returning false lets the key event reach other
        // handlers.
        mCommentEdt.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });
        // A tap on the field while the panel is open swaps the panel back for the keyboard. The
        // background height is pinned during the swap and released 200 ms later, plus the unlock's
        // own 200 ms. Returning false lets the EditText still handle the touch.
        mCommentEdt.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (CommentLayout.this.mPicEmojiPanelFl.isShown()) {
                        lockContentHeight();
                        closePanel();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                unlockContentHeightDelayed();
                            }
                        }, 200L);
                    }
                }
                return false;
            }
        });
        mSendTv.setOnClickListener(this);
        // Only the trailing add cell opens the picker, at most once per 1500 ms. It asks for the
        // remaining slots; for example, with two photos the add cell is position 2 and one more
        // may be picked.
        mPhotoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int len = mSelectedImages.size();
                if (i == len) {
                    if (System.currentTimeMillis() - lastClickTime > 1500) {
                        lastClickTime = System.currentTimeMillis();
                        PhotoPopupWindowUtils.showChoosePopupWindow(getContext(), true, 3 - len);
                    }
                }
            }
        });
        // A tap on the translucent area above the input closes the layout.
        findViewById(R.id.view_bg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mPhotoUploadAdapter.setOnPhotoDeleteClickListener(new PhotosUploadAdapter.OnPhotoDelClickListener() {
            @Override
            public void onPhotoDelete(int pos) {
                CommentLayout.this.onPhotoDelete(pos);
            }
        });
        // A retry uploads one path with the shared listener, so its progress, success and failure
        // update the same status rows as a batch upload.
        mPhotoUploadAdapter.setOnReUploadListener(new PhotosUploadAdapter.OnReUploadListener() {
            @Override
            public void onSingleUpload(String path) {
                if (!TextUtils.isEmpty(path)) {
                    if (uploadService == null) {
                        uploadService = new UploadService();
                    }
                    ArrayList<String> reList = new ArrayList<String>();
                    reList.add(path);
                    uploadService.uploadPhotoToUpc(getContext(), reList, uploadListener);
                }
            }
        });
        // Logs the background height on every layout pass.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LogUtil.d(TAG, "height:" + mTransBg.getHeight());
            }
        });
    }

    /**
     * isShown is true only when the panel and all its ancestors are visible.
     */
    public boolean isPanelOpen() {
        return mPicEmojiPanelFl.isShown();
    }

    /**
     * All three panel views are hidden before the keyboard is requested, so the keyboard takes the
     * space the panel freed.
     */
    public void closePanel() {
        mPicEmojiPanelFl.setVisibility(GONE);
        mEmojiPanelRl.setVisibility(GONE);
        mPicturePanelLl.setVisibility(GONE);
        showSoftInput();
    }

    /**
     * Pins the background at its current pixel height and drops its weight, so the input bar does
     * not jump while the keyboard and panel swap. The change applies at the next layout, which the
     * visibility changes that follow trigger. The cast requires the background's parent to be a
     * LinearLayout.
     */
    private void lockContentHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTransBg.getLayoutParams();
        params.height = mTransBg.getHeight();
        params.weight = 0.0F;
    }

    /**
     * Restores weight 1 after 200 ms, so the background again fills the space left once the
     * keyboard or panel has settled.
     */
    private void unlockContentHeightDelayed() {
        mTransBg.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout.LayoutParams) mTransBg.getLayoutParams()).weight = 1.0F;
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // If the keyboard is up, the height is locked while it is replaced by a panel of the
            // same height; otherwise the panel simply opens.
            case R.id.iv_camera:
                if (isSoftInputShown()) {
                    lockContentHeight();
                    showPicLayout();
                    unlockContentHeightDelayed();
                } else {
                    showPicLayout();
                }
                break;
            case R.id.iv_emoji:
                if (isSoftInputShown()) {
                    lockContentHeight();
                    showEmotionLayout();
                    unlockContentHeightDelayed();
                } else {
                    showEmotionLayout();
                }
                break;
            case R.id.tv_send:
                //点击了发表
                String imageUrls = getNeedUploadImageUrls();
                String message = mCommentEdt.getText().toString().trim();
                // The network is checked first, then the content, then the double-submit flag.
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    if (validateData(message, imageUrls)) {
                        // Guards against double submission. The flag is cleared when the request
                        // reports success, a non-zero status, a JSON error or an exception, and
                        // when the login screen opens instead.
                        if (!isSendContent) {
                            isSendContent = true;
                            sendContent(message, imageUrls);
                        }
                    }
                } else {
                    ToastUtils.showShort(getContext(), "网络异常");
                }
                break;
        }
    }

    private void showPicLayout() {
        // The keyboard height is read before hiding the keyboard, since afterwards it measures 0.
        // With the keyboard at 780 px the panel becomes 780 px; with it closed, the cached height
        // is used, or 450 px if none was ever stored.
        int h = getSoftInputHeight();
        if (h <= 0) {
            h = mSp.getInt(KEY_INPUT_HEIGHT, 450);
        }
        hideSoftInput();
        if (h > 0) {
            mPicEmojiPanelFl.getLayoutParams().height = h;
        }
        mPicEmojiPanelFl.setVisibility(VISIBLE);
        mEmojiPanelRl.setVisibility(GONE);
        mPicturePanelLl.setVisibility(VISIBLE);
    }

    /**
     * Same sizing as showPicLayout, but the emoji pager is shown and the photo grid hidden.
     */
    private void showEmotionLayout() {
        int h = getSoftInputHeight();
        if (h <= 0) {
            h = mSp.getInt(KEY_INPUT_HEIGHT, 450);
        }
        hideSoftInput();
        if (h > 0) {
            mPicEmojiPanelFl.getLayoutParams().height = h;
        }
        mEmojiPanelRl.setVisibility(VISIBLE);
        mPicturePanelLl.setVisibility(GONE);
        mPicEmojiPanelFl.setVisibility(VISIBLE);
    }

    /**
     * Focus is cleared as well, so the field does not reopen the keyboard by itself.
     */
    public void hideSoftInput() {
        mCommentEdt.clearFocus();
        mInputManager.hideSoftInputFromWindow(mCommentEdt.getWindowToken(), 0);
    }

    /**
     * Focus is requested first and the keyboard is shown 150 ms later, once the focus change has
     * been applied.
     */
    private void showSoftInput() {
        mCommentEdt.requestFocus();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mInputManager.showSoftInput(mCommentEdt, 0);
            }
        }, 150);
    }

    /**
     * Calling this also refreshes the cached height when the keyboard is open.
     */
    private boolean isSoftInputShown() {
        return getSoftInputHeight() > 0;
    }

    /**
     * The keyboard height is the root view height minus the bottom of the visible frame, minus the
     * navigation bar on API 20 and above. For example, with root 1920, frame bottom 1000 and a 144
     * px bar, 1920 - 1000 - 144 = 776; with the keyboard closed, the bottom is 1776 and the result
     * is 0. Positive results are committed to preferences synchronously.
     */
    private int getSoftInputHeight() {
        Rect r = new Rect();
        mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = mContext.getWindow().getDecorView().getRootView().getHeight();
        int softInputHeight = screenHeight - r.bottom;
        if (Build.VERSION.SDK_INT >= 20) {
            softInputHeight = softInputHeight - getNavigationBarHeight();
        }
        Log.d(TAG, "getSoftInputHeight:" + softInputHeight);
        if (softInputHeight > 0) mSp.edit().putInt(KEY_INPUT_HEIGHT, softInputHeight).commit();
        return softInputHeight;
    }

    /**
     * Reads the platform's navigation_bar_height dimension in pixels, whether or not a bar is on
     * screen.
     */
    private int getNavigationBarHeight() {
        Resources resources = mContext.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * Unlike the two-argument show, this always overwrites every target field, even when the
     * layout is already visible. The reply hint is set only for a non-empty nickname, and the
     * silence check starts after the keyboard is opened.
     */
    public void show(String commentId, String type, boolean isCheckSilence, String nickName, String replyId, String messageId) {
        setCommentId(commentId);
        setType(type);
        setReplyId(replyId);
        setMessageId(messageId);
        setNickName(nickName);
        setVisibility(VISIBLE);
        mCommentEdt.requestFocus();
        if (!StringUtils.isEmpty(nickName)) {
            mCommentEdt.setHint("回复 " + nickName);
        }
        SoftInputUtils.openSoftInputImmediately((Activity) this.getContext());
        checkSilence(isCheckSilence);
    }

    /**
     * Same as the full show, but focus and the keyboard are deferred by 400 ms, after the layout
     * has been made visible.
     */
    public void showDelay(String commentId, String type, boolean isCheckSilence, String nickName, String replyId, String messageId) {
        setCommentId(commentId);
        setType(type);
        setReplyId(replyId);
        setMessageId(messageId);
        setNickName(nickName);
        setVisibility(VISIBLE);
        if (!StringUtils.isEmpty(nickName)) {
            mCommentEdt.setHint("回复 " + nickName);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mCommentEdt.setFocusable(true);
                mCommentEdt.setFocusableInTouchMode(true);
                mCommentEdt.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mCommentEdt, 0);
            }
        }, 400);
        checkSilence(isCheckSilence);
    }

    /**
     * The nickname, reply and message ids are emptied first so an earlier reply target is not
     * sent. The two-argument show then updates the comment id and type only if the layout is
     * hidden.
     */
    public void show(String commentId, String type, boolean isCheckSilence) {
        setNickName("");
        setReplyId("");
        setMessageId("");
        show(commentId, type);
        checkSilence(isCheckSilence);
    }

    /**
     * Same resets as the matching show, but with the delayed keyboard.
     */
    public void showDelay(String commentId, String type, boolean isCheckSilence) {
        setNickName("");
        setReplyId("");
        setMessageId("");
        showDelay(commentId, type);
        checkSilence(isCheckSilence);
    }

    /**
     * Asks the server with the session cookie whether the user may comment. A state of 1 shows the
     * server's message and closes the layout, possibly after typing has begun; request failures
     * are ignored.
     */
    private void checkSilence(boolean isCheckSilence) {
        if (isCheckSilence) {
            Map<String, String> headersMap = new HashMap<>();
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getSessionId(getContext()));
            HttpUtils.getJSON(true, Urls.CHECK_SLIENCE, headersMap, null, new HttpUtils.JSONCallback() {
                @Override
                public void onFailure(boolean noCache, Exception e) {

                }

                @Override
                public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse response) {
                    int state = jsonObject.optInt("state");
                    if (state == 1) {
                        ToastUtils.showShort(getContext(), jsonObject.optString("msg"));
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Does nothing when already shown, so an open composer keeps its current target.
     */
    public void show(String commentId, String type) {
        if (!isShown()) {
            setVisibility(VISIBLE);
            mCommentEdt.requestFocus();
            SoftInputUtils.openSoftInputImmediately((Activity) this.getContext());
            setCommentId(commentId);
            setType(type);
        }
    }

    /**
     * Like the two-argument show, but the field is made focusable, focused and given a visible
     * cursor after 400 ms.
     */
    public void showDelay(String commentId, String type) {
        if (!isShown()) {
            setVisibility(VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCommentEdt.setFocusable(true);
                    mCommentEdt.setFocusableInTouchMode(true);
                    mCommentEdt.requestFocus();
                    mCommentEdt.setCursorVisible(true);
                    InputMethodManager imm = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mCommentEdt, 0);
                }
            }, 400);
            setCommentId(commentId);
            setType(type);
        }
    }

    /**
     * Text, hint, panels and keyboard are reset before the layout hides and the callback runs.
     * Selected photos and upload state are kept for the next opening.
     */
    public void dismiss() {
        if (isShown()) {
            mCommentEdt.setText("");
            mCommentEdt.setHint("问一下就美了~");
            mPicEmojiPanelFl.setVisibility(GONE);
            mEmojiPanelRl.setVisibility(GONE);
            mPicturePanelLl.setVisibility(GONE);
            SoftInputUtils.closedSoftInput((Activity) getContext());
            setVisibility(GONE);
            if (mOnDismissCallback != null) {
                mOnDismissCallback.onDismiss();
            }
        }
    }

    /**
     * 显示上传图片
     */
    public void showPic(ArrayList<PhotosUploadAdapter.UploadStatusItem> uploadImages) {
        // Later status updates change the item objects in place and call notifyPic to redraw them.
        if (mPhotoUploadAdapter != null) {
            mPhotoUploadAdapter.replaceAll(uploadImages);
        }
    }

    public void notifyPic() {
        if (mPhotoUploadAdapter != null) {
            mPhotoUploadAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 选择图片回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PhotoPopupWindowUtils.onActivityResult(requestCode,resultCode,data,new PhotoPopupWindowUtils.SelectedImagesListener() {
            @Override
            public void onSelectedImages(ArrayList<String> selectedImages) {
                if (selectedImages != null && selectedImages.size() > 0) {
                    int len = selectedImages.size();
                    for (int i = 0; i < len; i++) {
                        mSelectedImages.add(selectedImages.get(i));
                    }
                    limit = mSelectedImages.size();
                    uploadImages.clear();
                    resetUploadImages(mSelectedImages);
                    showPic(uploadImages);
                    uploadData();
                }
            }
        });
    }
    /**
     * 重置图片上传状态
     */
    @SuppressWarnings("unchecked")
    private void resetUploadImages(List<String> list) {
        // Rows are appended, so the caller clears uploadImages first. Null paths get no row.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    PhotosUploadAdapter.UploadStatusItem item = new PhotosUploadAdapter.UploadStatusItem();
                    item.setCur(0);
                    // 状态：0 等待，1 上传中，2 成功，3 失败
                    item.setStatus(0);
                    for (int j = 0; j < this.successCollect.size(); j++) {
                        AsyncUploadTask.PathCollect pathItem = this.successCollect.get(j);
                        if (pathItem.getFilePath().equals(list.get(i))) {
                            item.setStatus(2);
                            break;
                        }
                    }
                    item.setFilePath(list.get(i));
                    this.uploadImages.add(item);
                }
            }
        }
    }
    /**
     * Shared by batch uploads and single retries, so the uploading flag and rows are updated the
     * same way for both.
     */
    private UploadListener uploadListener = new UploadListener() {

        @Override
        public void onStart(ArrayList<String> pahtList) {
            uploading = true;
            notifyPic();
        }

        @Override
        public void onSingleStart(String imagePath) {
            uploading = true;
        }

        @Override
        public void onSingleProgress(String imagePath, int currentProgress) {
            updateEachImageStatus(imagePath, currentProgress);
        }

        @Override
        public void onSingleSuccess(AsyncUploadTask.PathCollect pathCollect) {
            // Each success records its URL and leaves the pending list. The flag clears once every
            // selected path has been reported, even if the batch-level onSuccess has not yet
            // arrived.
            successCollect.add(pathCollect);
            successStrList.add(pathCollect.getFilePath());
            needUploadImages.remove(pathCollect.getFilePath());
            if (successStrList.containsAll(mSelectedImages)) {
                uploading = false;
            }
        }

        @Override
        public void onSuccess() {
            uploading = false;
        }

        @Override
        public void onFail(int failReason) {
            // A failure ends the upload and shows a message only for the four listed codes; other
            // codes are silent.
            uploading = false;
            // 上传失败类型码，只对部分类型提示
            switch (failReason){
                case 8:
                    ToastUtils.show(getContext(),"未登录", Toast.LENGTH_SHORT);
                    break;
                case 9:
                    ToastUtils.show(getContext(),"网络异常", Toast.LENGTH_SHORT);
                    break;
                case 17:
                    ToastUtils.show(getContext(),"服务器异常", Toast.LENGTH_SHORT);
                    break;
                case 18:
                    ToastUtils.show(getContext(),"权限异常", Toast.LENGTH_SHORT);
                    break;
            }
            // Every row not found in successCollect is then marked failed.
            updateImagesStatus();
        }

        @Override
        public void onPermissionError(int code, String msg) {

        }
    };

    /**
     * 加载图片到服务器
     */
    private void uploadData() {
        // A fresh service uploads only the pending paths computed just before.
        uploadService = new UploadService();
        getNeedLoadImages();
        this.uploadService.uploadPhotoToUpc(getContext(), needUploadImages, this.uploadListener);
    }

    /**
     * Pending paths are the selected paths minus those in successCollect, kept in selection order.
     * With nothing uploaded yet, all selected paths are pending.
     */
    private void getNeedLoadImages() {
        this.needUploadImages.clear();
        if (mSelectedImages != null && mSelectedImages.size() > 0) {
            if (this.successCollect.size() == 0) {
                this.needUploadImages.addAll(mSelectedImages);
            } else {
                ArrayList<String> temp = new ArrayList<String>();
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
     * Both lists lose the same index, and the pending list is recomputed, so a deleted failed
     * photo no longer blocks sending. Its successCollect entry stays, but it is no longer sent,
     * since URLs are looked up only for selected paths.
     */
    private void onPhotoDelete(int pos) {
        mSelectedImages.remove(pos);
        if (this.uploadImages != null&&this.uploadImages.size()>0) {
            this.uploadImages.remove(pos);
        }
        getNeedLoadImages();
        showPic(this.uploadImages);
    }

    /**
     * 重置图片状态，加载失败判断！！！
     */
    @SuppressWarnings("unchecked")
    private void updateImagesStatus() {
        // Each row starts as failed (3) and is set back to success (2) if its path has a URL.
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
        notifyPic();
    }

    /**
     * 更新当前上传进度状态
     */
    private synchronized void updateEachImageStatus(String imagePath,
                                                    int progress) {
        // Only the first row with the path changes. Progress 100 marks success; any other value
        // marks uploading and stores the progress.
        for (int i = 0; i < uploadImages.size(); i++) {
            PhotosUploadAdapter.UploadStatusItem item = uploadImages.get(i);
            if (item.getFilePath() != null
                    && item.getFilePath().equals(imagePath)) {
                if (progress == 100) {
                    item.setStatus(2);
                } else {
                    item.setStatus(1);
                }
                item.setCur(progress);
                break;
            }
        }
        notifyPic();
    }

    /**
     * 获取图片上传地址
     */
    @SuppressWarnings("unchecked")
    private String getNeedUploadImageUrls() {
        // Selected paths are walked in order, taking the first URL found for each and skipping
        // paths without one, then joined with commas. For example, [a, b, c] with a and c uploaded
        // gives "urlA,urlC"; no uploads give an empty string.
        StringBuilder sb = new StringBuilder();
        ArrayList<String> tempUploadUrl = new ArrayList<String>();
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
     * 发布内容验证
     */
    private boolean validateData(String message, String imageUrls) {
        // The checks run in this order, and only the first failing one shows a toast. Empty text
        // with no URLs fails first, then an upload in progress, then the count of pending photos,
        // e.g. 2 pending shows that count. True is returned only when all pass.
        boolean res = false;
        if (TextUtils.isEmpty(message) && TextUtils.isEmpty(imageUrls)) {
            ToastUtils.show(getContext(), "喵~还没有输入内容哦", Toast.LENGTH_SHORT);
        } else if (uploading) {
            ToastUtils.show(getContext(), "还有图片发送中，请稍后", Toast.LENGTH_SHORT);
        } else if (needUploadImages.size() > 0) {
            ToastUtils.show(getContext(), "有" + needUploadImages.size() + "张图片上传失败，请重新上传！", Toast.LENGTH_SHORT);
        } else {
            res = true;
        }
        return res;
    }

    private void sendContent(final String message, final String imageUrls) {
        // Each outcome resets isSendContent, so a later tap on send is accepted again.
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getResponse())) {
                    try {
                        JSONObject result = new JSONObject(response.getResponse());
                        int status = result.optInt("status");
                        String msg = result.optString("msg");
                        // Status 0 counts a reply when replyId is set and a comment otherwise, and
                        // the toast and callback label depend on the nickname. The layout is
                        // dismissed, then the first photo is removed once per sent URL, clearing
                        // the photos that went with the comment.
                        if (status == 0) {
                            CountUtils.incCounterAsyn(StringUtils.isEmpty(replyId) ? MofangConstant.COMMENT_SCU : MofangConstant.COMMENT_REPLY_SCU);
                            isSendContent = false;
                            if (StringUtils.isEmpty(nickName)) {
                                ToastUtils.showShort("发表成功！");
                            } else {
                                ToastUtils.showShort("回复成功！");
                            }
                            if (CommentLayout.this.mCallback != null)
                                mCallback.onSuccess(StringUtils.isEmpty(nickName) ? "发表" : "回复");
                            dismiss();
                            if (!TextUtils.isEmpty(imageUrls)) {
                                String[] imageUrlsArray = imageUrls.split(",");
                                if (imageUrlsArray.length != 0) {
                                    for (int i = 0; i < imageUrlsArray.length; i++) {
                                        onPhotoDelete(0);
                                    }
                                }
                            }
                        } else {
                            // A non-zero status shows the server's message and keeps the text so
                            // the user can send again.
                            isSendContent = false;
                            ToastUtils.show(getContext(), msg, Toast.LENGTH_SHORT);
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
                isSendContent = false;
                e.printStackTrace();
                ExceptionUtils.exceptionHandler(e);
                if (mCallback != null) {
                    mCallback.onFailure("");
                }
            }
        };
        Map<String, String> headersMap = new HashMap<String, String>();
        // Without a login no request is made: the flag is reset and the login screen opens. With
        // one, the session id goes in a Cookie header and the form is posted over the network,
        // bypassing any cache.
        if (AccountUtils.isLogin(getContext())) {
            String sessionId = AccountUtils.getLoginAccount(getContext()).getSessionId();
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
            Map<String, String> bodyMap = new HashMap<String, String>();
            bodyMap.put("id", id);
            bodyMap.put("message", message);
            bodyMap.put("imageURL", imageUrls);
            bodyMap.put("type", type);
            if (!StringUtils.isEmpty(replyId)) {
                bodyMap.put("replyId", replyId);
            }
            if (!StringUtils.isEmpty(messageId)) {
                bodyMap.put("messageId", messageId);
            }
            HttpManager.getInstance().asyncRequest(Urls.SEND_REQUEST, requestCallBack, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headersMap, bodyMap);
        } else {
            isSendContent = false;
            IntentUtils.startActivity(getContext(), LoginActivity.class);
        }
    }

    /**
     * Notified with "发表" or "回复" after a successful send, and with an empty string when the
     * request throws.
     */
    private cn.com.syrerel.modern.common.listener.Callback mCallback;

    public void setCallback(cn.com.syrerel.modern.common.listener.Callback callback) {
        this.mCallback = callback;
    }

    @Override
    public void clearFocus() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        mCommentEdt.clearFocus();
    }

    //输入框关闭回调
    public interface OnDismissCallback {
        public void onDismiss();
    }
}
