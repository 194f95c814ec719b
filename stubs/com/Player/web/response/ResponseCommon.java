// Stand-in for the camera platform SDK (not served): the header every platform reply carries.
package com.Player.web.response;

public class ResponseCommon {
	public Header h;

	public static class Header {
		/** 200 ok, 404 not found, 406 refused (wrong name/password), 409 taken, 0 no server */
		public int e;
	}
}
