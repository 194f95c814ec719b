/*
 * Runs one LAN call that writes the address, mask, gateway and DHCP flag to a device found by the
 * search, then sends the handler an empty message whose what is 10 when the call returned a
 * positive value and 11 otherwise.
 */
package com.garlatia.utils;

import android.os.Handler;

import com.Player.Core.PlayerClient;

/**
 * Sets a found device's address, mask, gateway and DHCP; reports 10 on success, 11 on failure.
 */
public class ModifyIpThread extends Thread {
	private final PlayerClient client;
	private final SearchDeviceInfo device;
	private final Handler handler;
	private final String ip, mask, gateway;
	private final boolean dhcp;

	public ModifyIpThread(PlayerClient client, SearchDeviceInfo device, Handler handler, String ip, String mask,
			String gateway, boolean dhcp) {
		this.client = client;
		this.device = device;
		this.handler = handler;
		this.ip = ip;
		this.mask = mask;
		this.gateway = gateway;
		this.dhcp = dhcp;
	}

	@Override
	public void run() {
		handler.sendEmptyMessage(client.LanModifyIp(device.sDevId, ip, mask, gateway, dhcp) > 0 ? 10 : 11);
	}
}
