package com.garlatia.utils;

import android.content.Context;

/**
 * Small flags kept in the app's preferences (e.g. whether a cloud file is still new).
 */
public class SpUtils {

	public static void putBoolean(Context context, String key, boolean value) {
		PreferenceUtil.putBoolean(context, key, value);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return PreferenceUtil.getBoolean(context, key, defValue);
	}
}
