/*
 * Settings screen for local playback and alarm options, backed by two stores: a config object
 * loaded from a file on external storage (the two alarm toggles) and integer preferences (the PTZ
 * step, screen scale and fluent flags). onCreate loads every value before initViews, which
 * reflects them in the widgets and only then attaches listeners. From then on each toggle change
 * or PTZ selection is written straight back to its store; there is no separate save step.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garlatia.AppMain;
import com.garlatia.entity.DeviceConfig;
import com.garlatia.entity.NativeConfig;
import com.garlatia.ui.component.CustomDialog;
import com.garlatia.utils.AlarmNotifyUtils;
import com.garlatia.utils.PreferenceUtil;
import com.dalbetra.R;

public class AcNativeSetting extends Activity {
	private Button backButton;
	/**
	 * 功能设置
	 */
	private ToggleButton wuraoToggle;
	TextView ptzText;
	CustomDialog ptzDialog;
	/**
	 * 声音设置
	 */
	private ToggleButton voiceToggle;
	/**
	 * Default PTZ step, used only when the "progresslength" preference has never been written.
	 */
	private int progressLength = 4;
	private AppMain app;
	public static final  String SCREEN_SCALE_KEY = "screen_scale";
	public static final String FLUENT_KEY = "fluent";
	/**
	 * Static, so the value outlives this activity and is reused as the default on the next load in
	 * the same process; it is 0 on the first load.
	 */
	public static int screenScale;
	public static int fluent;
	private ToggleButton scaleToggle;
	private ToggleButton fluentToggle;
	NativeConfig config;
	SharedPreferences.Editor editor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_native_setting);
		app = ((AppMain) getApplication());
		progressLength = PreferenceUtil.getInt(this, "progresslength",
				progressLength);
		// Loaded before initViews because initViews reads ckwurao and ckVioce from this object to
		// set the initial toggle states.
		config = AlarmNotifyUtils.loadConfig("/sdcard/ZosView/setting.dat");
		// The current static value is the fallback, so a missing preference keeps whatever was
		// last loaded or toggled in this process.
		screenScale = PreferenceUtil.getInt(this,SCREEN_SCALE_KEY, screenScale);
		fluent = PreferenceUtil.getInt(this,FLUENT_KEY, fluent);
		initViews();
	}

	public void initViews() {
		ButtonClickListener listener = new ButtonClickListener();
		backButton = (Button) findViewById(R.id.back_btn);
		wuraoToggle = (ToggleButton) findViewById(R.id.cbwurao);
		scaleToggle = (ToggleButton) findViewById(R.id.tg_scale_screen);
		fluentToggle = (ToggleButton) findViewById(R.id.tg_fluent);
		voiceToggle = (ToggleButton) findViewById(R.id.cbvoice);

		ptzText = (TextView) findViewById(R.id.tv_ptz);

		findViewById(R.id.layout_ptz).setOnClickListener(listener);

		backButton.setOnClickListener(listener);
		ptzText.setText(progressLength + "");

		DeviceConfig deviceConfig = app.getDeviceInfo();
		// The alarm settings row is hidden only when device info exists and is restricted.
		if (deviceConfig!=null && deviceConfig.isRestricted()){//alarm
			findViewById(R.id.layout_alarm_setting).setVisibility(View.GONE);
		}
		// Only the value 1 counts as checked; 0 or any other stored number leaves the toggle off.
		if (1 == config.ckwurao) {
			wuraoToggle.setChecked(true);
		} else {
			wuraoToggle.setChecked(false);
		}
		if (1 == config.ckVioce) {
			voiceToggle.setChecked(true);
		} else {
			voiceToggle.setChecked(false);
		}
		// Same 1-means-on encoding that CheckChangeListener writes back.
		scaleToggle.setChecked(screenScale == 1);
		fluentToggle.setChecked(fluent == 1);
		// Listeners are attached after all setChecked calls, so restoring the saved state does not
		// trigger a redundant write.
		wuraoToggle.setOnCheckedChangeListener(new CheckChangeListener());
		voiceToggle.setOnCheckedChangeListener(new CheckChangeListener());
		scaleToggle.setOnCheckedChangeListener(new CheckChangeListener());
		fluentToggle.setOnCheckedChangeListener(new CheckChangeListener());

	}

	/**
	 * Handles the back button and PTZ setting clicks.
	 */
	public class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				closeSettings();
				break;
			case R.id.layout_ptz:
				// The dialog is created on first tap and reused, so the selection callback stays
				// bound to this activity's fields.
				if (ptzDialog == null) {
					ptzDialog = new CustomDialog(
							AcNativeSetting.this,
							R.style.MMTheme_DataSheet,
							getString(R.string.native_ptz),
							progressLength,
							new CustomDialog.OnValueSelectedListener() {

								@Override
								public void onValueSelected(int position) {
									// The dialog reports a zero-based position while the stored
									// step is one-based: position 3 shows and saves 4.
									ptzText.setText((position + 1) + "");
									progressLength = position + 1;
									PreferenceUtil.putInt(
											AcNativeSetting.this,
											"progresslength", progressLength);
								}
							},10);
				}
				// Reapplied on every open so a reused dialog starts at the latest saved step, not
				// the one it was created with.
				ptzDialog.setValue(progressLength);
				ptzDialog.show();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void closeSettings() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes through the same closeSettings path as the back button and
		// returns true so the system does not also handle it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeSettings();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class CheckChangeListener implements
			android.widget.CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Each branch persists at once: the first two rewrite the whole config object to its
			// file, the last two store 1 or 0 in preferences and the static field.
			if (buttonView.getId() == R.id.cbwurao) {
				if (isChecked) {
					config.ckwurao = 1;
				} else {
					config.ckwurao = 0;
				}
				AlarmNotifyUtils.saveConfig(config,
						"/sdcard/ZosView/setting.dat");
			} else if (buttonView.getId() == R.id.cbvoice) {
				if (isChecked) {
					config.ckVioce = 1;
				} else {
					config.ckVioce = 0;
				}
				AlarmNotifyUtils.saveConfig(config,
						"/sdcard/ZosView/setting.dat");
			} else if (buttonView.getId() == R.id.tg_scale_screen) {
				screenScale = isChecked ? 1 : 0;
				PreferenceUtil.putInt(AcNativeSetting.this,SCREEN_SCALE_KEY, screenScale);
			}else if (buttonView.getId() == R.id.tg_fluent) {
				fluent = isChecked ? 1 : 0;
				PreferenceUtil.putInt(AcNativeSetting.this,FLUENT_KEY, fluent);
			}
		}
	}
}
