/*
 * Shows a full-screen popup form for signing up to an event. The constructor inflates and wires
 * the views, then shows only the rows that formList names, and loads the province and city tree
 * from the region.json asset. Those rows are prefilled first from a locally saved address map and
 * then from userInfo. The area and sex fields are not typed: each opens a picker popup, and the
 * area pick is turned into a division code held in divisionCode. Confirm validates the visible
 * rows, then posts them with activityID and an optional session cookie; a reply status of 0 calls
 * the success callback and dismisses. While the form is open, the host window is dimmed and its
 * soft-input mode changed, and onDismiss undoes both.
 */
package cn.com.syrerel.modern.module.home;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.FileUtils;
import cn.com.pc.framwork.utils.operation.StringUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.model.Region;
import cn.com.syrerel.modern.model.SpecailEventsStatus;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.mine.modle.ProAdressInfo;
import cn.com.syrerel.modern.utils.EditTextUtils;
import cn.com.syrerel.modern.utils.JSONUtils;
import cn.com.syrerel.modern.utils.KeyboardUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.MaxLenTextWatcher;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.PopupWindowUtils;
import cn.com.syrerel.modern.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialEventsPopWin extends PopupWindow implements View.OnClickListener {

	/**
	 * Host activity: its window gets the dim and soft-input changes, and it also supplies assets,
	 * toasts and the network check.
	 */
	private Activity activity;
	private static String TAG = SpecialEventsPopWin.class.getSimpleName();
	
	private View mContentView;
	private RelativeLayout rlayout_root;
	private ImageView iv_close;
	private RelativeLayout rlayout_content;

	private LinearLayout llayout_name_root;
	private EditText mEtName;

	private LinearLayout llayout_phoneNumber_root;
	private EditText mEtPhoneNumber;

	private LinearLayout llayout_area_root;
	private EditText mEtArea;

	private LinearLayout llayout_address_root;
	private EditText mEtAddress;

	private LinearLayout llayout_sex_root;
	private EditText mEtSex;

	private Button mBtnConfirm;

	private LayoutInflater inflater;
	private KeyboardUtils keyboardUtils;
	private Handler mHandler;

	private Editable mInputName;
	private Editable mInputPhoneNumber;
	private Editable mInputArea;
	private Editable mInputAddress;
	private Editable mInputSex;
	
	/**
	 * Field keys that decide which rows are shown; only "name", "phoneNum", "area", "address" and
	 * "sex" are acted on, and any other key is only logged.
	 */
	private ArrayList<String> formList;
	private SpecailEventsStatus.UserInfo userInfo;
	private String activityID;

	private ApplaySuccessCallBack applaySuccessCallBack;

	/**
	 * Locally saved address map with keys pd_name, pd_phone, pd_area and pd_adress; it must be
	 * loaded before initData reads it, and null means no local prefill.
	 */
	Map<String, String> stringStringMap = null;
	private boolean etSelect = false;  //只需要第一条信息填充是改变焦点，剩下的不改变焦点
	private ProAdressInfo proAdressInfo = new ProAdressInfo();	
	
	/**
	 * Order matters: initPopWin builds the views and runs initData, keyboardUtils needs the
	 * finished mContentView, and the region lists are only needed later when the area picker
	 * opens.
	 */
	public SpecialEventsPopWin(Activity activity, ArrayList<String> formList, SpecailEventsStatus.UserInfo userInfo, String activityID, ApplaySuccessCallBack callBack) {
		this.activity = activity;
		this.formList = formList;
		this.userInfo = userInfo;
		this.activityID = activityID;
		this.applaySuccessCallBack = callBack;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initPopWin();
		keyboardUtils = new KeyboardUtils(activity, mContentView);
		initCities();
	}

	private void initView() {
        rlayout_root = (RelativeLayout) mContentView.findViewById(R.id.rlayout_root);
		iv_close = (ImageView) mContentView.findViewById(R.id.iv_close);
		rlayout_content = (RelativeLayout) mContentView.findViewById(R.id.rlayout_content);

        llayout_name_root = (LinearLayout) mContentView.findViewById(R.id.llayout_name_root);
		mEtName = (EditText) mContentView.findViewById(R.id.et_name);
		// The name field gets a MaxLenTextWatcher with 60, and the address field below gets one
		// with 150.
		mEtName.addTextChangedListener(new MaxLenTextWatcher(60, mEtName));
        llayout_phoneNumber_root = (LinearLayout) mContentView.findViewById(R.id.llayout_phoneNumber_root);
        mEtPhoneNumber = (EditText) mContentView.findViewById(R.id.et_phoneNumber);
        llayout_area_root = (LinearLayout) mContentView.findViewById(R.id.llayout_area_root);
        mEtArea = (EditText) mContentView.findViewById(R.id.et_area);
        // Area and sex cannot take focus or show a cursor, so a tap never opens the keyboard and
        // goes to onClick, which opens a picker instead.
        mEtArea.setFocusable(false);
        mEtArea.setFocusableInTouchMode(false);
        mEtArea.setOnClickListener(this);
        mEtArea.setCursorVisible(false);
        llayout_address_root = (LinearLayout) mContentView.findViewById(R.id.llayout_address_root);
		mEtAddress = (EditText) mContentView.findViewById(R.id.et_address);
		mEtAddress.addTextChangedListener(new MaxLenTextWatcher(150, mEtAddress));
        llayout_sex_root = (LinearLayout) mContentView.findViewById(R.id.llayout_sex_root);
        mEtSex = (EditText) mContentView.findViewById(R.id.et_sex);
        mEtSex.setFocusable(false);
        mEtSex.setFocusableInTouchMode(false);
        mEtSex.setOnClickListener(this);
        mEtSex.setCursorVisible(false);
        mBtnConfirm = (Button) mContentView.findViewById(R.id.btn_confirm);

		// A click on the root dismisses the popup, while a click on the content only hides the
		// keyboard; see onClick.
		rlayout_root.setOnClickListener(this);
		rlayout_content.setOnClickListener(this);
		// Main-thread handler used to delay dismissing or opening a picker until the keyboard has
		// been hidden.
		mHandler = new Handler(Looper.getMainLooper());

        iv_close.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        EditTextUtils.setEmojiFilter(mEtName);
        EditTextUtils.setEmojiFilter(mEtAddress);
        // Must run before initData, which reads stringStringMap.
        initProAdressInViewInLocal(activity);
		initData();
	}

	private void initProAdressInViewInLocal(Context context) {
        stringStringMap = proAdressInfo.get(context);
	}

	/**
	 * A null or empty value clears the field to "" rather than leaving old text.
	 */
	private void initProAdressInView(TextView et, String content) {
        et.setText(TextUtils.isEmpty(content) ? "" : content);
    }

	/**
	* <p>优先显示服务器返回的数据，如果没有，就显示本地缓存的</p>
	*/
	private void initData() {
        // Works in two passes: the loop shows each listed row and prefills it from the local map,
        // then the userInfo block overwrites visible rows with non-empty server values. Rows not
        // in formList keep the visibility set in the layout.
        if (formList != null && formList.size() > 0) {
            for (String filed : formList) {
				Log.i(TAG, filed);
                if ("name".equals(filed)) {
					if (stringStringMap != null) {
						initProAdressInView(mEtName, stringStringMap.get("pd_name"));
						if (!etSelect) {
							// Puts the cursor at the end of the prefilled text; for example, an
							// 11-digit phone number leaves the cursor at position 11.
							mEtName.setSelection(mEtName.getText().length());
						}
						etSelect = true;
					}
                    llayout_name_root.setVisibility(View.VISIBLE);
                } else if ("phoneNum".equals(filed)) {
					if (stringStringMap != null) {
						initProAdressInView(mEtPhoneNumber, stringStringMap.get("pd_phone"));
						if (!etSelect) {
							mEtPhoneNumber.setSelection(stringStringMap.get("pd_phone").length());
						}
						etSelect = true;
					}
                    llayout_phoneNumber_root.setVisibility(View.VISIBLE);
                } else if ("area".equals(filed)) {
                    if (stringStringMap != null) {
						initProAdressInView(mEtArea, stringStringMap.get("pd_area"));
						if (!etSelect) {
							mEtArea.setSelection(stringStringMap.get("pd_area").length());
						}
						etSelect = true;
					}
                    llayout_area_root.setVisibility(View.VISIBLE);
                } else if ("address".equals(filed)) {
                    if (stringStringMap != null) {
						initProAdressInView(mEtAddress, stringStringMap.get("pd_adress"));
						if (!etSelect) {
							mEtAddress.setSelection(mEtAddress.getText().length());
						}
						etSelect = true;
					}
                    llayout_address_root.setVisibility(View.VISIBLE);
                } else if ("sex".equals(filed)) {
                    llayout_sex_root.setVisibility(View.VISIBLE);
                }
            }
        }

		//如果有版块展示就填入具体的数据
		if (userInfo != null) {
			if (!StringUtils.isEmpty(userInfo.name) && llayout_name_root.getVisibility() == View.VISIBLE) {
				mEtName.setText(userInfo.name);
			}
			if (!StringUtils.isEmpty(userInfo.phoneNum) && llayout_phoneNumber_root.getVisibility() == View.VISIBLE) {
				mEtPhoneNumber.setText(userInfo.phoneNum);
			}
			if (!StringUtils.isEmpty(userInfo.area) && llayout_area_root.getVisibility() == View.VISIBLE) {
				mEtArea.setText(userInfo.area);
				// The server's area code is copied into divisionCode, so a submit without
				// reopening the area picker still sends an areaNo.
				if (userInfo.areaNo != null) {
					divisionCode = userInfo.areaNo;
				}
			}
			if (!StringUtils.isEmpty(userInfo.address) && llayout_address_root.getVisibility() == View.VISIBLE) {
				mEtAddress.setText(userInfo.address);
			}
			if (llayout_sex_root.getVisibility() == View.VISIBLE) {
				// 0 shows 女 and any other value shows 男, which matches the reverse mapping in
				// applyPersonInfo (男 to "1", anything else to "0").
				if (userInfo.sex == 0) {
					mEtSex.setText("女");
				} else {
					mEtSex.setText("男");
				}
			}
		}
	}

	private void initPopWin() {
		LayoutInflater inflater = this.inflater;
        mContentView = LayoutInflater.from(activity).inflate(R.layout.special_events_popwin, null);
        initView();
        setContentView(mContentView);
        // Full-screen size, so taps outside the form land on rlayout_root, whose click dismisses
        // the popup.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 全屏
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.FROM_BOTTOM_IN);
        setTouchable(true);
        setOutsideTouchable(true);
        // A PopupWindow must be focusable for its EditTexts to receive keyboard input.
        setFocusable(true);

        //设置透明度
        setBgColor();

        //设置监听
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置透明度
                recoverBgColor();
                // Undoes what showPopWin set: alpha goes back to 1.0 and the host window returns
                // to ADJUST_RESIZE.
                keyboardUtils.hideKeybord(activity, mContentView);

                setSoftInputMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });
	}

	/**
	 * Works as a toggle: it shows the popup when hidden and dismisses it when already showing, and
	 * does neither once the activity is finishing.
	 */
	public void showPopWin() {
		if (!isShowing() && !activity.isFinishing()) {
                setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
			    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // Stops the activity behind from resizing while the popup's keyboard is up;
                // onDismiss restores ADJUST_RESIZE.
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
               showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER,
                                        0, 0);
		} else {
			if (!activity.isFinishing()) {
				dismiss();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.rlayout_content:
				if (keyboardUtils.isShowed()) {
                    keyboardUtils.hideKeybord(activity, mContentView);
                }
				break;
			case R.id.iv_close:
				if (keyboardUtils.isShowed()) {
                    keyboardUtils.hideKeybord(activity, mContentView);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dismiss();
						}
					}, 200);
                } else {
                    this.dismiss();
                }
 				break;
			case R.id.rlayout_root:
                LogUtil.w(TAG, "im.isShowed=" + keyboardUtils.isShowed());
                if (keyboardUtils.isShowed()) {
                    keyboardUtils.hideKeybord(activity, mContentView);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dismiss();
						}
					}, 200);

                } else {
                    this.dismiss();
                }
				break;
            case R.id.et_area:
                if (keyboardUtils.isShowed()) {
                    keyboardUtils.hideKeybord(activity, mContentView);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showLocationPopupWin();
                        }
                    }, 300);
                } else {
                    showLocationPopupWin();
                }
                break;
            case R.id.et_sex:
                if (keyboardUtils.isShowed()) {
                    keyboardUtils.hideKeybord(activity, mContentView);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showGenderPopupWindow();
                        }
                    }, 300);
                } else {
                    showGenderPopupWindow();
                }
                break;
			case R.id.btn_confirm:
				// valideData also stores the mInput* values that applyPersonInfo reads, so it must
				// run first.
				if (valideData()) {
					//申请活动提交
					applyPersonInfo();
				}
				break;
			default:
				break;
		}
	}

	/*
	* 保存地址
	*/
    private Map<String, String> saveAddress(Context context, String name, String phone, String area, String address) {
        Map<String, String> mapAdress = new HashMap<String, String>();
        mapAdress.put("pd_name",name);
        mapAdress.put("pd_phone",phone);
        mapAdress.put("pd_area",area);
        mapAdress.put("pd_adress",address);

        String code = proAdressInfo.getCodeDefault(context);
        mapAdress.put("pd_code",code);

        proAdressInfo.save(context, mapAdress);
        return mapAdress;
    }

	/**
	* 检验输入内容是否为空
	*/
	private boolean valideData() {
		// These Editables are kept in fields because applyPersonInfo builds the request body from
		// them.
		mInputName = mEtName.getText();
		mInputPhoneNumber = mEtPhoneNumber.getText();
		mInputArea = mEtArea.getText();
		mInputAddress = mEtAddress.getText();
		mInputSex = mEtSex.getText();
        // Only visible rows are checked, in the order name, phone, area, address, sex. The first
        // failure shows a toast and returns false, and text that is empty after trim counts as
        // empty.
        if (llayout_name_root.getVisibility() == View.VISIBLE) {
            if (StringUtils.isEmpty(mInputName.toString())) {
                ToastUtils.showShort(activity, "请填写姓名");
                return false;
            } else if (StringUtils.isEmpty(mInputName.toString().trim()) || mInputName.toString().trim().length() <= 0) {
                ToastUtils.showShort(activity, "请填写姓名");
                return false;
            }
        }

        if (llayout_phoneNumber_root.getVisibility() == View.VISIBLE) {
            if (StringUtils.isEmpty(mInputPhoneNumber.toString())) {
                ToastUtils.showShort(activity, "请填写手机号码");
                return false;
            } else if (StringUtils.isEmpty(mInputPhoneNumber.toString().trim()) || mInputPhoneNumber.toString().trim().length() <= 0) {
                ToastUtils.showShort(activity, "请填写手机号码");
                return false;
            }
            // Checks the untrimmed length, so "13800138000" (11 chars) passes and "1380013800" (10
            // chars) fails.
            if (mInputPhoneNumber.length() != 11) {
                ToastUtils.showShort(activity, "填写的手机号码格式不对哦~");
                return false;
            }
        }

        if (llayout_area_root.getVisibility() == View.VISIBLE) {
            if (StringUtils.isEmpty(mInputArea.toString())) {
                ToastUtils.showShort(activity, "请填写地区");
                return false;
            } else if (StringUtils.isEmpty(mInputArea.toString().trim()) || mInputArea.toString().trim().length() <= 0) {
                ToastUtils.showShort(activity, "请填写地区");
                return false;
            }
        }

        if (llayout_address_root.getVisibility() == View.VISIBLE) {
            if (StringUtils.isEmpty(mInputAddress.toString())) {
                ToastUtils.showShort(activity, "请填写详细地址");
                return false;
            } else if (StringUtils.isEmpty(mInputAddress.toString().trim()) || mInputAddress.toString().trim().length() <= 0) {
                ToastUtils.showShort(activity, "请填写详细地址");
                return false;
            }
        }

        if (llayout_sex_root.getVisibility() == View.VISIBLE) {
            if (StringUtils.isEmpty(mInputSex.toString())) {
                ToastUtils.showShort(activity, "请填写性别");
                return false;
            } else if (StringUtils.isEmpty(mInputSex.toString().trim()) || mInputSex.toString().trim().length() <= 0) {
                ToastUtils.showShort(activity, "请填写性别");
                return false;
            }
        }
		return true;
	}

	/**
	* 个人信息提交
	*/
	private void applyPersonInfo() {				
		
		// With no network only a toast is shown and no request is made.
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			ToastUtils.showShort(activity, activity.getResources().getString(R.string.notify_no_network));
		} else {
			HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
				@Override
				public void onSuccess(HttpManager.PCResponse response) {
					// Stays "" unless the reply parses far enough to read "msg", so a missing or
					// unparseable reply shows an empty toast text.
					String msg = "";
					try {
						if (response != null && !StringUtils.isEmpty(response.getResponse())) {
							String responseStr = response.getResponse();
							JSONObject jsonObject = new JSONObject(responseStr);
							int status = jsonObject.optInt("status");
							msg = jsonObject.optString("msg");
							// Status 0 means the sign-up succeeded; any other status shows the
							// server's message and keeps the form open.
							if (status == 0) {
								if (applaySuccessCallBack!=null) {
									applaySuccessCallBack.success();
								}
								dismiss();
							} else {
								ToastUtils.showShort(activity, msg);
							}
						} else {
							ToastUtils.showShort(activity, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.showShort(activity, msg);
					}
				}
				
				@Override
				public void onException(Exception exception) {
					// Network state is checked again to choose between the two failure messages.
					if (!NetworkUtils.isNetworkAvailable(activity)) {
						ToastUtils.showShort(activity, "网络异常");
					} else {
						ToastUtils.showShort(activity, "报名失败");
					}
				}
			};
			Map<String, String> headersMap = new HashMap<String, String>();

			// The session cookie is added only when logged in and the session id is non-empty.
			if (AccountUtils.isLogin(activity.getApplicationContext())) {
				String sessionID = AccountUtils.getLoginAccount(activity).getSessionId();
				if (!StringUtils.isEmpty(sessionID)) {
					headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionID);
				}
			}
			Map<String, String> bodyMap = new HashMap<>();
			// activityID is always sent; the other fields are sent only when non-empty, and the
			// area goes as its code (areaNo), not as the shown text.
			bodyMap.put("activityID", activityID);
			if (!StringUtils.isEmpty(mInputName.toString())) {
				bodyMap.put("name", mInputName.toString());
			}
			if (!StringUtils.isEmpty(mInputPhoneNumber.toString())) {
				bodyMap.put("phoneNum", mInputPhoneNumber.toString());
			}
			if (!StringUtils.isEmpty(divisionCode)) {
				bodyMap.put("areaNo", divisionCode);
			}
			if (!StringUtils.isEmpty(mInputAddress.toString())) {
				bodyMap.put("address", mInputAddress.toString());
			}
			if (!StringUtils.isEmpty(mInputSex.toString())) {
				String sex;
				if (mInputSex.toString().equals("男")) {
					sex = "1";
				} else {
					sex = "0";
				}
				bodyMap.put("sex", sex);
			}
			// Asynchronous POST that always goes to the network; the reply arrives in
			// requestCallBack.
			HttpManager.getInstance().asyncRequest(Urls.SUBMIT_APPLY_MESSAGE, requestCallBack, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headersMap, bodyMap);
		}
		
	}

	/**
	 * Called after the server accepts the sign-up, just before the popup dismisses.
	 */
	public interface ApplaySuccessCallBack{
		void success();
	}

	//实体类Region
	private List<Region> regionList;
	/**
	 * Array sized to the number of regions, used as the target array when provinceList is passed
	 * to the area picker.
	 */
	private String[] provinces;
	private List<String> provinceList = new ArrayList<>();
	private List<String[]> cityList = new ArrayList<>();
	/**
	 * Set from userInfo.areaNo or from an area pick, and sent as areaNo.
	 */
	private String divisionCode;

	/**
	* 当前页面进行pop加载，region.json读取
	*/
	private void initCities() {
		// Reads region.json from assets into regionList and fills the parallel province and city
		// lists. An IO or JSON error is only printed, which leaves the lists empty.
		try {
			String content = FileUtils.readTextInputStream(activity.getAssets().open("region.json"));
			JSONArray result = new JSONArray(content);

			if(result!=null && result.length()>0){
				regionList = JSONUtils.getList(result.toString(), Region.class);
				if (regionList != null && regionList.size() > 0) {
					int regionListSize = regionList.size();
					provinces = new String[regionListSize];
					for (Region region : regionList) {
						// Every province goes into provinceList and one city array into cityList,
						// empty for a province without cities, so both lists share indices.
						provinceList.add(region.getDivisionName());
						List<Region.City> cities = region.getCity();
						if (cities!=null && cities.size()>0){
							int citySize = cities.size();
							String[] cityArray = new String[citySize];
							for (int i=0;i<citySize;i++){
								String cityDivisionName = cities.get(i).getCityDivisionName();
								// Missing city names become "", so the picker's array never holds
								// null entries.
								if (!TextUtils.isEmpty(cityDivisionName)) {
									cityArray[i] = cityDivisionName;
								} else {
									cityArray[i] = "";
								}
							}
							cityList.add(cityArray);
						} else {
							cityList.add(new String[0]);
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
	* 显示地址选择popwindow
	*/
	private void showLocationPopupWin() {
		// The picker returns "province,city" or just "province". The code is worked out first, and
		// then the text joins the two parts with no separator; for example, "A,B" shows as "AB".
		PopupWindowUtils.showLocationPopupWindow(activity, provinceList.toArray(provinces), cityList, "", true,  new PopupWindowUtils.CallBack(){

			@Override
			public void onSelect(String content) {
				Log.i(TAG,"content==>"+content);
				divisionCode = getDivisionCode(content);
				if (!StringUtils.isEmpty(content)) {
					String area;
					String[] location = content.split(",");
					if (location.length > 1) {
						area = location[0] + location[1];
					} else {
						area = location[0];
					}
					mEtArea.setText(area);
				}
			}
		});

		// pw_picker is a static field on PopupWindowUtils; when that picker closes, the host
		// window is dimmed again to 0.5.
		if (PopupWindowUtils.pw_picker != null) {
			PopupWindowUtils.pw_picker.setOnDismissListener(new OnDismissListener() {//对话框销毁时响应

				@Override
				public void onDismiss() {
					setBgColor();
				}
			});
		}
	}
	
	/**
	* 显示性别选择popwindow
	*/
	private void showGenderPopupWindow() {
		PopupWindowUtils.showGenderPopupWindow(activity, true, new PopupWindowUtils.CallBack() {
			@Override
			public void onSelect(String content) {
				Log.i(TAG, "content=>" + content);
				mEtSex.setText(content);
			}
		});

		if (PopupWindowUtils.pw_picker != null) {
			PopupWindowUtils.pw_picker.setOnDismissListener(new OnDismissListener() {//对话框销毁时响应

				@Override
				public void onDismiss() {
					setBgColor();
				}
			});
		}
	}

	/**
	* 改变popwindow下后背景颜色
	*/
	private void setBgColor() {
		// Dims the whole host window to half opacity behind the popup.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.5f;
		activity.getWindow().setAttributes(lp);
	}
	
	/**
	* 恢复popwindow下后背景颜色
	*/
	private void recoverBgColor() {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1.0f;
		activity.getWindow().setAttributes(lp);
	}

	/**
	* 根据省市名称获取code码
	*/
	private String getDivisionCode(String content){
		String divisionCode="";
		if (content.indexOf(",") != -1) {
			String[] loc = content.split(",");
			List<Region.City> cityList;
			for(Region region : regionList){
				if(region.getDivisionName().equals(loc[0])){
					divisionCode = region.getDivisionCode();
					cityList = region.getCity();
					for(Region.City city : cityList){
						if(city.getCityDivisionName().equals(loc[1])){
							divisionCode = city.getCityDivisionCode();
							break;
						}
					}
					break;
				}
			}
		} else {
			divisionCode = getProvinceDivisionCode(content);
		}
		return divisionCode;
	}

	/**
	* <p>根据省份名称获取code码</p>
	*/
	private String getProvinceDivisionCode(String content) {
		// Scans every region without stopping, so if two provinces share a name the last one wins;
		// the result is "" when none match.
		String divisionCode = "";
		for (Region r : regionList) {
			if (r.getDivisionName().equals(content)) {
				divisionCode = r.getDivisionCode();
			}
		}
		return divisionCode;
	}

}
