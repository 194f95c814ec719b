/*
 * Lists time windows with the platform's single-line text row, replacing the default text of each
 * row with the item's start and end.
 */
package com.garlatia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garlatia.entity.AlarmTimeInfo;

import java.util.List;

/**
 * Rows of the alarm schedule's time windows, shown as "start - end".
 */
public class AlarmTimeAdapter extends ArrayAdapter<AlarmTimeInfo> {

	public AlarmTimeAdapter(Context context, List<AlarmTimeInfo> times) {
		super(context, android.R.layout.simple_list_item_1, times);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base class inflates or reuses simple_list_item_1, whose root is a TextView, so the
		// cast holds.
		TextView view = (TextView) super.getView(position, convertView, parent);
		AlarmTimeInfo info = getItem(position);
		view.setText(info.startTime + " - " + info.endTime);
		return view;
	}
}
