// Stand-in for the camera platform SDK (not served): the reply holding alarm messages.
package com.Player.web.response;

import java.util.List;

public class ResponseAlarmList extends ResponseCommon {
	public Body b;

	public static class Body {
		/** newest first */
		public List<AlarmInfo> alarms;
	}
}
