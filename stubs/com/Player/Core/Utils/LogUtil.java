// Stand-in for the camera platform SDK (not served): the SDK's log helper.
package com.Player.Core.Utils;

import android.util.Log;

public class LogUtil {
	public static void LOGE(String msg) {
		Log.e("PlayerSDK", msg);
	}
}
