/*
 * Groups one step record: app, txSdk and error strings, a time string, one PCLiveLogStepInterface
 * object and one PCLiveLogPrize object, each behind a getter and setter. Every field starts null,
 * and nothing here fills or checks them.
 */
package cn.com.syrerel.modern.model;

/**
 * 直播登陆，步骤参数日志上报
 */

public class PCLiveLogStepData {

    private String app;

    private PCLiveLogStepInterface stepInterface;

    private String txSdk;

    private String error;

    /**
     * Kept as a String, so its format is whatever the caller writes; no parsing or ordering
     * happens here.
     */
    private String time;

    private PCLiveLogPrize prize;

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public PCLiveLogStepInterface getStepInterface() {
        return stepInterface;
    }

    public void setStepInterface(PCLiveLogStepInterface stepInterface) {
        this.stepInterface = stepInterface;
    }

    public String getTxSdk() {
        return txSdk;
    }

    public void setTxSdk(String txSdk) {
        this.txSdk = txSdk;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public PCLiveLogPrize getPrize() {
        return prize;
    }

    public void setPrize(PCLiveLogPrize prize) {
        this.prize = prize;
    }
}
