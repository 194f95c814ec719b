package com.garlatia.utils;

import android.content.Context;

import com.garlatia.entity.AppPaths;
import com.getui.demo.AlarmMsgIntentService;
import com.getui.demo.DemoPushService;
import com.igexin.sdk.PushManager;

/**
 * What the app sets up at start: its folders and push, so that the push client id exists.
 */
public class AppInitializer {

	public static void init(Context context) {
		AppPaths.init(context);
		PushManager.getInstance().initialize(context, DemoPushService.class);
		PushManager.getInstance().registerPushIntentService(context, AlarmMsgIntentService.class);
	}
}
