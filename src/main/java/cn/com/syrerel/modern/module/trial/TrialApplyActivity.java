/*
 * Collects a shipping name, phone, area and address for a trial application and posts them with
 * the session cookie. Once the server accepts, it opens the result screen. onCreate fills the form
 * in order: views, the area-picker listener, the locally saved address, then the "key_json" intent
 * extra, which overwrites the saved values where present. apply() stores and uploads the address
 * when Env.isHaveProAddress is false, checks the required fields, and posts the application. The
 * result screen's RESULT_OK comes back through onActivityResult, which closes this screen with
 * RESULT_OK as well.
 */
package cn.com.syrerel.modern.module.trial;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Env;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.CountUtils;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.http.RequestCallBackHandler;
import cn.com.pc.framwork.utils.app.FileUtils;
import cn.com.pc.framwork.utils.app.SoftInputUtils;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.ExceptionUtils;
import cn.com.syrerel.modern.http.HttpUtils;
import cn.com.syrerel.modern.model.Region;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.module.mine.modle.ProAdressInfo;
import cn.com.syrerel.modern.module.mine.utils.ProAddressUtils;
import cn.com.syrerel.modern.utils.AreaPopuWindwoUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.JSONUtils;
import cn.com.syrerel.modern.utils.JsonTypeUtils;
import cn.com.syrerel.modern.utils.ConstantsModern;

import com.imofan.android.basic.Mofang;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请试用
 *
 */
public class TrialApplyActivity extends CustomToolbarActivity {
    private TextView mTitleTv, mNameTv, mPhoneTv, mAddressTv, mAreaTv;
    private EditText mNameEdt, mPhoneEdt, mThxEdt, mAddressEdt;
    private String title;
    private String[] provinces;
    private List<Region> regionList;
    /**
     * Filled by initCities from the bundled region.json: one province name per region, and one
     * array of city names for each region that has cities.
     */
    private List<String> provinceList = new ArrayList<>();
    private List<String[]> cityList = new ArrayList<>();
    private String trialID;
    private String shareImageUrl, shareUrl;
    /**
     * Holds the "area" value from the intent JSON; a value containing "null" is shown as an empty
     * area.
     */
    private String location = "";
    /**
     * Backs the locally stored address: read on start, and written by saveAddress using the same
     * "pd_*" keys.
     */
    private ProAdressInfo proAdressInfo = new ProAdressInfo();

    @Override
    protected void onResume() {
        super.onResume();
        Mofang.onResume(this, "申请试用");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CountUtils.incCounterAsyn(5574);
        setContentView(R.layout.activity_apply_trial);

        // initView must come first, because every later init step writes into the views it looks
        // up.
        initView();
        initListener();
        // The saved local address is shown first so that initValues can replace it with the
        // intent's data when that data is valid JSON.
        initProAdressInViewInLocal();
        initValues();
        initData();
    }

    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mNameTv = (TextView) findViewById(R.id.tv_name);
        mPhoneTv = (TextView) findViewById(R.id.tv_phone);
        mAddressTv = (TextView) findViewById(R.id.tv_address);
        mAreaTv = (TextView) findViewById(R.id.tv_area);

        mNameEdt = (EditText) findViewById(R.id.edt_name);
        mPhoneEdt = (EditText) findViewById(R.id.edt_phone);
        mAddressEdt = (EditText) findViewById(R.id.edt_address);
        mThxEdt = (EditText) findViewById(R.id.edt_thx);

    }

    private void initData() {
        customToolbar.setTitle("提交申请");
        trialID = getIntent().getStringExtra("key_id");
        title = getIntent().getStringExtra("key_title");
        shareImageUrl = getIntent().getStringExtra("key_img_url");
        shareUrl = getIntent().getStringExtra("key_url");

        // Needs title from the intent extras read just above, so these reads must stay before this
        // line.
        mTitleTv.setText("正在申请: " + title);

        initCities();
        setTagColor();

    }

    private void initValues() {
        String userInfo = getIntent().getStringExtra("key_json");
        // Runs only for a non-empty string that parses as a JSON object; otherwise the locally
        // saved values stay in the form.
        if (!StringUtils.isEmpty(userInfo) && JsonTypeUtils.isJsonObject(userInfo)) {
            try {
                JSONObject userObj = new JSONObject(userInfo);
                mNameEdt.setText(userObj.optString("name"));
                mPhoneEdt.setText(userObj.optString("phoneNum"));
                mAreaTv.setText(userObj.optString("area"));
                mAddressEdt.setText(userObj.optString("address"));
                location = userObj.optString("area");
                // A partly unknown area such as "null,null" is cleared, not shown as text.
                if (location.contains("null")) {
                    mAreaTv.setText("");
                } else {
                    mAreaTv.setText(location);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setTagColor() {
        // The third argument is the regex-escaped "*", passed for each of the three required-field
        // labels.
        mNameTv.setText(StringUtils.setColorSpan(mNameTv.getText().toString(), Color.RED, "\\*"));
        mPhoneTv.setText(StringUtils.setColorSpan(mPhoneTv.getText().toString(), Color.RED, "\\*"));
        mAddressTv.setText(StringUtils.setColorSpan(mAddressTv.getText().toString(), Color.RED, "\\*"));
    }

    private void initListener() {
        mAreaTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtils.closedSoftInput(TrialApplyActivity.this);
                // The picker starts from the current area text. Its callback joins the non-empty
                // parts with commas: province "A", city "B", area "C" gives "A,B,C", while only
                // city "B" gives ",B".
                new AreaPopuWindwoUtils(TrialApplyActivity.this, mAreaTv.getText().toString(), new AreaPopuWindwoUtils.OnSelectedListener() {
                            @Override
                            public void selectedListener(String province, String city, String area) {
                                String text = "";
                                if (!StringUtils.isEmpty(province)) {
                                    text = text + province;
                                }
                                if (!StringUtils.isEmpty(city)) {
                                    text = text + "," + city;
                                }
                                if (!StringUtils.isEmpty(area)) {
                                    text = text + "," + area;
                                }
                                mAreaTv.setText(text);

                            }
                        }
                );
            }
        });
    }

    /**
     * Builds the map under the same keys that initProAdressInAllViewContent reads back. It adds
     * the default code from proAdressInfo, saves the map locally and returns it for upload.
     */
    private Map<String, String> saveAddress(String name, String phone, String area, String address) {
        Map<String, String> mapAdress = new HashMap<>();
        mapAdress.put("pd_name", name);
        mapAdress.put("pd_phone", phone);
        mapAdress.put("pd_area", area);
        mapAdress.put("pd_adress", address);
        String code = proAdressInfo.getCodeDefault(mContext);
        mapAdress.put("pd_code", code);
        //保存新地址
        proAdressInfo.save(mContext, mapAdress);
        return mapAdress;
    }

    /**
     * 将本地地址信息显示
     */
    private void initProAdressInViewInLocal() {
        Map<String, String> stringStringMap = proAdressInfo.get(this);
        initProAdressInAllViewContent(stringStringMap);
    }

    private void initProAdressInAllViewContent(Map<String, String> stringStringMap) {
        if (stringStringMap != null) {
            initProAdressInView(mNameEdt, stringStringMap.get("pd_name"));
            // Puts the cursor at the end of the restored name.
            mNameEdt.setSelection(stringStringMap.get("pd_name").length());
            initProAdressInView(mPhoneEdt, stringStringMap.get("pd_phone"));
            initProAdressInView(mAreaTv, stringStringMap.get("pd_area"));
            initProAdressInView(mAddressEdt, stringStringMap.get("pd_adress"));
        }
    }

    private void initProAdressInView(TextView et, String content) {
        et.setText(TextUtils.isEmpty(content) ? "" : content);
    }

    /**
     * 申请
     */
    public void apply(View view) {
        String name = mNameEdt.getText().toString().trim();
        final String phone = mPhoneEdt.getText().toString().trim();
        final String area = mAreaTv.getText().toString().trim();
        final String address = mAddressEdt.getText().toString().trim();
        String desc = mThxEdt.getText().toString().trim();

        // This save and upload runs before checkValues, so the entered values are stored and sent
        // even when validation then fails. The upload callbacks ignore the result.
        if (!Env.isHaveProAddress) {
            Map<String, String> mapAddress = saveAddress(name, phone, area, address);
            ProAddressUtils.uploadProAddress(mContext, mapAddress, new ProAddressUtils.UploadAddressListener() {
                @Override
                public void onResponse(String pcResponse) {

                }

                @Override
                public void onFailure(int status, Exception e) {

                }
            });
        }
        if (checkValues(name, phone, area, address)) {

            HashMap<String, String> bodyMap = new HashMap<>();
            // appVersion is sent only for a three-part area such as "A,B,C", which split(",")
            // turns into 3 items.
            if (area.split(",").length == 3) {
                bodyMap.put("appVersion", String.valueOf(Env.versionCode));
            }
            bodyMap.put("trialID", trialID);
            bodyMap.put("name", name);
            bodyMap.put("phoneNum", phone);
            bodyMap.put("address", address);
            bodyMap.put("area", area);
            bodyMap.put("desc", desc);
            bodyMap.put("fromApp", "1");
            HashMap<String, String> headersMap = new HashMap<>();
            // The session is passed as a cookie named by Config.COMMON_SESSION_ID, with the value
            // taken from the logged-in account.
            headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getLoginAccount(this).getSessionId());
            HttpUtils.post(Urls.APPLY_TRIAL, headersMap, bodyMap, new RequestCallBackHandler() {
                @Override
                public void onResponse(Object o, HttpManager.PCResponse response) {
                    if (null != response && !StringUtils.isEmpty(response.getResponse())) {
                        try {
                            JSONObject obj = new JSONObject(response.getResponse());


                            // A status of 0 or more counts as accepted and opens the result screen
                            // with the share data from the intent. The server's msg is shown as a
                            // toast whether or not the application was accepted.
                            if (obj.optInt("status") >= 0) {
                                CountUtils.incCounterAsyn(5626);
                                Bundle bundle = new Bundle();
                                bundle.putString("key_img_url", shareImageUrl);
                                bundle.putString("key_url", shareUrl);
                                bundle.putString("key_title", title);
                                // Started with REQ_BACK_REFRESH so that onActivityResult can close
                                // this screen when the result screen returns RESULT_OK.
                                IntentUtils.startActivityForResult(TrialApplyActivity.this, TrialApplyResultActivity.class, bundle, ConstantsModern.REQ_BACK_REFRESH);
                            }
                            ToastUtils.showShort(TrialApplyActivity.this, obj.optString("msg"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public Object doInBackground(HttpManager.PCResponse response) {
                    return null;
                }

                @Override
                public void onFailure(int status, Exception e) {
                    ExceptionUtils.exceptionHandler(e);
                }
            });
        }
    }

    /**
     * Checks the fields in order and shows only the first failing field's toast. The thanks text
     * is optional and never checked.
     */
    private boolean checkValues(String name, String phone, String area, String address) {
        boolean isOk = false;
        if (StringUtils.isEmpty(name)) {
            ToastUtils.showShort(this, "请填写您的姓名，快递小哥才能呼叫你哦~");
        } else if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort(this, "请填写手机号码，快递小哥才能呼叫你哦~");
        } else if (StringUtils.isEmpty(area) || StringUtils.isEmpty(address)) {
            ToastUtils.showShort(this, "请填写完整收货地址，快递小哥才能找到你哦~");
        } else {
            isOk = true;
        }
        return isOk;
    }

    private void initCities() {
        try {
            InputStream inputStream = getAssets().open("region.json");
            String content = FileUtils.readTextInputStream(inputStream);
            JSONArray result = new JSONArray(content);
            if (result != null && result.length() > 0) {
                // A missing or empty asset array leaves regionList null, and IO or parse errors
                // are only printed.
                regionList = JSONUtils.getList(result.toString(), Region.class);
                if (regionList != null && regionList.size() > 0) {
                    int regionListSize = regionList.size();
                    provinces = new String[regionListSize];
                    for (Region region : regionList) {
                        provinceList.add(region.getDivisionName());

                        List<Region.City> cities = region.getCity();
                        // Regions without cities add nothing to cityList, so its index matches
                        // provinceList only when every region has cities.
                        if (cities != null && cities.size() > 0) {
                            int citySize = cities.size();
                            String[] cityArray = new String[citySize];
                            for (int i = 0; i < citySize; i++) {
                                String cityDivisionName = cities.get(i).getCityDivisionName();
                                if (!TextUtils.isEmpty(cityDivisionName)) {
                                    cityArray[i] = cityDivisionName;  //区划名称
                                } else {
                                    // Blank city names are kept as "" so the array keeps one slot
                                    // per city.
                                    cityArray[i] = "";
                                }
                            }
                            cityList.add(cityArray);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With a comma, the first part is matched to a province name and the second to a city within
     * it. For "A,B", the province code is replaced by B's city code when B is found, and is kept
     * when it is not. An unmatched province gives "".
     */
    private String getDivisionCode(String content) {

        String divisionCode = "";
        if (content.indexOf(",") != -1) {
            String loc[] = content.split(",");
            for (Region region : regionList) {
                if (region.getDivisionName().equals(loc[0])) {
                    divisionCode = region.getDivisionCode();
                    List<Region.City> cityList = region.getCity();
                    for (Region.City city : cityList) {
                        if (city.getCityDivisionName().equals(loc[1])) {
                            divisionCode = city.getCityDivisionCode();
                            break;
                        }
                    }
                    break;
                }
            }

            return divisionCode;
        } else {
            // Without a comma, the whole text is treated as a province name.
            divisionCode = getProvinceDivisionCode(content);
            return divisionCode;
        }

    }

    private String getProvinceDivisionCode(String content) {
        String divisionCode = "";
        // Scans every region without stopping, so the last region with the same name wins.
        for (Region region : regionList) {
            if (region.getDivisionName().equals(content)) {
                divisionCode = region.getDivisionCode();
            }
        }
        return divisionCode;
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with the starting intent even when nothing was submitted.
        setResult(RESULT_OK, getIntent());
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes the chain: the result screen's OK also finishes this screen with RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == ConstantsModern.REQ_BACK_REFRESH) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
