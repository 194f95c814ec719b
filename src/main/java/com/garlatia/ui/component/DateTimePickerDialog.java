/*
 * Builds a title, a date picker, a 24-hour time picker and an OK button in onCreate. Dates are
 * limited to the span from 1 January of startYear at 00:00:00 to 31 December of endYear at
 * 23:59:59, in the default time zone. OK dismisses the dialog and reads both pickers, adding 1 to
 * the 0-based month so that March arrives as 3.
 */
package com.garlatia.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalbetra.R;

import java.util.Calendar;

/**
 * Date and time picker between two years; OK hands year, month (1-12), day, hour and minute to
 * the listener.
 */
public class DateTimePickerDialog extends Dialog {

	public interface OnDateTimeSetListener {
		void onDateTimeSet(int year, int month, int day, int hour, int minute);
	}

	private int startYear, endYear;
	private String title;
	private OnDateTimeSetListener listener;
	private DatePicker datePicker;
	private TimePicker timePicker;

	public DateTimePickerDialog(Context context, int theme, int startYear, int endYear,
			String title, OnDateTimeSetListener listener) {
		super(context, theme);
		this.startYear = startYear;
		this.endYear = endYear;
		this.title = title;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView titleView = new TextView(getContext());
		titleView.setText(title);
		layout.addView(titleView);

		datePicker = new DatePicker(getContext());
		datePicker.setId(R.id.dt_date);
		Calendar calendar = Calendar.getInstance();
		// One Calendar is reused for both bounds; set overwrites year through second each time, so
		// the second call does not depend on the first.
		calendar.set(startYear, Calendar.JANUARY, 1, 0, 0, 0);
		datePicker.setMinDate(calendar.getTimeInMillis());
		calendar.set(endYear, Calendar.DECEMBER, 31, 23, 59, 59);
		// The end bound includes the whole last day of endYear.
		datePicker.setMaxDate(calendar.getTimeInMillis());
		layout.addView(datePicker);

		timePicker = new TimePicker(getContext());
		timePicker.setId(R.id.dt_time);
		timePicker.setIs24HourView(true);
		layout.addView(timePicker);

		Button okButton = new Button(getContext());
		okButton.setId(android.R.id.button1);
		okButton.setText(android.R.string.ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is already dismissed when the listener runs; the hour comes as 0-23
				// and the minute as 0-59.
				dismiss();
				listener.onDateTimeSet(datePicker.getYear(), datePicker.getMonth() + 1,
						datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
						timePicker.getCurrentMinute());
			}
		});
		layout.addView(okButton);
		setContentView(layout);
	}
}
