// Stand-in for the Baidu location SDK's result: a fixed default place (bd09ll), stamped with the time of the fix.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
    public static final int TypeGPSLocation = 61;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());

    public String getProvince() {
        return "广东省";
    }

    public String getCity() {
        return "广州市";
    }

    public String getDistrict() {
        return "天河区";
    }

    public String getStreet() {
        return "天河路";
    }

    public String getStreetNumber() {
        return "1号";
    }

    public String getAddrStr() {
        return "中国广东省广州市天河区天河路1号";
    }

    public String getCityCode() {
        return "257";
    }

    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return 23.137903;
    }

    public double getLongitude() {
        return 113.331084;
    }

    /** The fixed place stands for a network fix. */
    public int getLocType() {
        return TypeNetWorkLocation;
    }
}
