/*
 * Shows whether the device's alarm events are on and edits their weekly schedule. Opening the
 * screen sends a get that sets the toggle and builds schedule from the reply's "weeks" and
 * "times". Tapping the schedule row opens AcAlertAddTime, and a RESULT_OK return replaces schedule
 * with that screen's static result. Save sends enable, weeks and the time ranges, and a successful
 * set closes the screen instead of redrawing it.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlatia.entity.AlarmTimeInfo;
import com.garlatia.entity.AlarmTimeListInfo;
import com.garlatia.entity.TimeOfDay;
import com.garlatia.ui.component.LoadingDialog;
import com.dalbetra.R;

/**
 * The device's alarm events on or off and their weekly schedule, which AcAlertAddTime edits.
 */
public class AcEventSettings extends Activity {
	/**
	 * Index 0 is Monday and 6 is Sunday, matching the positions of schedule.weeks that
	 * showSchedule reads.
	 */
	static final int[] DAY_NAMES = { R.string.ds_mon, R.string.ds_tue, R.string.ds_wed, R.string.ds_thu,
			R.string.ds_fri, R.string.ds_sat, R.string.ds_sun };

	String currentId;
	ToggleButton enableToggle;
	TextView scheduleText;
	AlarmTimeListInfo schedule;
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_event_settings);
		currentId = getIntent().getStringExtra("currentId");
		enableToggle = (ToggleButton) findViewById(R.id.toggle_event);
		scheduleText = (TextView) findViewById(R.id.tv_schedule);
		loadingDialog = new LoadingDialog(this);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.layout_schedule).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(AcEventSettings.this, AcAlertAddTime.class), 1);
			}
		});
		findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// schedule stays null until a get succeeds or AcAlertAddTime returns one, so save
				// does nothing before then.
				if (schedule == null)
					return;
				JSONObject value = new JSONObject();
				// The toggle is sent as 1 or 0, the same encoding the get reply is read with.
				value.put("enable", enableToggle.isChecked() ? 1 : 0);
				value.put("weeks", schedule.weeks);
				JSONArray times = new JSONArray();
				for (AlarmTimeInfo info : schedule.timeList) {
					JSONObject time = new JSONObject();
					// Start and end are sent as strings from TimeOfDay; the get path reads the
					// same keys back with TimeOfDay.parse.
					time.put("start", info.startTime.toString());
					time.put("end", info.endTime.toString());
					times.add(time);
				}
				value.put("times", times);
				call(value);
			}
		});
		call(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// AcAlertAddTime returns its schedule in its static result.
		if (requestCode == 1 && resultCode == RESULT_OK && AcAlertAddTime.result != null) {
			// A cancelled return or a null result keeps the schedule already shown.
			schedule = AcAlertAddTime.result;
			showSchedule();
		}
	}

	/**
	 * Builds the schedule text: the selected day names on one line separated by spaces, then one
	 * "start - end" line per range. For example, 1 at weeks positions 0 and 2 plus one range gives
	 * the Monday and Wednesday names, then the range on a new line. With no days and no ranges,
	 * the no-schedule string is shown instead.
	 */
	void showSchedule() {
		StringBuilder text = new StringBuilder();
		// Exactly 7 entries of weeks are read, so the array must hold at least 7.
		for (int i = 0; i < 7; i++) {
			if (schedule.weeks[i] == 1)
				text.append(text.length() > 0 ? " " : "").append(getString(DAY_NAMES[i]));
		}
		for (AlarmTimeInfo info : schedule.timeList) {
			text.append(text.length() > 0 ? "\n" : "").append(info.startTime).append(" - ").append(info.endTime);
		}
		scheduleText.setText(text.length() == 0 ? getString(R.string.ds_no_schedule) : text.toString());
	}

	/** Gets (value null) or sets the schedule; a get shows it, a set closes. */
	void call(final JSONObject value) {
		AcDevInfo.call(this, loadingDialog, currentId, AcDevInfo.OP_SCHEDULE, -1, value, new AcDevInfo.Reply() {
			@Override
			public void show(JSONObject data) {
				if (value != null) {
					finish();
					return;
				}
				enableToggle.setChecked(data.getIntValue("enable") == 1);
				schedule = new AlarmTimeListInfo();
				JSONArray weeks = data.getJSONArray("weeks");
				// If "weeks" is missing or shorter than 7, the remaining days keep the values of a
				// new AlarmTimeListInfo; entries past the seventh are ignored.
				for (int i = 0; weeks != null && i < 7 && i < weeks.size(); i++)
					schedule.weeks[i] = weeks.getIntValue(i);
				JSONArray times = data.getJSONArray("times");
				// If "times" is missing, timeList stays as the new object holds it.
				for (int i = 0; times != null && i < times.size(); i++) {
					AlarmTimeInfo info = new AlarmTimeInfo();
					info.startTime = TimeOfDay.parse(times.getJSONObject(i).getString("start"));
					info.endTime = TimeOfDay.parse(times.getJSONObject(i).getString("end"));
					schedule.timeList.add(info);
				}
				showSchedule();
			}
		});
	}
}
