package com.garlatia.utils;

import android.content.Context;
import android.os.Handler;

/**
 * Stops the push of the device's alarms to the push client id; reports like AlarmEnableTask.
 */
public class AlarmDisableTask extends AlarmEnableTask {

	public AlarmDisableTask(Context context, String devId, String clientId, Handler handler) {
		super(context, devId, clientId, handler);
	}

	@Override
	protected boolean enable() {
		return false;
	}
}
