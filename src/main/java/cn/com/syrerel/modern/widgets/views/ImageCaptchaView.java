/*
 * Shows a point-click captcha. It fetches a captcha cookie, loads a thumbnail and a main image
 * with that cookie, and lays six hidden buttons in a 3-by-2 grid over the main image. Each tap
 * places the next free number, 1 to 3, on the tapped button; once all three are placed, their
 * server coordinates are posted in number order. The reply leads to a check mark and a listener
 * callback, a server message and a refresh, or a cross and a delayed refresh. One Handler drives
 * both the delayed refresh and the toast-mode auto-hide.
 */
package cn.com.syrerel.modern.widgets.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.RequestCallBackHandler;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.utils.DisplayUtils;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 图片验证码控件
 */
@SuppressWarnings("deprecation")
public class ImageCaptchaView extends RelativeLayout {
    /**
     * Name fragment searched for in each Set-Cookie header; the matching cookie pair is kept and
     * sent with the image loads and the check.
     */
    private static final String COOKIE_KEY = "pointCaptch";
    private static final String TAG = "ImageCaptchaView";
    /**
     * Static pixel sizes recomputed by initValue on every construction from the current context's
     * density, so all instances share the values set last.
     */
    private static int NUMBER_WIDTH;
    private static int CAPTCHA_WIDTH;
    private static int CAPTCHA_HEIGHT;
    /**
     * Message codes for mHandler: REFRESH_WHAT fetches a new captcha, and CHECK_RIGHT_WHAT hides
     * the view after a correct answer in toast mode.
     */
    private static final int REFRESH_WHAT = 17;
    private static final int CHECK_RIGHT_WHAT = 18;
    private static final int ONE_SECOND = 1000;
    private static final int HALF_SECOND = 500;

    /**
     * Main image size in dp; initValue converts it to pixels, which are used to place the number
     * marks.
     */
    private static final int IMAGE_WIDTH = 212;
    private static final int IMAGE_HEIGHT = 138;

    private RelativeLayout mLayout;
    private TextView mTipTv;

    private ImageView mCloseIv;
    private TextView mRefreshIv;
    private ImageView mThumbIv;

    private RelativeLayout mCaptchaLayout;

    private ImageView mCaptchaIv;
    private ImageView mRightIv;
    private ImageView mWrongIv;

    // 提交给服务端的六个点击区域坐标（x, y 依次排列）
    private List<Integer> mCoordinate;
    // 数字标记在控件上的显示位置（x, y 依次排列）
    private List<Integer> mNumberCoordinate;

    /**
     * Button ids in grid order: indexes 0 to 2 are the top row left to right and 3 to 5 the bottom
     * row, matching the x,y pairs in both coordinate lists.
     */
    private List<Integer> mViewIds = Arrays.asList(R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6);
    private List<View> mViews = new ArrayList<View>();

    /**
     * Number marks built in setClickAndNumberView; index i shows number i+1.
     */
    private List<TextView> mNumberTvs = new ArrayList<TextView>();

    // 第 i 个数字所在的按钮位置，-1 表示未放置
    private List<Integer> mNumberPos = new ArrayList<Integer>();

    /**
     * Holds at most one entry, "Cookie" mapped to the captcha cookie pair. It is the header map
     * for both image loads and the check post, and its value is passed to onCheck on success.
     */
    private Map<String, String> cookieHeader = new HashMap<String, String>();

    /**
     * False while a captcha fetch is in flight, so repeated refreshes do not start overlapping
     * requests; both failure and response set it back to true.
     */
    private boolean canClick = true;

    private static final String REFERER_HEADER = "Referer";
    private static final String REFERER_VALUE = "https://app.example";

    private static final String COOKIE = "Cookie";

    /**
     * Set only by setToastMode; it changes how a correct answer is shown and whether the view
     * hides itself.
     */
    private boolean mToastMode;

    private CaptchaListener mCaptchaListener;

    /**
     * Both spellings are tried because the response header map is looked up by exact key.
     */
    private static final String SET_COOKIE_1 = "Set-Cookie";
    private static final String SET_COOKIE_2 = "set-cookie";

    public void setCaptchaListener(CaptchaListener listener){
        mCaptchaListener = listener;
    }

    public ImageCaptchaView(Context context) {
        this(context, null);
    }

    public ImageCaptchaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * Order matters: initValue sets NUMBER_WIDTH before the marks are sized, initView inflates the
     * layout the buttons are found in, and resetToDefault reads the marks built by
     * setClickAndNumberView.
     */
    public ImageCaptchaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initValue();
        initView(context);
        setClickAndNumberView();
        resetToDefault();
    }


    /**
     * Bound to the looper of the constructing thread, normally the main thread, so delayed
     * messages run their UI work there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_WHAT) {
                getCaptcha();
            }else if (msg.what == CHECK_RIGHT_WHAT && mToastMode){
                setVisibility(View.GONE);
            }else {
                super.handleMessage(msg);
            }
        }
    };

    private OnClickListener refreshListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager)ImageCaptchaView.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ImageCaptchaView.this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // Drops an auto-refresh queued after a wrong answer, so it does not fetch again right
            // after this manual refresh.
            mHandler.removeMessages(REFRESH_WHAT);
            getCaptcha();
        }
    };

    private OnClickListener buttonsListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager)ImageCaptchaView.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ImageCaptchaView.this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // Gives 0 to 5, the grid index of the tapped button, because mViews holds the buttons
            // in mViewIds order.
            int clickPos = mViews.indexOf(v);
            placeNumber(clickPos);
        }
    };

    private OnClickListener closeListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view is hidden before the listener runs, so onClose sees it already gone.
            setVisibility(View.GONE);
            if(mCaptchaListener != null){
                mCaptchaListener.onClose();
            }
        }
    };


    /**
     * At density 2, NUMBER_WIDTH is 52, CAPTCHA_WIDTH 424 and CAPTCHA_HEIGHT 276, so
     * mNumberCoordinate puts the column centres at 70, 212 and 353 and the row centres at 69 and
     * 207. mCoordinate stays the same at any density, since it is what the server receives.
     */
    private void initValue() {
        NUMBER_WIDTH = DisplayUtils.convertDIP2PX(getContext(), 26);
        CAPTCHA_WIDTH = DisplayUtils.convertDIP2PX(getContext(), IMAGE_WIDTH);
        CAPTCHA_HEIGHT = DisplayUtils.convertDIP2PX(getContext(), IMAGE_HEIGHT);
        mCoordinate = Arrays.asList(38, 37, 115, 37, 192, 37, 38, 111, 115, 111, 192, 111);
        mNumberCoordinate = Arrays.asList(CAPTCHA_WIDTH / 6, CAPTCHA_HEIGHT / 4, CAPTCHA_WIDTH / 2, CAPTCHA_HEIGHT / 4, CAPTCHA_WIDTH * 5 / 6, CAPTCHA_HEIGHT / 4,
                CAPTCHA_WIDTH / 6, CAPTCHA_HEIGHT * 3 / 4, CAPTCHA_WIDTH / 2, CAPTCHA_HEIGHT * 3 / 4, CAPTCHA_WIDTH * 5 / 6, CAPTCHA_HEIGHT * 3 / 4);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.captcha_layout, this);
        mLayout = (RelativeLayout) this.findViewById(R.id.captcha_layout);
        mTipTv = (TextView) this.findViewById(R.id.tv_tip);
        mThumbIv = (ImageView) this.findViewById(R.id.iv_thumb);
        mCaptchaLayout = (RelativeLayout) this.findViewById(R.id.captcha_rl);

        mCaptchaIv = (ImageView) this.findViewById(R.id.iv_captcha);
        mRightIv = (ImageView) this.findViewById(R.id.check_right);
        mWrongIv = (ImageView) this.findViewById(R.id.check_wrong);
        mRefreshIv = (TextView) this.findViewById(R.id.tv_refresh);

        mRefreshIv.setOnClickListener(refreshListener);

        // Taps anywhere on the view are consumed here and only close the soft keyboard, so they do
        // not reach views underneath.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)ImageCaptchaView.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ImageCaptchaView.this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    private void resetToDefault() {
        resetPos();
        setDefaultImage();
    }

    /**
     * Makes three slots, one per number, each set to -1 for not placed; placeNumber and
     * postCoordinate rely on the list always having exactly three entries.
     */
    private void resetPos() {
        mNumberPos.clear();
        for (int i = 0; i< 3; i++){
            mNumberTvs.get(i).setVisibility(View.GONE);
            mNumberPos.add(-1);
        }
    }

    private void setClickAndNumberView() {
        int i = 0;
        for (int id : mViewIds) {
            View view = findViewById(id);
            view.setOnClickListener(buttonsListener);
            // Buttons start hidden and are shown only after the main image loads in
            // loadImageWithCookie.
            view.setVisibility(View.GONE);
            mViews.add(view);
        }

        for (i = 0; i < 3; i++) {
            TextView tv = new TextView(getContext());
            tv.setText(String.valueOf(i+1));
            tv.setTextColor(Color.rgb(0, 0, 0));
            tv.setBackgroundResource(R.drawable.shape_oval_bg9);
            tv.setGravity(Gravity.CENTER);

            // The cast in placeNumber works because adding the view to the RelativeLayout converts
            // these params into RelativeLayout params; marks start invisible until placeNumber
            // moves and shows them.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(NUMBER_WIDTH, NUMBER_WIDTH);
            tv.setVisibility(View.INVISIBLE);

            mCaptchaLayout.addView(tv, lp);
            mNumberTvs.add(tv);
        }

    }

    private void placeNumber(int clickPos) { // 再次点击已放置数字的按钮时取消该数字
        Log.d(TAG, ">>>clickPos:"+clickPos);
        // Finds which number, if any, already sits on the tapped button; a hit means the tap
        // removes that number.
        int tvIndex = mNumberPos.indexOf(clickPos);
        Log.d(TAG, ">>>tvIndex:"+tvIndex);
        if (tvIndex == -1) {
            // The lowest free slot wins, so after number 1 is removed the next tap places 1 again
            // even while 2 and 3 are placed.
            for (int i = 0; i < 3; i++) {
                if (mNumberPos.get(i) == -1) {
                    tvIndex = i;
                    Log.d(TAG, ">>>set tvIndex:"+tvIndex);
                    break;
                }
            }
            if (tvIndex != -1) {
                Log.d(TAG, ">>>set mNumberPos tvIndex:"+tvIndex+" clickPos:"+clickPos);
                mNumberPos.set(tvIndex, clickPos);
                TextView tv = mNumberTvs.get(tvIndex);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv.getLayoutParams();
                // Centres the mark on the button: at density 2, a tap on grid index 4 gives
                // leftMargin 212 - 26 = 186 and topMargin 207 - 26 = 181.
                params.leftMargin = mNumberCoordinate.get(2*clickPos) - NUMBER_WIDTH/2;
                params.topMargin = mNumberCoordinate.get(2*clickPos+1) - NUMBER_WIDTH/2;

                tv.setLayoutParams(params);
                tv.setVisibility(View.VISIBLE);

                // The check is sent once all three slots hold a position. mNumberPos holds them
                // by number, 1 to 3, whichever slot was filled last.
                if (!mNumberPos.contains(-1)) {
                    postCoordinate();
                }
            } else {
                // All three numbers are already placed, so taps on other buttons change nothing.
                return;
            }
        } else {
            // Freeing the slot lets the next placement reuse this number.
            mNumberPos.set(tvIndex, -1);
            mNumberTvs.get(tvIndex).setVisibility(View.GONE);
        }
    }

    /**
     * Call after construction; it turns the view into a dimmed overlay with a fixed-width white
     * panel and adds a close button to it.
     */
    public void setToastMode(){
        mToastMode = true;
        setBackgroundResource(R.color.color_C8494949);
        mLayout.setBackgroundResource(R.color.white);

        int CLOSE_IV_WIDTH = DisplayUtils.convertDIP2PX(getContext(), 32);
        int CLOSE_IV_MARGIN = CLOSE_IV_WIDTH/2;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayout.getLayoutParams();
        layoutParams.width =  DisplayUtils.convertDIP2PX(getContext(), 262);
        mLayout.setLayoutParams(layoutParams);

        mTipTv.setText("请从下图\n依次点击");

        mCloseIv = new ImageView(getContext());
        RelativeLayout.LayoutParams layoutParams_iv = new RelativeLayout.LayoutParams(CLOSE_IV_WIDTH, CLOSE_IV_WIDTH);
        layoutParams_iv.addRule(RelativeLayout.ALIGN_TOP, R.id.captcha_layout);
        layoutParams_iv.addRule(RelativeLayout.ALIGN_RIGHT, R.id.captcha_layout);
        // Negative margins of half the button size make the 32 dp close button overlap the panel's
        // top-right corner by 16 dp each way.
        layoutParams_iv.topMargin = -CLOSE_IV_MARGIN;
        layoutParams_iv.rightMargin = -CLOSE_IV_MARGIN;

        mCloseIv.setImageResource(R.drawable.captcha_close);
        mCloseIv.setOnClickListener(closeListener);

        addView(mCloseIv, layoutParams_iv);
    }

    /**
     * Each call clears placed numbers and shows the default images before requesting, so old marks
     * never sit on a new image.
     */
    public void getCaptcha() {

        // A call made while a fetch is in flight is dropped, including one sent by mHandler.
        if(!canClick){
            return;
        }
        canClick = false;

        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        resetToDefault();

        String url = Urls.CAPTCHA_URL;

        Map<String, String> header = new HashMap<>();
        header.put(REFERER_HEADER, REFERER_VALUE);

        HttpManager.getInstance().asyncRequest(url, new RequestCallBackHandler() {
            @Override
            public void onFailure(int statusCode, Exception e) {
                setDefaultImage();
                canClick = true;
                Toast toast = Toast.makeText(getContext(), "网络异常", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public Object doInBackground(HttpManager.PCResponse pcResponse) {
                return null;
            }

            @Override
            public void onResponse(Object data, HttpManager.PCResponse pcResponse) {
                canClick = true;

                // A non-200 reply only re-enables refresh and leaves the default images shown.
                if (pcResponse.getCode() == 200) {

                    Map<String, List<String>> headers = pcResponse.getHeaders();
                    List<String> headerList = headers.get(SET_COOKIE_1);
                    if(headerList == null || headerList.isEmpty()){
                        headerList = headers.get(SET_COOKIE_2);
                    }
                    // headerList is null only when neither header spelling is present; a list
                    // without the captcha cookie falls through with no message.
                    if(headerList == null){
                        Toast toast = Toast.makeText(getContext(), "刷新失败，请稍后再尝试", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }
                    // 图片只能带着验证码 cookie 加载
                    for (String s : headerList) {
                        if (s.indexOf(COOKIE_KEY) != -1) {
                            // Only the name=value part is kept: a header such as "pointCaptch=v;
                            // Path=/" yields "pointCaptch=v" as the Cookie value.
                            String[] cStrings = s.split(";");
                            for (String cString : cStrings) {
                                if (cString.indexOf(COOKIE_KEY) != -1) {
                                    cookieHeader.put(COOKIE, cString);
                                    // Both image URLs get the same current timestamp as a query
                                    // parameter, so each fetch asks for URLs not requested before.
                                    long stamp = System.currentTimeMillis();
                                    String strUrl_thumb = Urls.CAPTCHA_THUMB.concat("?stamp=" + stamp + "&nohttps=1");
                                    String strUrl_img = Urls.CAPTCHA_IMG.concat("?stamp=" + stamp + "&nohttps=1");
                                    loadImageWithCookie(strUrl_thumb, mThumbIv);
                                    loadImageWithCookie(strUrl_img, mCaptchaIv);
                                    return;
                                }
                            }
                            // Only the first header containing the key is split; if none of its
                            // parts has the key, no image is loaded.
                            break;
                        }
                    }
                }
            }
        }, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.GET, url, header, null);
    }

    /**
     * Sends cookieHeader as the request headers, so the cookie must be stored before this is
     * called.
     */
    private void loadImageWithCookie(String url, final ImageView imageView) {
        HttpManager.getInstance().asyncRequestForBytes(url, new RequestCallBackHandler() {
            @Override
            public void onFailure(int statusCode, Exception e) {
                // A failure of either image resets both images and hides the buttons and marks.
                setDefaultImage();
            }

            @Override
            public Object doInBackground(HttpManager.PCResponse pcResponse) {
                return null;
            }

            @Override
            public void onResponse(Object data, HttpManager.PCResponse pcResponse) {
                if (pcResponse.getCode() == 200) {
                    byte[] bytes = pcResponse.getBytes();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    imageView.setImageBitmap(bitmap);
                    imageView.setVisibility(View.VISIBLE);
                    // Clears any check or cross left from the previous round.
                    mRightIv.setVisibility(View.GONE);
                    mWrongIv.setVisibility(View.GONE);
                    // Only the main image enables the buttons; the thumbnail load leaves them as
                    // they are.
                    if(imageView == mCaptchaIv) {
                        hideButtons(false);
                    }
                }
            }
        }, HttpManager.RequestMode.GET, url, cookieHeader, null);
    }

    /**
     * Used by the reset before each fetch and by image load failures; the tap buttons stay hidden
     * until a main image arrives.
     */
    private void setDefaultImage(){
        mThumbIv.setImageResource(R.mipmap.default_icon);
        mCaptchaIv.setImageResource(R.mipmap.default_icon);
        hideNumbers();
        hideButtons(true);
        mRightIv.setVisibility(View.GONE);
        mWrongIv.setVisibility(View.GONE);
    }

    private void setRightVisible() {
        hideNumbers();
        hideButtons(true);
        mRightIv.setVisibility(View.VISIBLE);
        mWrongIv.setVisibility(View.GONE);
        // In toast mode the refresh text stays, and the whole view hides half a second later
        // through CHECK_RIGHT_WHAT.
        if(!mToastMode) {
            mRefreshIv.setVisibility(INVISIBLE);
        }
    }

    private void setWrongVisible() {
        hideNumbers();
        hideButtons(true);
        mRightIv.setVisibility(View.GONE);
        mWrongIv.setVisibility(View.VISIBLE);
    }

    private void hideNumbers(){
        for (TextView tv : mNumberTvs){
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * true hides all six buttons, false shows them.
     */
    private void hideButtons(boolean isHide) {
        for (View view : mViews) {
            view.setVisibility(isHide?GONE:VISIBLE);
        }
    }

    /**
     * Going through mNumberPos in number order turns the taps into x,y pairs from mCoordinate:
     * positions [2, 0, 5] give "192,37,38,37,192,111" once the trailing comma is removed.
     */
    private void postCoordinate() {
        Map<String, String> body = new HashMap<String, String>();
        StringBuilder sb = new StringBuilder();
        for (int i : mNumberPos){
            int x = mCoordinate.get(2*i);
            sb.append(x+",");
            int y = mCoordinate.get(2*i+1);
            sb.append(y+",");
        }
        sb.deleteCharAt(sb.length()-1);
        body.put("captcha_point", sb.toString());

        // When offline, the placed numbers and images reset with a toast and the listener is not
        // called.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.show(getContext(), "网络异常", Toast.LENGTH_SHORT);
            resetToDefault();
            return;
        }

        HttpManager.getInstance().asyncRequest(Urls.CAPTCHA_CHECK, new RequestCallBackHandler() {
            @Override
            public void onFailure(int statusCode, Exception e) {
                if(mCaptchaListener != null){
                    mCaptchaListener.onCheck(false, null);
                }
            }

            @Override
            public Object doInBackground(HttpManager.PCResponse pcResponse) {
                return null;
            }

            @Override
            public void onResponse(Object data, HttpManager.PCResponse pcResponse) {
                // A non-200 reply leaves the marks in place and calls no listener.
                if (pcResponse.getCode() == 200) {
                    try {
                        JSONObject root = new JSONObject(pcResponse.getResponse());
                        int code = root.optInt("code");
                        // Code 0 is a pass. Code 2 shows the server's message and refreshes after
                        // half a second without calling the listener. Any other code shows the
                        // cross, reports a fail and refreshes after one second.
                        if (code == 0) {
                            setRightVisible();
                            if(mCaptchaListener != null){
                                mCaptchaListener.onCheck(true, cookieHeader.get(COOKIE));
                            }
                            mHandler.sendEmptyMessageDelayed(CHECK_RIGHT_WHAT, HALF_SECOND);
                        } else if (code == 2) {
                            ToastUtils.showShort(root.optString("message"));
                            mHandler.sendEmptyMessageDelayed(REFRESH_WHAT, HALF_SECOND);
                        } else {
                            setWrongVisible();
                            if(mCaptchaListener != null){
                                mCaptchaListener.onCheck(false, null);
                            }
                            mHandler.sendEmptyMessageDelayed(REFRESH_WHAT, ONE_SECOND);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if(mCaptchaListener != null){
                            mCaptchaListener.onCheck(false, null);
                        }
                    }
                }
            }
        }, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, null, cookieHeader, body);
    }

    /**
     * onCheck gets true with the stored "Cookie" value on a pass, or false with null on any fail;
     * onClose runs after the close button hides the view.
     */
    public interface CaptchaListener{
        public void onCheck(boolean isRight, String cookie);
        public void onClose();
    }

}
