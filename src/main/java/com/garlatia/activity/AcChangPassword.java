/*
 * Lets a signed-in user change the account password. onClick checks the typed old password against
 * AppConfig.password, requires a non-blank new password typed the same twice, then calls
 * ClientCore.modifyUserPassword with a reply handler. That reply handler turns the server result
 * into MSG_SUCCESS or MSG_FAILURE on messageHandler. messageHandler closes the loading dialog and
 * either shows an error toast, or stores the new password on the current device info, opens
 * AcLogin with isFromLogout set, and finishes this screen along with the account and main screens
 * when they are open.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.garlatia.AppMain;
import com.garlatia.entity.ToastUtils;
import com.garlatia.ui.component.LoadingDialog;
import com.garlatia.utils.AppConfig;
import com.dalbetra.R;

public class AcChangPassword extends Activity implements OnClickListener, OnFocusChangeListener {

	AppMain appMain;
	private Button saveButton;
	LoadingDialog loadingDialog;

	private EditText oldPasswordEdit, newPasswordEdit, againPasswordEdit;
	private Button backButton;

	public static final int MSG_SUCCESS = 2;
	public static final int MSG_FAILURE = 3;

	/**
	 * Created during construction, so it runs on the main thread; it is fed only by the reply
	 * handler in onClick, and it dismisses the loading dialog whichever way the request ends.
	 */
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			loadingDialog.dismiss();

			if (msg.what == MSG_FAILURE) {
				Toast.makeText(AcChangPassword.this, getResources().getString(R.string.server_fail), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(AcChangPassword.this, getResources().getString(R.string.modify_success), Toast.LENGTH_SHORT).show();

				// When the application has no device info, the method returns here, after the
				// success toast but before the login screen opens, so the user stays on this
				// screen.
				appMain = (AppMain) getApplicationContext();

				if (appMain.getDeviceInfo() == null) {
					return;
				}
				// The confirmation field is stored; it equals the new password field, because
				// onClick sends the request only when the two match.
				appMain.getDeviceInfo().setPassword(againPasswordEdit.getText().toString());

				startActivity(new Intent(AcChangPassword.this, AcLogin.class).putExtra("isFromLogout", true));

				finish();

				// The account screen is finished only inside this check, so it stays open whenever
				// AcMain.instance is null.
				if (AcMain.instance != null) {
					if (AcAccountManage.currentActivity != null)
						((Activity) AcAccountManage.currentActivity).finish();
					((Activity) AcMain.instance).finish();
				}

			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appMain = (AppMain) getApplicationContext();
		setContentView(R.layout.ac_change_password);
		this.backButton = ((Button) findViewById(R.id.back_btn));
		this.oldPasswordEdit = ((EditText) findViewById(R.id.old_password));
		this.newPasswordEdit = ((EditText) findViewById(R.id.new_password));
		this.againPasswordEdit = ((EditText) findViewById(R.id.again_password));

		backButton.setOnClickListener(this);
		oldPasswordEdit.setOnFocusChangeListener(this);
		newPasswordEdit.setOnFocusChangeListener(this);
		againPasswordEdit.setOnFocusChangeListener(this);

		saveButton = (Button) findViewById(R.id.btnSave);
		saveButton.setOnClickListener(this);
		// Created once and reused: shown before each request and dismissed by messageHandler.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(R.string.modify_pass);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.btnSave:
			// Checks run in order: old password, then a blank new password, then a matching
			// confirmation; each failure shows a toast and sends nothing.
			if (oldPasswordEdit.getText().toString().equals(AppConfig.password)) {
				if (TextUtils.isEmpty(newPasswordEdit.getText().toString())) {
					ToastUtils.show(this, R.string.password_error);
					return;
				}
				// This second check also rejects a password of only spaces, such as "   ", which
				// trims to empty and would pass the first check.
				if (TextUtils.isEmpty(newPasswordEdit.getText().toString().trim())) {
					ToastUtils.show(this, R.string.password_error);
					return;
				}
				if (newPasswordEdit.getText().toString().equals(againPasswordEdit.getText().toString())) {
					// 这里走修改密码流程

					loadingDialog.show();

					// The old password sent is AppConfig.password, which the typed old password
					// has just been shown to equal.
					ClientCore.getInstance().modifyUserPassword(AppConfig.password, againPasswordEdit.getText().toString(), new Handler() {

						@Override
						public void handleMessage(Message msg) {

							ResponseCommon responseCommon = (ResponseCommon) msg.obj;
							// A missing reply or header counts as failure; only header code e ==
							// 200 counts as success, and any other code is logged and reported as
							// failure.
							if (responseCommon == null || responseCommon.h == null) {
								Log.e("modifyUserPassword", "\u951f\u776b\u9769\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5931\u951f\u65a4\u62f7! error=" + msg.what);
								messageHandler.sendEmptyMessage(MSG_FAILURE);
							} else {
								if (responseCommon.h.e == 200) {
									messageHandler.sendEmptyMessage(MSG_SUCCESS);

								} else {
									Log.e("modifyUserPassword", "\u951f\u776b\u9769\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5931\u951f\u65a4\u62f7!code=" + responseCommon.h.e);
									messageHandler.sendEmptyMessage(MSG_FAILURE);
								}
							}
							super.handleMessage(msg);
						}
					});
				} else {
					Toast.makeText(this, getResources().getString(R.string.different_password), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, getResources().getString(R.string.password_error), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
	}

}
