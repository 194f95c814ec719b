// Stand-in for the camera platform SDK (not served): one cloud service of a device.
package com.Player.web.response;

import java.io.Serializable;

public class DeviceExpire implements Serializable {
	/** 1 share (QR code), 2 cloud storage */
	public int type;
	public String type_name;
	public String expire_time;
}
