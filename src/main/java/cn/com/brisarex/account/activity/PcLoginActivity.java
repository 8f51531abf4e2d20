/*
 * Drives a username-and-password login screen that adds a picture-captcha step when the server
 * asks for one. All clicks go through one onClick, which checks the two fields and the agreement
 * box and then passes the credentials and the shared loginResult callback to AccountUtils.login.
 * Failures reach handleError, which posts its work to the main-thread handler. For some status
 * codes it fetches a new captcha image and its cookie, then opens a dialog whose confirm button
 * retries through reLogin. On success the screen either notifies the static listener or sets
 * RESULT_OK, and then it finishes.
 */
package cn.com.brisarex.account.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brisarex.account.R;
import cn.com.brisarex.account.model.Account;
import cn.com.brisarex.account.util.AccountUtils;
import cn.com.brisarex.account.util.CountUtils;
import cn.com.brisarex.account.util.InitUtils;
import cn.com.brisarex.account.util.LoginResult;
import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Env;
import cn.com.brisarex.view.LoginProgressDialog;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.SoftInputUtils;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.brisarex.account.util.MFConstant;

import com.imofan.android.basic.Mofang;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * The back key, the back arrow and the free-login link all open LoginActivity and finish this
 * screen, instead of using plain back navigation.
 */
public class PcLoginActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Built once in init and built again each time status 4 arrives, so the captcha view fields
	 * always point at the latest dialog's views.
	 */
	private Dialog captchaDialog;
	/**
	 * Set true on success and checked by the login button, so no second login is sent after one
	 * has succeeded; failures set it back to false.
	 */
	private boolean isLogin = false;

	/** 清除用户名输入框 **/
	private ImageView iv_clear;

	/** 返回按钮 **/
	private ImageView iv_back;

	/** 用户名 **/
	private EditText et_userName;

	/** 用户密码 **/
	private EditText et_userPassword;

	/**
	 * Opens LoginActivity and finishes this screen, the same as the back arrow.
	 */
	private TextView tv_freeLogin;

	/** 忘记密码 **/
	private TextView tv_forgetPassword;

	/** 确定按钮 **/
	private Button btn_loginCommit;

	/** 通信证用户协议 **/
	private TextView tv_agreement;
	/**
	 * Must be checked before the login button sends anything; see validateAgreement.
	 */
	private CheckBox cb_agreement;

	private View captchaDialogView;
	private TextView tv_change;
	private TextView tv_affirm;
	private TextView tv_cancel;

	/** 验证码 **/
	private ImageView iv_captcha;

	/**
	 * Holds the captcha typed in the dialog; it is cleared when the dialog is dismissed and each
	 * time a new picture is requested.
	 */
	private EditText et_captcha;
	private LoginProgressDialog loginProgressDialog;
	private LoginResult loginResult;
	private boolean isFromMine;
	/**
	 * Static, so the hint about entering a captcha appears only once per process, not once per
	 * screen.
	 */
	private static boolean isHintErrorDialog = true;
	/**
	 * Static, so a listener set through setListener outlives any one instance; it is called on
	 * success only when Env.IS_FROM_MINE is true.
	 */
	private static PcLoginListener mListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	/**
	 * Order matters: views must be found before listeners are attached, and init then builds the
	 * result callback and the first captcha dialog.
	 */
	private void initView() {
		getBundleData();
		findViewById();
		setListener();
		init();

	}

	private void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isFromMine = bundle.getBoolean("isFromMine");
		}

	}

	private void init() {
		loginProgressDialog = new LoginProgressDialog(this);
		// The first attempt and every captcha retry share this one callback, so all results take
		// the same path.
		loginResult = new LoginResult() {

			@Override
			public void handleSuccess(Account account) {
				Log.i("syrerel_modern", "魔方操作ID->登录成功");
				CountUtils.incCounterAsyn(MFConstant.LOGIN_SUCCESS);
				Log.i("syrerel_modern", "魔方自定义事件->太平洋通行证登录（passport_login_suc）->登录成功");
				Mofang.onEvent(PcLoginActivity.this, "passport_login_suc", "太平洋通行证登录");
				InitUtils.reportStartUp(PcLoginActivity.this);
				isLogin = true;
				loginProgressDialog.cancle();
				Env.HAS_LOGIN = true;
				if (Env.IS_FROM_MINE) {
					if (mListener != null) {
						mListener.onSuccess();
					}
					finish();
				} else {
					// When Env.IS_FROM_MINE is false, a caller that used startActivityForResult
					// receives RESULT_OK.
					PcLoginActivity.this.setResult(Activity.RESULT_OK);
					finish();
				}

			}

			@Override
			public void handleFailure() {
				isLogin = false;
				// A failure without a code is reported as -1, which handleError turns into a
				// generic failure toast.
				handleError(-1, "");
			}

			@Override
			public void onFailure(int statusCode, String msg) {
				super.onFailure(statusCode, msg);
				if (PcLoginActivity.this != null) {
					handleError(statusCode, msg);
				}
			}

		};
		initCaptchaDialog();
	}

	/**
	 * Created while the activity is constructed on the main thread, so captcha images and error
	 * handling run on that thread, whatever thread the network callbacks use.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null) {
				iv_captcha.setImageBitmap((Bitmap) msg.obj);
			}
		}
	};

	/**
	 * Cookie taken from the captcha response; it is null until the first picture arrives, and
	 * reLogin passes it to AccountUtils.login with the typed code.
	 */
	private String cookie;

	private void handleError(final int statusCode, final String msg) {

		handler.post(new Runnable() {
			@Override
			public void run() {
				loginProgressDialog.cancle();
				// Status 4 asks for a captcha. The picture request starts before
				// initCaptchaDialog, but the bitmap still lands in the new dialog, because the
				// handler reads iv_captcha only when it handles the message, after this runnable
				// returns.
				if (statusCode == 4) {
					if (isHintErrorDialog) {
						isHintErrorDialog = false;
						ToastUtils.show(PcLoginActivity.this, "失败超过3次，请输入验证码", Toast.LENGTH_SHORT);
					}
					et_captcha.setText("");
					getCaptchaPicture();
					initCaptchaDialog();
					captchaDialog.show();
					SoftInputUtils.openSoftInput(PcLoginActivity.this);// 键盘显示
				} else if (statusCode == 7) {
					et_captcha.setText("");
					getCaptchaPicture();
					ToastUtils.show(PcLoginActivity.this, "验证码错误", Toast.LENGTH_SHORT);
				} else if (statusCode == 6) {
					et_captcha.setText("");

					getCaptchaPicture();
					ToastUtils.show(PcLoginActivity.this, "验证码失效", Toast.LENGTH_SHORT);
				} else if (statusCode == -1) {
					ToastUtils.show(PcLoginActivity.this, "登录失败", Toast.LENGTH_SHORT);
				} else if (statusCode == 3) {
					ToastUtils.show(PcLoginActivity.this, msg, Toast.LENGTH_SHORT);
					try {
						Field field = captchaDialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为true，确保dismiss能关闭对话框
						field.set(captchaDialog, true);
						captchaDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					if (captchaDialog != null) {
						try {
							Field field = captchaDialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							// 将mShowing变量设为true，确保dismiss能关闭对话框
							field.set(captchaDialog, true);
							captchaDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Any other status code ends here, with the server message shown as a toast.
					ToastUtils.show(PcLoginActivity.this, msg, Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * 获取验证码，cookie和图片
	 */
	private void getCaptchaPicture() {
		HttpManager.RequestCallBack callBack = new HttpManager.RequestCallBack() {

			@Override
			public void onReceiveFailure(Exception e) {

			}

			@Override
			public void onReceiveResponse(HttpManager.PCResponse response) {
				if (PcLoginActivity.this != null) {
					// With no headers or no body there is nothing to decode, so the old picture
					// and cookie stay.
					if (response.getHeaders() == null || response.getInputStream() == null) {

						return;
					}
					Map<String, List<String>> headers = response.getHeaders();
					if (headers.containsKey("Set-Cookie")) {
						List<String> cookisList = headers.get("Set-Cookie");
						if (cookisList != null && cookisList.size() > 0) {
							// Only the first Set-Cookie header is used, cut at its first
							// semicolon: "sid=abc; Path=/" becomes "sid=abc".
							String cookie_before = cookisList.get(0);
							if (!TextUtils.isEmpty(cookie_before)) {
								cookie = cookie_before.split(";")[0].trim();
							}
						}
					}
					// A body that cannot be decoded gives a null bitmap, which handleMessage
					// ignores, so the old picture stays.
					Bitmap bitmap = BitmapFactory.decodeStream(response.getInputStream());

					// The bitmap goes through the handler because views may only be changed on the
					// main thread.
					Message message = handler.obtainMessage();
					message.obj = bitmap;
					handler.sendMessage(message);
				}
			}
		};
		// Sends an empty POST to the captcha endpoint and reads the reply as a raw stream, so both
		// the headers and the image bytes are available.
		HttpManager
				.getInstance()
				.asyncRequestForInputStream(Config.GET_GRAPH_CAPTCHA + "?req_enc=utf-8&resp_enc=utf-8", callBack,
						HttpManager.RequestMode.POST, "", null, null);

	}

	private void initCaptchaDialog() {
		captchaDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_captch, null);
		et_captcha = (EditText) captchaDialogView.findViewById(R.id.et_dialogCaptcha);
		tv_change = (TextView) captchaDialogView.findViewById(R.id.tv_change);
		tv_affirm = (TextView) captchaDialogView.findViewById(R.id.tv_affirm);
		tv_cancel = (TextView) captchaDialogView.findViewById(R.id.tv_cancle);
		iv_captcha = (ImageView) captchaDialogView.findViewById(R.id.iv_dialogCaptcha);
		captchaDialog = new Dialog(this);
		// Android requires requestFeature to be called before setContentView.
		captchaDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		captchaDialog.setContentView(captchaDialogView);
		// Every dismissal, including cancel from the cancel button, clears the typed captcha, so
		// an old code is not sent again.
		captchaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				et_captcha.setText("");
			}
		});
		tv_change.setOnClickListener(this);
		tv_affirm.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}

	/**
	 * 刷新验证码重新登录
	 */
	private void reLogin() {

		// An empty captcha stops here with a toast and nothing is sent; unlike the first attempt,
		// no progress dialog is shown.
		String httpCaptcha = et_captcha.getText().toString().trim();
		String userName = et_userName.getText().toString().trim();
		String passWord = et_userPassword.getText().toString().trim();
		if (TextUtils.isEmpty(httpCaptcha)) {
			ToastUtils.show(this, "请输入验证码", Toast.LENGTH_SHORT);
			return;
		} else {
			// The cookie from the last captcha fetch is sent together with the typed code.
			AccountUtils.login(getApplicationContext(), userName, passWord, httpCaptcha, cookie,
					loginResult);
			return;
		}
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		iv_back.setOnClickListener(this);
		iv_clear.setOnClickListener(this);
		btn_loginCommit.setOnClickListener(this);
		tv_forgetPassword.setOnClickListener(this);
		tv_freeLogin.setOnClickListener(this);
		tv_agreement.setOnClickListener(this);
	}

	/**
	 * 通过ID获取控件
	 */
	private void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		et_userName = (EditText) findViewById(R.id.et_userName);
		et_userPassword = (EditText) findViewById(R.id.et_userPassword);
		btn_loginCommit = (Button) findViewById(R.id.btn_loginCommit);
		tv_forgetPassword = (TextView) findViewById(R.id.tv_forgetPassword);
		tv_freeLogin = (TextView) findViewById(R.id.tv_freeLogin);
		cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_back) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		} else if (id == R.id.tv_agreement) {
			startActivity(new Intent(this, UserAgreementActivity.class));
		} else if (id == R.id.iv_clear) {
			// The text is trimmed first, so a name made only of spaces counts as empty and is left
			// in the field.
			String pName = et_userName.getText().toString().trim();
			if (!TextUtils.isEmpty(pName)) {
				et_userName.setText("");
			}

		} else if (id == R.id.btn_loginCommit) {
			// Nothing happens once a login has succeeded. The checks run account, then password,
			// then agreement, and the first one that fails shows its own toast.
			if (!isLogin) {
				if (validate()) {
					if (validateAgreement()) {
						InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						String userName = et_userName.getText().toString().trim();
						String userPassword = et_userPassword.getText().toString().trim();

						loginProgressDialog.show();
						// The first attempt sends no captcha and no cookie; those are sent only
						// through reLogin.
						AccountUtils.login(getApplicationContext(), userName, userPassword, null,
								null, loginResult);
					}
				}

			}

		} else if (id == R.id.tv_forgetPassword) {
			Intent intent = new Intent(this, ForgetPasswordActivity.class);
			startActivity(intent);
		} else if (id == R.id.tv_freeLogin) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		} else if (id == R.id.tv_change) {
			// Without a network nothing is requested and the typed code stays.
			if (NetworkUtils.isNetworkAvailable(this)) {
				getCaptchaPicture();
				et_captcha.setText("");
			} else {
				ToastUtils.showShort(this, "网络异常，请检查是否联网");
			}
		} else if (id == R.id.tv_cancle) {
			// Cancel also fires the dismiss listener, which clears the captcha text.
			if (captchaDialog.isShowing()) {
				captchaDialog.cancel();
			}
		} else if (id == R.id.tv_affirm) {
			reLogin();
		}
	}

	private boolean validateAgreement() {
		boolean isContinue = false;

		if (!cb_agreement.isChecked()) {
			ToastUtils.show(this, "请先阅读协议并同意", Toast.LENGTH_SHORT);
			return isContinue;
		}

		isContinue = true;
		return isContinue;
	}

	private boolean validate() {
		boolean result = false;
		// Both fields are trimmed, so "  " counts as empty; the account is checked first, so when
		// both are empty only the account toast is shown.
		String pName = et_userName.getText().toString().trim();
		if (TextUtils.isEmpty(pName)) {
			Toast.makeText(PcLoginActivity.this, "请输入账号", Toast.LENGTH_SHORT).show();
			return result;
		}
		String password = et_userPassword.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return result;
		}
		result = true;
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("魔方Commom", "魔方页面ID->通行证登录");
		// The page counter and Mofang.onResume run on every resume and are paired with
		// Mofang.onPause below.
		CountUtils.incCounterAsyn(MFConstant.PAGER_ID_MINE_SETTING_LOGIN);
		Log.i("魔方Commom", "魔方页面路径->通行证登录");
		Mofang.onResume(this, "通行证登录");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isContinue = false;

		// Back opens LoginActivity and finishes this screen; returning true marks the key as
		// handled, so the default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			isContinue = true;
		} else {
			// All other keys keep their default handling.
			isContinue = super.onKeyUp(keyCode, event);
		}
		return isContinue;
	}

	/**定义监听器接口**/
	public interface PcLoginListener {
		public void onSuccess();
	}

	/**向外提供注册监听器的方法**/
	public static void setListener(PcLoginListener listener) {
		// Replaces any earlier listener; because the field is static, it stays set after this
		// screen finishes.
		mListener = listener;
	}
}
