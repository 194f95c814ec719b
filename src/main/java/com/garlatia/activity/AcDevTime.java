package com.garlatia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garlatia.AppMain;
import com.garlatia.entity.ToastUtils;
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
	AppMain app;
	String currentId;
	TextView timeText;
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_dev_time);
		app = (AppMain) getApplication();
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
				format.setTimeZone(zone);
				JSONObject value = new JSONObject();
				value.put("time", format.format(new Date()));
				value.put("timezone", zone.getID());
				call(value);
			}
		});
		call(null);
	}

	/** Gets (value null) or sets the time off the UI thread, then shows what the device reports. */
	void call(final JSONObject value) {
		loadingDialog.show();
		new Thread() {
			@Override
			public void run() {
				final JSONObject data = AcDevInfo.callDevice(app.getPlayerClient(), currentId, AcDevInfo.OP_TIME, -1, value);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingDialog.dismiss();
						if (data == null) {
							ToastUtils.show(AcDevTime.this, value == null ? R.string.get_parameters_failed : R.string.modify_failed);
							if (value == null)
								finish();
							return;
						}
						if (value != null)
							ToastUtils.show(AcDevTime.this, R.string.modify_success);
						timeText.setText(data.getString("time") + "\n" + getString(R.string.ds_time_zone) + ": "
								+ data.getString("timezone"));
					}
				});
			}
		}.start();
	}
}
