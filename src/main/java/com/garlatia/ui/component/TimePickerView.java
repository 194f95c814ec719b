package com.garlatia.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

/**
 * A date and a time picker side by side; every change is reported as one date and time.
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
		datePicker = new DatePicker(context);
		timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
		addView(datePicker);
		addView(timePicker);
		datePicker.init(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), this);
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
			mCallBack.onTimeChanged(datePicker.getYear(), datePicker.getMonth() + 1,
					datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
		}
	}
}
