/*
 * Sends one LAN rename to a device, addressed by its sDevId, off the calling thread; the handler
 * receives what 10 for a positive result and 11 for zero or below.
 */
package com.garlatia.utils;

import android.os.Handler;

import com.Player.Core.PlayerClient;

/**
 * Renames a found device; reports 10 on success, 11 on failure.
 */
public class ModifyUserThread extends Thread {
	private final PlayerClient client;
	private final SearchDeviceInfo device;
	private final Handler handler;
	private final String name;

	public ModifyUserThread(PlayerClient client, SearchDeviceInfo device, Handler handler, String name) {
		this.client = client;
		this.device = device;
		this.handler = handler;
		this.name = name;
	}

	@Override
	public void run() {
		handler.sendEmptyMessage(client.LanModifyName(device.sDevId, name) > 0 ? 10 : 11);
	}
}
