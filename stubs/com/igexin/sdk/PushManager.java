/*
 * Stand-in for Getui's push SDK com.igexin.sdk.PushManager (not served; no push server is
 * rebuilt, so nothing is ever pushed). initialize() starts the app's push service and gives the
 * app a client id, kept in its preferences like the SDK keeps it; before that there is none.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
	private static final PushManager instance = new PushManager();
	private boolean initialized;

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context, Class<?> userServiceClass) {
		SharedPreferences prefs = context.getSharedPreferences("igexin", Context.MODE_PRIVATE);
		if (!prefs.contains("cid"))
			prefs.edit().putString("cid", UUID.randomUUID().toString().replace("-", "")).apply();
		initialized = true;
		context.startService(new Intent(context, userServiceClass));
	}

	/** The service that would receive pushed messages; no push server sends any. */
	public void registerPushIntentService(Context context, Class<?> intentServiceClass) {
		context.startService(new Intent(context, intentServiceClass));
	}

	public String getClientid(Context context) {
		return initialized ? context.getSharedPreferences("igexin", Context.MODE_PRIVATE).getString("cid", null) : null;
	}
}
