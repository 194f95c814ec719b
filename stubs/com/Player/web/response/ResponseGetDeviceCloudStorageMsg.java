// Stand-in for the camera platform SDK (not served): the reply holding cloud files.
package com.Player.web.response;

import java.util.List;

public class ResponseGetDeviceCloudStorageMsg extends ResponseCommon {
	public Body b;

	public static class Body {
		public List<DeviceCloudStorageInfo> ret;
	}
}
