/*
 * Uploads a list of report images one at a time on the IntentService worker thread and announces
 * start, progress, pause, cancel, success and failure as broadcasts; getUploadActionFilter gives a
 * receiver all six actions. Callers start it through startUpload, which passes the list under
 * key_list. onHandleIntent sends each entry through uploadPhoto, which stores the returned address
 * in the entry's msg, and sorts the entries into success and failure lists. Pause and cancel go
 * through static volatile flags and the static mLock monitor, so the static pauseUpload,
 * resumeUpload and cancelUpload work from other threads without a service reference, while the
 * worker waits on mLock during a pause.
 */
package cn.com.syrerel.modern.module.trial.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.model.ConnectionChangeReceiver;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.trial.dialog.MessageDialog;
import cn.com.syrerel.modern.module.trial.model.TrialReport;
import cn.com.syrerel.modern.utils.BitmapUtils;
import cn.com.syrerel.modern.utils.JsonTypeUtils;
import cn.com.syrerel.modern.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoUploadService extends IntentService {
    private static final String TAG = "PhotoUploadService";
    public static final String ACTION_UPLOAD_START = "cn.com.syrerel.modern.ACTION_UPLOAD_START";
    public static final String ACTION_UPLOAD_PROGRESS = "cn.com.syrerel.modern.ACTION_UPLOAD_PROGRESS";
    public static final String ACTION_UPLOAD_SUCCESS = "cn.com.syrerel.modern.ACTION_UPLOAD_SUCCESS";
    public static final String ACTION_UPLOAD_FAILURE = "cn.com.syrerel.modern.ACTION_UPLOAD_FAILURE";
    public static final String ACTION_UPLOAD_CANCEL = "cn.com.syrerel.modern.ACTION_UPLOAD_CANCEL";
    public static final String ACTION_UPLOAD_PAUSE = "cn.com.syrerel.modern.ACTION_UPLOAD_PAUSE";


    /**
     * Static, so every instance and the static control methods share one state; sendOnStart and
     * onDestroy reset both flags.
     */
    private static volatile boolean isCancel; // 是否取消
    private static volatile boolean isPause;// 是否暂停
    /**
     * The worker waits on this monitor during a pause; resumeUpload and cancelUpload notify it to
     * wake the worker.
     */
    private static Object mLock = new Object(); //暂停锁对象

    private ArrayList<TrialReport.Content> imageContentList; //被上传文件
    /**
     * Rebuilt for each intent. Both lists go out with the pause, cancel and failure broadcasts,
     * and only the success list goes out with the success broadcast.
     */
    private ArrayList<TrialReport.Content> failUploadList = new ArrayList<>(); //上传失败的
    private ArrayList<TrialReport.Content> sucUploadList = new ArrayList<>(); //上传成功的

    private ConnectionChangeReceiver mConnectionChangeReceiver; //网络广播监听器
    private MessageDialog mNetworkChangeDialog;

    public PhotoUploadService() {
        super("PhotoUploadService");
    }

    public static IntentFilter getUploadActionFilter() {
        IntentFilter uploadActionFilter = new IntentFilter();
        uploadActionFilter.addAction(ACTION_UPLOAD_START);
        uploadActionFilter.addAction(ACTION_UPLOAD_PROGRESS);
        uploadActionFilter.addAction(ACTION_UPLOAD_SUCCESS);
        uploadActionFilter.addAction(ACTION_UPLOAD_FAILURE);
        uploadActionFilter.addAction(ACTION_UPLOAD_CANCEL);
        uploadActionFilter.addAction(ACTION_UPLOAD_PAUSE);
        return uploadActionFilter;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Its left button pauses and its right button resumes the shared upload state.
        mNetworkChangeDialog = new MessageDialog(this, new MessageDialog.Callback() {
            @Override
            public void onClickLeft() { //取消
                pauseUpload();
            }
            @Override
            public void onClickRight() {//继续上传
                resumeUpload();
            }
        });
    }

    public static void startUpload(Context ctx, ArrayList<TrialReport.Content> uploadList) {
        Intent intent = new Intent(ctx, PhotoUploadService.class);
        intent.putParcelableArrayListExtra("key_list", uploadList);
        ctx.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        imageContentList = intent.getParcelableArrayListExtra("key_list");
        // Cleared here because the lists are fields and one service instance can handle several
        // intents in turn.
        failUploadList.clear();
        sucUploadList.clear();
        if (imageContentList != null) {
            LogUtil.d(TAG, TAG + ">>" + imageContentList.toString());
            // Also clears both flags, so a pause or cancel requested before this point has no
            // effect on this run.
            sendOnStart();
            int curr = 0;
            int total = imageContentList.size();

            for (TrialReport.Content content : imageContentList) {
                // Once cancelled, each remaining entry is skipped and ends up in neither list.
                if (!isCancel) {
                    // Pause is checked only between entries, so an upload already under way
                    // finishes first. wait releases mLock until resumeUpload or cancelUpload calls
                    // notify, and an exception from it is only printed before the upload goes on.
                    synchronized (mLock) {
                        if (isPause && !isCancel) {
                            try {
                                LogUtil.d(TAG, "pause start...");
                                sendOnPause();
                                mLock.wait();
                                LogUtil.d(TAG, "pause ended...");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Drops the current entry when the wait was ended by cancelUpload.
                    if (isCancel) {
                        continue;
                    }
                    boolean success = uploadPhoto(content);
                    if (success) {
                        // Progress is computed before curr is incremented, so four entries that
                        // all succeed send 0, 25, 50 and 75. total is nonzero here because the
                        // loop body ran.
                        sendUploadProgress(curr * 100 / total);
                        curr += 1;
                        sucUploadList.add(content);
                    }else{
                        failUploadList.add(content);
                    }
                }
            }

            // An empty list leaves curr and total both at zero and reports success. Otherwise any
            // failed or skipped entry leaves curr short of total, and the remaining checks choose
            // cancel, then a pause that only logs, then failure.
            if (curr == total) {
                sendOnSuccess();
            } else if (isCancel) { //取消
                sendOnCancel();
            } else if (isPause) { //暂停
                LogUtil.d(TAG, "paused is true");
            } else { //其他错误
                sendOnFailure();
            }
        }
    }

    /**
     * Returns true only when the response is a JSON object whose files array holds an isorg 1
     * entry with a non-empty url, stored in content.msg. A null response, a body that is not an
     * object, no such entry or a parse error gives false.
     */
    private boolean uploadPhoto(TrialReport.Content content) {
        File file = new File(content.path);
        Map<String, String> headersMap = new HashMap<>();
        // The session cookie is read from the current login account on every upload.
        headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getLoginAccount(getApplicationContext()).getSessionId());
        // The body is the byte array this helper returns, sent with the IMAGE_JPG media type; the
        // File object supplies only the name.
        byte[] bytes = BitmapUtils.compressAndResizeBackByte(content.path, 0, 0, 2048);
        // Urls.UPC_POST is passed here and is also the value cancelUpload hands to
        // HttpManager.cancelRequest.
        HttpManager.PCResponse response = HttpManager.getInstance().syncRequestWithFile(file.getName(),file.getName(),
                Urls.UPC_POST, null, HttpManager.RequestMediaType.IMAGE_JPG,
                bytes, Urls.UPC_POST, headersMap, null
        );
        if (response != null && !StringUtils.isEmpty(response.getResponse())
                && JsonTypeUtils.isJsonObject(response.getResponse())) {
            try {
                JSONObject jsonObject = new JSONObject(response.getResponse());
                JSONArray jsonArray = jsonObject.optJSONArray("files");
                if (jsonArray != null) {
                    JSONObject j;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        j = jsonArray.optJSONObject(i);
                        int isorg = j.optInt("isorg");
                        // Only the first entry flagged isorg 1 counts, and the entries after it
                        // are not examined.
                        if (isorg == 1) {
                            content.msg = j.optString("url");
                            return !StringUtils.isEmpty(content.msg);
                        }

                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    public void sendOnStart() {
        Intent intent = new Intent(ACTION_UPLOAD_START);
        sendBroadcast(intent);
        isCancel = false;
        isPause = false;
    }


    public void sendUploadProgress(int progress) {
        Intent intent = new Intent(ACTION_UPLOAD_PROGRESS);
        intent.putExtra("progress", progress);
        sendBroadcast(intent);
    }


    public void sendOnSuccess() {
        Intent intent = new Intent(ACTION_UPLOAD_SUCCESS);
        intent.putParcelableArrayListExtra("success", sucUploadList);
        sendBroadcast(intent);
    }


    public void sendOnFailure() {
        Intent intent = new Intent(ACTION_UPLOAD_FAILURE);
        intent.putParcelableArrayListExtra("failure", failUploadList);
        intent.putParcelableArrayListExtra("success", sucUploadList);
        sendBroadcast(intent);
    }

    private void sendOnCancel() {
        Intent intent = new Intent(ACTION_UPLOAD_CANCEL);
        intent.putParcelableArrayListExtra("failure", failUploadList);
        intent.putParcelableArrayListExtra("success", sucUploadList);
        sendBroadcast(intent);
    }

    private void sendOnPause() {
        Intent intent = new Intent(ACTION_UPLOAD_PAUSE);
        intent.putParcelableArrayListExtra("failure", failUploadList);
        intent.putParcelableArrayListExtra("success", sucUploadList);
        sendBroadcast(intent);
    }

    /**
     * 设置为取消上传
     */
    public static void cancelUpload() {
        // The flag is set before notify so a waiting worker sees it and skips its current entry;
        // the request is cancelled on a new thread, so this method returns at once.
        isCancel = true;
        synchronized (mLock) {
            mLock.notify();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpManager.cancelRequest(Urls.UPC_POST);
            }
        }).start();
    }

    /**
     * Takes effect only at the start of the next entry.
     */
    public static void pauseUpload(){
        isPause = true;
    }

    public static void resumeUpload(){
        // Clears both flags before notify so the woken worker goes on with its current entry.
        isPause = false;
        isCancel = false;
        synchronized (mLock){
            mLock.notify();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared flags so a later run does not start with a pause or cancel left over.
        isPause = false;
        isCancel = false;
    }
}
