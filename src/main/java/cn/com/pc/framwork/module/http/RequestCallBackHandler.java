package cn.com.pc.framwork.module.http;

import android.os.Handler;
import android.os.Looper;

/**
 * A callback that works on the response off the UI thread (doInBackground), then hands the
 * result to onResponse on the UI thread. Every HTTP response, whatever its status, goes that way
 * (callers read getCode()); onFailure gets -1 when no response came.
 */
public abstract class RequestCallBackHandler implements HttpManager.RequestCallBack {

    public abstract void onFailure(int statusCode, Exception e);

    public abstract Object doInBackground(HttpManager.PCResponse pcResponse);

    public abstract void onResponse(Object result, HttpManager.PCResponse pcResponse);

    private int received, shown;

    /** A CACHE_FIRST request answers twice; the cached answer is dropped if the server's newer one is shown first. */
    @Override
    public void onReceiveResponse(final HttpManager.PCResponse response) {
        final int n = ++received;
        HttpManager.EXECUTOR.execute(() -> {
            final Object result = doInBackground(response);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (n > shown) {
                    shown = n;
                    onResponse(result, response);
                }
            });
        });
    }

    @Override
    public void onReceiveFailure(Exception e) {
        onFailure(-1, e);
    }
}
