/*
 * Runs a chat-style screen where a signed-in user exchanges text and picture messages with an
 * assistant account. On start it shows the loading view and requests the first message page; each
 * pull-to-refresh fetches another page and places it above the messages already held in
 * mAssistantMsgs, which ModernAssistantAdapter renders. Picked photos are uploaded at once through
 * UploadService, and UploadListener callbacks keep the parallel lists mSelectedImages,
 * uploadImages, successCollect and needUploadImages in step. Send posts one request per uploaded
 * image URL and then one for any text. A keyboard/panel switcher toggles between the soft
 * keyboard, the emoji pager and the photo grid, and typing, panels and sending send signed-out
 * users to LoginActivity.
 */
package cn.com.syrerel.modern.module.mine;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.operation.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.ExceptionUtils;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.model.AssistantMsgList;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.avatar.PhotoPopupWindowUtils;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.module.live.EmojiVpAdapter;
import cn.com.syrerel.modern.module.live.PhotosUploadAdapter;
import cn.com.syrerel.modern.module.live.service.AsyncUploadTask;
import cn.com.syrerel.modern.module.live.service.UploadListener;
import cn.com.syrerel.modern.module.live.service.UploadService;
import cn.com.syrerel.modern.utils.ClickUtils;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.GetPageTotalUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.widgets.refreshviews.PullToRefreshListView;
import cn.com.syrerel.modern.widgets.views.LoadingView;
import cn.com.syrerel.modern.widgets.views.NetworkErrorView;
import cn.com.syrerel.modern.common.MofangConstant;
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.google.gson.Gson;
import com.imofan.android.basic.Mofang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摩登小助教
 */

public class ModernAssistantActivity extends CustomToolbarActivity implements
        View.OnClickListener, PhotosUploadAdapter.OnPhotoDelClickListener, PhotosUploadAdapter.OnReUploadListener, AdapterView.OnItemClickListener {
    private static final String TAG = ModernAssistantActivity.class.getSimpleName();
    // 摩登小助教信息列表
    private PullToRefreshListView mPtrlvContentAssistant;
    // 评论框
    private LinearLayout mLlayoutReply;
    // 拍照按钮
    private ImageView mIvCamera;
    // 表情
    private ImageView mIvEmoji;
    // 发送按钮
    private TextView mTvSend;
    // 输入框
    private EditText mEdtComment;
    // emoij面板
    private KPSwitchPanelLinearLayout mLlKps;
    // emoij
    private RelativeLayout mRlEmoij;
    // viewpager
    private ViewPager mVpEmoijs;
    // viewpager 指示点
    private LinearLayout mLlVpPoint;
    // photo panel
    private LinearLayout mLlPhotoPanel;
    // photo 布局
    private LinearLayout mLlPhotoSelected;
    // photo列表
    private GridView mGvPhoto;
    // add photo button
    private ImageView mIvAddPhoto;
    // 加载提示
    private LoadingView mLoadingView;
    //网络异常界面
    private NetworkErrorView mNetworkErrorView;
    /**
     * Empty-state view; its tip text view is looked up inside it in initView.
     */
    private View mNoDataView;
    private TextView noDataTip;
    // 页数
    private int pageNo = 1;
    // 每页的条数
    private int pageSize = 10;
    // 从后台获取到的数据集合
    private List<AssistantMsgList.AssistantMsg> mAssistantMsgs = new ArrayList<>();
    /**
     * Kept in step with the soft keyboard by the KeyboardUtil listener in initKPSwitchPanel; read
     * by the list touch handler and by dispatchKeyEvent to decide whether a touch or back press
     * should just close the input area.
     */
    private boolean isKeyboardShowing;
    /**
     * Built in initPullToRefreshView over mAssistantMsgs; every change to that list is followed by
     * setAssistantMsgs so the list view redraws.
     */
    private ModernAssistantAdapter modernAssistantAdapter;
    //总页数
    private int pageTotal;
    //集合总数
    private int total;
    /**
     * Copied from the loadData argument; getData's success handler merges a fetched page into
     * mAssistantMsgs only when this is false.
     */
    private boolean isLoadMore;
    /**
     * Set to true after a failed fetch so the next pull-to-refresh reloads with isFirstLoadData =
     * true, which scrolls to the bottom and suppresses the "no data" toast.
     */
    private boolean firstLoadData;
    /**
     * True while the greeting placed at index 0 of mAssistantMsgs comes from the userTotal check
     * in getData; lets the next page merge remove it first so it can be put back on top.
     */
    private boolean isAddContentCopyWriting;
    /**
     * True while mAssistantMsgs holds only the greeting added by addDefaultCopyWriting after an
     * empty or failed fetch; the next successful page clears the list before merging.
     */
    private boolean isAddExceptionCopyWriting = false;
    /**
     * True from an upload's start until onFail, onSuccess, or onSingleSuccess finds that every
     * selected path has succeeded; validateData refuses to send while it is set.
     */
    private boolean uploading;

    //服务
    private UploadService uploadService;
    //待上传的图片
    private ArrayList<PhotosUploadAdapter.UploadStatusItem> uploadImages;
    //上传成功的图片地址
    private List<AsyncUploadTask.PathCollect> successCollect;
    //未上传成功的地址
    private ArrayList<String> needUploadImages;
    //已经成功上传的图片地址
    private ArrayList<String> successStrList;
    //已经选中的图片地址
    private ArrayList<String> mSelectedImages;
    /**
     * Grid adapter over uploadImages, created with a limit of 3 photos; its delete and re-upload
     * callbacks come back to onPhotoDelete and onSingleUpload.
     */
    private PhotosUploadAdapter mPhotoUploadAdapter;
    /**
     * One listener object, built in initPhotoPanel, is passed to every upload call, so batch
     * uploads and single re-uploads share the same bookkeeping.
     */
    private UploadListener uploadListener;
    //防止快速连续点击加号出弹出多个popuwindow
    private long lastClickTime;
    /**
     * Read from the launching intent's extras; 0 when absent, and any value of 0 or less makes
     * getData place the greeting message at the top of the list.
     */
    private int userTotal;

    /**
     * Applies the theme before super.onCreate on API 21+, then binds views, wires listeners and
     * panels, shows only the loading view and starts the first page request. initView must run
     * first because every later step uses the bound fields, and initPullToRefreshView must create
     * the adapter before getData's callbacks call into it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modern_teaching_assistant);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Bundle.getInt returns 0 when the key is missing, which counts as "no users" in
                // getData.
                userTotal = bundle.getInt("userTotal");
            }
        }
        initView();
        setListener();
        initToolbar();
        initPullToRefreshView();
        initKPSwitchPanel();
        initPhotoPanel();           //初始化拍照面板
        initEmojiPanel();
        setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
        getData(true);
    }

    /**
     * 加载数据
     *
     * @param isLoadMore
     */
    private void loadData(boolean isLoadMore) {
        // Only the refresh branch issues a request; the load-more branch only advances pageNo and
        // restyles the footer.
        this.isLoadMore = isLoadMore;
        if (isLoadMore) {
            //加载更多
            if (NetworkUtils.isNetworkAvailable(this)) {
                pageNo++;
                // A pageTotal below 1 means no page count has been computed yet, for example
                // before the first successful fetch, so the footer is hidden.
                if (pageTotal < 1) {
                    mPtrlvContentAssistant.hideFooterView();
                } else if (pageTotal < pageNo) {
                    // With 3 pages in total and pageNo just advanced to 4, the footer switches to
                    // the "no more" hint and the method returns before the loading tip is set.
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        mPtrlvContentAssistant.notMoreData();
                        mPtrlvContentAssistant.getmFooterView().setFooterBackgroundColor(Color.parseColor("#FFFFFF"));
                        mPtrlvContentAssistant.getmFooterView().setHintViewText("没有更多了");
                        mPtrlvContentAssistant.getmFooterView().setHintViewTextColor(Color.parseColor("#D4D4D4"));
                        mPtrlvContentAssistant.getmFooterView().setFooterCatVisible(View.GONE);
                        mPtrlvContentAssistant.getmFooterView().setBottomMargin(DisplayUtils.convertDIP2PX(this, 52));
                        return;
                    }
                }
                // Reached when more pages remain or no count is known: the footer shows a loading
                // tip with bold markup and no spinner icon.
                mPtrlvContentAssistant.getmFooterView().setFooterBackgroundColor(Color.parseColor("#FFFFFF"));
                mPtrlvContentAssistant.getmFooterView().setLoadingTip("正在<b>加载</b>中......");
                mPtrlvContentAssistant.getmFooterView().setLoadingTipTextColor(Color.parseColor("#D4D4D4"));
                mPtrlvContentAssistant.getmFooterView().setLoadingIconVisible(View.GONE);
                mPtrlvContentAssistant.getmFooterView().setBottomMargin(DisplayUtils.convertDIP2PX(this, 52));
            }
        } else {
            //刷新
            if (firstLoadData) {
                //加载数据失败，下拉刷新时需要加载第一页数据
                getData(true);
                // After a failure, the next refresh repeats a first load once, and later refreshes
                // go back to incremental page requests.
                firstLoadData = false;
            } else {
                // An ordinary refresh requests the page held in pageNo, which the previous success
                // set to the server's page number plus one.
                getData(false);
            }
        }
    }

    private void stopRefreshAndLoadMore() {
        mPtrlvContentAssistant.stopRefresh(true);
        mPtrlvContentAssistant.stopLoadMore();
    }

    /**
     * Requests page pageNo, of size pageSize, from the assistant message endpoint and merges the
     * result into mAssistantMsgs. isFirstLoadData only affects scrolling and the "no data" toast.
     * The session cookie is attached when the user is signed in and the session id is non-empty;
     * otherwise the request goes out with no Cookie header.
     */
    private void getData(final boolean isFirstLoadData) {
        Log.i(TAG, "getData");
        Map<String, String> headersMap = new HashMap<>();
        if (AccountUtils.isLogin(getApplicationContext())) {
            String sessionId = AccountUtils.getLoginAccount(getApplicationContext()).getSessionId();
            if (!TextUtils.isEmpty(sessionId)) {
                headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
            }
        }
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("pageNo", String.valueOf(pageNo));
        bodyMap.put("pageSize", String.valueOf(pageSize));
        HttpManager.RequestCallBack callBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                Log.i(TAG, "onSuccess");
                // Any response, even an empty one, replaces the loading view with the list, so the
                // loading view is shown only until the first reply.
                setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                try {
                    if (response != null && !StringUtils.isEmpty(response.getResponse())) {
                        String respJsonStr = response.getResponse();
                        // The status field is read separately from the Gson model because it is
                        // only used when the page has no messages.
                        int status = new JSONObject(respJsonStr).optInt("status");
                        Log.i(TAG, "respJsonStr->" + respJsonStr);
                        Gson gson = new Gson();
                        // Gson errors here, and a null data model, land in the catch block below,
                        // which treats them like a network failure.
                        AssistantMsgList assistantMsgs = gson.fromJson(respJsonStr, AssistantMsgList.class);
                        List<AssistantMsgList.AssistantMsg> msgs = assistantMsgs.data;
                        if (msgs != null && msgs.size() > 0) {
                            // For example, a reply with pageNo 2 and total 35 sets the next
                            // request to page 3 and computes pageTotal from 35 and a page size of
                            // 10.
                            setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                            //下一页
                            pageNo = assistantMsgs.pageNo + 1;
                            //登录用户消息总数
                            total = assistantMsgs.total;
                            //总页数
                            pageTotal = GetPageTotalUtils.getPageTotal(total, pageSize);
                            //如果之前添加过文案和提示语，在成功获取到数据后，需要移除。
                            if (isAddExceptionCopyWriting) {
                                // Clears the lone fallback greeting so that it does not stay in
                                // the list next to real messages.
                                mAssistantMsgs.clear();
                                isAddExceptionCopyWriting = false;
                            }
                            //非首次加载时，服务器是获取不到文案数据的，
                            //为了和以前已经保存的聚合，需要移除默认添加的文案，并将新获取的结果添加到集合中。
                            if (isAddContentCopyWriting) {
                                // Takes out the greeting at index 0 before merging so that it ends
                                // up above the merged page rather than between the two sets of
                                // messages.
                                mAssistantMsgs.remove(0);
                                isAddContentCopyWriting = false;
                            }
                            //msgs.size()在这里要当作游标，因为下一个语句要把本地已经存在的msgs，按顺序显示到msgs集合前面
                            int msgsSize = msgs.size();
                            // msgsSize, taken before the merge, is the number of newly fetched
                            // messages. On refresh, the stored messages are appended after the new
                            // page, so older history fetched now sits above what was already
                            // shown.
                            if (!isLoadMore) {
                                //刷新时把本地已有的消息追加到新获取的msgs集合后面
                                msgs.addAll(mAssistantMsgs);
                                mAssistantMsgs.clear();
                                mAssistantMsgs.addAll(msgs);
                            }
                            //监测登录用户和孵化用户信息，追加文案数据
                            if (userTotal <= 0 && !isAddContentCopyWriting) {
                                // isAddContentCopyWriting is always false at this point, because
                                // it was reset above, so the greeting is re-added on every
                                // successful page when userTotal is 0 or less.
                                AssistantMsgList.AssistantMsg firstAssistatnMsg = new AssistantMsgList.AssistantMsg();
                                firstAssistatnMsg.type = 1;
                                firstAssistatnMsg.msgType = 1;
                                firstAssistatnMsg.message = "喵喵~有任何疑惑或吐槽都来告诉我吧~！";
                                mAssistantMsgs.add(0, firstAssistatnMsg);
                                isAddContentCopyWriting = true;
                            }
                            //添加新获取的数据
                            modernAssistantAdapter.setAssistantMsgs(mAssistantMsgs);
                            //显示到界面
                            if (msgsSize - 2 > 0 && !isFirstLoadData) {
                                // Keeps the view near where the new page meets the old messages:
                                // with 10 fetched messages on a later refresh, the list scrolls to
                                // position 8. A first load, or a page of two or fewer, scrolls to
                                // the end.
                                mPtrlvContentAssistant.setSelection(msgsSize - 2);
                            } else {
                                mPtrlvContentAssistant.setSelection(modernAssistantAdapter.getCount());
                            }
                        } else {
                            // Empty page: the list stays visible, and the fallback greeting is
                            // added only if nothing is shown yet.
                            setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                            //如果未添加异常状态文案，并且在只有用户消息列表会添加
                            if (!isAddExceptionCopyWriting && mAssistantMsgs != null && mAssistantMsgs.size() <= 0) {
                                // The isAddExceptionCopyWriting check stops repeated empty replies
                                // from stacking several greetings.
                                addDefaultCopyWriting();
                                isAddExceptionCopyWriting = true;
                            }
                            // On a first load an empty history is expected, so only later
                            // refreshes warn, and only when the server status is -1.
                            if (!isFirstLoadData) {
                                if (status == -1) {
                                    Toast.makeText(ModernAssistantActivity.this, "获取不到数据", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        // A null response or empty body is treated as a failure: greeting if the
                        // list is empty, then a "load failed" toast.
                        setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                        //如果未添加异常状态文案，并且在只有用户消息列表会添加
                        if (!isAddExceptionCopyWriting && mAssistantMsgs != null && mAssistantMsgs.size() <= 0) {
                            addDefaultCopyWriting();
                            isAddExceptionCopyWriting = true;
                        }
                        Toast.makeText(ModernAssistantActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                    // Ends the pull-to-refresh animation on every path that does not throw; the
                    // catch block does the same.
                    stopRefreshAndLoadMore();
                } catch (Exception e) {
                    e.printStackTrace();
                    stopRefreshAndLoadMore();
                    // Marks the next refresh to reload as a first load.
                    firstLoadData = true;
                    setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                    //如果未添加异常状态文案，并且在只有用户消息列表会添加
                    if (!isAddExceptionCopyWriting && mAssistantMsgs != null && mAssistantMsgs.size() <= 0) {
                        addDefaultCopyWriting();
                        isAddExceptionCopyWriting = true;
                    }
                    Toast.makeText(ModernAssistantActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(Exception exception) {
                Log.i(TAG, "onException");
                // Network-level failure follows the same path as a parse failure, but hands the
                // exception to ExceptionUtils instead of showing a toast.
                stopRefreshAndLoadMore();
                firstLoadData = true;
                setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                //如果未添加异常状态文案，并且在只有用户消息列表会添加
                if (!isAddExceptionCopyWriting && mAssistantMsgs != null && mAssistantMsgs.size() <= 0) {
                    addDefaultCopyWriting();
                    isAddExceptionCopyWriting = true;
                }
                ExceptionUtils.exceptionHandler(exception);
            }
        };
        // The request forces the network, uses GET with pageNo and pageSize as parameters, and
        // sends the Cookie header built above.
        HttpManager.getInstance().asyncRequest(Urls.TEACHING_ASSISTANT_MSG_LIST, callBack, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.GET, "", headersMap, bodyMap);
    }

    /**
     * 添加文案和图标
     */
    public void addDefaultCopyWriting() {
        // Inserts the greeting at the top and redraws the list at once. Callers set
        // isAddExceptionCopyWriting themselves so that a later successful page can remove it.
        AssistantMsgList.AssistantMsg firstAssistatnMsg = new AssistantMsgList.AssistantMsg();
        firstAssistatnMsg.type = 1;
        firstAssistatnMsg.msgType = 1;
        firstAssistatnMsg.message = "喵喵~有任何疑惑或吐槽都来告诉我吧~！";
        mAssistantMsgs.add(0, firstAssistatnMsg);
        modernAssistantAdapter.setAssistantMsgs(mAssistantMsgs);
    }

    private void initPullToRefreshView() {
        // Pull-up loading is turned off and onLoadMore is empty, so pull-down refresh is the only
        // way to request more pages.
        mPtrlvContentAssistant.setPullLoadEnable(false);
        mPtrlvContentAssistant.setPullAndRefreshListViewListener(new PullToRefreshListView.PullAndRefreshListViewListener() {
            @Override
            public void onRefresh() {
                loadData(false);
            }

            @Override
            public void onLoadMore() {
            }
        });
        // The adapter receives mAssistantMsgs itself, and later changes to that list are pushed
        // through setAssistantMsgs.
        modernAssistantAdapter = new ModernAssistantAdapter(this, mAssistantMsgs);
        mPtrlvContentAssistant.setAdapter(modernAssistantAdapter);
    }

    private void setListener() {
        mGvPhoto.setOnItemClickListener(this);
        mTvSend.setOnClickListener(this);
        mEdtComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the input at 450 bytes in the default charset, which is UTF-8 on Android;
                // 150 Chinese characters at 3 bytes each fill it, matching the toast. Non-empty
                // text uses size 16 and the empty hint uses size 12.
                String content = mEdtComment.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    mEdtComment.setTextSize(16);
                    // maxStringLength stays 0 unless the limit is passed, and then holds the index
                    // of the first character that pushed the count over.
                    int maxStringLength = 0;
                    int inputByteLength = 0;
                    for (int i = 0; i < content.length(); i++) {
                        String inputString = content.substring(i, i + 1);
                        // Each character is encoded on its own; a surrogate pair split into two
                        // substrings is counted as two separate units.
                        byte b[] = inputString.getBytes();
                        inputByteLength += b.length;
                        // For 151 Chinese characters, the count reaches 453 at index 150, so
                        // maxStringLength becomes 150 and the first 150 characters are kept.
                        if (inputByteLength > 450) {
                            maxStringLength = i;
                            break;
                        }
                    }
                    if (inputByteLength > 450) {
                        // setText fires this watcher again; the shortened text is within the
                        // limit, so the second pass only sets the text size.
                        mEdtComment.setText(s.subSequence(0, maxStringLength));
                        // Puts the cursor after the last kept character, since setText would
                        // otherwise leave it at the start.
                        mEdtComment.setSelection(mEdtComment.getText().toString().length());
                        ToastUtils.showShort(ModernAssistantActivity.this, "您太热情啦~评论最多150字哦");
                    }
                } else {
                    mEdtComment.setTextSize(12);
                }
            }
        });

        // The touch is not consumed, so the panel switch attached in initKPSwitchPanel still
        // receives the click; 600 ms later the list scrolls to its last item.
        mIvCamera.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mPtrlvContentAssistant.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrlvContentAssistant.setSelection(modernAssistantAdapter.getCount());
                    }
                }, 600);
                return false;
            }
        });

        mIvEmoji.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mPtrlvContentAssistant.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrlvContentAssistant.setSelection(modernAssistantAdapter.getCount());
                    }
                }, 600);
                return false;
            }
        });
        mPtrlvContentAssistant.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the panel or keyboard is open, a touch on the list closes both and is
                // consumed, so it neither scrolls the list nor reaches a row.
                if (mLlKps.getVisibility() == View.VISIBLE || isKeyboardShowing) {
                    KPSwitchConflictUtil.hidePanelAndKeyboard(mLlKps);
                    return true;
                } else {
                    return false;
                }
            }
        });
        mEdtComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 防止快速点击
                if (ClickUtils.isFastDoubleClick(1500)) {
                    // When ClickUtils.isFastDoubleClick(1500) returns true, a signed-out user has
                    // the keyboard hidden and is sent to login, and a signed-in user has the list
                    // scrolled to the end after 600 ms. Returning false lets the EditText still
                    // take the touch.
                    if (!AccountUtils.isLogin(ModernAssistantActivity.this)) {
                        KeyboardUtil.hideKeyboard(mEdtComment);
                        IntentUtils.startActivity(ModernAssistantActivity.this, LoginActivity.class);
                    } else {
                        mPtrlvContentAssistant.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPtrlvContentAssistant.setSelection(modernAssistantAdapter.getCount());
                            }
                        }, 600);
                    }
                }
                return false;
            }
        });
    }


    private void initEmojiPanel() {
        // Sets a second theme after the content view already exists; the earlier theme set in
        // onCreate is replaced from this point on.
        setTheme(R.style.myTheme);
        EmojiVpAdapter emoijAdapter = new EmojiVpAdapter(ModernAssistantActivity.this, mEdtComment);
        mVpEmoijs.setAdapter(emoijAdapter);
        // The emoji pager opens on page index 1, and setupWithPagerPoint ties the indicator dots
        // in mLlVpPoint to the pager.
        mVpEmoijs.setCurrentItem(1);
        emoijAdapter.setupWithPagerPoint(mVpEmoijs, mLlVpPoint);
    }

    private void initPhotoPanel() {
        // The adapter starts with no items (null) and a limit of 3, the same limit onItemClick
        // uses when working out how many more photos can be picked.
        mPhotoUploadAdapter = new PhotosUploadAdapter(this, null, 3);
        mGvPhoto.setAdapter(mPhotoUploadAdapter);
        mGvPhoto.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mPhotoUploadAdapter.setOnPhotoDeleteClickListener(this);
        mPhotoUploadAdapter.setOnReUploadListener(this);
        uploadImages = new ArrayList<>();
        successCollect = new ArrayList<>();
        needUploadImages = new ArrayList<>();
        successStrList = new ArrayList<>();
        mSelectedImages = new ArrayList<>();
        // Callbacks may arrive for a whole batch or a single re-upload. Successes are recorded in
        // successCollect and successStrList and removed from needUploadImages; failures mark the
        // grid items through updateImagesStatus.
        uploadListener = new UploadListener() {
            @Override
            public void onFail(int failType) {
                uploading = false;
                switch (failType) {
                    // Failure codes 8, 9, 17 and 18 each get their own toast, and any other code
                    // shows nothing; in every case uploading is cleared and the grid is refreshed.
                    case 8:
                        ToastUtils.show(ModernAssistantActivity.this, "未登录", Toast.LENGTH_SHORT);
                        break;
                    case 9:
                        ToastUtils.show(ModernAssistantActivity.this, "网络异常", Toast.LENGTH_SHORT);
                        break;
                    case 17:
                        ToastUtils.show(ModernAssistantActivity.this, "服务器异常", Toast.LENGTH_SHORT);
                        break;
                    case 18:  //没有权限上传图片
                        ToastUtils.show(ModernAssistantActivity.this, "权限异常", Toast.LENGTH_SHORT);
                        break;
                    default:
                        break;
                }
                updateImagesStatus();
            }

            @Override
            public void onPermissionError(int errorType, String errorCode) {
            }

            @Override
            public void onStart(ArrayList<String> pahtList) {
                Log.i("test", "onStart size:" + pahtList.size());
                uploading = true;
                mPhotoUploadAdapter.notifyDataSetChanged();

            }

            @Override
            public void onSingleStart(String filePath) {
                Log.i("test", "onSingleStart path:" + filePath);
                uploading = true;
            }

            @Override
            public void onSingleProgress(String imagePath, int progress) {
                Log.i("test", "onSingleProgress imagePath:" + imagePath + "progress:" + progress);
                updateEachImageStatus(imagePath, progress);
            }

            @Override
            public void onSingleSuccess(AsyncUploadTask.PathCollect pathCollect) {
                Log.i("test", "onSingleSuccess imagePath:" + pathCollect.getFilePath() + " httpPath:" + pathCollect.getHttpPath());
                // needUploadImages is trimmed here so that validateData stops reporting this file
                // as failed.
                successCollect.add(pathCollect);
                successStrList.add(pathCollect.getFilePath());
                needUploadImages.remove(pathCollect.getFilePath());
                // Only when every selected local path appears among the successful ones is the
                // batch treated as finished, even if onSuccess has not arrived yet.
                if (successStrList.containsAll(mSelectedImages)) {
                    uploading = false;
                }
            }

            @Override
            public void onSuccess() {
                Log.i("test", "onSuccess");
                uploading = false;
            }
        };
    }

    /**
     * Finds the first grid item whose local path matches and records its progress: 100 sets status
     * 2, the value also used for files already in successCollect, and any other value sets status
     * 1. The synchronized modifier keeps progress callbacks from updating the items at the same
     * time.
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

    private void updateImagesStatus() {
        for (int i = 0; i < uploadImages.size(); i++) {
            PhotosUploadAdapter.UploadStatusItem statusItem = uploadImages.get(i);
            // Every item is first set to status 3, then moved back to status 2 if its path is in
            // successCollect, so after a failure only items that were not uploaded keep status 3.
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
     * 重新设置待上传的图片
     *
     * @param mSelectedImages
     */
    private void  resetUploadImages(List<String> mSelectedImages) {
        // Adds one status item per non-null path at progress 0 and status 0, or status 2 for paths
        // already uploaded. The caller clears uploadImages first, because this method only
        // appends.
        if (mSelectedImages != null) {
            for (int i = 0; i < mSelectedImages.size(); i++) {
                if (mSelectedImages.get(i) == null) {
                    continue;
                }
                PhotosUploadAdapter.UploadStatusItem item = new PhotosUploadAdapter.UploadStatusItem();
                item.setCur(0);
                item.setStatus(0);
                for (int j = 0; j < successCollect.size(); j++) {
                    AsyncUploadTask.PathCollect pathItem = successCollect.get(j);
                    if (pathItem.getFilePath().equals(mSelectedImages.get(i))) {
                        item.setStatus(2);
                        break;
                    }
                }
                item.setFilePath(mSelectedImages.get(i));
                uploadImages.add(item);
            }
        }
    }

    private void initKPSwitchPanel() {
        // The listener just mirrors the keyboard state into isKeyboardShowing.
        KeyboardUtil.attach(this, mLlKps, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                if (isShowing) {
                    isKeyboardShowing = true;
                } else {
                    isKeyboardShowing = false;
                }
            }
        });
        mLlKps.setIgnoreRecommendHeight(true);
        // The camera and emoji buttons share the one panel container: the camera shows the photo
        // grid and hides the emoji pager, and the emoji button does the reverse. Signed-out users
        // are sent to login and both the panel and keyboard are closed.
        KPSwitchConflictUtil.attach(mLlKps, mIvCamera, mEdtComment,
                new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(boolean switchToPanel) {
                        if (!AccountUtils.isLogin(ModernAssistantActivity.this)) {
                            IntentUtils.startActivity(ModernAssistantActivity.this, LoginActivity.class);
                            KPSwitchConflictUtil.hidePanelAndKeyboard(mLlKps);
                        } else {
                            mRlEmoij.setVisibility(View.GONE);
                            mLlPhotoPanel.setVisibility(View.VISIBLE);
                            KeyboardUtil.hideKeyboard(mEdtComment);
                            // Hiding the keyboard and clearing focus leaves the panel as the only
                            // input area open, while the field stays focusable for the next tap.
                            mEdtComment.setFocusableInTouchMode(true);
                            mEdtComment.clearFocus();
                        }
                    }
                });
        KPSwitchConflictUtil.attach(mLlKps, mIvEmoji, mEdtComment,
                new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(boolean switchToPanel) {
                        if (!AccountUtils.isLogin(ModernAssistantActivity.this)) {
                            IntentUtils.startActivity(ModernAssistantActivity.this, LoginActivity.class);
                            KPSwitchConflictUtil.hidePanelAndKeyboard(mLlKps);
                        } else {
                            mRlEmoij.setVisibility(View.VISIBLE);
                            mLlPhotoPanel.setVisibility(View.GONE);
                            KeyboardUtil.hideKeyboard(mEdtComment);
                            mEdtComment.setFocusableInTouchMode(true);
                            mEdtComment.clearFocus();
                        }
                    }
                });
    }

    private void initToolbar() {
        customToolbar.showLeftButton(R.mipmap.iv_back);
        customToolbar.setTitle("摩登小助教");
    }

    private void initView() {
        // Each view is looked up once here; every other init method and listener reads these
        // fields, so this must run first.
        mPtrlvContentAssistant = (PullToRefreshListView) findViewById(R.id.ptrlv_content_assistant);
        mLlayoutReply = (LinearLayout) findViewById(R.id.llayout_reply);
        mIvCamera = (ImageView) findViewById(R.id.iv_camera);
        mIvEmoji = (ImageView) findViewById(R.id.iv_emoji);
        mTvSend = (TextView) findViewById(R.id.tv_send);
        mEdtComment = (EditText) findViewById(R.id.edt_comment);
        mEdtComment.setHint("畅所欲言吧~");
        mLlKps = (KPSwitchPanelLinearLayout) findViewById(R.id.ll_kps);
        //emoij面板
        mRlEmoij = (RelativeLayout) findViewById(R.id.rl_emoij);
        mVpEmoijs = (ViewPager) findViewById(R.id.vp_emoijs);
        mLlVpPoint = (LinearLayout) findViewById(R.id.ll_vp_point);
        //拍照面板
        mLlPhotoPanel = (LinearLayout) findViewById(R.id.ll_photo_panel);
        mLlPhotoSelected = (LinearLayout) findViewById(R.id.ll_photo_selected);
        mGvPhoto = (GridView) findViewById(R.id.gv_photo);
        mIvAddPhoto = (ImageView) findViewById(R.id.iv_addPhoto);
        mLoadingView = (LoadingView) findViewById(R.id.loading_view);
        mNetworkErrorView = (NetworkErrorView) findViewById(R.id.network_error_view);
        mNoDataView = findViewById(R.id.no_data);
        // The tip is looked up inside the empty-state view rather than the whole layout.
        noDataTip = (TextView) mNoDataView.findViewById(R.id.tv_nodataTip);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                // Image URLs come only from photos already uploaded; split on an empty string
                // gives one empty element, but that array is used only when imageUrls is
                // non-empty.
                String message = mEdtComment.getText().toString().trim();
                String imageUrls = getNeedUploadImageUrls();
                String[] images = imageUrls.split(",");//防止存在多张的时候，需要转化
                if (!AccountUtils.isLogin(ModernAssistantActivity.this)) {
                    IntentUtils.startActivity(ModernAssistantActivity.this, LoginActivity.class);
                } else if (NetworkUtils.isNetworkAvailable(this)) {
                    // Text only: one message of type 1 with an empty image URL.
                    if (StringUtils.isEmpty(imageUrls)) {//文本信息发送
                        // validateData refuses while an upload is running, when there is neither
                        // text nor image, or while any selected photo has not uploaded.
                        if (validateData(message, imageUrls)) {
                            sendContent(1, message, imageUrls);
                        }
                    } else {
                        if (validateData(message, imageUrls)) {
                            // With images, each URL is sent as its own type 2 message, for example
                            // two photos give two requests. A non-empty text then goes as a
                            // separate type 1 message that also carries the whole comma-joined URL
                            // string.
                            for (int i = 0; i < images.length; i++) {
                                sendContent(2, message, images[i]);//发送图片消息
                            }
                            if (!StringUtils.isEmpty(message)) {
                                //当同时包含文本和图片时，图片发送后再发送文本信息
                                sendContent(1, message, imageUrls);//发送文本消息
                            }

                        }
                    }
                } else {
                    ToastUtils.showShort(this, "网络异常");
                }
                break;
        }
    }

    /**
     * 获取已选图片中上传成功的网络地址，以逗号分隔
     *
     * @return
     */
    private String getNeedUploadImageUrls() {
        // Joins the server URLs of the selected photos that have uploaded, in the order they were
        // picked. For selected [a, b, c] with only a and c uploaded, the result is "urlA,urlC";
        // with none uploaded it is the empty string.
        StringBuilder sb = new StringBuilder();
        ArrayList<String> tempUploadUrl = new ArrayList<>();
        //查询成功上传的图片
        for (int i = 0; i < mSelectedImages.size(); i++) {
            String filePath = mSelectedImages.get(i);
            for (int j = 0; j < successCollect.size(); j++) {
                if (successCollect.get(j).getFilePath().equals(filePath)) {
                    tempUploadUrl.add(successCollect.get(j).getHttpPath());
                    break;
                }
            }
        }
        //重新组织
        for (int m = 0; m < tempUploadUrl.size(); m++) {
            // Adds a comma after every URL but the last, so the string never ends with a
            // separator.
            if (m != tempUploadUrl.size() - 1) {
                sb.append(tempUploadUrl.get(m) + ",");
            } else {
                sb.append(tempUploadUrl.get(m));
            }
        }
        return sb.toString();
    }

    /**
     * Returns true only when no upload is running, at least one of text or image URLs is
     * non-empty, and no selected photo is waiting to upload; otherwise it shows the matching toast
     * and returns false.
     */
    private boolean validateData(String message, String imageUrls) {
        if (uploading) {
            ToastUtils.show(this, "还有图片发送中，请稍后", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(message) && TextUtils.isEmpty(imageUrls)) {
            ToastUtils.show(this, "喵~还没有输入内容哦", Toast.LENGTH_SHORT);
        } else if (needUploadImages.size() > 0) {
            ToastUtils.show(this, "有" + needUploadImages.size() + "张图片上传失败，请重新上传！", Toast.LENGTH_SHORT);
        } else {
            return true;
        }
        return false;
    }

    /**
     * 发送内容到摩登小助教会话中
     *
     * @param msgType  消息类型  1:文本  2：图片
     * @param message
     * @param imageUrls
     */
    private void sendContent(final int msgType, final String message, final String imageUrls) {
        // The send button stays disabled until this request answers; every response path sets it
        // clickable again.
        mTvSend.setClickable(false);
        HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpManager.PCResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getResponse())) {
                    try {
                        JSONObject result = new JSONObject(response.getResponse());
                        int status = result.optInt("status");
                        String msg = result.optString("msg");
                        // Status 0 counts as success; any other status shows the server's msg text
                        // as a toast.
                        if (status == 0) {//后台返回数据成功
                            // A sent text clears the input. A sent image removes its photo from
                            // the panel by following its URL back to the local path in
                            // successCollect and then to that path's position in mSelectedImages.
                            if (msgType == 1) {//文本
                                mEdtComment.setText("");
                            } else {//图片
                                if (!TextUtils.isEmpty(imageUrls)) {
                                    String[] imageUrlsArray = imageUrls.split(",");
                                    if (imageUrls.length() > 0) {
                                        for (int i = 0; i < imageUrlsArray.length; i++) {
                                            for (AsyncUploadTask.PathCollect collect : successCollect) {
                                                if (imageUrlsArray[i].equals(collect.getHttpPath())) {
                                                    int position = mSelectedImages.indexOf(collect.getFilePath());
                                                    if (position >= 0) {
                                                        // onPhotoDelete removes the photo from both
                                                        // mSelectedImages and uploadImages, so later lookups
                                                        // in this loop see the shortened list.
                                                        onPhotoDelete(position);
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The sent message is shown at once as a local entry of type 2 with
                            // the user's avatar and the device time, without reloading the list.
                            AssistantMsgList.AssistantMsg assistantMsg = new AssistantMsgList.AssistantMsg();
                            assistantMsg.userHead = AccountUtils.getLoginAccount(ModernAssistantActivity.this).getAvatarUrl();
                            assistantMsg.imageUrl = imageUrls;
                            assistantMsg.msgType = msgType;
                            assistantMsg.message = message;
                            assistantMsg.type = 2;
                            assistantMsg.time = System.currentTimeMillis();
                            mAssistantMsgs.add(assistantMsg);
                            modernAssistantAdapter.setAssistantMsgs(mAssistantMsgs);
                            // Scrolls to the last item so the new message is in view.
                            mPtrlvContentAssistant.setSelection(modernAssistantAdapter.getCount() - 1);
                            //摩登小助教成功发送一条消息
                            CountUtils.incCounterAsyn(MofangConstant.ASSISTANT_SEND_SUCCESS);
                        } else {
                            ToastUtils.show(ModernAssistantActivity.this, msg, Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.show(ModernAssistantActivity.this, "服务器异常", Toast.LENGTH_SHORT);
                    } finally {
                        mTvSend.setClickable(true);
                    }
                } else {
                    mTvSend.setClickable(true);
                }
            }

            @Override
            public void onException(Exception exception) {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.show(ModernAssistantActivity.this, "服务器异常", Toast.LENGTH_SHORT);
                    setViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                } else {
                    ToastUtils.show(ModernAssistantActivity.this, "网络异常", Toast.LENGTH_SHORT);
                }
                mTvSend.setClickable(true);
            }
        };
        Map<String, String> headersMap = new HashMap<>();
        // When signed out, the login screen is opened, but the request below is still sent without
        // a Cookie header.
        if (AccountUtils.isLogin(getApplicationContext())) {
            String sessionId = AccountUtils.getLoginAccount(getApplicationContext()).getSessionId();
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
        } else {
            IntentUtils.startActivity(this, LoginActivity.class);
        }
        Map<String, String> bodyMap = new HashMap<>();
        // The text, the image URL, or both are posted together with the message type.
        bodyMap.put("msgType", String.valueOf(msgType));
        bodyMap.put("message", message);
        bodyMap.put("imageURL", imageUrls);
        HttpManager.getInstance().asyncRequest(Urls.SEND_MESSAGE,
                requestCallBack, HttpManager.RequestType.FORCE_NETWORK,
                HttpManager.RequestMode.POST, "", headersMap, bodyMap);
    }

    @Override
    public void onPhotoDelete(int position) {
        // mSelectedImages and uploadImages are kept in the same order, so the same position
        // removes the matching entry from each.
        mSelectedImages.remove(position);
        if (uploadImages != null && uploadImages.size() > 0) {
            uploadImages.remove(position);
        }
        // Recomputes which selected photos still need uploading, so a deleted failed photo no
        // longer blocks validateData.
        getNeedLoadImages();
        mPhotoUploadAdapter.replaceAll(uploadImages);
    }

    @Override
    public void onSingleUpload(String ImgPath) {
        if (!TextUtils.isEmpty(ImgPath)) {
            // The service is created only if none exists; the single path is then uploaded with
            // the shared listener.
            if (uploadService == null) {
                uploadService = new UploadService();
            }
            ArrayList<String> reList = new ArrayList<>();
            reList.add(ImgPath);
            uploadService.uploadPhotoToUpc(ModernAssistantActivity.this, reList, uploadListener);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int num = mSelectedImages.size();
        // The grid cell just after the last selected photo is the add cell; a 1500 ms guard stops
        // repeated taps from opening several pickers.
        if (position == num) {
            if (System.currentTimeMillis() - lastClickTime > 1500) {
                lastClickTime = System.currentTimeMillis();
                // Offers up to 3 minus the number already selected; with 1 photo chosen, 2 more
                // may be picked.
                PhotoPopupWindowUtils.showChoosePopupWindow(this, true, 3 - num);
                mEdtComment.setFocusableInTouchMode(true);
                mEdtComment.clearFocus();
                // The field is made non-focusable so that the keyboard does not reopen behind the
                // picker; onActivityResult makes it focusable again.
                mEdtComment.setFocusable(false);
                KeyboardUtil.hideKeyboard(mEdtComment);
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Focus is given back to the input whatever the result, undoing what onItemClick did.
        mEdtComment.setFocusable(true);
        mEdtComment.setFocusableInTouchMode(true);
        mEdtComment.requestFocus();
        PhotoPopupWindowUtils.onActivityResult(requestCode, resultCode, data, new PhotoPopupWindowUtils.SelectedImagesListener() {
            @Override
            public void onSelectedImages(ArrayList<String> selectedImages) {
                if (selectedImages != null && selectedImages.size() > 0) {
                    // New picks are added after the existing ones, then uploadImages is rebuilt
                    // from the full list, so photos already uploaded keep status 2.
                    mSelectedImages.addAll(selectedImages);
                    //重新设置待上传的图片
                    uploadImages.clear();
                    resetUploadImages(mSelectedImages);
                    //添加到集合中
                    mPhotoUploadAdapter.replaceAll(uploadImages);
                    //上传图片到服务器
                    uploadData();
                }
            }
        });
    }

    private void uploadData() {
        // Creates a new service for each batch and uploads only the paths that getNeedLoadImages
        // finds not yet uploaded.
        uploadService = new UploadService();
        getNeedLoadImages();
        uploadService.uploadPhotoToUpc(ModernAssistantActivity.this, needUploadImages, uploadListener);
    }

    /**
     * 获取将要上传的图片
     */
    private void getNeedLoadImages() {
        // needUploadImages ends up as the selected paths minus those in successCollect, in
        // selection order. For selected [a, b] with a uploaded, it is [b]; when nothing has
        // uploaded, all selected paths are taken.
        needUploadImages.clear();
        //如果有选择图片，剔除掉已上传成功的图片，剩下未上传成功的图片。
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

    @Override
    protected void onPause() {
        super.onPause();
        // Notifies ToastUtils and Mofang that the screen is paused.
        ToastUtils.onActivityPaused();
        Mofang.onPause(this);
    }

    /**
     * 设置界面显示状态
     *
     * @param isProgressBarVisible    进度框状态
     * @param isNodataVisible         无数据状态
     * @param isContentVisible        内容状态
     * @param isExceptionViewVisible  异常状态
     */
    private void setViewVisible(int isProgressBarVisible, int isNodataVisible, int isContentVisible,
                                int isExceptionViewVisible) {
        // Arguments are visibility constants in the order: loading view, empty view, message list,
        // network error view.
        mLoadingView.setVisibility(isProgressBarVisible);
        mNoDataView.setVisibility(isNodataVisible);
        mPtrlvContentAssistant.setVisibility(isContentVisible);
        mNetworkErrorView.setVisibility(isExceptionViewVisible);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //已登录
        if (AccountUtils.isLogin(this)) {
            mEdtComment.requestFocus();
            mEdtComment.setFocusable(true);
            mEdtComment.setFocusableInTouchMode(true);
        }
        //未登录
        else {
            mEdtComment.setFocusable(false);
            mEdtComment.setFocusableInTouchMode(false);
            mEdtComment.clearFocus();
        }
        // Reports the page to Mofang under its title and adds one to the page-visit counter.
        Mofang.onResume(this, "摩登小助教");
        //进入摩登小助教页面
        CountUtils.incCounterAsyn(MofangConstant.MINE_MESSAGE_ASSISTANT);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        // Releasing the back key while the panel or keyboard is open closes them and consumes the
        // event, so the activity is not closed.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK && mLlKps.getVisibility() == View.VISIBLE | isKeyboardShowing) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(mLlKps);
        } else if (event.getAction() == 3) {
            // Events with action value 3 also close the panel and keyboard, and are then passed on
            // to the normal dispatch.
            KPSwitchConflictUtil.hidePanelAndKeyboard(mLlKps);
            result = super.dispatchKeyEvent(event);
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }
}
