// Stand-in for the camera platform SDK (not served): a date and time as the SDK's screens pass it.
package com.Player.Source;

import java.io.Serializable;

public class TDateTime implements Serializable {
	public int iYear, iMonth, iDay, iHour, iMinute, iSecond;
}
