package com.garlatia.ui.component;

/**
 * Callbacks of {@link TimePickerView}.
 */
public class TimePickerCallbacks {
	/** month counts from 1. */
	public interface OnTimeChangedListener {
		void onTimeChanged(int year, int month, int dayOfMonth, int hourOfDay, int minuteOfHour);
	}
}
