package com.getui.demo;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

/**
 * Receives what the push SDK delivers (client id, alarm messages) and logs it.
 */
public class AlarmMsgIntentService extends IntentService {

	public AlarmMsgIntentService() {
		super("AlarmMsgIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null && intent.getExtras() != null) {
			Log.i("AlarmMsgIntentService", "push: " + intent.getExtras());
		}
	}
}
