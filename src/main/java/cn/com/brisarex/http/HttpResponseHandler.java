package cn.com.brisarex.http;

import cn.com.pc.framwork.module.http.HttpManager;

/** A callback in two parts: the response, or the exception that stopped it. */
public abstract class HttpResponseHandler implements HttpManager.RequestCallBack {

	public abstract boolean onSuccess(HttpManager.PCResponse response);

	public abstract void onException(Exception e);

	@Override
	public void onReceiveResponse(HttpManager.PCResponse response) {
		onSuccess(response);
	}

	@Override
	public void onReceiveFailure(Exception e) {
		onException(e);
	}
}
