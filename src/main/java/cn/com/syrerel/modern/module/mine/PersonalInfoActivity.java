/*
 * Shows the signed-in user's profile and lets each row be edited: avatar, phone, nickname, gender,
 * birthday, height, weight, skin, face, location, job, address and self-introduction. Picker rows
 * send one field to the update endpoint through submitModify. A successful reply is posted as a
 * Message whose what is the field code and whose obj is the sent body map. handlerPersonalInfo
 * then updates the label and the cached Account and saves it. Phone and nickname edits may first
 * pass through a phone-binding screen and come back via onActivityResult. Avatar changes go
 * through a crop intent and an upload whose result handler reloads the picture.
 */
package cn.com.syrerel.modern.module.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Env;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.module.imageloader.ImageLoaderConfig;
import cn.com.pc.framwork.module.imageloader.RoundedTransformationBuilder;
import cn.com.pc.framwork.utils.app.FileUtils;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.common.CommonEnv;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.model.Region;
import cn.com.syrerel.modern.module.account.LoginActivity;
import cn.com.syrerel.modern.module.account.PhoneBindActivity;
import cn.com.syrerel.modern.module.account.PhoneModifyBindActivity;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.avatar.AvatarPopupWindowUtils;
import cn.com.syrerel.modern.module.avatar.CropPhotoUtils;
import cn.com.syrerel.modern.module.avatar.UploadAvatarUtils;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.utils.CountUtils;
import cn.com.syrerel.modern.utils.IntentUtils;
import cn.com.syrerel.modern.utils.JSONUtils;
import cn.com.syrerel.modern.utils.LogUtil;
import cn.com.syrerel.modern.utils.NetworkUtils;
import cn.com.syrerel.modern.utils.PopupWindowUtils;
import cn.com.syrerel.modern.common.MofangConstant;
import cn.com.syrerel.modern.utils.ConstantsModern;

import com.imofan.android.basic.Mofang;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to clicks on every editable row itself, so onClick tells rows apart by view id.
 */
public class PersonalInfoActivity extends CustomToolbarActivity implements
		View.OnClickListener {

	private ImageView civ_avatar;
	private TextView tv_nickName;
	private TextView tv_phoneNum;
	private TextView tv_gender;
	private TextView tv_birthday;
	private TextView tv_height;
	private TextView tv_weight;
	private TextView tv_skin;
	private TextView tv_face;
	private TextView tv_location;
	private TextView tv_job;

	private View view_splitline;
	/**
	 * Picker options for height and weight, filled once by initHeights and initWeights: "100cm" to
	 * "210cm" and "20kg" to "200kg".
	 */
	private List<String> heights = new ArrayList<>();
	private List<String> weights = new ArrayList<>();
	/**
	 * Faces and jobs are stored on the server as 1-based indexes into these lists. Skins are
	 * stored as 0-based indexes.
	 */
	private List<String> faces;
	private List<String> skins = new ArrayList<>();
	private List<String> jobs;
	/**
	 * Field codes used as Message.what for handlerPersonalInfo. NICK_NAME_MSG has no case of its
	 * own there.
	 */
	private static final int PHONE_MSG = 0;
	private static final int NICK_NAME_MSG = 1;
	private static final int SEX_MSG = 2;
	private static final int BIRTHDAY_MSG = 3;
	private static final int HEIGHT_MSG = 4;
	private static final int WEIGHT_MSG = 5;
	private static final int SKIN_MSG = 6;
	private static final int FACE_MSG = 7;
	private static final int CITY_MSG = 8;
	private static final int JOB_MSG = 9;
	/**
	 * Cached login account. It is reloaded in initData, onResume and getUserAvatar, and saved
	 * after each successful field update.
	 */
	private Account account;

	private RelativeLayout rlayout_avatar;
	private RelativeLayout rlayout_phoneNum;
	private RelativeLayout rlayout_nickName;
	private RelativeLayout rlayout_gender;
	private RelativeLayout rlayout_birthday;
	private RelativeLayout rlayout_height;
	private RelativeLayout rlayout_weight;
	private RelativeLayout rlayout_skin;
	private RelativeLayout rlayout_face;
	private RelativeLayout rlayout_location;
	private RelativeLayout rlayout_job;
	private RelativeLayout rlayout_proaddress;
	private RelativeLayout rlayout_mineintro;

	/**
	 * A Handler created without a Looper is bound to the thread that constructs the activity, so
	 * view updates from network callbacks run there. Each case shows the new value, copies it into
	 * account and relies on the body map that submitModify sent.
	 */
	private Handler handlerPersonalInfo = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// msg.obj is always the body map passed to submitModify, which by then also holds a
			// "nickName" entry.
			@SuppressWarnings("unchecked")
			Map<String, String> params = (Map<String, String>) msg.obj;

			switch (msg.what) {
			case PHONE_MSG:
				tv_phoneNum.setVisibility(View.VISIBLE);
				// The display masks the middle digits: for "12345678901" the label becomes
				// "123****8901". The unmasked number is what is stored in the account.
				String phone = params.get("phoneNum");
				tv_phoneNum.setText(phone.substring(0, 3) + "****"
					+ phone.substring(7));
				account.setPhoneNum(phone);
				break;

			case SEX_MSG:
				tv_gender.setVisibility(View.VISIBLE);
				// The server value "1" shows the first gender label and any other value the
				// second, matching the index+1 encoding used when picking.
				tv_gender.setText("1".equals(params.get("sex")) ? "男" : "女");
				account.setSex(Integer.parseInt(params.get("sex")));
				break;

			case BIRTHDAY_MSG:
				tv_birthday.setVisibility(View.VISIBLE);
				tv_birthday.setText(params.get("birthday"));
				account.setBirthday(params.get("birthday"));
				break;

			case HEIGHT_MSG:
				tv_height.setVisibility(View.VISIBLE);
				tv_height.setText(params.get("height") + "cm");
				account.setHeight(Integer.parseInt(params.get("height")));
				break;

			case WEIGHT_MSG:
				tv_weight.setVisibility(View.VISIBLE);
				tv_weight.setText(params.get("weight") + "kg");
				account.setWeight(Integer.parseInt(params.get("weight")));
				break;

			case SKIN_MSG:
				tv_skin.setVisibility(View.VISIBLE);
				// Skin is a 0-based index, so "0" maps to skins.get(0) with no offset, unlike face
				// and job.
				Log.i("test", "skin==" + skins.get(Integer.parseInt(params.get("skin"))));
				tv_skin.setText(skins.get(Integer.parseInt(params.get("skin"))));
				account.setSkin(Integer.parseInt(params.get("skin")));
				break;

			case FACE_MSG:
				// Face is 1-based: the value "1" shows faces.get(0).
				Log.i("test", "face==" + faces.get(Integer.parseInt(params.get("face")) - 1));
				tv_face.setVisibility(View.VISIBLE);
				tv_face.setText(faces.get(Integer.parseInt(params.get("face")) - 1));
				account.setFace(Integer.parseInt(params.get("face")));
				break;

			// Uses the location field set by the picker callback, not params, because params holds
			// only the division code. The full "Province,City" string is persisted first, so the
			// next picker can preselect it.
			case CITY_MSG:
				tv_location.setVisibility(View.VISIBLE);
				Log.i("test", "location22222====" + location);
				PreferencesUtils.setPreferences(PersonalInfoActivity.this,"location", "location", location);
				String city = "";
				// For "A,B" the label and account city become "B". Without a comma the whole
				// string is used.
				if (location.indexOf(",") != -1) {
					String[] loc = location.split(",");
					city = loc[1];
				} else {
					city = location;
				}
				tv_location.setText(city);
				account.setCity(city);
				break;

			case JOB_MSG:
				tv_job.setVisibility(View.VISIBLE);
				Log.i("test","job=="+jobs.get(Integer.parseInt(params.get("job")) - 1));
				tv_job.setText(jobs.get(Integer.parseInt(params.get("job")) - 1));
				account.setJob(Integer.parseInt(params.get("job")));

				break;

			}

			// Reached for every code, including ones with no case above, so the success toast and
			// the account save happen after any successful update.
			ToastUtils.showShort(PersonalInfoActivity.this,"修改成功");
			AccountUtils.saveAccount(PersonalInfoActivity.this, account);

			super.handleMessage(msg);
		}
	};

	/**
	 * Sized to the region count in initCities, so provinceList.toArray(provinces) fills it in
	 * place rather than allocating a new array.
	 */
	private String[] provinces;
	private List<Region> regionList;
	/**
	 * Index-aligned: cityList.get(i) holds the city names of provinceList.get(i).
	 */
	private List<String> provinceList = new ArrayList<>();
	private List<String[]> cityList = new ArrayList<>();
	private String avatarUrl = "";
	/**
	 * The last location chosen in the picker, as "Province,City" or a lone province. It is shared
	 * between the location click callback and the CITY_MSG case.
	 */
	private String location = "";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		customToolbar.setTitle("个人资料").showLeftButton(R.mipmap.iv_back);

		initView();
	}

	/**
	 * The option lists must be filled before initData, because initData indexes skins, faces and
	 * jobs to label the saved values.
	 */
	private void initView() {
		findViewById();
		setListener();
		initHeights();
		initWeights();
		initSkins();
		initCities();
		initJobs();
		initFaces();
		initData();
	}

	/**
	 * Order matters: position i is face code i+1 on the server.
	 */
	private void initFaces() {
		faces = new ArrayList<String>();
		faces.add("椭圆脸");
		faces.add("方脸");
		faces.add("长脸");
		faces.add("圆脸");
		faces.add("三角形");
		faces.add("菱形脸");
	}

	/**
	 * Order matters: position i is job code i+1 on the server.
	 */
	private void initJobs() {
		jobs = new ArrayList<String>();
		jobs.add("学生");
		jobs.add("计算机/互联网/通讯");
		jobs.add("媒体/出版/广告");
		jobs.add("销售/市场/公关");
		jobs.add("财务/审计/统计");
		jobs.add("商贸/金融业");
		jobs.add("生产/制造/营运");
		jobs.add("服装/美容业");
		jobs.add("教育/培训");
		jobs.add("旅游/餐饮/服务行业");
		jobs.add("政府机关/事业单位");
		jobs.add("文员/HR/行政");
		jobs.add("企业主/个体户");
		jobs.add("自由职业者");
		jobs.add("其他");
	}

	/**
	 * Parses the bundled region.json asset into regionList. It then derives one province name and
	 * one city-name array per region, in the same order. An IO or JSON error is only printed,
	 * which leaves the lists empty.
	 */
	private void initCities() {
		String content;
		try {
			content = FileUtils.readTextInputStream(getAssets().open(
					"region.json"));
			JSONArray result = new JSONArray(content);
			if (result != null && result.length() > 0) {
				regionList = JSONUtils.getList(result.toString(), Region.class);
				if (regionList != null && regionList.size() > 0) {
					// Only allocated when at least one region parsed. The array is filled later by
					// toArray.
					provinces = new String[regionList.size()];
					for (Region region : regionList) {
						provinceList.add(region.getDivisionName());
						List<Region.City> cities = region.getCity();
						if (cities != null && cities.size() > 0) {
							String[] cityArray = new String[cities.size()];
							for (int i = 0; i < cities.size(); i++) {
								String cityDivisionName = cities.get(i).getCityDivisionName();
								// A null or empty city name becomes "", so every slot of the array
								// is non-null.
								if (!TextUtils.isEmpty(cityDivisionName))
									cityArray[i] = cityDivisionName;
								else
									cityArray[i] = "";
							}
							cityList.add(cityArray);
						} else {
							// A region without cities still gets an entry, keeping cityList
							// aligned with provinceList.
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
	 * Position i is skin code i on the server, 0-based.
	 */
	private void initSkins() {
		skins.add("混合性");
		skins.add("油性");
		skins.add("干性");
		skins.add("中性");
		skins.add("敏感性");

	}

	/**
	 * Every entry has a three-digit number, which the height callback relies on when it cuts the
	 * first three characters.
	 */
	private void initHeights() {
		for (int i = 100; i <= 210; i++) {
			heights.add(i + "cm");
		}
	}

	private void initWeights() {
		for (int i = 20; i <= 200; i++) {
			weights.add(i + "kg");
		}
	}

	/**
	 * Binds every profile label and clickable row. It must run before setListener and initData,
	 * which use these fields.
	 */
	protected void findViewById() {
		civ_avatar = (ImageView) findViewById(R.id.civ_avatar);
		tv_nickName = (TextView) findViewById(R.id.tv_nickName);
		tv_phoneNum = (TextView) findViewById(R.id.tv_phoneNum);
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_height = (TextView) findViewById(R.id.tv_height);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_skin = (TextView) findViewById(R.id.tv_skin);
		tv_face = (TextView) findViewById(R.id.tv_face);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_job = (TextView) findViewById(R.id.tv_job);

		view_splitline = findViewById(R.id.view_splitline);

		rlayout_avatar = (RelativeLayout) findViewById(R.id.rlayout_avatar);
		rlayout_phoneNum =(RelativeLayout)findViewById(R.id.rlayout_phoneNum);
		rlayout_nickName = (RelativeLayout) findViewById(R.id.rlayout_nickName);
		rlayout_gender = (RelativeLayout) findViewById(R.id.rlayout_gender);
		rlayout_birthday = (RelativeLayout) findViewById(R.id.rlayout_birthday);
		rlayout_height = (RelativeLayout) findViewById(R.id.rlayout_height);

		rlayout_weight = (RelativeLayout) findViewById(R.id.rlayout_weight);
		rlayout_skin = (RelativeLayout) findViewById(R.id.rlayout_skin);
		rlayout_face = (RelativeLayout) findViewById(R.id.rlayout_face);
		rlayout_location = (RelativeLayout) findViewById(R.id.rlayout_location);
		rlayout_job = (RelativeLayout) findViewById(R.id.rlayout_job);
		rlayout_proaddress = (RelativeLayout) findViewById(R.id.rlayout_proaddress);

		rlayout_mineintro = (RelativeLayout) findViewById(R.id.rlayout_mineintro);
	}

	protected void setListener() {
		rlayout_avatar.setOnClickListener(this);
		rlayout_phoneNum.setOnClickListener(this);
		rlayout_nickName.setOnClickListener(this);
		rlayout_gender.setOnClickListener(this);
		rlayout_birthday.setOnClickListener(this);
		rlayout_height.setOnClickListener(this);
		rlayout_weight.setOnClickListener(this);
		rlayout_skin.setOnClickListener(this);
		rlayout_face.setOnClickListener(this);
		rlayout_location.setOnClickListener(this);
		rlayout_job.setOnClickListener(this);
		rlayout_proaddress.setOnClickListener(this);
		rlayout_mineintro.setOnClickListener(this);
	}

	/**
	 * Fills the labels from the stored login account. It does this only when the account has a
	 * session id, so the labels keep their layout defaults otherwise.
	 */
	protected void initData() {
		account = AccountUtils.getLoginAccount(getApplicationContext());
		// Remembers the stored avatar URL, then loads the picture through getUserAvatar, which may
		// fill in a default URL.
		if (!TextUtils.isEmpty(account.getSessionId())) {
			if (!avatarUrl.equals(account.getAvatarUrl())) {
				avatarUrl = account.getAvatarUrl();
			}
			getUserAvatar(null);

			// Only an exactly empty nickname falls back to the user name.
			if ("".equals(account.getUserNickName())) {
				tv_nickName.setText(account.getUserName());
			} else {
				tv_nickName.setText(account.getUserNickName());
			}
			// An unbound phone shows the text meaning not bound. A bound one is masked like the
			// PHONE_MSG case.
			if (StringUtils.isEmpty(account.getPhoneNum())) {
				tv_phoneNum.setText("未绑定");
			} else {
				tv_phoneNum.setText(account.getPhoneNum().substring(0, 3)
					+ "****" + account.getPhoneNum().substring(7));
			}

			String gender;
			if (account.getSex() == 1) {
				gender = "男";
			} else {
				gender = "女";
			}
			tv_gender.setText(gender);

			if (!TextUtils.isEmpty(account.getBirthday())) {
				tv_birthday.setText(account.getBirthday());
			} else {
				tv_birthday.setText("");
			}

			// Zero or negative height and weight mean unset, and their labels are hidden.
			if (account.getHeight() > 0) {
				tv_height.setVisibility(View.VISIBLE);
				tv_height.setText(account.getHeight() + "cm");
			} else {
				tv_height.setVisibility(View.GONE);
			}

			if (account.getWeight() > 0) {
				tv_weight.setVisibility(View.VISIBLE);
				tv_weight.setText(account.getWeight() + "kg");
			} else {
				tv_weight.setVisibility(View.GONE);
			}

			// Skin 0 is a real value, so only negative means unset. Face and job treat 0 as unset
			// because they are 1-based.
			int skin = account.getSkin();
			if (skin >= 0) {
				tv_skin.setVisibility(View.VISIBLE);
				tv_skin.setText(skins.get(skin));
			} else {
				tv_skin.setVisibility(View.GONE);
			}

			int face = account.getFace();
			if (face > 0) {
				tv_face.setVisibility(View.VISIBLE);
				tv_face.setText(faces.get(face - 1));
			} else {
				tv_face.setVisibility(View.GONE);
			}

			// With no saved city, the label falls back to the stored "current_location"
			// preference.
			if (!TextUtils.isEmpty(account.getCity())) {
				tv_location.setText(account.getCity());
			} else {
				// This local shadows the location field, so the fallback never changes what the
				// picker or CITY_MSG use.
				String location = PreferencesUtils.getPreference(PersonalInfoActivity.this,
                        "location", "current_location", "");
				String tempLocation = "";
				// Both parts are joined without a separator: "A,B" shows "AB". A value without a
				// comma shows an empty label.
				if (location.indexOf(",") != -1) {
					String[] loc = location.split(",");
					if (loc != null && loc.length > 1) {
						if (!TextUtils.isEmpty(loc[0])) {
							tempLocation += loc[0];
						}
						if (!TextUtils.isEmpty(loc[1])) {
							tempLocation += loc[1];
						}
					}
				}
				tv_location.setText(tempLocation);
			}

			int job = account.getJob();
			if (job > 0) {
				tv_job.setVisibility(View.VISIBLE);
				tv_job.setText(jobs.get(job - 1));
			} else {
				tv_job.setVisibility(View.GONE);
			}

			// User type 1 hides both the nickname and avatar rows. Type 2 hides only the avatar
			// row. Other types keep both.
			if (account.getUserType() == 1) {
				rlayout_nickName.setVisibility(View.GONE);
				rlayout_avatar.setVisibility(View.GONE);
			} else if (account.getUserType() == 2) {
				rlayout_avatar.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
			case R.id.rlayout_avatar:
				// Only a logged-in user gets the avatar source popup. Others are sent to the login
				// screen.
				boolean isLogin = AccountUtils.isLogin(getApplicationContext());
				if (isLogin) {
					AvatarPopupWindowUtils.showAvatarPopupWindow(this, this
						.getWindow().getDecorView());
				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}
				break;

			case R.id.rlayout_phoneNum:
				// Both branches return through onActivityResult, where a returned "phone" extra is
				// submitted as PHONE_MSG.
				AccountUtils.isBindPhone(new AccountUtils.IsBindPhoneCallback() {

					@Override
					public void isBind() {
						IntentUtils.startActivityForResult(PersonalInfoActivity.this, PhoneModifyBindActivity.class,
								null, ConstantsModern.REQ_MODIFY_PHONE_BIND);

					}

					@Override
					public void isNotBind() {
						Bundle b = new Bundle();
						b.putInt("key_mf_type", 0);
						IntentUtils.startActivityForResult(PersonalInfoActivity.this, PhoneBindActivity.class, b, ConstantsModern.REQ_SET_PHONE_BIND);
					}
				});
				break;

			// Editing the nickname requires a bound phone. Without one, the bind screen is opened
			// with REQ_NICKNAME_PHONE_BIND, and a successful bind opens ModifyActivity from
			// onActivityResult.
			case R.id.rlayout_nickName:
				AccountUtils.isBindPhone(new AccountUtils.IsBindPhoneCallback() {

					@Override
					public void isBind() {
						Bundle bundle = new Bundle();
						bundle.putString("userNickName", tv_nickName.getText()
								.toString());
						IntentUtils.startActivity(PersonalInfoActivity.this,
								ModifyActivity.class, bundle);
					}

					@Override
					public void isNotBind() {
						Bundle b = new Bundle();
						b.putInt("key_mf_type", 0);
						IntentUtils.startActivityForResult(PersonalInfoActivity.this, PhoneBindActivity.class, b, ConstantsModern.REQ_NICKNAME_PHONE_BIND);
					}
				});
				break;

			case R.id.rlayout_gender:
				final List<String> genders = new ArrayList<String>();
				genders.add("男");
				genders.add("女");
				PopupWindowUtils.showSingleListViewPopupWindow(this, genders,
					true, new PopupWindowUtils.CallBack() {
					@Override
					public void onSelect(String content) {

						// The picked label's position plus one is sent, so the first option is "1"
						// and the second "2". This matches how SEX_MSG and initData read it back.
						final int sex = genders.indexOf(content);
						Log.i("test", "content==>" + content + " sex==>" + sex);
						Map<String, String> bodyMap = new HashMap<String, String>();
						bodyMap.put("sex", String.valueOf(sex + 1));

						submitModify(bodyMap, SEX_MSG);
					}
				});
				break;

			case R.id.rlayout_birthday:
				String birthday = tv_birthday.getText().toString().trim();
				PopupWindowUtils.showBirthdayPopupWindow(this, birthday,
					true, new PopupWindowUtils.CallBack() {
					@Override
					public void onSelect(String content) {
						Log.i("test", "birthday==" + content);
						Map<String, String> bodyMap = new HashMap<String, String>();
						bodyMap.put("birthday", content);
						submitModify(bodyMap, BIRTHDAY_MSG);

					}
				});
				break;

			case R.id.rlayout_height:
				String height = tv_height.getText().toString().trim();
				String defaultHeight;
				// An empty height label, as when initData hid it for an unset height, preselects
				// 160cm in the picker.
				if (!TextUtils.isEmpty(height)) {
					defaultHeight = height;
				} else {
					defaultHeight = "160cm";
				}
				PopupWindowUtils.showHeightPopupWindow(this, heights,
					defaultHeight, true, new PopupWindowUtils.CallBack() {
					@Override
					public void onSelect(String content) {
						// Keeps the numeric part of the picked entry: "160cm" gives "160". This
						// works because every height entry has three digits.
						String selectedHeight = content.substring(0, 3);
						Map<String, String> bodyMap = new HashMap<String, String>();
						bodyMap.put("height", selectedHeight);
						submitModify(bodyMap, HEIGHT_MSG);

					}
				});
				break;

			case R.id.rlayout_weight:
				String weight = tv_weight.getText().toString().trim();
				String defaultWeight;
				if (!TextUtils.isEmpty(weight)) {
					defaultWeight = weight;
				} else {
					defaultWeight = "45kg";
				}
				PopupWindowUtils.showWeightPopupWindow(this, weights,
					defaultWeight, true, new PopupWindowUtils.CallBack() {
					@Override
					public void onSelect(String content) {
						// Cuts at "kg" because weights have two or three digits: "45kg" gives
						// "45", and "120kg" gives "120".
						String weight = content.substring(0, content.indexOf("kg"));
						Map<String, String> bodyMap = new HashMap<String, String>();
						bodyMap.put("weight", weight);
						submitModify(bodyMap, WEIGHT_MSG);
					}
				});
				break;

			case R.id.rlayout_skin:
				PopupWindowUtils.showSingleListViewPopupWindow(this, skins,
					true, new PopupWindowUtils.CallBack() {
					@Override
					public void onSelect(String content) {
						Log.i("test", "content==" + content + " index==>" + String.valueOf(skins.indexOf(content)));
						Map<String, String> bodyMap = new HashMap<String, String>();
						// Sends the 0-based position of the picked skin.
						bodyMap.put("skin", String.valueOf(skins.indexOf(content)));
						submitModify(bodyMap, SKIN_MSG);
					}
				});
				break;

			case R.id.rlayout_face:
				PopupWindowUtils.showSingleListViewPopupWindow(this, faces,
					true, new PopupWindowUtils.CallBack() {
					@Override
					public void onSelect(String content) {
						Log.i("test", "content==" + content + " index==>" + String.valueOf(faces.indexOf(content)));
						Map<String, String> bodyMap = new HashMap<String, String>();
						// Sends the 1-based position of the picked face.
						bodyMap.put("face", String.valueOf(faces.indexOf(content) + 1));
						submitModify(bodyMap, FACE_MSG);
					}
				});
				break;

			case R.id.rlayout_location:

				// Accounts that already have a city preselect the last saved pick. Others
				// preselect the stored current location.
				if (!TextUtils.isEmpty(account.getCity())) {
					location = PreferencesUtils.getPreference(PersonalInfoActivity.this,
                            "location", "location", "");
				} else {
					location = PreferencesUtils.getPreference(PersonalInfoActivity.this,
                            "location", "current_location", "");
				}

				// The picker gets the province names and the index-aligned city arrays. Its
				// callback returns "Province,City" or a lone province name.
				PopupWindowUtils.showLocationPopupWindow(this,
						provinceList.toArray(provinces), cityList, location,
						true, new PopupWindowUtils.CallBack() {
							@Override
							public void onSelect(String content) {
								// Stored before the request so CITY_MSG can show and persist the
								// full string once the server accepts it.
								location = content;
								String divisionCode = getDivisionCode(content);
								Map<String, String> bodyMap = new HashMap<String, String>();
								bodyMap.put("city", divisionCode);
								submitModify(bodyMap, CITY_MSG);
							}
						});
				break;

			case R.id.rlayout_job:
				String defVal = tv_job.getText().toString();
				PopupWindowUtils.showJobPopupWindow(this, jobs, defVal, true,
					new PopupWindowUtils.CallBack() {
						@Override
						public void onSelect(String content) {
							Map<String, String> bodyMap = new HashMap<String, String>();
							// Sends the 1-based position of the picked job.
							bodyMap.put("job", String.valueOf(jobs.indexOf(content) + 1));
							submitModify(bodyMap, JOB_MSG);
						}
					});
				break;

			case R.id.rlayout_mineintro:
				AccountUtils.isBindPhone(new AccountUtils.IsBindPhoneCallback() {

					@Override
					public void isBind() {
						IntentUtils.startActivity(mContext, MineIntroActivity.class, null);
					}

					@Override
					public void isNotBind() {
						Bundle b = new Bundle();
						b.putInt("key_mf_type", 0);
						IntentUtils.startActivityForResult(PersonalInfoActivity.this, PhoneBindActivity.class, b, ConstantsModern.REQ_SELF_INTRODUCTION_PHONE_BIND);
					}
				});

				break;

			case R.id.rlayout_proaddress:
				IntentUtils.startActivity(mContext, MineProadressActivity.class, null);
				break;

			default:
				break;
		}
	}

	/**
	 * Maps a picked location to the code sent to the server. For "A,B" it finds the region named A
	 * and starts with its code. It then swaps in the city code if a city named B exists. It
	 * returns "" when no region matches.
	 */
	private String getDivisionCode(String content) {
		String divisionCode = "";
		if (content.indexOf(",") != -1) {
			String[] loc = content.split(",");
			for (Region reg : regionList) {
				// Stops at the first region with that name.
				if (reg.getDivisionName().equals(loc[0])) {
					divisionCode = reg.getDivisionCode();
					List<Region.City> cl = reg.getCity();
					for (Region.City city : cl) {
						if (city.getCityDivisionName().equals(loc[1])) {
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
	 * Scans every region and keeps the last one whose name matches, returning "" if none does.
	 */
	private String getProvinceDivisionCode(String content) {
		String divisionCode = "";
		for (Region reg : regionList) {
			if (reg.getDivisionName().equals(content)) {
				divisionCode = reg.getDivisionCode();
			}
		}
		return divisionCode;
	}


	/**
	 * Posts one profile field to the update URL, with the session cookie and the current nickname
	 * added. On a reply with status 0 it hands bodyMap to handlerPersonalInfo under the request
	 * code. Otherwise the server's msg is shown in a toast.
	 */
	private void submitModify(final Map<String, String> bodyMap,
		final int request) {
		HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
			@Override
			public void onSuccess(HttpManager.PCResponse response) {
				// A null or empty response body, and a body that is not JSON, end here without any
				// message to the user.
				if (response != null && !TextUtils.isEmpty(response.getResponse())) {
					String result = response.getResponse();
					try {
						JSONObject jsonObject = new JSONObject(result);
						int status = jsonObject.optInt("status");
						String msg = jsonObject.optString("msg");
						// Only status 0 counts as success. optInt yields 0 when "status" is
						// absent.
						if (status == 0) {
							Message message = Message.obtain();
							message.obj = bodyMap;
							message.what = request;
							handlerPersonalInfo.sendMessage(message);
						} else {
							ToastUtils.show(PersonalInfoActivity.this, "msg：" + msg, 0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onException(Exception arg0) {
				if (!NetworkUtils.isNetworkAvailable(PersonalInfoActivity.this)) {
					ToastUtils.show(PersonalInfoActivity.this,getResources().getString(R.string.notify_no_network), 0);
				} else {
					ToastUtils.show(PersonalInfoActivity.this,"onException", 0);
				}
			}
		};

		// The cookie header is only sent when the stored account has a session id.
		Map<String, String> headersMap = new HashMap<String, String>();
		Account account = AccountUtils.getLoginAccount(getApplicationContext());
		String sessionId = account.getSessionId();
		if (!TextUtils.isEmpty(sessionId)) {
			headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
		}
		// Adds the nickname on every update. This also mutates the caller's map, which becomes
		// msg.obj on success.
		bodyMap.put("nickName", account.getUserNickName());
		HttpManager.getInstance().asyncRequest(
				Urls.UPDATE_USER_INFO_URL,
				requestCallBack,
				HttpManager.RequestType.FORCE_NETWORK,
				HttpManager.RequestMode.POST,
				"",
				headersMap,
				bodyMap
		);
	}

	/**
	 * Refreshes the nickname label after returning from the nickname editor. It gives an account
	 * with an empty avatar URL the default URL and saves it, then records page statistics.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		account = AccountUtils.getLoginAccount(getApplicationContext());
		if (account != null) {
			if ("".equals(account.getUserNickName())) {
				tv_nickName.setText(account.getUserName());
			} else {
				tv_nickName.setText(account.getUserNickName());
			}
			// Only the exact empty string is replaced here. getUserAvatar also handles null.
			if ("".equals(account.getAvatarUrl())) {
				account.setAvatarUrl(getAvatarPre());
				AccountUtils.saveAccount(getApplicationContext(), account);
			}
			Log.i("test", "avatar==>" + account.getAvatarUrl());

		}
		// 页面统计
		Mofang.onResume(this, "修改个人资料");
		LogUtil.i("魔方页面ID->修改个人资料");
		CountUtils.incCounterAsyn(MofangConstant.PAGER_ID_MINE_SETTING_MODIFY_INFO);

	}

	/**
	 * Builds the default avatar URL from the configured prefix, the user id split by
	 * StringUtils.divisionByP and the id again with the suffix "_100x100".
	 */
	private String getAvatarPre() {
		String headPre = Config.PRE_ACCOUNT_HEAR_URL;
		String userId = AccountUtils.getUserID(getApplicationContext());
		String temp = StringUtils.divisionByP(userId, 2, "/");
		String url = headPre + temp + "/" + userId + "_100x100";
		return url;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All handled results need RESULT_OK, except a cancelled phone-modify flow, which is
		// handled in the else branch.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Code 100 reads the photo at CropPhotoUtils' directory and file name and sends it
				// to cropping with request code 2.
				case 100:
					Uri uri = Uri.fromFile(new File(CropPhotoUtils
						.getPhotoFileDir().getPath()
						+ File.separator
						+ CropPhotoUtils.getPhotoFileName()));
					startPhotoCrop(uri, CropPhotoUtils.getUriString(this, uri),
						2);
					break;

				// Code 200 crops the image whose URI is in the returned intent.
				case 200:
					if (data != null) {
						readLocalImage(data);
					}
					break;

				// Code 2 is the crop result, which leads to the avatar upload.
				case 2:
					if (data != null) {
						readCropImage(data);
					}
					break;

				// After a successful bind triggered from the nickname row, the nickname editor
				// opens as if the phone had been bound already.
				case ConstantsModern.REQ_NICKNAME_PHONE_BIND:
					Bundle bundle = new Bundle();
					bundle.putString("userNickName", tv_nickName.getText()
						.toString());

					IntentUtils.startActivity(PersonalInfoActivity.this,
							ModifyActivity.class, bundle);
					break;
				case ConstantsModern.REQ_SELF_INTRODUCTION_PHONE_BIND:

					IntentUtils.startActivity(mContext, MineIntroActivity.class, null);
					break;

				// Both phone flows end the same way: the returned number is sent to the server,
				// and PHONE_MSG updates the label once it is accepted.
				case ConstantsModern.REQ_MODIFY_PHONE_BIND:
				case ConstantsModern.REQ_SET_PHONE_BIND:
					Map<String, String> bodyMap = new HashMap<String, String>();
					// Reads data without a null check, so these flows expect the bind screens to
					// return an intent with a "phone" extra.
					String phone = data.getStringExtra("phone");
					bodyMap.put("phoneNum", phone);
					submitModify(bodyMap, PHONE_MSG);
					break;

				default:
					break;
			}
		} else {
			// Leaving the phone-modify screen without RESULT_OK closes this activity as well.
			switch (requestCode) {
				case ConstantsModern.REQ_MODIFY_PHONE_BIND:
					finish();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Prepares the source with CropPhotoUtils.preCrop, then starts the crop activity through the
	 * app's own action. It passes the target directory from CommonEnv.userAvatar and the file name
	 * "crop_avatar", and the result returns under reqCode.
	 */
	public void startPhotoCrop(Uri uri, String duplicatePath, int reqCode) {
		CropPhotoUtils.preCrop(this, uri, duplicatePath);

		// The action string is app-specific, so the crop activity has to declare a filter for this
		// exact action.
		Intent intent = new Intent("android.intent.action.CROP_MODERN");
		intent.putExtra("image_uri", uri);
		intent.putExtra("path", CommonEnv.userAvatar.getPath());
		intent.putExtra("name", "crop_avatar");
		startActivityForResult(intent, reqCode);
	}

	public void readLocalImage(Intent data) {
		if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				startPhotoCrop(uri, null, 2);
			}
		}
	}

	/**
	 * Takes the cropped image URI from the "crop_image_uri" extra and uploads it. A missing URI
	 * shows an upload failure toast instead.
	 */
	public void readCropImage(Intent data) {
		if (data != null) {
			avatarUri = (Uri) data.getParcelableExtra("crop_image_uri");

			Bitmap photo = CropPhotoUtils.getBitmap(this, avatarUri);
			BitmapDrawable drawable = new BitmapDrawable(getResources(), photo);

			if (avatarUri != null) {
				uploadUserAvatar();
			} else {
				ToastUtils.show(this, "上传中...失败", 0);
			}
		}
	}

	/**
	 * Result codes for the upload handler. They overlap the field codes numerically but go to a
	 * different Handler.
	 */
	private Uri avatarUri;
	private static final int UPLOAD_SUCESS = 0;
	private static final int UPLOAD_FAIL = 1;
	private static final int UPLOAD_EMPTY = 2;
	private static final int UPLOAD_NONETWORK = 3;

	/**
	 * Uploads the file at avatarUri's path. The listener maps each outcome to an UPLOAD_* code for
	 * handler.
	 */
	private void uploadUserAvatar() {
		final File file = new File(avatarUri.getPath());

		UploadAvatarUtils.UploadAvatarListener uploadAvatarListener = new UploadAvatarUtils.UploadAvatarListener() {

			@Override
			public void onSuccess(int statusCode) {
				if (PersonalInfoActivity.this != null) {
					// A success callback with a non-zero status code is still reported as a failed
					// upload.
					if (statusCode == 0) {
						handler.sendEmptyMessage(UPLOAD_SUCESS);

					} else {
						handler.sendEmptyMessage(UPLOAD_FAIL);
					}
				}
			}

			@Override
			public void onFailure(int statusCode) {
				if (PersonalInfoActivity.this != null) {
					// A 404 failure is shown as a missing avatar file. Every other failure code is
					// shown as a network problem.
					if (404 == statusCode) {
						handler.sendEmptyMessage(UPLOAD_EMPTY);
					} else {
						handler.sendEmptyMessage(UPLOAD_NONETWORK);
					}
				}

			}
		};

		UploadAvatarUtils.uploadUserAvatar(this, file, uploadAvatarListener);

	}

	/**
	 * Shows the upload outcome and sets the shared Env.isUpdateAvatar flag, true only on success.
	 * It then reloads the avatar in every case, so the view reflects whatever the server now
	 * serves.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case UPLOAD_FAIL:
					ToastUtils.show(PersonalInfoActivity.this, "上传失败", 0);
					Env.isUpdateAvatar = false;
					break;

				case UPLOAD_EMPTY:
					ToastUtils.show(PersonalInfoActivity.this, "头像不存在，请重试", 0);
					Env.isUpdateAvatar = false;
					break;
				case UPLOAD_NONETWORK:
					ToastUtils.show(PersonalInfoActivity.this, "头像上传失败，请检查网络", 0);
					Env.isUpdateAvatar = false;
					break;
				case UPLOAD_SUCESS:
					ToastUtils.show(PersonalInfoActivity.this, "上传成功", 0);
					Env.isUpdateAvatar = true;
					break;
			}
			getUserAvatar(null);
		}
	};

	/**
	 * Loads the logged-in user's avatar into civ_avatar. An argument starting with "http" replaces
	 * and saves the stored URL. A null argument, as in every call here, keeps the stored URL or
	 * fills it with the default when null or empty. Nothing happens when logged out.
	 */
	private void getUserAvatar(String avatarUrl) {
		if (AccountUtils.isLogin(this)) {
			account = AccountUtils.getLoginAccount(this);
			if (avatarUrl != null && avatarUrl.startsWith("http")) {
				account.setAvatarUrl(avatarUrl);
				AccountUtils.saveAccount(this, account);
			} else {
				if (account.getAvatarUrl() == null
						|| "".equals(account.getAvatarUrl())) {
					account.setAvatarUrl(getAvatarPre());
					AccountUtils.saveAccount(this, account);
				}
			}

			if (account.getAvatarUrl() != null
					&& !account.getAvatarUrl().equals("")) {
				// Loads it as a circle with a placeholder image. Memory and network caching are
				// set to NO_CACHE, so an avatar replaced at the same URL is fetched again.
				ImageLoaderConfig imageLoaderConfig = new ImageLoaderConfig.Builder()
					.setImageDefault(R.mipmap.lv_network)
					.setRoundedTransformationBuilder(
						new RoundedTransformationBuilder(this).circle(true))
					.setMemoryPolicies(
						new ImageLoaderConfig.MemoryPolicy[]{ImageLoaderConfig.MemoryPolicy.NO_CACHE})
					.setNetworkPolicies(ImageLoaderConfig.NetworkPolicy.NO_CACHE)

					.build();
				ImageLoader.load(account.getAvatarUrl(), civ_avatar,
					imageLoaderConfig, null);
			}
		}
	}

	/**
	 * Closes the page session that onResume opened with Mofang.onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

}
