/*
 * Shows the device's clock and time zone, and lets the user set both to the phone's. Opening the
 * screen sends a get with call(null), and the save button sends a set. Any successful reply, get
 * or set, redraws the text from the reply's "time" and "timezone".
 */
package com.garlatia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garlatia.ui.component.LoadingDialog;
import com.dalbetra.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The device's time and time zone; the button sets them to the phone's.
 */
public class AcDevTime extends Activity {
	String currentId;
	TextView timeText;
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_dev_time);
		currentId = getIntent().getStringExtra("currentId");
		((TextView) findViewById(R.id.title_name)).setText(getIntent().getStringExtra("title"));
		timeText = (TextView) findViewById(R.id.textShow);
		loadingDialog = new LoadingDialog(this);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimeZone zone = TimeZone.getDefault();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				// The formatter uses the phone's default zone, so the sent wall time belongs to
				// the same zone whose ID goes with it. Locale.US keeps the digits ASCII.
				format.setTimeZone(zone);
				JSONObject value = new JSONObject();
				value.put("time", format.format(new Date()));
				value.put("timezone", zone.getID());
				call(value);
			}
		});
		call(null);
	}

	/** Gets (value null) or sets the time, then shows what the device reports. */
	void call(JSONObject value) {
		AcDevInfo.call(this, loadingDialog, currentId, AcDevInfo.OP_TIME, -1, value, new AcDevInfo.Reply() {
			@Override
			public void show(JSONObject data) {
				// Both values are shown as the device returns them, so after a set the text shows
				// what the device accepted.
				timeText.setText(data.getString("time") + "\n" + getString(R.string.ds_time_zone) + ": "
						+ data.getString("timezone"));
			}
		});
	}
}
