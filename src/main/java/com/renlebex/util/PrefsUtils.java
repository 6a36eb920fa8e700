package com.renlebex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlebex.BaseApp;

/**
 * App preferences under int keys (100 first run, 201 provider id, 202 feed age flags, 203 rater
 * state, 204/205 install and last-used time, 300 local user, 301 reset-password email, 302 push
 * token, 303-305 provider name/phone/email, 306 search history).
 */
public class PrefsUtils {

    private static final String PREFS_NAME = "app_prefs";

    private static SharedPreferences prefs() {
        return BaseApp.CONTEXT.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String key(int key) {
        return String.valueOf(key);
    }

    public static long getLong(int key, long defaultValue) {
        return prefs().getLong(key(key), defaultValue);
    }

    public static void setLong(int key, long value) {
        prefs().edit().putLong(key(key), value).apply();
    }

    /**
     * Null when the key is absent.
     */
    public static String getString(int key) {
        return prefs().getString(key(key), null);
    }

    /**
     * A null value removes the key.
     */
    public static void setString(int key, String value) {
        if (value == null) {
            prefs().edit().remove(key(key)).apply();
        } else {
            prefs().edit().putString(key(key), value).apply();
        }
    }

    public static boolean getBoolean(int key, boolean defaultValue) {
        return prefs().getBoolean(key(key), defaultValue);
    }

    public static void setBoolean(int key, boolean value) {
        prefs().edit().putBoolean(key(key), value).apply();
    }
}
