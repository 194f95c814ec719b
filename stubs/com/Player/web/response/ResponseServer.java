// Stand-in for the camera platform SDK (not served): the reply to the best-server lookup.
package com.Player.web.response;

public class ResponseServer extends ResponseCommon {
	public Body b;

	public static class Body {
		public String host;
		public int port;
	}
}
