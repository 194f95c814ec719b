// Stand-in for the camera platform SDK (not served): one alarm message of a device.
package com.Player.web.response;

import java.io.Serializable;

public class AlarmInfo implements Serializable {
	public String dev_name;
	/** the event kind (AlarmBean.ITEM_TYPE_*, e.g. 2 motion, 22, 23, 28, 29, 33) */
	public int alarm_event;
	/** local time, yyyy-MM-dd HH:mm:ss */
	public String alarm_time;
	public String alarm_info;
	public String pic_url;
}
