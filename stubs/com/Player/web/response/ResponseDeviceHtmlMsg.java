// Stand-in for the camera platform SDK (not served): the reply holding a share link.
package com.Player.web.response;

import java.util.List;

public class ResponseDeviceHtmlMsg extends ResponseCommon {
	public Body b;

	public static class Body {
		public List<DeviceHtmlExpire> expire;
	}
}
