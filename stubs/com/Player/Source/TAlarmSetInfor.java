// Stand-in for the camera platform SDK (not served): a device's alarm push settings.
package com.Player.Source;

import com.Player.web.response.ResponseQueryAlarmSettings;

import java.util.ArrayList;
import java.util.List;

public class TAlarmSetInfor {
	/** 1 when some push client gets this device's alarms */
	public int bIfSetAlarm;
	/** push client ids that get the alarms */
	public List<String> pushIds = new ArrayList<String>();

	public static TAlarmSetInfor toTAlarmSetInfor(ResponseQueryAlarmSettings.DevAlarm dev) {
		TAlarmSetInfor info = new TAlarmSetInfor();
		info.bIfSetAlarm = dev.alarm_state;
		if (dev.push_ids != null) info.pushIds.addAll(dev.push_ids);
		return info;
	}
}
