/*
 * Wraps the "nuts_sdk" preferences file for single values. Its static helpers keep a list of
 * string maps there as one Gson JSON string, so reading, changing and saving a list is a full
 * rewrite.
 */
package com.weltario.play.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NutsSharePrefence {

    private final SharedPreferences preferences;

    public NutsSharePrefence(Context context) {
        preferences = context.getSharedPreferences("nuts_sdk", Context.MODE_PRIVATE);
    }

    public void saveString(String key, String value) {
        // commit writes to disk before returning; its success flag is not checked.
        preferences.edit().putString(key, value).commit();
    }

    public int loadInt(String key) {
        // A key that was never saved reads 0.
        return preferences.getInt(key, 0);
    }

    public void saveInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    /** The list stored under key, or an empty list when none is. */
    public static List<Map<String, String>> getInfo(Context context, String key) {
        String json = new NutsSharePrefence(context).preferences.getString(key, null);
        if (json == null) {
            // A missing key gives a new empty list, so callers can add to it and save it back.
            return new ArrayList<Map<String, String>>();
        }
        return new Gson().fromJson(json, new TypeToken<List<Map<String, String>>>() {
        }.getType());
    }

    public static void saveInfo(Context context, String key, List<Map<String, String>> list) {
        // Replaces the whole stored list; entries a caller left out of list are lost.
        new NutsSharePrefence(context).saveString(key, new Gson().toJson(list));
    }
}
