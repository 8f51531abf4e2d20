/*
 * Sends a form-encoded POST through java.net's HttpURLConnection away from the calling thread.
 * doPostAsyn starts a new thread that runs doPost and gives the decoded body to the callback on
 * that same thread, so any UI work in the callback has to be posted back to the main thread.
 * doPost passes the url through HttpManager.toServer, writes params as UTF-8 and reads the reply
 * as UTF-8 text. Any IOException, including a timeout, goes to ExceptionUtils.exceptionHandler,
 * and the callback is then not called.
 */
package cn.com.syrerel.modern.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HttpURLConnection requests, for posts made outside HttpManager.
 */
public class HttpUrlConnectionUtils {

    public interface CallBack {
        void onRequestComplete(String result);
    }

    /**
     * POSTs params (a form body, sent as given) on a new thread. The callback gets the reply body
     * on that thread; a failed request is only logged.
     */
    public static void doPostAsyn(final String url, final String params, final CallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String result = doPost(url, params);
                    if (callBack != null) {
                        callBack.onRequestComplete(result);
                    }
                } catch (IOException e) {
                    ExceptionUtils.exceptionHandler(e);
                }
            }
        }.start();
    }

    private static String doPost(String url, String params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(cn.com.pc.framwork.module.http.HttpManager.toServer(url)).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(params.getBytes("UTF-8"));
            out.close();
            // A status of 400 or above makes getInputStream throw, so the error body is read
            // instead; getErrorStream can return null, which the loop's null check turns into an
            // empty result.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while (in != null && (n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            // Runs even when the write or the read throws, so the connection is released on every
            // path.
            conn.disconnect();
        }
    }
}
