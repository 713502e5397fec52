/*
 * Single enum instance wrapping one private SharedPreferences file for the sleep count, first-use
 * time, ad fetch time and privacy consent. Each call gets the preferences through Utils.getApp(),
 * so Utils.init must have run, as BaseApp does in onCreate. Writes use apply, which updates memory
 * at once and saves to disk in the background. The getters return 0, 0 or false for a key that was
 * never written.
 */
package com.telnobex.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * 本地设置,保存在 SharedPreferences 中
 */
public enum SPManager {
    INSTANCE;

    private static final String SP_NAME = "telnobex_sp";
    private static final String KEY_SLEEP_COUNT = "key_sleep_count";
    private static final String KEY_FIRST_USE_TIME = "key_first_use_time";
    private static final String KEY_FETCH_AD_TIME = "key_fetch_ad_time";
    private static final String KEY_AGREE_PRIVACY = "key_agree_privacy";

    private SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public int getSleepCount() {
        return sp().getInt(KEY_SLEEP_COUNT, 0);
    }

    public void setSleepCount(int count) {
        sp().edit().putInt(KEY_SLEEP_COUNT, count).apply();
    }

    public long getFirstUseTime() {
        return sp().getLong(KEY_FIRST_USE_TIME, 0L);
    }

    public void setFirstUseTime(long millis) {
        sp().edit().putLong(KEY_FIRST_USE_TIME, millis).apply();
    }

    public void setFetchADTime(int value) {
        sp().edit().putInt(KEY_FETCH_AD_TIME, value).apply();
    }

    public boolean isAgreePrivacy() {
        return sp().getBoolean(KEY_AGREE_PRIVACY, false);
    }

    public void setAgreePrivacy(boolean agree) {
        sp().edit().putBoolean(KEY_AGREE_PRIVACY, agree).apply();
    }
}
