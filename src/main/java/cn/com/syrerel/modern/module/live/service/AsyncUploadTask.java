/*
 * Uploads one local image in a background Runnable and reports each stage to an UploadListener
 * through Handler messages. run() first posts a single-start message. uploadPhoto then decodes and
 * shrinks the file to JPEG bytes, posts them as a multipart form with the session cookie, and
 * turns the JSON reply into an image URL. An empty or null URL is reported as a server exception;
 * otherwise a PathCollect pairing the local path with the URL goes out as a single-success
 * message. Progress messages are posted from the upload thread while the body is written.
 */
package cn.com.syrerel.modern.module.live.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Message;
import android.text.TextUtils;

import cn.com.brisarex.config.Config;
import cn.com.brisarex.config.Urls;
import cn.com.syrerel.modern.module.account.utils.AccountUtils;
import cn.com.syrerel.modern.utils.Logs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncUploadTask implements Runnable {
    private String TAG = this.getClass().getSimpleName();

    private Context context;
    private UploadListener uploadListener;
    /**
     * Reused by run() for both the start and the success message; the progress callback builds its
     * own local Message instead.
     */
    private Message msg = null;
    private String filePath;
    private static final String UPLOAD_PHOTO_SUFFIX = ".jpg";

    public AsyncUploadTask(Context context, String filePath, UploadListener uploadListener){
        this.context = context;
        this.filePath = filePath;
        this.uploadListener = uploadListener;
    }

    @Override
    public void run() {
        // Messages are obtained from the listener so each one targets that Handler, and its
        // callbacks run on the Handler's thread rather than on this pool thread.
        msg = uploadListener.obtainMessage();
        msg.obj = filePath;
        msg.what = UploadService.TYPE_SEND_SINGLE_START;
        uploadListener.sendMessage(msg);
        Logs.d(TAG, "相册图片file:" + filePath);
        String url = uploadPhoto(context, filePath);
        Logs.d(TAG, "相册图片   url:" + url);
        // sendEmptyMessage leaves arg1 at 0, so the listener routes this failure to onFail rather
        // than onFailure.
        if(TextUtils.isEmpty(url)) {
            uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_SERVER_EXCEPTION);
        }else{
            PathCollect pathCollect = new PathCollect();
            pathCollect.setFilePath(filePath);
            pathCollect.setHttpPath(url);
            msg = uploadListener.obtainMessage();
            msg.obj = pathCollect;
            msg.what = UploadService.TYPE_SEND_SINGLE_SUCCESS;
            uploadListener.sendMessage(msg);
        }
    }

    /**
     * @param picFilePath  需要上传的图片绝对路径
     */
    private String uploadPhoto(Context context, String picFilePath) {
        String url = null;
        String httpUrl = Urls.UPLOAD_TO_UPC;
        httpUrl += "?command=1018008&command=1018009&keepSrc=yes&application=syrerel_modern_app";
        // Stays empty when no account is logged in, which sends a cookie with an empty value.
        String sessionId = "";
        if(AccountUtils.isLogin(context)){
            sessionId = AccountUtils.getLoginAccount(context).getSessionId();
        }
        Logs.d(TAG, "sessionId: " + sessionId);
        HttpPost post = new HttpPost(httpUrl);
        // With a target width of 700, a 1400x1000 photo is sent as 700x500. A null result, from an
        // empty path or a file that gives no bitmap, ends the upload before any request is made.
        final byte[] bytes = compressWithWidth(picFilePath, 700);
        if (bytes == null) {
            return null;
        }
        CustomMultipartEntity entity = new CustomMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"),null);
        ByteArrayInputStream imageStream = new ByteArrayInputStream(bytes);
        // An InputStreamBody cannot know a stream's length by itself, so the override reports the
        // byte array size; the multipart entity needs it to compute the total length used by the
        // progress math.
        InputStreamBody imageBody = new InputStreamBody(imageStream, "image/pjpeg", new Date() + UPLOAD_PHOTO_SUFFIX) {
            @Override
            public long getContentLength() {
                return bytes.length;
            }
        };
        entity.addPart("file", imageBody);
        // Read once before sending, and each progress callback divides by it: 50,000 of 200,000
        // bytes gives arg1 = 25.
        long totalLength = entity.getContentLength();
        entity.setProgressListener(new CustomMultipartEntity.ProgressListener() {
            @Override
            public void transferred(long num) {
                Message msg = uploadListener.obtainMessage();
                msg.obj = picFilePath;
                msg.what = UploadService.TYPE_SEND_SINGLE_PROGRESS;
                msg.arg1 = (int)(num * 100 / totalLength);
                uploadListener.sendMessage(msg);
            }
        });
        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20 * 1000);
        httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20 * 1000);
        post.addHeader("Cookie", Config.COMMON_SESSION_ID + "=" + sessionId);
        post.setEntity(entity);
        try {
            // Any exception here, including the one thrown below for a non-200 status, is caught
            // and leaves url null.
            HttpResponse response = httpclient.execute(post);
            int stateCode = response.getStatusLine().getStatusCode();
            if (stateCode == 200) {
                HttpEntity result = response.getEntity();
                url = getAlbumImgUrl(EntityUtils.toString(result, "utf-8"));
                Logs.d(TAG, "album fit url: " + url);
                // Aborting after the body has been read releases the connection held by this
                // request.
                post.abort();
            } else {
                throw new IllegalStateException("SERVER REQUEST ERROR!!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 按宽度缩放图片
     */
    public static Bitmap compressWithWidth(Bitmap bmp, int width) {
        Bitmap resizeBmp = null;
        if (bmp != null) {
            int w = bmp.getWidth();
            int h = bmp.getHeight();
            float scaleWidth = 1;
            float scaleHeight = 1;
            // Only downscales: an image no wider than width keeps a scale of 1. Height uses the
            // same factor, so the aspect ratio is kept.
            if (w > width) {
                scaleWidth = ((float) width) / w;
                scaleHeight = scaleWidth;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            resizeBmp = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, false);
            // createBitmap can return the source itself when nothing changes, so the input is
            // recycled only when a new bitmap was made; callers must not use bmp after this call.
            if (bmp != resizeBmp) {
                bmp.recycle();
            }
        }
        return resizeBmp;
    }

    /**
     * 按宽度缩放图片并压缩为JPEG数据
     */
    public static byte[] compressWithWidth(String filePath, int width) {
        byte[] data = null;
        if (!TextUtils.isEmpty(filePath)) {
            // The decoder first samples the file down near the target size, and the bitmap pass
            // then scales it to exactly width if it is still wider.
            Bitmap resizeBmp = compressWithWidth(BitmapDecoder.decodeSampledBitmapFromFile(filePath, width, width), width);
            if (resizeBmp != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                resizeBmp.compress(Bitmap.CompressFormat.JPEG, 60, out);
                data = out.toByteArray();
            }
            // The bitmap is recycled once its JPEG bytes are taken, since only the byte array
            // leaves this method.
            if (resizeBmp != null && !resizeBmp.isRecycled()) {
                resizeBmp.recycle();
            }
        }
        return data;
    }

    /**
     * Returns the url of the first entry whose isorg is 1, or else the url of the last entry;
     * malformed JSON or a missing "files" array gives null. For example, files
     * [{isorg:0,url:A},{isorg:1,url:B}] yields B.
     */
    private String getAlbumImgUrl(String json) {
        JSONObject file = null;
        try {
            JSONObject result = new JSONObject(json);
            Logs.i(TAG, "result: " + result);
            JSONArray fileList = result.getJSONArray("files");
            for (int i = 0; i < fileList.length(); i++) {
                file = fileList.getJSONObject(i);
                if (file.optInt("isorg") == 1) {
                    return file.optString("url");
                }
            }
            return file.optString("url");
        } catch (JSONException e) {
            return null;
        }
    }
    /**
     * Carried by a single-success message: the local file path and the URL the server returned for
     * it.
     */
    public static class PathCollect implements Serializable{
        private String filePath;
        private String httpPath;

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getHttpPath() {
            return httpPath;
        }

        public void setHttpPath(String httpPath) {
            this.httpPath = httpPath;
        }
    }
}
