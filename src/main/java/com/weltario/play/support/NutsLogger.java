/*
 * Static logging helpers under one tag. Debug lines depend on the public isDebug flag, while
 * warnings are always written.
 */
package com.weltario.play.support;

import android.content.Context;
import android.util.Log;

import com.weltario.play.bean.SDKConfig;
import com.weltario.play.store.DataStore;

/**
 * SDK log; debug lines are written only while isDebug is set (init's debugMark).
 */
public class NutsLogger {

    private static final String TAG = "NutsGameSDK";

    /**
     * Public and mutable, so any code can switch debug output on or off at any time.
     */
    public static boolean isDebug = false;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    /**
     * Ignores isDebug.
     */
    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void ShowSDKConfig(Context context) {
        // DataStore.init must have run, since getInstance is null before it. The configuration is
        // the row with id "1", and a missing row just skips that line.
        SDKConfig config = DataStore.getInstance().table(SDKConfig.class).get("1");
        if (config != null) {
            d("SDKConfig: package=" + context.getPackageName() + " appId=" + config.getApp_id()
                    + " language=" + config.getApp_language() + " token=" + config.getToken());
        }
        d("Session: userId=" + SessionConfig.getUserId() + " userType=" + SessionConfig.getUserType());
    }
}
