/*
 * Wraps the private "setting" preference file. The typed getters return def for a missing key, and
 * each setter saves one value.
 */
package com.ixronor.lianqin.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 功能 : 本地设置(SharedPreferences)工具类
 */
public class SharePreferenceUtil {

    private static final String NAME = "setting";
    private SharedPreferences mSp;

    private SharePreferenceUtil(Context context) {
        // Using the application context keeps the wrapper from holding on to an Activity.
        mSp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The context caches the SharedPreferences itself, so a light wrapper is made per call.
     */
    public static SharePreferenceUtil getInstance(Context context) {
        return new SharePreferenceUtil(context);
    }

    public String getSetting(String key, String def) {
        return mSp.getString(key, def);
    }

    public boolean getSetting(String key, boolean def) {
        return mSp.getBoolean(key, def);
    }

    public int getSetting(String key, int def) {
        return mSp.getInt(key, def);
    }

    public void setSetting(String key, String value) {
        // apply() writes to disk in the background, but reads made right after it already see the
        // new value.
        mSp.edit().putString(key, value).apply();
    }

    public void setSetting(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    public void setSetting(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }
}
