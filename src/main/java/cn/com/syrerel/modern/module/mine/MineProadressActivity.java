/*
 * Shows and edits one delivery address. It uses a read-only result panel when an address is
 * already stored locally, and otherwise an edit form of five MineAdressInfoView rows. onCreate
 * reads the stored map from ProAdressInfo to pick the panel and set currentControlState. The
 * submit button copies the row text into uploadMap and the filters, and runs them through
 * ProAdressValidDriver. It uploads only on a valid result, and a successful upload fills the
 * result panel, saves the rows locally and sets RESULT. The edit link reloads the form and sets
 * UPDATE, and the toolbar back button uses the state to close the screen or return to the result
 * panel.
 */
package cn.com.syrerel.modern.module.mine;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.FileUtils;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.pc.framwork.utils.app.SoftInputUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.model.Region;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.module.mine.modle.ProAdressInfo;
import cn.com.syrerel.modern.module.mine.proadress.AbstractFilter;
import cn.com.syrerel.modern.module.mine.proadress.ProAdressDetailFilter;
import cn.com.syrerel.modern.module.mine.proadress.ProAdressFilter;
import cn.com.syrerel.modern.module.mine.proadress.ProAdressValidDriver;
import cn.com.syrerel.modern.module.mine.proadress.ProCodeFilter;
import cn.com.syrerel.modern.module.mine.proadress.ProNameFilter;
import cn.com.syrerel.modern.module.mine.proadress.ProPhoneFilter;
import cn.com.syrerel.modern.module.mine.utils.ProAddressUtils;
import cn.com.syrerel.modern.module.mine.view.MineAdressInfoView;
import cn.com.syrerel.modern.utils.AreaPopuWindwoUtils;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.JSONUtils;
import cn.com.syrerel.modern.utils.ToastUtils;
import cn.com.syrerel.modern.common.MofangConstant;

import com.google.gson.Gson;
import com.imofan.android.basic.Mofang;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 我的收货地址
 *
 */
public class MineProadressActivity extends CustomToolbarActivity {
    /**
     * Panel states held in currentControlState: ADD is the form with no saved address, RESULT
     * shows the saved address, and UPDATE edits it. Chaining the constants gives them the values
     * 0, 1 and 2.
     */
    private static final int ADD = 0;
    private static final int RESULT = ADD + 1;
    private static final int UPDATE = RESULT + 1;

    private static final String TAG = MineProadressActivity.class.getSimpleName();

    /**
     * The five form rows; aiPhoto holds the phone number. setInfoStr, the filters and
     * setResultPanelData all read their text directly.
     */
    private MineAdressInfoView aiName, aiPhoto, aiAdress, aiAdressDetail, aiCode;
    /**
     * Starts as ADD, and onCreate moves it to RESULT when a stored address exists. The toolbar
     * back button and the upload callback branch on this value.
     */
    private int currentControlState = ADD;
    private LinearLayout ll_intro_adress;
    private RelativeLayout re_adress_info_result_layout;
    private TextView tv_name, tv_phone, tv_adress_info, tv_update_adress, tv_add, tv_add_tip;
    /**
     * Upload parameters keyed pd_code, pd_phone, pd_name, pd_area and pd_adress, the same keys
     * read from the stored map. Each submit overwrites all five entries and removes none.
     */
    private HashMap<String, String> uploadMap = new HashMap<String, String>();

    private List<MineAdressInfoView> aiList = new ArrayList<>();
    private ProAdressValidDriver proAdressValidDriver;

    /**
     * Refilled on every submit click and set to null in onDestroy.
     */
    private List<AbstractFilter> filters = new ArrayList<>();

    private ProAdressInfo proAdressInfo = new ProAdressInfo();
    /**
     * Set once in onCreate. When true, the edit link reloads the form from storage before showing
     * it.
     */
    private boolean isHave = false; //是否已经存在本地地址库
    private String name, phone, area, adress, code;
    private String[] provinces;
    private List<String> provinceList = new ArrayList<>();
    private List<String[]> cityList = new ArrayList<>();
    private String[] resuleSelect;
    /**
     * Filled by initCities. getDivisionCode and getProvinceDivisionCode search it by division
     * name.
     */
    private List<Region> regionList;

    /**
     * Expected as province and city separated by a comma, which is how getCity splits it.
     */
    private String location = "";//获取省+城市定位
    private String resultArea = "";

    /**
     * One filter per row, reused across submits. Only their content is replaced before each
     * validation.
     */
    private ProNameFilter filterName = new ProNameFilter();
    private ProPhoneFilter filterPhone = new ProPhoneFilter();
    private ProCodeFilter filterCode = new ProCodeFilter();
    private ProAdressFilter filterAdress = new ProAdressFilter();
    private ProAdressDetailFilter filterAdressDetail = new ProAdressDetailFilter();

    /**
     * JSON in the ProAdressInfo shape, with name, phone, area, adress and code. loadData's success
     * handler parses it with Gson.
     */
    private String monijs = "{\n" +
            "    \"name\": \"1111\",\n" +
            "    \"phone\": \"13800000000\",\n" +
            "    \"area\": \"广东 广州 天河\",\n" +
            "    \"adress\": \"新塘\",\n" +
            "    \"code\": 15362\n" +
            "}";
    private String validResult = "";
    /**
     * Set by validSubmit and cleared by resetValid.
     */
    private boolean isValid = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_intro_adress_layout);

        customToolbar.showLeftButton(R.mipmap.iv_back).setTitle("我的收货地址");
        // Views must be bound before the branch below, because both branches write into the result
        // views or read the form rows.
        init();
        initView();

        //第一次获取数据，先读取本地
        Map<String, String> localAddressMap = proAdressInfo.get(MineProadressActivity.this);

        // A non-null map means an address was saved earlier, so it is shown read-only in RESULT
        // state. Otherwise the empty form stays up in ADD state.
        if (localAddressMap != null) {
            showResultOrEditPanel(true);
            currentControlState = RESULT;
            isHave = true;
            setResultDataForLocal(localAddressMap);
        } else {
            isHave = false;
            // Fills aiList in form order for validSubmit. initProAdressInView then re-reads the
            // stored map and fills the form only if that map is non-null.
            addMineAdressInfoView();
            initProAdressInView();
        }

    }

    /**
     * Creates the validation driver, then loads the region tree.
     */
    private void init() {
        proAdressValidDriver = new ProAdressValidDriver();

        initCities();
    }

    /**
     * Reads region.json from assets and maps it to Region objects through JSONUtils. It builds
     * provinceList with one name per region and cityList with one array of city names per region.
     * IO and JSON errors are printed, and whatever was added before the error stays in the lists.
     */
    private void initCities() {
        try {
            String regionContent = FileUtils.readTextInputStream(getAssets().open("region.json"));
            JSONArray jsonArray = new JSONArray(regionContent);
            if (jsonArray != null && jsonArray.length() > 0) {
                regionList = JSONUtils.getList(jsonArray.toString(), Region.class);
                if (regionList != null && regionList.size() > 0) {
                    provinces = new String[regionList.size()];
                    for (Region region : regionList) {
                        provinceList.add(region.getDivisionName());
                        List<Region.City> cities = region.getCity();
                        // Regions without cities add no array, so cityList can be shorter than
                        // provinceList and its indexes need not line up with it.
                        if (cities != null && cities.size() > 0) {
                            String[] cityArrays = new String[cities.size()];
                            for (int i = 0, len = cities.size(); i < len; i++) {
                                String cityDivisionName = cities.get(i).getCityDivisionName();
                                if (!TextUtils.isEmpty(cityDivisionName)) {
                                    cityArrays[i] = cityDivisionName;
                                } else {
                                    // Empty city names become empty strings, so no slot in the
                                    // array is left null.
                                    cityArrays[i] = "";
                                }
                            }
                            cityList.add(cityArrays);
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

    private void initView() {
        aiName = (MineAdressInfoView) findViewById(R.id.aiName);
        aiPhoto = (MineAdressInfoView) findViewById(R.id.aiPhoto);
        aiAdress = (MineAdressInfoView) findViewById(R.id.aiAdress);
        // The detail row's text is limited to two lines with an end ellipsis.
        aiAdressDetail = (MineAdressInfoView) findViewById(R.id.aiAdressDetail);
        ((EditText) aiAdressDetail.getEt_content()).setMaxLines(2);
        ((EditText) aiAdressDetail.getEt_content()).setEllipsize(TextUtils.TruncateAt.END);
        aiCode = (MineAdressInfoView) findViewById(R.id.aiCode);
        ll_intro_adress = (LinearLayout) findViewById(R.id.ll_intro_adress);
        re_adress_info_result_layout = (RelativeLayout) findViewById(R.id.re_adress_info_result_layout);
        tv_add_tip = (TextView) findViewById(R.id.tv_add_tip);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_adress_info = (TextView) findViewById(R.id.tv_adress_info);
        tv_update_adress = (TextView) findViewById(R.id.tv_update_adress);

        // Name, area and detail get TYPE_NULL, so they raise no soft keyboard; the area row is
        // filled by the region picker instead. Phone and code get phone and numeric keyboards.
        aiName.setEtInputType(InputType.TYPE_NULL);
        aiAdress.setEtInputType(InputType.TYPE_NULL);
        aiAdressDetail.setEtInputType(InputType.TYPE_NULL);
        aiPhoto.setEtInputType(InputType.TYPE_CLASS_PHONE);
        aiCode.setEtInputType(InputType.TYPE_CLASS_NUMBER);


        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes the cached strings first, so uploadMap gets the current text and not
                // the values from an earlier submit.
                setInfoStr();
                uploadMap.put("pd_code", code);
                uploadMap.put("pd_phone", phone);
                uploadMap.put("pd_name", name);
                uploadMap.put("pd_area", area);
                uploadMap.put("pd_adress", adress);

                // Clearing comes first because each click adds the same five filters again;
                // without it the list would grow with every submit.
                if (filters != null) {
                    filters.clear();
                }
                // Filters read the views directly, not the cached strings.
                filterName.setContent(aiName.getEtContent());
                filterPhone.setContent(aiPhoto.getEtContent());
                filterCode.setContent(aiCode.getEtContent());
                filterAdress.setContent(aiAdress.getEtContent());
                filterAdressDetail.setContent(aiAdressDetail.getEtContent());

                filters.add(filterName);
                filters.add(filterPhone);
                filters.add(filterAdress);
                filters.add(filterAdressDetail);
                filters.add(filterCode);

                proAdressValidDriver.setFilterList(filters);
                // The driver returns a single Result. When it is invalid, its message is shown and
                // nothing is uploaded.
                AbstractFilter.Result result = proAdressValidDriver.filter();
                if (result.isValid()) {
                    // The upload is asynchronous, so the panels and state change only inside these
                    // callbacks.
                    ProAddressUtils.uploadProAddress(MineProadressActivity.this, uploadMap, new ProAddressUtils.UploadAddressListener() {
                        @Override
                        public void onResponse(String response) {
                            // Fills the result panel from the form and saves the same values
                            // locally, so the next launch opens in RESULT.
                            setResultPanelData();
                            showResultOrEditPanel(true);
                            ToastUtils.showCenter(MineProadressActivity.this, "提交成功！", Toast.LENGTH_SHORT);
                            // ADD and UPDATE both end in RESULT and bump the same counter. A
                            // response that arrives while already in RESULT only refreshes the
                            // panel.
                            if (currentControlState == ADD) {
                                currentControlState = RESULT;
                                CountUtils.incCounterAsyn(MofangConstant.MODIFY_RECEIVING_ADDRESS);
                            } else if (currentControlState == UPDATE) {
                                currentControlState = RESULT;
                                CountUtils.incCounterAsyn(MofangConstant.MODIFY_RECEIVING_ADDRESS);
                            }
                        }

                        // On failure a message is shown. The form stays open and the state is
                        // unchanged.
                        @Override
                        public void onFailure(int statusCode, Exception e) {
                            ToastUtils.showCenter(MineProadressActivity.this, "提交失败，请重试", Toast.LENGTH_SHORT);
                        }
                    });
                } else {
                    ToastUtils.showCenter(mContext, result.getResultMsg(), Toast.LENGTH_SHORT);

                }
            }
        });

        tv_update_adress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a saved address, the form is reloaded from storage, which discards edits
                // left over from an earlier edit that was backed out of.
                if (isHave == true) {//本地有数据
                    initProAdressInViewInLocal();
                }

                // For a non-empty name, focus is enabled and requested explicitly and the cursor
                // is placed after the last character.
                if (!TextUtils.isEmpty(aiName.getEtContent())) {
                    ((EditText) aiName.getEt_content()).setFocusable(true);
                    ((EditText) aiName.getEt_content()).setFocusableInTouchMode(true);
                    ((EditText) aiName.getEt_content()).requestFocus();
                    ((EditText) aiName.getEt_content()).setSelection(aiName.getEtContent().length());
                }
                showResultOrEditPanel(false);
                currentControlState = UPDATE;
                // Relabels the submit button for editing and hides the add hint.
                tv_add.setText("确认修改");
                tv_add_tip.setVisibility(View.GONE);
            }
        });

        customToolbar.getLeftButton().setOnClickListener(new View.OnClickListener() {
                                                             @Override
                                                             public void onClick(View v) {
                                                                 // From RESULT or ADD, back closes the screen. From
                                                                 // UPDATE it only returns to the result panel, which
                                                                 // still shows the last saved address because the
                                                                 // form was not saved.
                                                                 if (currentControlState == RESULT || currentControlState == ADD) {
                                                                     finish();
                                                                 } else if (currentControlState == UPDATE) {
                                                                     showResultOrEditPanel(true);
                                                                     currentControlState = RESULT;
                                                                 }
                                                             }
                                                         }

        );
        aiAdress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before the picker opens. The current area text is handed to
                // the picker.
                SoftInputUtils.closedSoftInput(MineProadressActivity.this);
                new AreaPopuWindwoUtils(MineProadressActivity.this,
                        ((TextView) aiAdress.getEt_content()).getText().toString(),
                        new AreaPopuWindwoUtils.OnSelectedListener() {
                            @Override
                            public void selectedListener(String province, String city, String district) {
                                // Builds a space-separated area: the province, then the city
                                // unless it equals the province, then the district. For example
                                // ("P","C","D") gives "P C D" and ("X","X","D") gives "X D". An
                                // empty province with city "C" gives " C", with a leading space.
                                StringBuffer stringBuffer = new StringBuffer();
                                if (!StringUtils.isEmpty(province) && !StringUtils.isEmpty(city)) {
                                    if (city.equals(province)) {
                                        stringBuffer.append(province);
                                    } else {
                                        if (!StringUtils.isEmpty(province)) {
                                            stringBuffer.append(province);
                                        }
                                        if (!StringUtils.isEmpty(city)) {
                                            stringBuffer.append(" " + city);
                                        }
                                    }
                                } else {
                                    if (!StringUtils.isEmpty(province)) {
                                        stringBuffer.append(province);
                                    }
                                    if (!StringUtils.isEmpty(city)) {
                                        stringBuffer.append(" " + city);
                                    }
                                }
                                if (!StringUtils.isEmpty(district)) {
                                    stringBuffer.append(" " + district);
                                }

                                ((TextView) aiAdress.getEt_content()).setText(stringBuffer.toString());

                            }
                        }

                );
            }
        });
    }

    /**
     * Maps "province,city" to the city's code, falling back to the province code when no city name
     * matches. Without a comma it returns the province code, and it returns an empty string when
     * no province matches.
     */
    private String getDivisionCode(String adress) {
        String result = "";
        if (adress.indexOf(",") != -1) {
            String[] loc = adress.split(",");
            for (Region region : regionList) {
                // Only the first province with a matching name is searched. The outer loop breaks
                // after it whether or not a city matched.
                if (region.getDivisionName().equals(loc[0])) {
                    result = region.getDivisionCode();
                    List<Region.City> cityList = region.getCity();
                    for (Region.City city : cityList) {
                        if (city.getCityDivisionName().equals(loc[1])) {
                            result = city.getCityDivisionCode();
                            break;
                        }
                    }
                    break;
                }
            }
        } else {
            result = getProvinceDivisionCode(adress);
        }
        return result;
    }

    /**
     * Runs only for a logged-in account. It sends the session cookie and account id in a forced
     * network GET, and on a non-null response parses monijs into proAdressInfo and fills the form.
     * Parse errors are printed, and request exceptions are dropped.
     */
    private void loadData(final boolean isLoadMore) {
        Map<String, String> header = new HashMap<String, String>();
        Map<String, String> body = new HashMap<String, String>();
        if (AccountUtils.isLogin(mContext)) {
            Account account = AccountUtils.getLoginAccount(mContext);
            header.put("Cookie", Config.COMMON_SESSION_ID + "=" + account.getSessionId());
            body.put("accountId", "" + account.getUserId());
            HttpManager.RequestCallBack callBack = new HttpResponseHandler() {
                @Override
                public void onSuccess(HttpManager.PCResponse pcResponse) {
                    try {
                        if (pcResponse != null && !StringUtils.isEmpty(monijs)) {
                            String respJson = monijs;
                            Gson gson = new Gson();
                            proAdressInfo = gson.fromJson(respJson, ProAdressInfo.class);
                            initProAdressInViewInNetwork(proAdressInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onException(Exception e) {
                }

            };
            HttpManager.getInstance().asyncRequest(Urls.MINE_RECEIVED_PRAISE, callBack, HttpManager.RequestType.FORCE_NETWORK,
                    HttpManager.RequestMode.GET, "", header, body);
        }
    }

    /**
     * Scans every region without breaking, so if names repeat the last match wins. Returns an
     * empty string when none match.
     */
    private String getProvinceDivisionCode(String adress) {
        String result = "";
        for (Region region : regionList) {
            if (region.getDivisionName().equals(adress)) {
                result = region.getDivisionCode();
            }
        }
        return result;
    }


    /**
     * Stores location in preferences, then returns the part after the first comma, or the whole
     * string when there is no comma. For example "A,B" gives "B" and "A" gives "A".
     */
    private String getCity() {
        PreferencesUtils.setPreferences(this, "location", "location", location);
        String result = "";
        if (location.indexOf(",") != -1) {
            String[] loc = location.split(",");
            result = loc[1];
        } else {
            result = location;
        }
        return result;
    }


    /**
     * 控制显示输入panel还是结果panel
     *
     * @param isResult
     */
    private void showResultOrEditPanel(boolean isResult) {
        // The two panels are never visible at the same time.
        if (isResult) {
            ll_intro_adress.setVisibility(View.GONE);
            re_adress_info_result_layout.setVisibility(View.VISIBLE);
        } else {
            ll_intro_adress.setVisibility(View.VISIBLE);
            re_adress_info_result_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Renders a stored map on the result panel. The code is added in parentheses only when
     * non-empty: area "A", detail "D" and code "1" give "A D (1)", and with no code just "A D".
     */
    private void setResultDataForLocal(Map<String, String> param) {
        if (param != null) {
            tv_name.setText(param.get("pd_name"));
            tv_phone.setText(param.get("pd_phone"));
            if (!TextUtils.isEmpty(param.get("pd_code"))) {
                tv_adress_info.setText(param.get("pd_area") + " " +
                        param.get("pd_adress") + " (" + param.get("pd_code") + ")");
            } else {
                tv_adress_info.setText(param.get("pd_area") + " " +
                        param.get("pd_adress"));
            }
        }
    }

    /**
     * Same layout as setResultDataForLocal, but read from the form rows.
     */
    private void setResultPanelData() {
        tv_name.setText(aiName.getEtContent());
        tv_phone.setText(aiPhoto.getEtContent());
        if (!TextUtils.isEmpty(aiCode.getEtContent())) {
            tv_adress_info.setText(aiAdress.getEtContent() + " " + aiAdressDetail.getEtContent() +
                    " (" + aiCode.getEtContent() + ")");
        } else {
            tv_adress_info.setText(aiAdress.getEtContent() + " " + aiAdressDetail.getEtContent());

        }

        //保存结果输入panel数据到本地
        setInfoStr();
        // The setInfoStr call just above refreshes the cached strings that this save writes.
        saveAdressInfo();
    }

    /**
     * The null check matters because initProAdressInAllViewContent reads the map without one.
     */
    private void initProAdressInView() {
        Map<String, String> localAddressMap = proAdressInfo.get(MineProadressActivity.this);
        if (localAddressMap != null) {
            initProAdressInViewInLocal();
        }
    }

    /**
     * Fills the form from a parsed object; a null object leaves the form as it is.
     */
    private void initProAdressInViewInNetwork(ProAdressInfo proAdressInfo) {
        if (proAdressInfo != null) {
            initProAdressInView((EditText) aiName.getEt_content(), proAdressInfo.getName());
            initProAdressInView((EditText) aiPhoto.getEt_content(), proAdressInfo.getPhone());
            initProAdressInView((TextView) aiAdress.getEt_content(), proAdressInfo.getArea());
            initProAdressInView((EditText) aiAdressDetail.getEt_content(), proAdressInfo.getAdress());
            initProAdressInView((EditText) aiCode.getEt_content(), proAdressInfo.getCode());
        }
    }

    /**
     * The edit link calls this only when isHave is true, because the map is passed on without a
     * null check.
     */
    private void initProAdressInViewInLocal() {
        Map<String, String> localAddressMap = proAdressInfo.get(MineProadressActivity.this);
        initProAdressInAllViewContent(localAddressMap);
    }

    private void initProAdressInAllViewContent(Map<String, String> localAddressMap) {
        initProAdressInView((EditText) aiName.getEt_content(), localAddressMap.get("pd_name"));
        initProAdressInView((EditText) aiPhoto.getEt_content(), localAddressMap.get("pd_phone"));
        initProAdressInView((TextView) aiAdress.getEt_content(), localAddressMap.get("pd_area"));
        initProAdressInView((EditText) aiAdressDetail.getEt_content(), localAddressMap.get("pd_adress"));
        initProAdressInView((EditText) aiCode.getEt_content(), localAddressMap.get("pd_code"));
    }

    /**
     * Null or empty data clears the field instead of leaving old text in it.
     */
    private void initProAdressInView(TextView editText, String data) {
        editText.setText(TextUtils.isEmpty(data) ? "" : data);
    }

    /**
     * Snapshots the row text into the fields that uploadMap and saveAdressInfo use, so it must run
     * before either.
     */
    private void setInfoStr() {
        name = aiName.getEtContent();
        phone = aiPhoto.getEtContent();
        area = aiAdress.getEtContent();
        adress = aiAdressDetail.getEtContent();
        code = aiCode.getEtContent();
    }

    /**
     * Clears first, so repeated calls keep exactly the five rows in form order.
     */
    private void addMineAdressInfoView() {
        if (aiList != null) {
            aiList.clear();
        }
        aiList.add(aiName);
        aiList.add(aiPhoto);
        aiList.add(aiAdress);
        aiList.add(aiAdressDetail);
        aiList.add(aiCode);
    }


    private void resetValid() {
        isValid = false;
    }

    /**
     * Sets isValid to true only when every row exists, is starred and has text. The first row that
     * fails any of these sets false and stops the loop.
     */
    private void validSubmit() {
        for (int i = 0; i < aiList.size(); i++) {
            MineAdressInfoView aiInfo = aiList.get(i);
            if (aiInfo == null || !aiInfo.isStar() || TextUtils.isEmpty(aiInfo.getEtContent())) {
                isValid = false;
                return;
            }
        }
        isValid = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Mofang.onResume(this, "我的收货地址");
        // Bumps this counter on every resume, not only when the screen is created.
        CountUtils.incCounterAsyn(6846L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the filter references when the activity is destroyed.
        if (filters != null) {
            filters.clear();
            filters = null;
        }
    }

    /**
     * Writes the cached strings through composeProAdressMap into the store that proAdressInfo.get
     * reads in onCreate.
     */
    private void saveAdressInfo() {
        proAdressInfo.save(this, proAdressInfo.composeProAdressMap(name, phone, area, adress, code));
    }

    /**
     * Keeps the default back behaviour. Unlike the toolbar button, this path does not check
     * currentControlState.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
