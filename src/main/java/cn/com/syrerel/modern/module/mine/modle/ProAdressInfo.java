/*
 * Holds a recipient's name, phone, area, street address and postal code and passes them through an
 * Android Parcel. Its helper methods build a map of the same five values keyed by the NAME, PHONE,
 * AREA, ADRESS and CODE constants. They turn that map into a JSON string stored through
 * PreferencesUtils under one preference name and key, and parse it back. These storage methods
 * never read or write the instance fields.
 */
package cn.com.syrerel.modern.module.mine.modle;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.com.pc.framwork.utils.app.PreferencesUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 兑换商品的收货人信息
 */
public class ProAdressInfo implements Parcelable{
    private String name ;
    private String phone ;
    private String area;
    private String adress ;
    private String code ;   //邮政编码
    /**
     * The map, the stored JSON and jsonToMap all use these five keys, so data saved under an old
     * key value is not found after a change.
     */
    public static final  String ADRESS="pd_adress";
    public static final  String AREA="pd_area";
    public static final  String CODE="pd_code";
    public static final  String NAME="pd_name";
    public static final  String PHONE="pd_phone";
    public static final String PRO_ADRESS_PREFERENCE="sp_proadress";
    public static final String PRO_ADRESS_PREFERENCE_KEY="key_proadress";


    public ProAdressInfo(String name, String phone, String area, String adress, String code) {
        this.name = name;
        this.phone = phone;
        this.area = area;
        this.adress = adress;
        this.code = code;
    }

    public ProAdressInfo() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the five strings in a fixed order that the Parcel constructor reads back in the same
     * order; adding or reordering a field needs both changed together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.area);
        dest.writeString(this.adress);
        dest.writeString(this.code);
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<ProAdressInfo> CREATOR = new Creator<ProAdressInfo>() {
        @Override
        public ProAdressInfo createFromParcel(Parcel source) {
            return new ProAdressInfo(source);
        }

        @Override
        public ProAdressInfo[] newArray(int size) {
            return new ProAdressInfo[size];
        }
    };

    /**
     * 供Parcelable.Creator从Parcel中还原对象
     */
    protected ProAdressInfo(Parcel in) {
        this.name = in.readString();
        this.phone = in.readString();
        this.area = in.readString();
        this.adress = in.readString();
        this.code = in.readString();
    }

    /**
     * 将收货人信息组装成map集合
     */
    public  HashMap<String,String> composeProAdressMap(String name, String phone, String area, String streetAdress,String code){
        HashMap<String,String> map= new HashMap<>();
        mapPutData(map,ProAdressInfo.NAME,name);
        mapPutData(map,ProAdressInfo.PHONE,phone);
        mapPutData(map,ProAdressInfo.AREA,area);
        mapPutData(map,ProAdressInfo.ADRESS,streetAdress);
        mapPutData(map,ProAdressInfo.CODE,code);

        return map;
    }

    private HashMap<String,String> mapPutData(HashMap<String,String>map,String key,String value){
        if (TextUtils.isEmpty(value)){
            map.put(key,"");
        }else {
            map.put(key,value);
        }
        return map;
    }
    /**
     * 将地址map转成json串
     */
    public String mapAdressToJson(Map<String,String> mapAdress) throws Exception{
        JSONObject jsonObject=null;
        try {
        Set<Map.Entry<String,String>> set = mapAdress.entrySet();
        Iterator<Map.Entry<String,String>> i = set.iterator();
            jsonObject=new JSONObject();
            while(i.hasNext()){
                Map.Entry<String,String> entry = i.next();
                jsonObject.put( entry.getKey() , entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            return jsonObject!=null?jsonObject.toString():"";
        }
    }
    /**
     * Reads all five keys with optString, so a missing key becomes "". All puts happen after the
     * reads, so the result holds either all five keys or, if the string does not parse, none; it
     * is never null.
     */
    private Map<String,String> jsonToMap(String jsonAdress){
        Map<String,String> map=new HashMap<>();
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject(jsonAdress);
            String name=jsonObject.optString(NAME);
            String phone=jsonObject.optString(PHONE);
            String area=jsonObject.optString(AREA);
            String adress=jsonObject.optString(ADRESS);
            String code=jsonObject.optString(CODE);

            map.put(NAME,name);
            map.put(PHONE,phone);
            map.put(AREA,area);
            map.put(ADRESS,adress);
            map.put(CODE,code);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            return map!=null?map:null;
        }
    }

    /**
     *  用于保存姓名，电话，地址信息到sharepreference中*/
    private void saveProAdressInfoToSharePreference(Context context, String strJsonInfo){
        PreferencesUtils.setPreferences(context, PRO_ADRESS_PREFERENCE,PRO_ADRESS_PREFERENCE_KEY,strJsonInfo);
    }
    /**
     *  获取默认的code*/
    public String getCodeDefault(Context context){
        Map<String, String> map = get(context);

       return map!=null?map.get(CODE):"";
    }
    /**   * 保存上一次填写的用户信息到SP
     *
     */
    public boolean save(Context context,Map<String,String>mapAdress){
        boolean flag=false;
        if(mapAdress!=null){
            String strJsonInfo=null;
            try {
                strJsonInfo = mapAdressToJson(mapAdress);
                saveProAdressInfoToSharePreference(context,strJsonInfo);
                flag=true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * 获取上一次输入的用户信息
     */
    public Map<String,String> get(Context context){
        Map<String,String> map=null;
        try {
            String jsonProAdressInfo = getProAdressInfoToSharePreference(context);
            if (TextUtils.isEmpty(jsonProAdressInfo)){
                return null;
            }
            map = jsonToMap(jsonProAdressInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }
    /**
     *  用于从sp中获取json串*/
    public String getProAdressInfoToSharePreference(Context context){
        return PreferencesUtils.getPreference(context, PRO_ADRESS_PREFERENCE,PRO_ADRESS_PREFERENCE_KEY,"");
    }

    /**
     *  清除之前的收货人信息*/
    public void clearProAddressInfo(Context context){
        PreferencesUtils.setPreferences(context, PRO_ADRESS_PREFERENCE,PRO_ADRESS_PREFERENCE_KEY,"");
    }

    /**
     * Requires NAME, PHONE, AREA and ADRESS to be non-empty; CODE may be empty, and a null map
     * gives false.
     */
    public boolean isAllRequiredField(Map<String, String> mapAddress){
        boolean flag=false;
        if (mapAddress!=null&&!TextUtils.isEmpty(mapAddress.get(NAME))&&!TextUtils.isEmpty(mapAddress.get(PHONE))&&!TextUtils.isEmpty(mapAddress.get(AREA))&&
                !TextUtils.isEmpty(mapAddress.get(ADRESS))){
            flag=true;
        }
        return flag;
    }
}
