// Stand-in for the camera platform SDK (not served): one recording found on a device.
package com.Player.Source;

import java.io.Serializable;

public class TVideoFile implements Serializable {
	public String sFileName;
	public int iChNo;
	public int syear, smonth, sday, shour, sminute, ssecond;
	public int eyear, emonth, eday, ehour, eminute, esecond;
	/** 0 timed, 1 manual, 2 alarm */
	public int iCreateMode;
	public int iAlarmEvent;
}
