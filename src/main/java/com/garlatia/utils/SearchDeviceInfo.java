package com.garlatia.utils;

import com.Player.Source.TSearchDev;

import java.io.Serializable;

/**
 * A device found by the LAN search, with its network settings as the device reported them.
 */
public class SearchDeviceInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/** The device's umid: the LAN calls address the device by it. */
	public String sDevId;
	public String sDevName;
	public String sIpaddr_1;
	public String sNetmask_1;
	public String sGateway_1;
	public int bIfEnableDhcp;

	public SearchDeviceInfo(TSearchDev dev) {
		sDevId = dev.sDevId;
		sDevName = dev.sDevName;
		sIpaddr_1 = dev.sIpAddr;
		sNetmask_1 = dev.sNetMask;
		sGateway_1 = dev.sGateWay;
		bIfEnableDhcp = dev.iDhcp;
	}

	public String getName() {
		return sDevName;
	}
}
