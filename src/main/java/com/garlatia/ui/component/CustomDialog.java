/*
 * Builds a title and a single-choice list of the strings "1" to count in onCreate. value is
 * 1-based and decides the checked row each time the dialog starts. A tap stores the new value,
 * dismisses the dialog, then reports the 0-based position: tapping "3" sets value to 3 and reports
 * 2.
 */
package com.garlatia.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Picker of a value from 1 to count; the listener gets the chosen position (value - 1).
 */
public class CustomDialog extends Dialog {

	public interface OnValueSelectedListener {
		void onValueSelected(int position);
	}

	private String title;
	/**
	 * 1-based; a setValue before show moves the check, because onStart reads it on every show.
	 */
	private int value;
	private int count;
	private OnValueSelectedListener listener;
	private ListView listView;

	public CustomDialog(Context context, int theme, String title, int value,
			OnValueSelectedListener listener, int count) {
		super(context, theme);
		this.title = title;
		this.value = value;
		this.listener = listener;
		this.count = count;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView titleView = new TextView(getContext());
		titleView.setText(title);
		titleView.setPadding(24, 24, 24, 24);
		layout.addView(titleView);
		// A count of zero gives an empty list under the title.
		String[] values = new String[count];
		for (int i = 0; i < count; i++) {
			values[i] = String.valueOf(i + 1);
		}
		listView = new ListView(getContext());
		listView.setId(android.R.id.list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_single_choice, values));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				value = position + 1;
				dismiss();
				listener.onValueSelected(position);
			}
		});
		layout.addView(listView);
		setContentView(layout);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Converts back to a row index: value 5 checks row 4.
		listView.setItemChecked(value - 1, true);
	}

	public void setValue(int value) {
		this.value = value;
	}
}
