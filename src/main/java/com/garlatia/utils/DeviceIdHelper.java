package com.garlatia.utils;

import android.content.Context;

import java.util.UUID;

/**
 * The phone's id for the platform (made once per install), the language code it is sent with and
 * the live view state saved on exit.
 */
public class DeviceIdHelper {
	private static final String DEVICE_ID_KEY = "device_id";
	private static final String PLAY_STATE_KEY = "play_state";

	public static void init(Context context) {
		if (PreferenceUtil.getString(context, DEVICE_ID_KEY, null) == null) {
			PreferenceUtil.putString(context, DEVICE_ID_KEY, UUID.randomUUID().toString());
		}
	}

	public static String getDeviceId(Context context) {
		init(context);
		return PreferenceUtil.getString(context, DEVICE_ID_KEY, "");
	}

	/** 2 for Chinese, 1 otherwise. */
	public static int getLanguage(Context context) {
		return new LocaleUtil(context).isChineseLocale() ? 2 : 1;
	}

	public static void saveState(Context context, String playState) {
		PreferenceUtil.putString(context, PLAY_STATE_KEY, playState);
	}

	/** The state saved by saveState, or "" when there is none. */
	public static String loadState(Context context) {
		return PreferenceUtil.getString(context, PLAY_STATE_KEY, "");
	}
}
