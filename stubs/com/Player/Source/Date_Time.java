// Stand-in for the camera platform SDK (not served): the date and time of a recording search.
package com.Player.Source;

import java.io.Serializable;

public class Date_Time implements Serializable {
	public short year, month;
	public byte day, hour, minute, second;
}
