package cn.com.syrerel.modern.http;

import cn.com.pc.framwork.module.http.HttpManager;

/**
 * Hands every response to onSuccess (the caller reads the code) and every failure to onException.
 */
public abstract class HttpResponseHandler implements HttpManager.RequestCallBack {

    @Override
    public void onReceiveResponse(HttpManager.PCResponse response) {
        onSuccess(response);
    }

    @Override
    public void onReceiveFailure(Exception e) {
        onException(e);
    }

    public abstract void onSuccess(HttpManager.PCResponse response);

    public abstract void onException(Exception e);
}
