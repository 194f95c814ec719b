/*
 * Inflates a layout holding a date picker and a time picker, starts both at the current moment and
 * listens to both itself. Any change in either picker becomes one callback carrying the full date
 * and time, read back from both pickers, with the month counted 1-12. While no callback is set,
 * changes are dropped.
 */
package com.garlatia.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.dalbetra.R;

import java.util.Calendar;

/**
 * A date picker above a time picker; every change is reported as one date and time.
 */
public class TimePickerView extends LinearLayout implements DatePicker.OnDateChangedListener,
		TimePicker.OnTimeChangedListener {
	private final DatePicker datePicker;
	private final TimePicker timePicker;
	private TimePickerCallbacks.OnTimeChangedListener mCallBack;

	public TimePickerView(Context context) {
		this(context, null);
	}

	public TimePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.view_time_picker, this);
		datePicker = (DatePicker) findViewById(R.id.tp_date);
		timePicker = (TimePicker) findViewById(R.id.tp_time);
		timePicker.setIs24HourView(true);
		// Starts at now.
		Calendar now = Calendar.getInstance();
		// init sets the date and registers this view as the date listener in one call; the month
		// passed here is the 0-based Calendar month.
		datePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), this);
		timePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(now.get(Calendar.MINUTE));
		// Attached after hour and minute are set; report would do nothing during construction
		// anyway, since no callback exists yet.
		timePicker.setOnTimeChangedListener(this);
	}

	public void setmCallBack(TimePickerCallbacks.OnTimeChangedListener callBack) {
		this.mCallBack = callBack;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		report();
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		report();
	}

	private void report() {
		if (mCallBack != null) {
			// Reads both pickers instead of the event's own arguments, so a date change also
			// carries the current time and a time change the current date; December arrives as 12.
			mCallBack.onTimeChanged(datePicker.getYear(), datePicker.getMonth() + 1,
					datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
		}
	}
}
