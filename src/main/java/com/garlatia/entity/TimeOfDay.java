package com.garlatia.entity;

import java.io.Serializable;

/**
 * A time of day, one end of an alarm schedule window; written as "HH:mm:ss".
 */
public class TimeOfDay implements Serializable {
	private static final long serialVersionUID = 1L;
	public int hour;
	public int minute;
	public int second;

	/** Reads "H:m[:s]"; missing parts stay 0. */
	public static TimeOfDay parse(String text) {
		TimeOfDay time = new TimeOfDay();
		String[] parts = text.split(":");
		time.hour = Integer.parseInt(parts[0].trim());
		time.minute = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
		time.second = parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 0;
		return time;
	}

	@Override
	public String toString() {
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}
}
