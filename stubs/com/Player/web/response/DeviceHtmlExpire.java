// Stand-in for the camera platform SDK (not served): one share link of a device.
package com.Player.web.response;

public class DeviceHtmlExpire {
	public String url;
}
