/*
 * Shows each string of the given array as one row of the platform's single-line list item layout,
 * in array order.
 */
package com.garlatia.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Rows of the motion sensitivity levels.
 */
public class AlarmSensorAdapter extends ArrayAdapter<String> {

	public AlarmSensorAdapter(Context context, String[] sensorTypes) {
		super(context, android.R.layout.simple_list_item_1, sensorTypes);
	}
}
