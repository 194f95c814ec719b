// Stand-in for the camera platform SDK (not served): a channel's motion alarm settings.
package com.Player.Source;

public class TAlarmMotionDetect {
	public int iChNo;
	/** 0 not supported, else 1..n as R.array.sensor_type */
	public int iLevel;
	public int bIfEnable;
}
