// Stand-in for the camera platform SDK (not served): the reply holding a device tree.
package com.Player.web.response;

import java.util.List;

public class ResponseDevList extends ResponseCommon {
	public Body b;

	public static class Body {
		public List<DevItemInfo> nodes;
	}
}
