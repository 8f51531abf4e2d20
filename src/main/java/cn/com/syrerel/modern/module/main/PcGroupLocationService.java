/*
 * Runs a one-shot location request through a Baidu LocationClient. Each startLocation call builds
 * a fresh instance, configures it for GPS, address lookup and bd09ll coordinates, registers a
 * listener and starts it. On the first non-null callback, the listener copies the location fields
 * into a LocationResult. It passes that result on only when the location type is a success type,
 * then stops the client either way. A failed fix therefore ends silently, without notifying the
 * caller.
 */
package cn.com.syrerel.modern.module.main;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class PcGroupLocationService {

    private final String TAG = "PcGroupLocationService";

    /**
     * Created in init and read again inside the callback, so the client can stop itself after its
     * first non-null result.
     */
    private LocationClient mLocationClient;

    /**
     * Called only when a successful location arrives, at most once per started client.
     */
    public interface LocationSuccessListener {
        void onLocationResult(LocationResult locationResult);
    }

    /**
     * 定位success后，返回信息
     */
    public class LocationResult {
        /**
         * Inner, non-static class, so each result is tied to the service instance that made it.
         * Every setter returns this so the callback can fill all fields in one chain.
         */
        private double latitude;
        private double lngitude;
        private String province;
        private String city;
        private String district;
        private String address;
        private String street;
        private String streetNum;
        private String time;
        private String cityCode;

        public String getProvince() {
            return province;
        }

        public LocationResult setProvince(final String province) {
            this.province = province;
            return this;
        }

        public String getCity() {
            return city;
        }

        public LocationResult setCity(final String city) {
            this.city = city;
            return this;
        }

        public String getDistrict() {
            return district;
        }

        public LocationResult setDistrict(final String district) {
            this.district = district;
            return this;
        }

        public String getAddress() {
            return address;
        }

        public LocationResult setAddress(final String address) {
            this.address = address;
            return this;
        }

        public String getStreet() {
            return street;
        }

        public LocationResult setStreet(final String street) {
            this.street = street;
            return this;
        }

        public String getStreetNum() {
            return streetNum;
        }

        public LocationResult setStreetNum(final String streetNum) {
            this.streetNum = streetNum;
            return this;
        }

        public String getTime() {
            return time;
        }

        public LocationResult setTime(final String time) {
            this.time = time;
            return this;
        }

        public String getCityCode() {
            return cityCode;
        }

        public LocationResult setCityCode(final String cityCode) {
            this.cityCode = cityCode;
            return this;
        }

        public double getLatitude() {
            return latitude;
        }

        public LocationResult setLatitude(final double latitude) {
            this.latitude = latitude;
            return this;
        }

        public double getLngitude() {
            return lngitude;
        }

        public LocationResult setLngitude(final double lngitude) {
            this.lngitude = lngitude;
            return this;
        }
    }

    /**
     * 开始定位
     *
     * @param context         应用环境
     * @param successListener 当定位成功后需要处理信息的Listener
     */
    public static void startLocation(final Context context, final LocationSuccessListener successListener) {
        // A null context makes the call a no-op; the listener is then never called.
        if (context != null) {
            PcGroupLocationService locationService = new PcGroupLocationService();
            locationService.init(context, successListener);
        }
    }

    /**
     * 初始化
     */
    private void init(final Context context, final LocationSuccessListener successListener) {
        // Each call creates its own client and service object, so overlapping calls run
        // independent requests.
        mLocationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        // Requests bd09ll, Baidu's latitude/longitude type, so the latitude and longitude in the
        // result are in that coordinate frame.
        option.setCoorType("bd09ll");
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null location is ignored without stopping the client, so a later callback can
                // still deliver a result.
                if (location != null) {
                    LocationResult locationResult = new LocationResult();
                    locationResult.setProvince(location.getProvince()).setCity(location.getCity()).setDistrict(location.getDistrict()).setAddress(location.getAddrStr()).setStreet(location.getStreet()).setStreetNum(location.getStreetNumber()).setTime(location.getTime()).setCityCode(location.getCityCode()).setLatitude(location.getLatitude()).setLngitude(location.getLongitude());

                    int locType = location.getLocType();
                    // Only the GPS, network, offline and cache types count as success. Any other
                    // type skips the listener but still reaches stop below, so no retry happens.
                    boolean located = locType == BDLocation.TypeGPSLocation || locType == BDLocation.TypeNetWorkLocation || locType == BDLocation.TypeOffLineLocation || locType == BDLocation.TypeCacheLocation;
                    if (located && successListener != null) {
                        successListener.onLocationResult(locationResult);
                    }
                    if (mLocationClient != null) {
                        mLocationClient.stop();
                    }
                }
            }
        });

        // The client was built just above, so isStarted is normally false. The log branch runs
        // only if the client already reports itself started.
        if (mLocationClient != null && !mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
            mLocationClient.start();
        } else {
            Log.v(TAG, "定位失败！");
        }

    }
}
