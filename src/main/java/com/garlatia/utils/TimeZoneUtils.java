package com.garlatia.utils;

import java.util.Locale;
import java.util.TimeZone;

public class TimeZoneUtils {

	/** The phone's current offset from GMT as a zone id, e.g. "GMT+08:00". */
	public static String getTimeZoneId() {
		int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
		int abs = Math.abs(minutes);
		return String.format(Locale.US, "GMT%c%02d:%02d", minutes < 0 ? '-' : '+', abs / 60, abs % 60);
	}
}
