/*
 * Stand-in for Umeng's com.umeng.commonsdk.UMConfigure (analytics SDK, not served; the Umeng
 * service is not rebuilt). It sends nothing; with logging on, it logs the configuration the app gives it.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
	public static final int DEVICE_TYPE_PHONE = 1;
	private static boolean logEnabled;

	public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
		if (logEnabled)
			Log.i("UMConfigure", "init " + appKey + " channel " + channel + " type " + deviceType);
	}

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}
}
