package cn.com.syrerel.modern.model;

/**
 * Reply to creating an order; status 0 is success.
 */
public class CreateOrder {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "CreateOrder{status=" + status + ", msg='" + msg + "'}";
    }
}
