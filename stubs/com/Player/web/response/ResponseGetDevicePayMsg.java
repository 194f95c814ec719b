// Stand-in for the camera platform SDK (not served): the reply holding devices' cloud services.
package com.Player.web.response;

import java.util.List;

public class ResponseGetDevicePayMsg extends ResponseCommon {
	public Body b;

	public static class Body {
		public List<Payment> payments;
	}

	public static class Payment {
		/** the device umid */
		public String item_id;
		public List<DeviceExpire> expire;
	}
}
