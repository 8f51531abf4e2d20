/*
 * Edits the user's nickname: pre-fills the field from the "userNickName" extra, filters typing
 * live, then on submit validates again and POSTs the new name with the session cookie. A text
 * watcher removes the character just before the cursor whenever the text breaks the allowed
 * character set or exceeds a weighted length of 20. isClickSubmitBtn is shared by the submit
 * button and the upload path so that only one request runs at a time. On a status-0 reply the
 * cached account gets the new name and the screen closes.
 */
package cn.com.syrerel.modern.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.http.HttpResponseHandler;
import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.base.CustomToolbarActivity;
import cn.com.syrerel.modern.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyActivity extends CustomToolbarActivity {
	private EditText et_content;
	private Button btn_submit;
	private int selectionStart, selectionEnd;
	private ImageView iv_clear;
	private String userNickName;
	/**
	 * Set when a submit starts and cleared on every early return and on every response, so
	 * repeated taps send one request.
	 */
	private boolean isClickSubmitBtn = false; // 是否点击了提交按钮

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify);
		customToolbar.setTitle("修改昵称").showLeftButton(R.mipmap.iv_back);
		getBundleData();
		initView();
	}

	/*** 获取bundle里的数据 */
	private void getBundleData() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Missing intent or extras leave userNickName null, which initData writes into the
				// field as is.
				userNickName = bundle.getString("userNickName");
			}
		}
	}

	private void initView() {
		findViewById();
		setListener();
		initData();
	}

	private void findViewById() {
		et_content = (EditText) findViewById(R.id.edt_comment);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
	}

	private void setListener() {
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isClickSubmitBtn) {
					isClickSubmitBtn = true;
					submitModify();
				}

			}
		});
		et_content.addTextChangedListener(new TextWatcher() {
			String nickName;
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				nickName = editable.toString();
				/* 获取Edittext中光标的位置 */
				selectionStart = et_content.getSelectionStart();
				selectionEnd = et_content.getSelectionEnd();
				String regext = "^[a-zA-Z0-9_\u4e00-\u9fa5]+$";
				Pattern pattern = Pattern.compile(regext);
				Matcher matcher = pattern.matcher(nickName);
				// The cursor checks keep selectionStart - 1 from going negative; when the cursor
				// is at 0 nothing before it can be removed, so the text is left as is.
				if (nickName.length() > 0 && !matcher.matches() && selectionStart > 0 && selectionEnd > 0) {
					/* 从新设置新的内容数据 */
					editable.delete(selectionStart - 1, selectionEnd);
					/* 设置光标的位置 */
					int tempSelectionStart = selectionStart;
					// setText re-enters this watcher with the shortened text, and the cursor is
					// then restored to the saved position.
					et_content.setText(editable);
					et_content.setSelection(tempSelectionStart);
					ToastUtils.showShort(ModifyActivity.this, "请输入中文、字母、数字、下划线组成的昵称");
				}
				/*判断输入字符长度为(ASCII字符)1个，其他为2个*/
				double len = 0;
				// Weighted length: code points 1-126 count 1, anything else counts 2, so 10
				// Chinese characters weigh 20 and pass, while an 11th makes 22 and is removed.
				for(int i=0;i<nickName.length();i++){
					int num = nickName.charAt(i);
					if(num>0&&num<127){
						len = len + 1 ;
					}else{
						len  = len + 2 ;
					}
				}
				// This check uses nickName as read at the start of the call, even if the character
				// filter above already shortened the field.
				if(len > 20 && selectionStart > 0 && selectionEnd > 0){
					ToastUtils.showShort(ModifyActivity.this, "输入昵称过长");
					/* 从新设置新的内容数据 */
					editable.delete(selectionStart - 1, selectionEnd);
					et_content.setText(editable);
					et_content.setSelection(nickName.length());
				}

			}
		});
		iv_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_content.setText("");
			}
		});
	}

	private void initData() {
		// Cursor moved to the end only for a non-empty name, so typing continues after the
		// existing text.
		et_content.setText(userNickName);
		if (!TextUtils.isEmpty(userNickName)) {
			et_content.setSelection(et_content.getText().length());
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
	}


	private void submitModify() {
		uploadData();
	}

	private void uploadData() {
		// 校验发表的内容是否为空
		final String content = et_content.getText().toString().trim();
		// Trimmed first, so a name of only spaces counts as empty.
		if (TextUtils.isEmpty(content)) {
			ToastUtils.show(ModifyActivity.this, "内容不能为空", 0);
			isClickSubmitBtn = false;
			return;
		}
		String regex="^[\\w\\u4e00-\\uFF5A]+$";
		Pattern pattern=Pattern.compile(regex);
		Matcher matcher=pattern.matcher(content);
		if(!matcher.matches()){
			ToastUtils.show(ModifyActivity.this, "用户名不能包含特殊字符", 0);
			isClickSubmitBtn = false;
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(ModifyActivity.this)) {
			ToastUtils.show(ModifyActivity.this, mContext.getResources().getString(R.string.notify_no_network), 0);
			isClickSubmitBtn = false;
			return;
		}
		HttpManager.RequestCallBack requestCallBack = new HttpResponseHandler() {
			@Override
			public void onSuccess(HttpManager.PCResponse response) {
				// Cleared before parsing so the button works again whatever the reply holds.
				isClickSubmitBtn = false;
				if (null != response && !TextUtils.isEmpty(response.getResponse())) {
					String result = response.getResponse();
					try {
						JSONObject jsonObject = new JSONObject(result);
						int status = jsonObject.optInt("status");
						String msg = jsonObject.optString("msg");
						// On status 0 the locally cached account is updated with the trimmed name
						// and saved before leaving the screen; any other status shows the server's
						// msg text.
						if (status == 0) {
							ToastUtils.show(ModifyActivity.this, "修改成功", 0);
							//已授权登录设置缓存
							Account account = AccountUtils.getLoginAccount(ModifyActivity.this);
							account.setUserNickName(content);
							AccountUtils.saveAccount(ModifyActivity.this,account);
							onBackPressed();
						} else {
							ToastUtils.show(ModifyActivity.this, msg, 0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onException(Exception exception) {
				isClickSubmitBtn = false;
				if (NetworkUtils.isNetworkAvailable(ModifyActivity.this)) {
					// The toast depends on whether the device is online when the failure arrives.
					ToastUtils.show(ModifyActivity.this, "onException", 0);
				} else {
					ToastUtils.show(ModifyActivity.this, mContext.getResources().getString(R.string.notify_no_network), 0);
				}
			}
		};

		Map<String, String> headersMap = new HashMap<>();
		// The cookie header is added only when the stored account has a non-empty session id.
		String sessionId = AccountUtils.getLoginAccount(getApplicationContext()).getSessionId();
		if (!TextUtils.isEmpty(sessionId)) {
			headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
		}

		Map<String, String> bodyMap = new HashMap<>();
		bodyMap.put("nickName", content);
		// FORCE_NETWORK POST carrying only nickName in the body.
		HttpManager.getInstance().asyncRequest(Urls.UPDATE_USER_INFO_URL, requestCallBack, HttpManager.RequestType.FORCE_NETWORK, HttpManager.RequestMode.POST, "", headersMap, bodyMap);


	}



}
