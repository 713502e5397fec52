/*
 * Sends analytics events through MobclickAgent and reads the build channel from the manifest's
 * meta-data. Callers get the single shared instance from getInstance, which also stores their
 * context, then call funcNum or pagesNum with an attribute map; getUmengChannel is static and
 * needs no instance.
 */
package com.telnobex.utils.um;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMUtils {

    public static class Constants{
        //点击事件
        public static final String CLICK = "点击";
        //进入事件
        public static final String ENTER = "进入";
        //关闭事件
        public static final String CLOSE = "关闭";
        //开启事件
        public static final String OPEN = "开启";
        //功能点击
        public static final String FUNCTION_NUM = "function_num";
        //页面点击
        public static final String PAGES_NUM = "pages_num";
    }

    private static Context context;

    private static UMUtils um = null;

    private static HashMap<String, String> map = new HashMap<>();

    /**
     * Every call replaces the static context and empties the static map, even when the instance
     * already exists, so events are sent with the context from the latest getInstance call.
     */
    public synchronized static UMUtils getInstance(Context callerContext){
        map.clear();
        context = callerContext;
        if(um==null)um = new UMUtils();
        return um;
    }

    /**
     * Both event methods send the caller's map, which hides the static field of the same name,
     * under a fixed event id from Constants.
     */
    public void funcNum(Map<String, String> map) {
        MobclickAgent.onEvent(context, Constants.FUNCTION_NUM, map);
    }
    public void pagesNum(Map<String, String> map) {
        MobclickAgent.onEvent(context, Constants.PAGES_NUM, map);
    }

    /**
     * 通过meta-data获取渠道
     */
    public static String getUmengChannel(Context context) {
        String channel = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // An Integer becomes its decimal text and a String is kept as is; any other type,
            // absent meta-data or a failed lookup ends in the empty default.
            Object obj = appInfo.metaData.get("UMENG_CHANNEL");
            if (obj instanceof Integer) {
                int intValue = appInfo.metaData.getInt("UMENG_CHANNEL");
                channel = intValue + "";
            } else if (obj instanceof String) {
                channel = appInfo.metaData.getString("UMENG_CHANNEL");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }
}
