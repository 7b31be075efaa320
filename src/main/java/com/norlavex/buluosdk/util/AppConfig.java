/*
 * Reads named meta-data values from the app's manifest and keeps them in a static cache, guarded
 * by the class lock. clear() empties that cache, while clearUserInfo only forgets the logged-in
 * user id in SessionStore; the token and the app credentials stay.
 */
package com.norlavex.buluosdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.norlavex.buluosdk.session.SessionStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 社区配置:读取AndroidManifest中的meta-data(读过的值缓存起来),以及登录用户信息的清除
 */
public final class AppConfig {

    private static final Map<String, String> metaData = new HashMap<String, String>();

    private AppConfig() {
    }

    public static synchronized String getMetaData(Context context, String name) {
        String value = metaData.get(name);
        // Only values that are found get cached, so a missing name is looked up again on each
        // call; a null context returns only what is already cached.
        if (value == null && context != null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Object v = info.metaData == null ? null : info.metaData.get(name);
                if (v != null) {
                    // Non-string meta-data is turned into text, so an integer value comes back as
                    // its decimal digits.
                    value = v.toString();
                    metaData.put(name, value);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 清除登录用户的信息
     */
    public static void clearUserInfo(Context context) {
        SessionStore.setUserId(null);
    }

    /**
     * 清除缓存的配置
     */
    public static synchronized void clear() {
        metaData.clear();
    }
}
