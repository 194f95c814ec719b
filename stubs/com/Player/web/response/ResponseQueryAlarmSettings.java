// Stand-in for the camera platform SDK (not served): the reply holding a device's alarm push settings.
package com.Player.web.response;

import java.util.List;

public class ResponseQueryAlarmSettings extends ResponseCommon {
	public Body b;

	public static class Body {
		public DevAlarm[] devs;
	}

	public static class DevAlarm {
		/** 1 when some push client gets the alarms */
		public int alarm_state;
		public List<String> push_ids;
	}
}
