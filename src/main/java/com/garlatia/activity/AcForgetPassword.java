/*
 * Requests a password reset for an app account. The user name passed in the intent pre-fills the
 * field. The find button sends the entered name and this device's id through
 * ClientCore.resetUserPassword, and a loading dialog stays up until the Handler callback. Code 200
 * opens a dialog saying an email was sent, which closes the screen when confirmed. Code 406
 * reports an unknown user, and any other result shows a generic failure.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.garlatia.entity.ToastUtils;
import com.garlatia.ui.component.LoadingDialog;
import com.garlatia.utils.DeviceIdHelper;
import com.dalbetra.R;

public class AcForgetPassword extends Activity implements View.OnClickListener {
	String userName;
	EditText userEdit;
	String account;
	private LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_forget_password);
		userName = getIntent().getStringExtra("user");
		userEdit = (EditText) findViewById(R.id.et_user);
		// String concatenation turns a missing extra into the text "null" instead of passing null
		// to setText.
		userEdit.setText("" + userName);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.btn_find_pass).setOnClickListener(this);
		progressDialog = new LoadingDialog(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			return;
		case R.id.btn_find_pass:
			// Taken from the field rather than the intent, so the email dialog names the account
			// that was actually submitted.
			userName = userEdit.getText().toString();
			// Not trimmed, so a name made only of spaces passes this check.
			if (TextUtils.isEmpty(userName)) {
				ToastUtils.show(this, R.string.input_not_empty);
				return;
			}
			progressDialog.setMessageRes(R.string.find_pass_btn);
			progressDialog.show();
			ClientCore client = ClientCore.getInstance();
			// The Handler is created on the UI thread, so its callback can dismiss the dialog and
			// show toasts directly.
			client.resetUserPassword(userName,DeviceIdHelper.getDeviceId(this), new Handler() {

				@Override
				public void handleMessage(Message msg) {
					progressDialog.dismiss();
					ResponseCommon res = (ResponseCommon) msg.obj;
					// A missing reply or header is treated as a failure, and msg.what is logged
					// instead of a code.
					if (res != null && res.h != null) {
						if (res.h.e == 200) {
							showSendEmailDialog();
						} else {
							if (res.h.e == 406) {
								ToastUtils.show(
										AcForgetPassword.this, R.string.username_nonexistent);
							} else {
								Log.e("resetUserPassword", "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5931\u951f\u65a4\u62f7!code="
										+ res.h.e);
								ToastUtils.show(
										AcForgetPassword.this, R.string.find_pwd_failed);
							}
						}
					} else {
						Log.e("resetUserPassword", "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5931\u951f\u65a4\u62f7! error="
								+ msg.what);
						ToastUtils.show(
								AcForgetPassword.this, R.string.find_pwd_failed);
					}
					super.handleMessage(msg);
				}
			});
		}
	}
	void showSendEmailDialog(){
		String resStr = getString(R.string.send_email);
		// The send_email resource is a format string whose placeholder receives the submitted user
		// name.
		String message = String.format(resStr, userName);
		new AlertDialog.Builder(this).
			setMessage(message)
			.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					AcForgetPassword.this.finish();
				}
			}).show();
	}

}
