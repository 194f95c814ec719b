package com.getui.demo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push SDK's service process of the app, started by PushManager.initialize. It has no work of
 * its own here: the SDK does the pushing.
 */
public class DemoPushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
