/*
 * Handles broadcasts from the JPush SDK by branching on the intent action. For a custom message it
 * prefers the JSON extra and falls back to the message text. It passes the parsed payload to
 * JPushService and keeps the message id in a static field. An opened notification is reported back
 * to JPush, and the other actions are only logged.
 */
package cn.com.syrerel.modern.jpush;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.com.syrerel.modern.utils.Logs;
import cn.jpush.android.api.JPushInterface;

public class JPushReceiver extends BroadcastReceiver {

	private static final String TAG = "JPushReceiver";
	private NotificationManager nm;
	/**
	 * Static, so it is shared by all receiver instances and holds the id of the last custom
	 * message handled.
	 */
	public static String jpushKey = "";
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("test", "onReceive");
		// Fetched once per receiver instance, on the first broadcast it gets.
		if (null == nm) {
			nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		Bundle bundle = intent.getExtras();
		Logs.i("test", "onReceive - " + intent.getAction() + ", extras: " + bundle);

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Logs.i("test", "JPush用户注册成功");

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Logs.i("test", "接受到推送下来的自定义消息");
			if(bundle != null){
	            String msgBody = bundle.getString(JPushInterface.EXTRA_EXTRA);
	            // Null or whitespace-only extras fall back to the plain message text.
	            if (msgBody == null || msgBody.trim().equals("")) {
	                msgBody = bundle.getString(JPushInterface.EXTRA_MESSAGE);
	            }
	            if (null != msgBody && !msgBody.trim().equals("")) {
	                Logs.i("test", msgBody);
	            }
	            // This runs even when both fields are blank, so parseJson and the handler can get
	            // a null or empty body.
	            JPushService.onNotificationReceive(null, null, context, JPushService.parseJson(msgBody), msgBody);
				// The id is stored after the handler returns, so during onNotificationReceive
				// jpushKey still holds the previous id.
				jpushKey=bundle.getString(JPushInterface.EXTRA_MSG_ID);
				Log.i("test","jpushKey=="+jpushKey);
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED
				.equals(intent.getAction())) {
			Logs.i("test", "接受到推送下来的通知");
            if(bundle != null){
                bundle.getString(JPushInterface.EXTRA_MESSAGE);
            }
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Logs.i("test", "用户点击打开了通知");
            JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));

		} else if (JPushInterface.ACTION_ACTIVITY_OPENDED.equals(intent.getAction())) {
			Logs.i("test", "用户点击打开了通知========");
		} else {
			Logs.i("test", "Unhandled intent - " + intent.getAction());
		}
	}
}
