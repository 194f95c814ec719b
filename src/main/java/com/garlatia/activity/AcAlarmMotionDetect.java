/*
 * Shows the sensor type names from resources as a list. On a tap it returns the chosen type to the
 * caller as a 1-based Sensor extra and closes, while the back button closes without setting a
 * result.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Player.Core.PlayerCore;
import com.Player.Source.TAlarmMotionDetect;
import com.garlatia.AppMain;
import com.garlatia.adapter.AlarmSensorAdapter;
import com.dalbetra.R;

public class AcAlarmMotionDetect extends Activity  {

	private ListView listView;
	private AlarmSensorAdapter adapter;
	PlayerCore playerCore;
	AppMain appMain;
	TAlarmMotionDetect motionConfig;
	String currentId;
	String deviceName;
	private String[] sensorTypes;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_alarm_motiondetect);
		appMain = (AppMain) getApplicationContext();
		currentId = getIntent().getStringExtra("currentId");
		deviceName = getIntent().getStringExtra("deviceName");
		listView = (ListView) findViewById(R.id.list);
		// The same array supplies the rows, so each row position matches an index in it.
		sensorTypes = getResources().getStringArray(R.array.sensor_type);
		adapter = new AlarmSensorAdapter(this, sensorTypes);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are shifted by one, so the first row returns 1 and the third returns
				// 3.
				setResult(RESULT_OK, new Intent().putExtra("Sensor", position+1));
				finish();
			}
		});
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
