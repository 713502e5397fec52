package com.telnobex.base;

import android.app.Application;

import androidx.room.Room;

import com.blankj.utilcode.util.Utils;
import com.telnobex.orm.AppDataBase;
import com.telnobex.sp.SPManager;

/**
 * Application: initialises utilcodex, builds the app database once and stamps the first-use time
 * on the first launch.
 */
public class BaseApp extends Application {

    private static final String DB_NAME = "telnobex.db";

    private static AppDataBase sAppDataBase;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        sAppDataBase = Room.databaseBuilder(this, AppDataBase.class, DB_NAME).build();
        if (SPManager.INSTANCE.getFirstUseTime() == 0L) {
            SPManager.INSTANCE.setFirstUseTime(System.currentTimeMillis());
        }
    }

    public static AppDataBase getAppDataBase() {
        return sAppDataBase;
    }
}
