package com.garlatia.utils;

import android.content.Context;

/**
 * Small flags kept in the app's shared preferences (e.g. whether a cloud file is still new).
 */
public class SpUtils {
    private static final String NAME = "sp_utils";

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
