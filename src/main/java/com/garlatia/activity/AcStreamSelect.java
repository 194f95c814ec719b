/*
 * Lets the user pick main or sub stream, and returns the tapped row's position to the caller as
 * the "stream" extra.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garlatia.adapter.ChoiceListItemView;
import com.dalbetra.R;

/**
 * Main or sub stream; the choice goes back as the "stream" extra (0 main, 1 sub).
 */
public class AcStreamSelect extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_stream_select);
		// Row order sets the returned value: position 0 is main and 1 is sub.
		String[] names = { getString(R.string.maintype), getString(R.string.subtype) };
		ListView listView = (ListView) findViewById(R.id.list);
		// Layout id 0 is never inflated, because getView builds or reuses a ChoiceListItemView
		// itself.
		listView.setAdapter(new ArrayAdapter<String>(this, 0, names) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ChoiceListItemView row = convertView != null ? (ChoiceListItemView) convertView
						: new ChoiceListItemView(getContext(), null);
				row.setName(getItem(position));
				return row;
			}
		});
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Without a "stream" extra, the sub row starts checked.
		listView.setItemChecked(getIntent().getIntExtra("stream", 1), true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra("stream", position));
				finish();
			}
		});
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back sets no result, so the caller gets RESULT_CANCELED and no extra.
				finish();
			}
		});
	}
}
