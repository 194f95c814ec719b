/*
 * Account settings screen with an auto-login toggle and a row that opens the password-change
 * screen. The toggle state is stored as an int (1 on, 0 off) under AUTO_KEY in a private
 * preferences file. The stored value is written again on each change of the toggle. The live
 * instance is exposed through the static currentActivity until that instance is destroyed.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.dalbetra.R;

public class AcAccountManage extends Activity implements View.OnClickListener
{
	/**
	 * Static reference to the most recently created instance of this screen, until it is destroyed.
	 */
	public static Context currentActivity;
	ToggleButton	autoLoginToggle;
	public static final String AUTO_KEY = "auto";
	SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	private int autoLoginState;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = AcAccountManage.this;
		setContentView(R.layout.ac_account_manage);
		autoLoginToggle = (ToggleButton) this.findViewById(R.id.auto_login);
		this.findViewById(R.id.rl_changepassword).setOnClickListener(this);
		// The file is named after this class's simple name, so any other reader of the auto-login
		// flag must open the same file and use AUTO_KEY.
		preferences = getSharedPreferences(AcAccountManage.class.getSimpleName(), Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		// A missing key reads as 0, so the toggle starts off. The checked state is restored before
		// the listener is attached, so restoring it writes nothing back.
		autoLoginState = preferences.getInt(AUTO_KEY, 0);
		if (autoLoginState == 1){
			autoLoginToggle.setChecked(true);
		}else {
			autoLoginToggle.setChecked(false);
		}
		this.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				AcAccountManage.this.finish();
			}
		});
		autoLoginToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					preferencesEditor.putInt(AUTO_KEY,1);
				}else {
					preferencesEditor.putInt(AUTO_KEY,0);
				}
				// commit writes synchronously on the UI thread each time the toggle changes.
				preferencesEditor.commit();
			}
		});
	}
	@Override public void onClick(View v) {
		// Only the change-password row is registered with this listener, so every call opens
		// AcChangPassword.
		startActivity(new Intent(this,AcChangPassword.class));
	}

	@Override protected void onDestroy() {
		// A newer instance may already have replaced the static reference, so it is cleared only
		// if it still points here.
		if (currentActivity == this)
			currentActivity = null;
		super.onDestroy();
	}
}
