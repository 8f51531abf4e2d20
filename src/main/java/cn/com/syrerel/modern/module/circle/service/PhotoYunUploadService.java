/*
 * Uploads a batch of post images or videos on the IntentService worker thread and reports each
 * stage as a broadcast. Images go to a cloud store (Qiniu or Alibaba, chosen by Yun.PLATFORM) when
 * a token exists, or else by HTTP POST to an upload endpoint; videos always go by HTTP. Callers
 * start it with startImageUpload or startVideoUpload, and onHandleIntent resets state, refreshes a
 * stale token, then runs onYunUpload or onUpcUpload. Both loops read the static isPause and
 * isCancel flags and wait on mLock, which the static pause, cancel and resume methods change from
 * other threads. Results collect in sucUploadList and failUploadList and travel in the final
 * broadcast.
 */
package cn.com.syrerel.modern.module.circle.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.brisarex.utils.StringUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.syrerel.modern.common.yun.AlibabaUploadService;
import cn.com.syrerel.modern.common.yun.QiniuUploadService;
import cn.com.syrerel.modern.common.yun.Yun;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.module.circle.model.ImageInfo;
import cn.com.syrerel.modern.utils.JsonTypeUtils;
import cn.com.syrerel.modern.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子帖子里的图片上传服务类,包括封面及帖子内容图片
 */
public class PhotoYunUploadService extends IntentService {
    /**
     * 上传开始的广播
     */
    public static final String ACTION_UPLOAD_START = "cn.com.syrerel.modern.YUN.ACTION_UPLOAD_START";
    /**
     * 上传成功的广播
     */
    public static final String ACTION_UPLOAD_SUCCESS = "cn.com.syrerel.modern.YUN.ACTION_UPLOAD_SUCCESS";

    /*上传视频成功*/
    public static final String ACTION_UPLOAD_VIDEO_SUCCESS = "cn.com.syrerel.modern.YUN.ACTION_VIDEO_UPLOAD_SUCCESS";

    /**
     * Image failure broadcast; it carries the "failure" and "success" lists plus isTagSrc.
     */
    public static final String ACTION_UPLOAD_FAILURE = "cn.com.syrerel.modern.YUN.ACTION_UPLOAD_FAILURE";

    /**
     * Video failure broadcast, chosen by sendOnFailure when its isVideo argument is true.
     */
    public static final String ACTION_UPLOAD_VIDEO_FAILURE = "cn.com.syrerel.modern.YUN.ACTION_UPLOAD_VIDEO_FAILURE";

    /**
     * 图片上传进度的广播
     */
    public static final String ACTION_UPLOAD_PROGRESS = "cn.com.syrerel.modern.YUN.ACTION_UPLOAD_PROGRESS";
    /**
     * 取消上传过程的广播
     */
    public static final String ACTION_UPLOAD_CANCEL = "cn.com.syrerel.modern.YUN.ACTION_UPLOAD_CANCEL";
    /**
     * 暂停上传过程的广播
     */
    public static final String ACTION_UPLOAD_PAUSE = "cn.com.syrerel.modern.YUN.ACTION_UPLOAD_PAUSE";


    /**
     * Besides logging, this is passed to super() as the name of the IntentService worker thread.
     */
    private static final String TAG = "PhotoUploadService";
    /**
     * Chooses tagPath and tagSrc instead of path and src for every item, and is echoed in each
     * broadcast except video success.
     */
    private boolean isTagSrc;
    private ArrayList<ImageInfo> imageList;
    /**
     * In onYunUpload any entry here stops the loop, so the first failure ends the batch.
     */
    private ArrayList<ImageInfo> failUploadList = new ArrayList<ImageInfo>();
    private ArrayList<ImageInfo> sucUploadList = new ArrayList<ImageInfo>();
    /**
     * Static and volatile so that the static control methods, called from other threads, reach the
     * running worker; sendOnStart and onDestroy clear them.
     */
    private static volatile boolean isPause;
    private static volatile boolean isCancel;
    /**
     * Position of the next item in onYunUpload; it advances only on a success, and index == total
     * is the test for full success.
     */
    private int index = 0;
    /**
     * Monitor shared by the pause wait in both loops and the notify in resumeUpload.
     */
    private static Object mLock = new Object();
    private boolean isVideo;
    /**
     * Generated once per service instance as "c" plus a random number from 0 to 599 and passed to
     * both cloud uploaders; it is kept across intents while the instance lives.
     */
    private String cName;
    /**
     * Last code reported by a Qiniu onFail callback; sendOnFailure reads it to decide whether to
     * refetch the token.
     */
    private int failCode;

    public PhotoYunUploadService() {
        // IntentService handles each start intent in turn on this one worker thread.
        super(TAG);
    }

    /**
     * 上传服务注册广播的过滤器
     */
    public static IntentFilter getUploadActionFilter() {
        // Covers all eight actions this service broadcasts, so one receiver registered with it
        // sees every stage.
        IntentFilter filterAction = new IntentFilter();
        filterAction.addAction(ACTION_UPLOAD_START);
        filterAction.addAction(ACTION_UPLOAD_PROGRESS);
        filterAction.addAction(ACTION_UPLOAD_SUCCESS);
        filterAction.addAction(ACTION_UPLOAD_VIDEO_SUCCESS);
        filterAction.addAction(ACTION_UPLOAD_FAILURE);
        filterAction.addAction(ACTION_UPLOAD_CANCEL);
        filterAction.addAction(ACTION_UPLOAD_PAUSE);
        filterAction.addAction(ACTION_UPLOAD_VIDEO_FAILURE);
        return filterAction;
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Sets key_boolean1 to isTagSrc and leaves key_boolean2 unset, so isVideo reads false;
     * imageList must be non-null because it is logged before the intent is built.
     */
    public static void startImageUpload(Context DDEMActivity, ArrayList<ImageInfo> imageList, boolean isTagSrc) {
        LogUtil.e("VideoUpload", "开启图片上传服务" + Arrays.toString(imageList.toArray()));
        Intent uploadIntent = new Intent(DDEMActivity, PhotoYunUploadService.class);
        uploadIntent.putExtra("key_boolean1", isTagSrc);
        uploadIntent.putParcelableArrayListExtra("key_list", imageList);
        DDEMActivity.startService(uploadIntent);
    }

    /**
     * key_boolean2 = true makes onHandleIntent route to onUpcUpload and uploadVideo whatever the
     * token state; isTagSrc stays false.
     */
    public static void startVideoUpload(Context DDEMActivity, ArrayList<ImageInfo> imageList) {
        LogUtil.e("VideoUpload", "开启视频上传服务" + Arrays.toString(imageList.toArray()));
        Intent uploadIntent = new Intent(DDEMActivity, PhotoYunUploadService.class);
        uploadIntent.putExtra("key_boolean2", true);
        uploadIntent.putParcelableArrayListExtra("key_list", imageList);
        DDEMActivity.startService(uploadIntent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Fields outlive each intent on the same instance, so the lists and counters are reset
        // here before any work.
        imageList = intent.getParcelableArrayListExtra("key_list");
        isTagSrc = intent.getBooleanExtra("key_boolean1", false);
        isVideo = intent.getBooleanExtra("key_boolean2", false);
        failUploadList.clear();
        sucUploadList.clear();
        index = 0;
        lastIndex = -1;
        // A missing list ends the intent with no broadcast at all.
        if (imageList == null) {
            return;
        }
        // sendOnStart also clears isPause and isCancel, so a cancel left from an earlier batch
        // does not stop this one.
        sendOnStart();
        // Time the token was last saved, or 0 if never saved, which makes lastTime positive and
        // forces a fetch.
        long cuTime = PreferencesUtils.getPreference(this, QiniuUploadService.YUN_SAVE_FILE, QiniuUploadService.YUN_SAVE_TIME, 0L);
        if (Yun.EXPRIE > 3500) {
            Yun.EXPRIE = 3500;
        }
        // With EXPRIE capped at 3500, the window is 3500 * 500 = 1,750,000 ms, so a token saved
        // more than about 29 minutes ago counts as stale.
        long lastTime = System.currentTimeMillis() - cuTime - Yun.EXPRIE * 500;
        if (TextUtils.isEmpty(Yun.TOKEN) || lastTime > 0) {
            QiniuUploadService.getTokenSyn(PhotoYunUploadService.this);
        }
        // On platform 2 the Alibaba client is handed the freshly checked token before any upload.
        if (Yun.PLATFORM == 2 && !TextUtils.isEmpty(Yun.TOKEN)) {
            AlibabaUploadService.getInstance(PhotoYunUploadService.this).updateToken(PhotoYunUploadService.this);
        }
        if (TextUtils.isEmpty(cName)) {
            Random r = new Random();
            cName = "c" + r.nextInt(600);
        }

        // Videos always use the HTTP path; images use the cloud only if a token was obtained, else
        // they fall back to HTTP.
        if (isVideo) {
            onUpcUpload();
        } else if (!TextUtils.isEmpty(Yun.TOKEN)) {
            onYunUpload();
        } else {
            onUpcUpload();
        }
    }

    /**
     * Index already submitted to Qiniu, so the spin below does not submit the same image again
     * while its callback is pending; -1 means nothing submitted yet.
     */
    private int lastIndex = -1;

    /**
     * Uploads images in list order and stops at the first failure, on cancel, or after the last
     * item; the branch after the loop picks the single final broadcast.
     */
    private void onYunUpload() {
        final int total = imageList.size();
        while (index < total && !isCancel && failUploadList.isEmpty()) {
            // A pause is seen only between items: the thread sends a pause broadcast and blocks on
            // mLock until resumeUpload notifies it.
            synchronized (mLock) {
                if (isPause) {
                    try {
                        LogUtil.d("PhotoUploadService", "pause start...");
                        sendOnPause();
                        mLock.wait();
                        LogUtil.d("PhotoUploadService", "pause ended...");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // 七牛为异步上传，等待当前图片的回调推进 index 后再上传下一张
            if (Yun.PLATFORM == 1) {
                // While a Qiniu upload is in flight, index is unchanged and the loop spins here
                // until a callback advances it. A failure callback leaves index unchanged and ends
                // the loop through failUploadList.
                if (lastIndex == index) {
                    continue;
                }
                lastIndex = index;
            }
            try {
                // info.isTagSrc tells later readers of the item which pair of path and result
                // fields applies.
                final ImageInfo info = imageList.get(index);
                info.isTagSrc = isTagSrc;
                String url;
                if (isTagSrc) url = info.tagPath;
                else
                    url = info.path;
                // A gif or a missing token puts the item in failUploadList, which ends the loop
                // and leads to a failure broadcast unless the batch was cancelled.
                if (url.endsWith("gif") || TextUtils.isEmpty(Yun.TOKEN)) {
                    failUploadList.add(info);
                    continue;
                }
                // An empty array means the file is under 1 MiB and the original path is uploaded;
                // a non-empty array is uploaded as bytes. A null result throws at data.length and
                // reaches the catch below, which marks the item failed.
                byte[] data = compressQN(url, imageList.get(index));
                if (data.length <= 0) {
                    if (Yun.PLATFORM == 1) {
                        // The Qiniu callbacks store the returned path in src or tagSrc and advance
                        // index, which releases the spin for the next item.
                        QiniuUploadService.getInstance().upload(url, cName, new QiniuUploadService.QiniuUploadCallBack() {
                            @Override
                            public void onSucess(String imgPath) {
                                if (isTagSrc) info.tagSrc = imgPath;
                                else
                                    info.src = imgPath;
                                sucUploadList.add(info);
                                // Progress uses index before the increment: with total 4, the
                                // first success reports 0 and the fourth reports 75; completion
                                // itself is signalled by the success broadcast.
                                int progress = index++ * 100 / total;
                                sendUploadProgress(progress);
                            }

                            @Override
                            public void onFail(int code) {
                                failUploadList.add(info);
                                failCode = code;
                            }
                        });
                        continue;
                    } else {
                        // The Alibaba upload returns its result directly, so index advances on
                        // this thread without a callback.
                        boolean isSuccess = AlibabaUploadService.getInstance(getApplicationContext()).upload(url, cName, info);
                        if (isSuccess) {
                            sucUploadList.add(info);
                            int progress = index++ * 100 / total;
                            sendUploadProgress(progress);
                        } else {

                            failUploadList.add(info);
                        }
                    }
                } else {
                    if (Yun.PLATFORM == 1) {

                        QiniuUploadService.getInstance().upload(data, cName, new QiniuUploadService.QiniuUploadCallBack() {
                            @Override
                            public void onSucess(String imgPath) {
                                if (isTagSrc) info.tagSrc = imgPath;
                                else
                                    info.src = imgPath;
                                sucUploadList.add(info);
                                int progress = index++ * 100 / total;
                                sendUploadProgress(progress);
                            }

                            @Override
                            public void onFail(int code) {
                                failUploadList.add(info);
                                failCode = code;
                            }
                        });
                    } else {
                        boolean isSuccess = AlibabaUploadService.getInstance(getApplicationContext()).upload(data, cName, info);
                        if (isSuccess) {
                            sucUploadList.add(info);
                            int progress = index++ * 100 / total;
                            sendUploadProgress(progress);
                        } else {
                            failUploadList.add(info);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception marks the current item failed, which also ends the loop.
                failUploadList.add(imageList.get(index));
            }
        }
        // Full completion wins over cancel; a loop that exits while paused sends nothing from
        // here, and any other exit sends the image failure broadcast.
        if (index == total) {
            sendOnSuccess();
        } else if (isCancel) {
            sendOnCancel();
        } else if (isPause) {
            LogUtil.d("PhotoUploadService", "paused is true");
        } else {
            sendOnFailure(false);
        }
    }

    /**
     * Unlike onYunUpload, this loop goes on past failures and tries every item; the batch succeeds
     * only if every item did.
     */
    private void onUpcUpload() {
        // Counts successes; it doubles as the numerator for progress and as the test for full
        // success.
        int currNum = 0;
        int total = imageList.size();
        for (ImageInfo info : imageList) {
            // Cancel is checked before each item; a request already running is left to
            // cancelUpload's cancelRequest.
            if (isCancel) {
                break;
            }
            synchronized (mLock) {
                if (isPause) {
                    try {
                        LogUtil.e("VideoUpload", "pause start...");
                        sendOnPause();
                        mLock.wait();
                        LogUtil.e("VideoUpload", "pause ended...");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            boolean isSuccess = isVideo ? uploadVideo(info) : uploadPhoto(info);
            if (isSuccess) {
                // The same pre-increment arithmetic as the cloud path: with 5 items the successes
                // report 0, 20, 40, 60 and 80.
                sendUploadProgress(currNum * 100 / total);
                currNum++;
                sucUploadList.add(info);
            } else {
                failUploadList.add(info);
            }

        }
        LogUtil.e("VideoUpload", "curr:" + currNum + " total:" + total);
        // Success is sent only when every item succeeded; the failure broadcast carries both lists
        // so the receiver can tell which items went through.
        if (currNum == total) {
            if (isVideo) {
                sendOnVideoSuccess();
            } else {
                sendOnSuccess();
            }
        } else if (isCancel) {
            sendOnCancel();
        } else if (isPause) {
            LogUtil.e("VideoUpload", "paused is true");
        } else {
            sendOnFailure(isVideo);
        }
    }


    /**
     * Posts the video file to Urls.VIDEO_POST with its name, timestamp, user ID and session in the
     * query. On retCode 0 it builds the playback URL locally from the same timestamp and user ID
     * rather than reading it from the response.
     */
    private boolean uploadVideo(ImageInfo info) {
        LogUtil.e("VideoUpload", "开始上传视频:" + info.videoPath);
        final File file = new File(info.videoPath);

        // One timestamp feeds both the mp4Times parameter and the built URL, so they match;
        // strTime below is its yyyy/MM/dd directory segment.
        String longTime = System.currentTimeMillis() + "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String strTime = sdf.format(Long.parseLong(longTime));
        Map<String, String> headersMap = new HashMap<String, String>();
        String url = Urls.VIDEO_POST.concat("&fileName=" + file.getName())
                .concat("&mp4Times=" + longTime)
                .concat("&userId=" + AccountUtils.getUserID(getApplicationContext()))
                .concat("&" + Config.COMMON_SESSION_ID + "=" + AccountUtils.getSessionId(getApplicationContext()));

        HttpManager.PCResponse pcResponse = HttpManager.getInstance().syncRequestWithFile(file.getName(), file.getName(), url,
                null, HttpManager.RequestMediaType.FILE, file, url, headersMap, null);

        // Only a non-empty body that parses as a JSON object is examined; anything else counts as
        // failure.
        if (pcResponse != null && !StringUtils.isEmpty(pcResponse.getResponse()) && JsonTypeUtils.isJsonObject(pcResponse.getResponse())) {
            try {
                JSONObject jsStr = new JSONObject(pcResponse.getResponse());
                // optInt yields 0 when retCode is absent or not numeric, and this check treats 0
                // as success.
                String retCode = jsStr.optInt("retCode") + "";
                // A cancel that arrives during the request makes the item fail even if the server
                // accepted it.
                if ("0".equals(retCode) && !isCancel) {
                    // Config.URL_TYPE picks which of the two base hosts the built URL uses.
                    String basePath = Config.URL_TYPE == 1 ? "http://video1.example/media/mdkt_small_video/" : "http://video2.example/media/mdkt_small_video/";
                    String videoPath = basePath
                            .concat(strTime)
                            .concat("/" + longTime)
                            .concat("-mdkt_small_video-")
                            .concat(AccountUtils.getUserID(getApplicationContext()))
                            .concat("-0.mp4");
                    info.videoUrl = videoPath;
                    LogUtil.e("VideoUpload", "上传视频成功:" + info.videoPath + " videoUrl:" + info.videoUrl);
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        LogUtil.e("VideoUpload", "上传视频失败:" + info.videoPath);
        return false;
    }

    /**
     * Sends the image to Urls.UPC_POST with the session as a cookie, then takes the URL from the
     * first entry in the "files" array whose isorg is 1.
     */
    private boolean uploadPhoto(ImageInfo info) {
        info.isTagSrc = isTagSrc;
        File file = new File(isTagSrc ? info.tagPath : info.path);
        Map<String, String> headersMap = new HashMap<String, String>();
        headersMap.put("Cookie", Config.COMMON_SESSION_ID + "=" + AccountUtils.getSessionId(getApplicationContext()));

        HttpManager.PCResponse pcResponse;
        // Besides the bytes, compressQN records the display width and height on info for non-tag
        // images; null means the file could not be decoded.
        byte[] imagebyte = compressQN(isTagSrc ? info.tagPath : info.path, info);
        if (imagebyte == null) {
            return false;
        }
        // Compressed bytes are sent only for non-tag images over 1 MiB; tag images and small files
        // upload the original file.
        if (imagebyte.length > 0 && !isTagSrc) {
            pcResponse = HttpManager.getInstance().syncRequestWithFile(file.getName(), file.getName(), Urls.UPC_POST,
                    null, HttpManager.RequestMediaType.IMAGE_JPG, imagebyte, Urls.UPC_POST, headersMap, null);
            System.out.println("上传图片为" + ((float) imagebyte.length * 1.0f / 1024 / 1024) + "M");
        } else {
            pcResponse = HttpManager.getInstance().syncRequestWithFile(file.getName(), file.getName(), Urls.UPC_POST,
                    null, HttpManager.RequestMediaType.IMAGE_JPG, file, Urls.UPC_POST, headersMap, null);
        }
        if (pcResponse != null && !StringUtils.isEmpty(pcResponse.getResponse()) && JsonTypeUtils.isJsonObject(pcResponse.getResponse())) {
            try {
                JSONObject jsStr = new JSONObject(pcResponse.getResponse());
                JSONArray files = jsStr.optJSONArray("files");
                if (files != null) {
                    for (int i = 0; i < files.length(); i++) {
                        jsStr = files.optJSONObject(i);
                        String isorg = jsStr.optInt("isorg") + "";
                        if ("1".equals(isorg)) {
                            if (isTagSrc) {
                                info.tagSrc = jsStr.optString("url");
                                return !StringUtils.isEmpty(info.tagSrc);
                            }
                            info.src = jsStr.optString("url");
                            // parseInt throws NumberFormatException on a missing or non-numeric
                            // width, which the JSONException handler below does not catch.
                            info.width = Integer.parseInt(jsStr.optString("width"));
                            info.height = Integer.parseInt(jsStr.optString("height"));
                            return !StringUtils.isEmpty(info.src);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached when the response is unusable or holds no entry with isorg 1.
        return false;
    }

    /********************************** 以下为发送上传状态广播 ***************************************/

    /**
     * 发送开始上传的广播
     */
    public void sendOnStart() {
        LogUtil.e("VideoUpload", "发送开始上传的广播");
        Intent intent = new Intent(ACTION_UPLOAD_START);
        intent.putExtra("isTagSrc", isTagSrc);
        sendBroadcast(intent);
        // Flags are cleared after the broadcast, so the start of a new batch overrides any earlier
        // pause or cancel.
        isCancel = false;
        isPause = false;
    }

    /**
     * 发送上传进度广播
     */
    public void sendUploadProgress(int progress) {
        // Progress values run from 0 to 99 because they are computed from a count below total.
        Intent intent = new Intent(ACTION_UPLOAD_PROGRESS);
        intent.putExtra("progress", progress);
        intent.putExtra("isTagSrc", isTagSrc);
        sendBroadcast(intent);

    }

    /**
     * 发送成功上传的广播
     */
    public void sendOnSuccess() {
        LogUtil.e("VideoUpload", "发送成功上传的广播");
        if (!TextUtils.isEmpty(Yun.TOKEN)) {
        }
        Intent intent = new Intent(ACTION_UPLOAD_SUCCESS);
        // The success list holds each item with src or tagSrc filled in by the upload.
        intent.putParcelableArrayListExtra("success", sucUploadList);
        intent.putExtra("isTagSrc", isTagSrc);
        sendBroadcast(intent);
    }

    /**
     * 发送成功上传视频的广播
     */
    public void sendOnVideoSuccess() {
        LogUtil.e("VideoUpload", "发送视频成功上传的广播");
        Intent intent = new Intent(ACTION_UPLOAD_VIDEO_SUCCESS);
        intent.putParcelableArrayListExtra("success", sucUploadList);
        sendBroadcast(intent);
    }

    /**
     * 发送上传失败的广播
     */
    public void sendOnFailure(boolean isVideo) {
        // These Qiniu failure codes trigger a token refetch, so the next batch starts with a new
        // token.
        switch (failCode) {
            case 401:
            case 402:
            case 403:
            case 503:
            case 423:
            case 500:
            case 507:
            case 511:
                QiniuUploadService.getToken(PhotoYunUploadService.this);
                break;
            default:
                break;
        }
        // On platform 2 the token is refetched after every failure, whatever the code.
        if (Yun.PLATFORM == 2) {
            QiniuUploadService.getToken(PhotoYunUploadService.this);
        }
        Intent intent = new Intent(isVideo ? ACTION_UPLOAD_VIDEO_FAILURE : ACTION_UPLOAD_FAILURE);
        intent.putParcelableArrayListExtra("failure", failUploadList);
        intent.putParcelableArrayListExtra("success", sucUploadList);
        intent.putExtra("isTagSrc", isTagSrc);
        sendBroadcast(intent);
    }

    /**
     * 发送取消上传的广播
     */
    private void sendOnCancel() {
        LogUtil.e("VideoUpload", "发送取消上传广播");
        Intent intent = new Intent(ACTION_UPLOAD_CANCEL);
        intent.putParcelableArrayListExtra("failure", failUploadList);
        intent.putParcelableArrayListExtra("success", sucUploadList);
        intent.putExtra("isTagSrc", isTagSrc);
        sendBroadcast(intent);
    }

    /**
     * 发送暂停上传的广播
     */
    private void sendOnPause() {
        Intent intent = new Intent(ACTION_UPLOAD_PAUSE);
        intent.putParcelableArrayListExtra("failure", failUploadList);
        intent.putParcelableArrayListExtra("success", sucUploadList);
        intent.putExtra("isTagSrc", isTagSrc);
        sendBroadcast(intent);
    }

    /********************************** 以下为处理上传控制 ***************************************/
    /**
     * 暂停上传
     */
    public static void pauseUpload() {
        // Only sets the flag; the worker notices it at its next item boundary, not in the middle
        // of an upload.
        isPause = true;
    }


    /**
     * 取消上传
     */
    public static void cancelUpload() {
        LogUtil.e("VideoUpload", "取消上传的Htpp请求");
        // The loops read isCancel at their next check; the thread below cancels a pending request
        // registered under Urls.UPC_POST without running that call on the caller's thread.
        isCancel = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpManager.cancelRequest(Urls.UPC_POST);
            }
        }).start();

    }

    /**
     * 恢复上传
     */
    public static void resumeUpload() {
        // Both flags are cleared before notify, so the woken loop does not pause again at once;
        // notify wakes the single worker that IntentService runs.
        isPause = false;
        isCancel = false;
        synchronized (mLock) {
            mLock.notify();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the static flags keeps a pause or cancel from carrying over to the next
        // service instance.
        isPause = false;
        isCancel = false;
    }

    /********************************** 以下为图片处理的工具类 ***************************************/
    // 按宽度缩放图片；小于1M的文件返回空数组，表示直接上传原文件
    public byte[] compressQN(String srcPath, ImageInfo info) {

        // Decodes bounds first to read the width, then samples by the integer width / 1024: a
        // width of 3000 gives 2, while 1500 gives 1, which means no sampling.
        float realWidth;
        float realHeight;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(srcPath, opts);
        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;

        int ww = 1024;

        int be = 1;// be=1表示不缩放

        int scale = w / ww;
        if (w > ww && scale >= 1) {// 宽度超过1024时根据宽度缩放
            be = scale;
        }
        opts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds
        // 设回false了
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
        // A missing or undecodable file gives no bitmap; null makes the caller fail the item.
        if (bitmap == null) {
            return null;
        }
        // 压缩好比例大小后再进行质量压缩
        realWidth = bitmap.getWidth();
        realHeight = bitmap.getHeight();
        // Display size is capped at 700 wide with the aspect kept: 1500 x 1000 becomes 700 x 466
        // after the int cast.
        if (realWidth > 700) {
            realHeight = 700 * (realHeight / realWidth);
            realWidth = 700;
        }

        // Tag images leave width and height alone, so only the main image sets the item's size.
        if (info != null && !isTagSrc) {
            info.width = (int) realWidth;
            info.height = (int) realHeight;
        }

        File imageFile = new File(srcPath);
        if (imageFile != null && imageFile.exists()) {
            // Files under 1,048,576 bytes return an empty array, which callers read as "upload the
            // original file".
            if (imageFile.length() < (1 * 1024 * 1024)) {
                return new byte[0];
            }
        }


        // Integer sampling can leave a decode wider than 1024 (a 2000-wide image samples by 1), so
        // it is resized to exactly 1024 wide here.
        if (bitmap.getWidth() > 1024) {// 保证该图片宽度不大于1024
            bitmap = compressWithWidth(bitmap, 1024);
        }
        // Re-encodes at quality 100, then 80, then 60, stopping once the JPEG is under 1024 KB;
        // the quality-60 result is returned whatever its size.
        int options = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        if (baos.toByteArray().length / 1024 >= 1024) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        }
        if (baos.toByteArray().length / 1024 >= 1024) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        }
        byte[] bytes = baos.toByteArray();
        // The bytes are already copied out, so the bitmap is freed before returning.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return bytes;
    }

    /**
     * Scales uniformly so the aspect ratio is kept: 2048 x 1536 with w = 1024 gives a factor of
     * 0.5 and 1024 x 768. A source at or below w keeps a factor of 1. When a new bitmap is created
     * the source is recycled, so callers must use only the returned one.
     */
    public static Bitmap compressWithWidth(Bitmap src, int w) {
        int bmpWidth = src.getWidth();
        int bmpHeight = src.getHeight();
        float sx = 1, sy = 1;

        if (bmpWidth > w) {
            sy = sx = (float) w / (float) bmpWidth;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy); // 长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(src, 0, 0, bmpWidth, bmpHeight, matrix, false);
        if (src != resizeBmp) {
            src.recycle();
        }
        return resizeBmp;
    }
}
