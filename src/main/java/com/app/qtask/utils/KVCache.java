/*
 * Static wrapper over one private SharedPreferences file. init must run first, as MyApplication
 * does, because every method uses the preferences field it sets.
 */
package com.app.qtask.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 键值缓存(SharedPreferences)，写入由调用方 commit
 */
public class KVCache {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("qtask_cache", Context.MODE_PRIVATE);
    }

    /**
     * Returns the editor so the caller chooses commit or apply. Nothing is stored until one of
     * them runs.
     */
    public static SharedPreferences.Editor putString(String key, String value) {
        return preferences.edit().putString(key, value);
    }

    public static String getString(String key) {
        return preferences.getString(key, "");
    }

    public static SharedPreferences.Editor remove(String key) {
        return preferences.edit().remove(key);
    }
}
