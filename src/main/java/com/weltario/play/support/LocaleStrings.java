/*
 * Holds the SDK's texts in one map, loaded per language from asset files and looked up by key.
 * load must run before getString returns anything, and a later load replaces every text.
 */
package com.weltario.play.support;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's texts, read from assets/nuts_lang_<language>.json; English fills what a language
 * lacks.
 */
public class LocaleStrings {

    private static LocaleStrings instance;

    /**
     * Shared by every caller of the singleton and not synchronized; load rebuilds it in place.
     */
    private final Map<String, String> strings = new HashMap<String, String>();

    public static synchronized LocaleStrings getInstance() {
        if (instance == null) {
            instance = new LocaleStrings();
        }
        return instance;
    }

    /**
     * Reads English first and then the chosen language over it, so the language wins per key and
     * English fills the gaps. For example, with en {a, b} and vi {a}, "a" comes from vi and "b"
     * from en. A null language or "en" reads English only.
     */
    public void load(Context context, String language) {
        strings.clear();
        read(context, "en");
        if (language != null && !language.equals("en")) {
            read(context, language);
        }
    }

    private void read(Context context, String language) {
        try {
            // A missing or malformed file is only logged, and the keys already loaded stay in
            // place.
            Reader reader = new InputStreamReader(context.getAssets().open("nuts_lang_" + language + ".json"), "UTF-8");
            Map<String, String> texts = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {
            }.getType());
            reader.close();
            strings.putAll(texts);
        } catch (Exception e) {
            NutsLogger.w("No strings for " + language + ": " + e);
        }
    }

    /** The text for key, or null when no file has it. */
    public String getString(String key) {
        return strings.get(key);
    }
}
