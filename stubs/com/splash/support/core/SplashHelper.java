/*
 * Stand-in for the splash-ad SDK's com.splash.support.core.SplashHelper (not served). The ad
 * service is not rebuilt: there is no ad to fetch, so the splash goes on as without one.
 */
package com.splash.support.core;

import android.app.Activity;
import android.util.Log;

public class SplashHelper {
	public static void init(Activity activity) {
		Log.i("SplashHelper", "no splash ad for " + activity.getLocalClassName());
	}
}
