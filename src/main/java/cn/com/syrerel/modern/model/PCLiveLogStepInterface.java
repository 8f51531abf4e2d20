package cn.com.syrerel.modern.model;

/**
 * The request and reply of a logged step.
 */
public class PCLiveLogStepInterface {

    private String request;
    private String response;

    public void setRequest(String request) {
        this.request = request;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
