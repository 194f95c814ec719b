// Stand-in for the camera platform SDK (not served): the reply holding devices' online states.
package com.Player.web.response;

import java.util.List;

public class ResponseDevState extends ResponseCommon {
	public Body b;

	public static class Body {
		public List<DevState> devs;
	}
}
