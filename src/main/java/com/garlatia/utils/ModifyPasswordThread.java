/*
 * Runs one LAN call on its own thread that replaces a found device's password, checked against the
 * old one; the handler then gets an empty message with what 10 when the call returned a positive
 * value and 11 otherwise.
 */
package com.garlatia.utils;

import android.os.Handler;

import com.Player.Core.PlayerClient;

/**
 * Changes a found device's password; reports 10 on success, 11 on failure (wrong old password).
 */
public class ModifyPasswordThread extends Thread {
	private final PlayerClient client;
	private final SearchDeviceInfo device;
	private final Handler handler;
	private final String oldPassword, newPassword;

	public ModifyPasswordThread(PlayerClient client, SearchDeviceInfo device, Handler handler, String oldPassword,
			String newPassword) {
		this.client = client;
		this.device = device;
		this.handler = handler;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	@Override
	public void run() {
		handler.sendEmptyMessage(client.LanModifyPassword(device.sDevId, oldPassword, newPassword) > 0 ? 10 : 11);
	}
}
