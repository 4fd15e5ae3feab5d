package com.telnotec.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept in the app's private SharedPreferences: dialog flags, cached responses and
 * settings.
 */
public final class DialogPrefs {

    private DialogPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(DialogPrefs.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * Returns -1 when nothing is stored under key.
     */
    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, -1);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Returns null when nothing is stored under key.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Returns false when nothing is stored under key.
     */
    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
