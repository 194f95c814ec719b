/*
 * send asks ClientCore to set alarm push for the device and client id, passing the value of
 * enable(), which is true here and can be overridden by a subclass. The reply arrives on a new
 * Handler and is turned into exactly one message to the caller's handler.
 */
package com.garlatia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.garlatia.activity.AcAlertSettings;

/**
 * Has the platform push the device's alarms to the push client id; reports
 * AcAlertSettings.MSG_NOTIFY_SAVED or MSG_NOTIFY_SAVE_FAILED to the handler.
 */
public class AlarmEnableTask {
	private final String devId, clientId;
	private final Handler handler;

	public AlarmEnableTask(Context context, String devId, String clientId, Handler handler) {
		this.devId = devId;
		this.clientId = clientId;
		this.handler = handler;
	}

	protected boolean enable() {
		return true;
	}

	public void send() {
		ClientCore.getInstance().setAlarmPush(devId, clientId, enable(), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ResponseCommon res = (ResponseCommon) msg.obj;
				// Counts as saved only when the response and its header exist and the header code
				// is 200; a null response or any other code reports failure.
				boolean saved = res != null && res.h != null && res.h.e == 200;
				handler.sendEmptyMessage(saved ? AcAlertSettings.MSG_NOTIFY_SAVED : AcAlertSettings.MSG_NOTIFY_SAVE_FAILED);
			}
		});
	}
}
