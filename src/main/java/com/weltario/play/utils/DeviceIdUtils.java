/*
 * Gives each install one stable random id. It is kept in its own preferences file, and clearing
 * the app's data makes a new one.
 */
package com.weltario.play.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceIdUtils {

    /** A random UUID made on first use and kept in preferences: this device's guest id. */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("nuts_device", Context.MODE_PRIVATE);
        String id = preferences.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously before returning, and the method is synchronized, so two
            // first calls cannot store two different ids.
            preferences.edit().putString("device_id", id).commit();
        }
        return id;
    }
}
