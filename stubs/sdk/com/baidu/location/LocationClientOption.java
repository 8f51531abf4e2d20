// Stand-in for the Baidu location SDK's request options (the stand-in's answer does not depend on them).
package com.baidu.location;

public class LocationClientOption {

    public void setOpenGps(boolean open) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setCoorType(String coorType) {
    }
}
