/*
 * Uploads an avatar image for the logged-in user as a multipart file named "image", sending the
 * session id as a cookie, and reports the outcome to an UploadAvatarListener. If no user is logged
 * in it returns without calling the listener. A missing file or empty session id gives
 * onFailure(404). The static flag is set for files over 200 KB and cleared on every reported
 * outcome, and a retCode of 0 deletes the local file.
 */
package cn.com.syrerel.modern.module.avatar;

import android.content.Context;
import android.widget.Toast;

import cn.com.brisarex.config.Config;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.FileUtils;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadAvatarUtils {
    /**
     * Shared across calls: true from the start of an upload of a file over 200 KB until its
     * response or failure arrives.
     */
    static boolean flag = false;

    public static void uploadUserAvatar(Context context, final File avatarFile, final
        UploadAvatarListener uploadListener) {
        boolean isLogin = AccountUtils.isLogin(context);
        // When not logged in, neither callback is invoked.
        if (isLogin) {
            String sessionId = AccountUtils.getLoginAccount(context).getSessionId();
            if (avatarFile == null || !avatarFile.isFile() || sessionId == null || "".equals(sessionId)) {
                flag = false;
                uploadListener.onFailure(404);
                return;
            }
            //显示正在上传
            ToastUtils.show(context, "上传头像中...", Toast.LENGTH_SHORT);

            // Integer division truncates: 204,900 bytes gives 200 KB and leaves the flag alone,
            // while 205,824 bytes gives 201 and sets it.
            long avatarSizeInbyKB = avatarFile.length() / 1024;
            if (avatarSizeInbyKB > 200) {//超过200KB
                flag = true;
            }

            final String fileName = avatarFile.getName();
            Map<String, String> headerMap = new HashMap<String, String>();
            // The server reads the session from a Cookie header of the form name=sessionId.
            headerMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
            //调用上传接口
            HttpManager.RequestCallBack requestCallBack = new HttpManager
                .RequestCallBack() {
                @Override
                public void onReceiveResponse(HttpManager.PCResponse response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getResponse());
                        int retCode = jsonObject.optInt("retCode");
                        // Only a retCode of 0 deletes the local file; any other code keeps it.
                        if (retCode == 0) {
                            FileUtils.delete(avatarFile);
                        }
                        // onSuccess is called for any parsable response, including non-zero
                        // retCodes, so the listener must check the code itself.
                        uploadListener.onSuccess(retCode);
                        flag = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An unparseable body is reported as a failure, and the file is kept.
                        uploadListener.onFailure(-1);
                        flag = false;
                    }
                }

                /**
                 * 请求失败回调
                 */
                @Override
                public void onReceiveFailure(Exception e) {
                    flag = false;
                    uploadListener.onFailure(-1);
                }
            };
            // The request is asynchronous; the method returns at once and the outcome arrives
            // through requestCallBack.
            HttpManager.getInstance().asyncRequestWithFile("image", fileName, Config
                .ACCOUNT_UPLOAD_HEAR_URL, requestCallBack,
                HttpManager.RequestMediaType.FILE, avatarFile, "", headerMap, null);
        }
    }


    /**
     * Callers subclass this and implement both callbacks; failures use 404 for bad input and -1
     * for network or parse errors.
     */
    public static abstract class UploadAvatarListener {
        public UploadAvatarListener() {
        }

        public abstract void onSuccess(int code);

        public abstract void onFailure(int code);
    }
}
