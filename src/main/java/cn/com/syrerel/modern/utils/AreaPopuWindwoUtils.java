/*
 * Shows a bottom popup with three linked wheels (province, city, district) filled from the asset
 * areaids.json, and reports the chosen names to an OnSelectedListener. Each constructor first
 * turns a location string into the preselection fields and then starts a thread that reads the
 * asset. The text is posted to handleCallback, which parses it into provinceList, cityMap and
 * areaMap, inflates and wires the view, and only then shows the window. Turning a wheel cascades
 * from province to city to area through onChanged, updateCitys and updateAreas. On OK, showData
 * swaps shortened display names back to full names before the listener is called.
 */
package cn.com.syrerel.modern.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.widgets.weelview.ArrayWheelAdapter;
import cn.com.syrerel.modern.widgets.weelview.OnWheelChangedListener;
import cn.com.syrerel.modern.widgets.weelview.WheelView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc   :地区数据选择框
 */
public class AreaPopuWindwoUtils extends PopupWindow implements OnWheelChangedListener, View.OnClickListener {

    private WheelView mWvProvince;
    private WheelView mWvCity;
    private WheelView mWvArea;
    private TextView mTvOk;
    private TextView mTvcancle;

    /**
     * Province names in JSON order, each cut to 7 characters plus "..." when longer; indexes match
     * the province wheel.
     */
    private String[] provinceList;
    /**
     * Shortened province name to shortened city names. areaMap is keyed by the shortened city name
     * alone, so two cities with the same shortened name share one entry, and the later put
     * replaces the earlier.
     */
    private Map<String, String[]> cityMap;
    private Map<String, String[]> areaMap;

    /**
     * Names as shown on the wheels, so they may be shortened; showData replaces them with full
     * names just before they are reported.
     */
    private String mCurrentProvince;
    private String mCurrentCity;
    private String mCurrrentArea;

    private View view;

    private Activity mContext;
    private static final int HANDLE_CALLBACK = 111;
    private View mWindowTokenView;
    private String location;

    /**
     * Preselection targets taken from the location; an empty string means no preselection at that
     * level.
     */
    private String locationPrvince = "";
    private String locationCity = "";
    private String locationArea = "";

    private String areaidsData = "";

    private OnSelectedListener onSelectedListener;

    private AreaJsonReadRunnable runnable;

    private static boolean isRequestData = true;

    /**
     * Parses location split on single spaces, so location must not be null here; windowTokenView
     * becomes the anchor used by showPopWithWindow.
     */
    public AreaPopuWindwoUtils(Activity context, View windowTokenView, String location, OnSelectedListener onSelectedListener) {
        this.mContext = context;
        this.onSelectedListener = onSelectedListener;
        this.location = location;
        parseLocalArea(location);
        this.mWindowTokenView = windowTokenView;
        runnable = new AreaJsonReadRunnable(context);
        new Thread(runnable).start();
    }


    /**
     * Accepts an empty location; getLocation then falls back to a stored preference when the user
     * is logged in.
     */
    public AreaPopuWindwoUtils(Activity context, String location, OnSelectedListener onSelectedListener) {
        this.mContext = context;
        this.onSelectedListener = onSelectedListener;
        this.location = location;
        getLocation(location);
        runnable = new AreaJsonReadRunnable(context);
        new Thread(runnable).start();
    }


    /**
     * Needs provinceList, cityMap and areaMap from initData, which is why it runs only from
     * handleCallback after parsing.
     */
    private void initView() {
        view = LayoutInflater.from(mContext).inflate(R.layout.area_location_picker, null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//显示宽度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//显示高度
        setTouchable(true);//设置可点击
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));//设置背景颜色
        setFocusable(true);
        setContentView(view);

        mWvProvince = (WheelView) view.findViewById(R.id.wv_provine);
        mWvProvince.addChangingListener(this);
        mWvProvince.setCyclic(false);
        mWvProvince.setVisibleItems(5);

        mWvCity = (WheelView) view.findViewById(R.id.wv_city);
        mWvCity.addChangingListener(this);
        mWvCity.setCyclic(false);
        mWvCity.setVisibleItems(5);

        mWvArea = (WheelView) view.findViewById(R.id.wv_area);
        mWvArea.addChangingListener(this);
        mWvArea.setCyclic(false);
        mWvArea.setVisibleItems(5);

        mTvOk = (TextView) view.findViewById(R.id.tv_ok);
        mTvcancle = (TextView) view.findViewById(R.id.tv_cancle);

        // init wv_provine and default selected province
        mWvProvince.setAdapter(new ArrayWheelAdapter<>(provinceList, 5));


        // Matches against the shortened names, so a preselected province longer than 7 characters
        // finds no match and index 0 is used.
        if (!StringUtils.isEmpty(locationPrvince)) {
            int poritionProvince = 0;
            for (int i = 0; i < provinceList.length; i++) {
                if (locationPrvince.equals(provinceList[i])) {
                    poritionProvince = i;
                    break;
                }
            }

            mWvProvince.setCurrentItem(poritionProvince);
        } else {
            mWvProvince.setCurrentItem(0);
        }
        // Fills the city wheel for the chosen province; updateCitys itself ends by filling the
        // area wheel.
        updateCitys();
        updateAreas();
    }

    private void initListener() {
        mTvOk.setOnClickListener(this);
        mTvcancle.setOnClickListener(this);
    }

    /**
     * Expects {"root":[{"province":..,"city":[{"cityName":..,"area":[..]}]}]}. Any exception is
     * caught and printed, so the maps may be partly filled. If "root" is absent, optJSONArray
     * gives null, length() throws, and provinceList stays null.
     */
    private void initData(String data) {
        try {
            cityMap = new HashMap<String, String[]>();
            areaMap = new HashMap<String, String[]>();
            JSONObject jsonObject = new JSONObject(data);
            JSONArray pJsonArray = jsonObject.optJSONArray("root");//省
            int len = pJsonArray.length();
            provinceList = new String[len];
            for (int i = 0; i < len; i++) {
                JSONObject pJsonObject = pJsonArray.getJSONObject(i);
                String province = pJsonObject.optString("province");
                // Example: a 9-character name "ABCDEFGHI" becomes "ABCDEFG...", the first 7
                // characters plus three dots.
                if (province.length() > 7) {
                    province = province.substring(0, 7) + "...";
                }
                provinceList[i] = province;
                JSONArray cJsonArray = pJsonObject.getJSONArray("city");
                String[] citys = new String[cJsonArray.length()];//市
                for (int j = 0; j < cJsonArray.length(); j++) {
                    JSONObject cJsonObject = cJsonArray.getJSONObject(j);
                    String cityName = cJsonObject.optString("cityName");
                    if (cityName.length() > 7) {
                        cityName = cityName.substring(0, 7) + "...";
                    }
                    citys[j] = cityName;
                    JSONArray aJsonArray = cJsonObject.getJSONArray("area");
                    String[] areas = new String[aJsonArray.length()];//区
                    for (int k = 0; k < aJsonArray.length(); k++) {
                        String area = aJsonArray.getString(k);
                        if (area.length() > 7) {
                            area = area.substring(0, 7) + "...";
                        }
                        areas[k] = area;
                    }
                    // Keyed by the shortened city name, matching what updateAreas reads back from
                    // cityMap.
                    areaMap.put(cityName, areas);
                }
                cityMap.put(province, citys);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With an empty location and a logged-in user, reads a comma-separated preference: key
     * "location" when the account has a city, else "current_location". "P,C" sets province and
     * city, while a single part sets nothing because at least two are needed. A non-empty location
     * is split on single spaces instead.
     */
    private void getLocation(String location) {
        if (StringUtils.isEmpty(location)) {
            if (AccountUtils.isLogin(mContext)) {
                String locaTion = "";
                if (!TextUtils.isEmpty(AccountUtils.getLoginAccount(mContext).getCity())) {
                    locaTion = PreferencesUtils.getPreference(mContext, "location", "location", "");
                } else {
                    locaTion = PreferencesUtils.getPreference(mContext, "location", "current_location", "");
                }
                if (!StringUtils.isEmpty(locaTion)) {
                    String[] location1 = locaTion.split(",");
                    if (location1.length > 0) {
                        if (location1.length > 2) {
                            locationPrvince = location1[0];
                            locationCity = location1[1];
                            locationArea = location1[2];
                        } else {
                            if (location1.length > 1) {
                                locationPrvince = location1[0];
                                locationCity = location1[1];

                            }
                        }
                    }
                }
            }
        } else if (!StringUtils.isEmpty(location)) {
            String[] location1 = location.split(" ");
            if (location1.length > 0) {
                if (location1.length == 3) {
                    locationPrvince = location1[0];
                    locationCity = location1[1];
                    locationArea = location1[2];
                }
                if (location1.length == 2) {
                    locationPrvince = location1[0];
                    locationCity = location1[1];

                }
                if (location1.length == 1) {
                    locationPrvince = location1[0];
                }
            }
        }

    }


    /**
     * Only 1, 2 or 3 space-separated parts set fields; 4 or more leave all empty. Example: "P  C"
     * with two spaces splits into ["P", "", "C"], so province is P, city is empty and area is C.
     */
    private void parseLocalArea(String location) {
        String[] location1 = location.split(" ");
        if (location1.length > 0) {
            if (location1.length == 3) {
                locationPrvince = location1[0];
                locationCity = location1[1];
                locationArea = location1[2];
            }
            if (location1.length == 2) {
                locationPrvince = location1[0];
                locationCity = location1[1];

            }
            if (location1.length == 1) {
                locationPrvince = location1[0];
            }
        }
    }

    /**
     * Returns null for a null stream. Every line is rejoined with "\r\n", so the result ends with
     * "\r\n". Closing the reader also closes the stream.
     */
    private String readTextInputStream(InputStream is) throws IOException {
        if (is == null) {
            return null;
        }
        BufferedReader reader = null;
        StringBuffer strbuffer = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                strbuffer.append(line).append("\r\n");
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        return strbuffer.toString();
    }


    /**
     * Called by each wheel on scroll: a province change rebuilds cities and areas, a city change
     * rebuilds areas, and an area change only updates mCurrrentArea.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mWvProvince) {
            updateCitys();
        } else if (wheel == mWvCity) {
            updateAreas();
        } else if (wheel == mWvArea) {
            mCurrrentArea = areaMap.get(mCurrentCity)[mWvArea.getCurrentItem()];
        }
    }

    /**
     * 更改省将遍历对应的市和地区
     */
    private void updateCitys() {
        // Takes the province from the wheel index, which lines up with provinceList because the
        // wheel adapter was built from it.
        int index = mWvProvince.getCurrentItem();
        mCurrentProvince = provinceList[index];

        String[] country = cityMap.get(mCurrentProvince);
        // A province with no city list gets one empty entry, so the wheel still has an item.
        if (country == null) {
            country = new String[]{""};
        }
        mWvCity.setAdapter(new ArrayWheelAdapter<>(country));

        // locationCity is never cleared, so every province change tries it again and falls back to
        // index 0 when it is absent.
        if (!StringUtils.isEmpty(locationCity)) {
            int positionCity = 0;
            for (int i = 0; i < country.length; i++) {
                if (locationCity.equals(country[i])) {
                    positionCity = i;
                    break;
                }
            }
            mWvCity.setCurrentItem(positionCity);
        } else {
            mWvCity.setCurrentItem(0);
        }

        updateAreas();
    }

    /**
     * 更改市遍历对应的地区
     */
    private void updateAreas() {
        int countryIndex = mWvCity.getCurrentItem();
        // Reads the city name from cityMap rather than from the adapter array, so the two agree
        // only when the province has an entry.
        mCurrentCity = cityMap.get(mCurrentProvince)[countryIndex];
        String[] area = areaMap.get(mCurrentCity);
        if (area == null) {
            area = new String[]{""};
        }
        mWvArea.setAdapter(new ArrayWheelAdapter<>(area));

        if (!StringUtils.isEmpty(locationArea)) {
            int positionArea = 0;
            for (int i = 0; i < area.length; i++) {
                if (locationArea.equals(area[i])) {
                    positionArea = i;
                    break;
                }
            }
            mWvArea.setCurrentItem(positionArea);
        } else {
            mWvArea.setCurrentItem(0);
        }

        // Falls back to an empty area name when the city has no areas, which the listener then
        // receives.
        if (mCurrentCity != null && areaMap.get(mCurrentCity) != null && areaMap.get(mCurrentCity).length > 0) {
            mCurrrentArea = areaMap.get(mCurrentCity)[mWvArea.getCurrentItem()];
        } else {
            mCurrrentArea = "";
        }

    }

    /**
     * OK acts only when a listener is set: it restores full names, reports them, then dismisses.
     * Cancel just dismisses.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                if (onSelectedListener != null) {
                    showData();
                    onSelectedListener.selectedListener(mCurrentProvince, mCurrentCity, mCurrrentArea);
                    this.dismiss();
                }
                break;
            case R.id.tv_cancle:
                this.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Restores full names before they are reported. A truncated name keeps only its first 7
     * characters, so "ABCDEFG..." becomes "ABCDEFG". It is then replaced by the name in the JSON
     * whose first 7 characters equal it. Cities are searched only in the selected province, and
     * areas only in the selected city.
     */
    private void showData() {
        // Without the raw JSON the names are reported in their shortened form.
        if (TextUtils.isEmpty(data)) return;
        try {
            // Dropping everything after 7 characters removes the "..." suffix, leaving the
            // 7-character prefix that shortName produces.
            if (mCurrentProvince.contains("...")) {
                mCurrentProvince = mCurrentProvince.subSequence(0, 7).toString();
            }
            if (mCurrentCity.contains("...")) {
                mCurrentCity = mCurrentCity.subSequence(0, 7).toString();
            }
            if (mCurrrentArea.contains("...")) {
                mCurrrentArea = mCurrrentArea.subSequence(0, 7).toString();
            }
            JSONObject jsonObject = new JSONObject(data);
            JSONArray pJsonArray = jsonObject.optJSONArray("root");//省
            int len = pJsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject pJsonObject = pJsonArray.getJSONObject(i);
                String province = pJsonObject.optString("province");
                // Once replaced by a full name longer than 7 characters, the field no longer
                // equals any 7-character short name, so later entries cannot override the first
                // match.
                if (!shortName(province).equals(mCurrentProvince)) {
                    continue;
                }
                mCurrentProvince = province;
                JSONArray cJsonArray = pJsonObject.getJSONArray("city");
                for (int j = 0; j < cJsonArray.length(); j++) {
                    JSONObject cJsonObject = cJsonArray.getJSONObject(j);
                    String cityName = cJsonObject.optString("cityName");
                    // An empty city skips every city, so the area keeps whatever value it had.
                    if (StringUtils.isEmpty(mCurrentCity) || !shortName(cityName).equals(mCurrentCity)) {
                        continue;
                    }
                    mCurrentCity = cityName;
                    JSONArray aJsonArray = cJsonObject.getJSONArray("area");
                    for (int k = 0; k < aJsonArray.length(); k++) {
                        String area = aJsonArray.getString(k);
                        if (!StringUtils.isEmpty(mCurrrentArea) && shortName(area).equals(mCurrrentArea)) {
                            mCurrrentArea = area;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same 7-character prefix that initData kept before adding "...", so these results compare
     * equal to the trimmed display names.
     */
    private String shortName(String name) {
        return name.length() > 7 ? name.substring(0, 7) : name;
    }

    /**
     * Toggles: shows at the bottom of the activity's decor view when hidden, and dismisses
     * otherwise.
     */
    public void showPop() {
        if (!isShowing() && mContext != null) {
            this.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            this.dismiss();
        }
    }

    /**
     * Same toggle, but anchored to mWindowTokenView's window, so that view must be attached at
     * show time.
     */
    public void showPopWithWindow() {
        if (!isShowing() && mContext != null) {
            this.showAtLocation(mWindowTokenView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            this.dismiss();
        }
    }

    /**
     * The no-argument Handler uses the Looper of the thread that creates this popup, so parsing
     * and view setup run there. The view exists only after this message is handled. A finishing
     * activity still gets the view built, but it is not shown.
     */
    private Handler handleCallback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_CALLBACK:
                    data = msg.obj.toString();
                    initData(data);
                    initView();
                    initListener();
                    if (mContext == null || mContext.isFinishing()) {
                        break;
                    }
                    if (mWindowTokenView != null) {
                        showPopWithWindow();
                    } else {
                        showPop();
                    }
                    break;

                default:
                    break;
            }
        }

    };
    /**
     * Raw JSON text, kept for showData to recover full names; it is set only when the message
     * arrives.
     */
    private String data;

    /**
     * Receives full names after showData; area may be an empty string.
     */
    public interface OnSelectedListener {
        void selectedListener(String provice, String city, String area);
    }


    /**
     * Reads the asset on a separate thread. If the context has already been collected, no message
     * is posted and the popup never appears.
     */
    private class AreaJsonReadRunnable implements Runnable {

        /**
         * Use a weak reference to avoid the parent Context leaking.
         */
        private WeakReference<Context> mContext;

        public AreaJsonReadRunnable(Context pContext) {
            this.mContext = new WeakReference<Context>(pContext);
        }

        @Override
        public void run() {
            try {
                Context context = null;
                if (mContext != null) {
                    context = mContext.get();
                } else {
                    return;
                }

                if (context != null) {
                    Message msg = handleCallback.obtainMessage();
                    // The local data hides the outer field, which is assigned only in
                    // handleCallback. A failure to open or read the asset is printed and sends no
                    // message.
                    String data = readTextInputStream(context.getAssets().open("areaids.json"));
                    msg.obj = data;
                    msg.what = HANDLE_CALLBACK;
                    handleCallback.sendMessage(msg);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
