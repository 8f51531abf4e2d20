/*
 * Holds the live-service user in one shared instance and copies it to and from a private
 * preferences file named MySelfInfo. writeToCache saves id, userSig, avatar and nickName, getCache
 * reads the same four keys back, and clearCache empties the file. idStatus is not among the saved
 * keys, so it holds only what was set in memory during this run.
 */
package cn.com.syrerel.modern.module.live.suixinbo.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user as the live service knows them, kept in preferences between runs. idStatus 1
 * is a host, 0 a viewer.
 */
public class MySelfInfo {
    private static final String PREFS = "MySelfInfo";
    private static MySelfInfo instance;

    private String id;
    private String userSig;
    private String avatar;
    private String nickName;
    private int idStatus;

    /**
     * Synchronized so two threads asking at once still get one shared instance.
     */
    public static synchronized MySelfInfo getInstance() {
        if (instance == null) {
            instance = new MySelfInfo();
        }
        return instance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getIdStatus() {
        return idStatus;
    }

    public void setIdStatus(int idStatus) {
        this.idStatus = idStatus;
    }

    public void writeToCache(Context context) {
        // apply() updates the preferences in memory at once and writes them to disk in the
        // background.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("id", id)
                .putString("userSig", userSig)
                .putString("avatar", avatar)
                .putString("nickName", nickName)
                .apply();
    }

    public void getCache(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Each key missing from the file, as after clearCache, sets its field to null.
        id = prefs.getString("id", null);
        userSig = prefs.getString("userSig", null);
        avatar = prefs.getString("avatar", null);
        nickName = prefs.getString("nickName", null);
    }

    public void clearCache(Context context) {
        // Only the stored copy is cleared; the fields of the instance keep their values until set
        // again or reloaded with getCache.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
