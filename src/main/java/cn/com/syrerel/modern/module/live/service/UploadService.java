/*
 * Starts a batch upload of local images. uploadPhotoToUpc checks the network, the login and that
 * the list is not empty, then sends a start message and submits one AsyncUploadTask per path to a
 * cached thread pool. The files therefore upload concurrently, and each reports to the same
 * listener. Futures are tracked in a static weak map under the batch's first path. The static
 * helpers split image URLs of the form base@WxH into the base and its width and height strings.
 */
package cn.com.syrerel.modern.module.live.service;

import android.content.Context;
import android.os.Message;

import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.utils.Logs;
import cn.com.syrerel.modern.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class UploadService {
    private static final String TAG = UploadService.class.getSimpleName();
    public static final int TYPE_SENDFAIL_NETWORK_EXCEPTION = 9;
    public static final int TYPE_SENDFAIL_NOT_LOGIN = 8;
    public static final int TYPE_SENDFAIL_PARAMETER_LACK = 16;
    public static final int TYPE_SEND_START = 1;
    public static final int TYPE_SEND_SINGLE_START = 2;
    public static final int TYPE_SENDFAIL_SERVER_EXCEPTION = 17;
    public static final int TYPE_SENDING = 3;
    public static final int TYPE_SEND_PROGRESS = 4;
    public static final int TYPE_SEND_SINGLE_PROGRESS = 5;
    public static final int TYPE_SEND_SINGLE_SUCCESS = 6;
    public static final int TYPE_SEND_SUCCESS = 7;
   

    /***
     * 权限不足（在哪失败）
     */
    public static final int TYPE_PERMISSION_ERROR = 18;

    /**
     * A cached pool creates threads as needed, so a batch of n paths can run n uploads at once.
     */
    private ThreadPoolExecutor threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();

    /**
     * Shared by every instance; the WeakHashMap drops an entry once its key string is no longer
     * strongly referenced, and the futures are held only weakly too.
     */
    private static Map<String, List<WeakReference<Future<?>>>> requestMap = new WeakHashMap<String, List<WeakReference<Future<?>>>>();

    protected boolean stopSendThread = false;

    public void setStopSendThread(boolean stopSendThread) {
        this.stopSendThread = stopSendThread;
    }

    /**
     * 上传本地图片
     *
     * @param picFilePaths  本地图片地址List
     */
    public void uploadPhotoToUpc(Context context, ArrayList<String> picFilePaths, UploadListener uploadListener) {
        if(!NetworkUtils.isNetworkAvailable(context)){
             uploadListener.sendEmptyMessage(TYPE_SENDFAIL_NETWORK_EXCEPTION);
             return ;
        }
        if(AccountUtils.getLoginAccount(context)==null){
            uploadListener.sendEmptyMessage(TYPE_SENDFAIL_NOT_LOGIN);
            return ;

        }
        // A null or empty list returns without sending any message, unlike the network and login
        // failures.
        if(picFilePaths==null || picFilePaths.size()==0){
            return ;
        }
        // Queued before any task is submitted, so the listener's onStart runs ahead of every
        // single-start message from this batch.
        Message msg = new Message();
        msg.obj = picFilePaths;
        msg.what = TYPE_SEND_START;
        uploadListener.sendMessage(msg);
        for (int i = 0; i < picFilePaths.size(); i++) {
            Future<?> request = threadPool.submit(new AsyncUploadTask(context, picFilePaths.get(i), uploadListener));
            // Every future of the batch is filed under the first path, not under its own, so that
            // key's list gains one reference per submitted task.
            if(picFilePaths.get(0) != null){
                List<WeakReference<Future<?>>> requestList = requestMap.get(picFilePaths.get(0));
                if (requestList == null) {
                    requestList = new LinkedList<WeakReference<Future<?>>>();
                    requestMap.put(picFilePaths.get(0), requestList);
                }
                requestList.add(new WeakReference<Future<?>>(request));
            }
        }
    }

    public static String getImageOriginalUrl(String imgUrl){
        Logs.d(TAG,"getImageOriginalUrl: " + imgUrl);
        try {
            // Without an "@", index is -1 and substring throws; the caught exception leaves the
            // URL unchanged. For example, "p.jpg@640x480" becomes "p.jpg".
            int index = imgUrl.lastIndexOf("@");
            imgUrl = imgUrl.substring(0, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logs.d(TAG,"getImageOriginalUrl: " + imgUrl);
        return imgUrl;
    }
    public static String getImageW(String imgUrl){
        String imgW = "";
        try {
            // The text after the last "@" is split on "x", so "p.jpg@640x480" gives "640" here and
            // "480" from getImageH.
            int index = imgUrl.lastIndexOf("@");
            String left = imgUrl.substring(index+1);
            String[] arr = left.split("x");
            imgW = arr[0];

        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgW;
    }
    public static String getImageH(String imgUrl){
        String imgH = "";
        try {
            int index = imgUrl.lastIndexOf("@");
            String left = imgUrl.substring(index+1);
            String[] arr = left.split("x");
            // If the text has no "x" part, arr has only one element, and the caught index error
            // returns "".
            imgH = arr[1];

        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgH;
    }
}
