/*
 * Sets up the live-room SDK through the LiveUtils singleton when the activity is created: it
 * registers two LiveUtils broadcast receivers, then calls registAVSDK, then wires a button that
 * enters a fixed room. onDestroy unregisters those same receiver objects and stops the SDK
 * context. mLoginErrorCode is shared state: it is written by the start-context receiver and by
 * startContext, and read by the button click. Two local receivers react to SDK actions by
 * launching AvActivity or resetting the stop-context flag.
 */
package cn.com.syrerel.modern.module.live;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.com.syrerel.modern.module.account.model.Account;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.ModernApplication;
import cn.com.syrerel.modern.R;
import cn.com.syrerel.modern.module.live.qavsdk.UserInfo;
import cn.com.syrerel.modern.module.live.qavsdk.Util;
import cn.com.syrerel.modern.module.live.AvActivity;
import cn.com.syrerel.modern.module.live.suixinbo.avcontrollers.QavsdkControl;
import cn.com.syrerel.modern.utils.LogUtil;

public class TestActivity extends Activity {

	private static final String TAG = "TestActivity";
	private Button button;

	private int mLoginErrorCode;
	private ModernApplication mQavsdkApplication;
	private QavsdkControl mQavsdkControl;
	private UserInfo mSelfUserInfo;

	private LiveUtils liveUtils;
	private TestActivity mTestActivity;
	private LiveUtils.RegistAvSdkBroadcast registAvSdkBroadcast;
	private LiveUtils.EnterRoomBroadcast enterRoomBroadcast;

	/**
	 * Limits the one-second pause before launching AvActivity to the first room-create-complete
	 * broadcast.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);

		mTestActivity = this;
		liveUtils = LiveUtils.getInstance(mTestActivity.getApplicationContext());
		// The receivers are inner classes of the LiveUtils instance, so they are bound to it, and
		// these same objects must be passed back in onDestroy to be unregistered.
		registAvSdkBroadcast = liveUtils.new RegistAvSdkBroadcast();
		enterRoomBroadcast = liveUtils.new EnterRoomBroadcast();
		LogUtil.i("LiveUtils->" + liveUtils
				+ " RegistAvSdkBroadcast->" + registAvSdkBroadcast
				+ " enterRoomBroadcast->" + enterRoomBroadcast);
		// Both receivers are attached before registAVSDK is called below.
		liveUtils.onAvskdCreate(mTestActivity, registAvSdkBroadcast);
		liveUtils.onEnterRoomCreate(mTestActivity, enterRoomBroadcast);

		mQavsdkApplication = (ModernApplication) mTestActivity.getApplication();
		mQavsdkControl = mQavsdkApplication.getQavsdkControl();
		mSelfUserInfo = mQavsdkApplication.getMyselfUserInfo();
		
		liveUtils.registAVSDK(mTestActivity);
		
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The field starts at 0, so the click enters the room unless a nonzero login
				// result was recorded.
				if (mLoginErrorCode != 0) {
					ToastUtils.showLong(TestActivity.this, "SDK登录失败"); 
				} else {
					liveUtils.enterLiveRoom(393, mTestActivity);
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		liveUtils.onAvskdDestroy(mTestActivity, registAvSdkBroadcast);
		liveUtils.onEnterRoomDestroy(mTestActivity, enterRoomBroadcast);
		// The context is stopped first, then the in-stop flag is cleared.
		mQavsdkControl.stopContext();
		mQavsdkControl.setIsInStopContext(false);
	}

	private BroadcastReceiver mBroadcastReceiver2 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The creator case does nothing, so only non-creators react to these actions.
			if (mSelfUserInfo.isCreater()) { 
			} else {
				if (action.equals("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE")) {
					Log.d(TAG, "liveAcitivity onReceive ACTION_ROOM_CREATE_COMPLETE");
					// A missing extra reads as 0 and is treated as success.
					int mCreateRoomErrorCode = intent.getIntExtra(
							"av_error_result", 0);
					if (isFirst) {
						try {
							// This blocks the thread running onReceive for one second.
							Thread.sleep(1000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						isFirst = false;
					}
					if (mCreateRoomErrorCode == 0) { 
						startActivity(new Intent(mTestActivity ,
							AvActivity.class)
								.putExtra("roomnum", 393)
								.putExtra("selfIdentifier", String.valueOf(35631659))
								.putExtra("groupid", "@TGS#3PPRAVAEQ")
								.putExtra("praisenum", 0));
					}
				} else if (action.equals("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE")) {
				}
				Log.d(TAG,"WL_DEBUG ANR  onReceive action = " + action + " Out");
			}
		}
	};

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equals("com.tencent.avsdk.ACTION_START_CONTEXT_COMPLETE")) {
				// The result is kept for the button's check, and a missing extra counts as
				// success.
				mLoginErrorCode = intent.getIntExtra(
						"av_error_result", 0);
				if (mLoginErrorCode != 0) { 
					Log.e("HomeFragment", "登录失败");
				}
				Log.d("HomeFragment", "start context complete");
			} else if (action.equals("com.tencent.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE")) {
				mQavsdkControl.setIsInStopContext(false);
			}
		}
	};
	
	private void startContext() {
		Log.i("HomeFragment", "initAVSDKStep -1 : ProgramListActivity "
				+ mQavsdkControl.hasAVContext());
		// Does nothing if a context already exists. A null account is only logged, an empty sig
		// shows a toast and finishes the activity, and otherwise the start result is stored.
		if (!mQavsdkControl.hasAVContext()) {
			Account account = AccountUtils.getLoginAccount(mTestActivity);
			if (null == account) { 
				LogUtil.i("个人帐号为空!");
			} else if (account.getSig().equals("")) { 
				Toast.makeText(mTestActivity, "Shit Crash!!!!  ", Toast.LENGTH_LONG).show();
				mTestActivity.finish();
			} else {
				mLoginErrorCode = mQavsdkControl.startContext(account.getUserId(), account.getSig());
				Log.e("HomeFragment", "startContext mLoginErrorCode   " + mLoginErrorCode);
				if (mLoginErrorCode != 0) {
					Log.e("HomeFragment", "startContext mLoginErrorCode   " + mLoginErrorCode);
				}
			}
		}
	}
	
	private void createRoom(final int nums) {
		// Without network only a toast is shown, and a room number of 0 is silently ignored.
		if (Util.isNetworkAvailable(getApplicationContext())) {
			if (nums != 0) {
				Toast.makeText(TestActivity.this, "正在进入直播中...",
						Toast.LENGTH_LONG).show();
				mQavsdkControl.enterRoom(nums);
			}
		} else {
			Toast.makeText(TestActivity.this, getString(R.string.notify_no_network),
					Toast.LENGTH_SHORT).show();
		}
	}


}
