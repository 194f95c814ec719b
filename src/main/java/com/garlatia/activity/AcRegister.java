/*
 * Registration form that validates input locally and then submits it through ClientCore. A
 * register tap reads all five fields, checks them in a fixed order, stopping at the first problem
 * with a toast or a field error, then shows a loading dialog and sends the request. A Handler
 * callback dismisses the dialog and maps the response code: 200 returns the username to the caller
 * and closes, 409 reports a taken name, anything else reports failure. The privacy link opens
 * AcProtocol, and the checkbox state is mirrored in agreedToPrivacy for the consent check.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.garlatia.AppMain;
import com.garlatia.entity.ToastUtils;
import com.garlatia.ui.component.LoadingDialog;
import com.dalbetra.R;

/**
 * 注册自己的用户
 * 
 * 
 */
public class AcRegister extends Activity implements View.OnClickListener {
	public static int retryCount = 3;
	AppMain app;

	public String userName,password,confirmPassword,phone,email;
	//用户名，密码，验证密码和邮箱
	private TextView privacyLink, loginLink;

	private CheckBox agreeCheckBox;
	private LoadingDialog progressDialog;
	private boolean agreedToPrivacy = false;

	public EditText userNameInput,passwordInput,phoneInput,emailInput,confirmPasswordInput;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_register);
		app = (AppMain) getApplicationContext();
		userNameInput=(EditText)findViewById(R.id.et_user);
		passwordInput=(EditText)findViewById(R.id.et_pass);
		confirmPasswordInput=(EditText)findViewById(R.id.et_pass_confirm);
		phoneInput=(EditText)findViewById(R.id.phone);
		emailInput=(EditText)findViewById(R.id.et_email);

		loginLink = (TextView) findViewById(R.id.tv_back);
		//TextView要设置下划线
		loginLink.setText(Html.fromHtml("<u>"
				+ getString(R.string.have_account_to_back) + "</u>"));
		findViewById(R.id.back_btn).setOnClickListener(this);
		loginLink.setOnClickListener(this);
		// 提交注册
		findViewById(R.id.btn_register).setOnClickListener(this);
		// 隐私
		privacyLink = (TextView) findViewById(R.id.tv_showpro);
		// Underlined through the paint flag here, whereas the login link gets its underline from
		// an HTML u tag.
		privacyLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		privacyLink.setOnClickListener(this);
		agreeCheckBox = (CheckBox) findViewById(R.id.ck_register_sure);
		agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					agreedToPrivacy = true;
				} else {
					agreedToPrivacy = false;
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			userName =  userNameInput.getText().toString();
			password =  passwordInput.getText().toString();
			phone =  phoneInput.getText().toString();
			email=  emailInput.getText().toString();
			confirmPassword =  confirmPasswordInput.getText().toString();

			// Checked before consent, so an empty email gives the generic empty-input toast even
			// when the box is unticked.
			if (TextUtils.isEmpty(email)) {
				ToastUtils.showMessage(AcRegister.this,
						R.string.input_not_empty);
				return ;
			}
			// Remaining order: consent, then empty name or passwords, then length, then match,
			// then email format; phone is never validated.
			if (!agreedToPrivacy) {
				ToastUtils.showMessage(getApplicationContext(),
						getResources().getString(R.string.privacy_hint));
				agreeCheckBox.requestFocus();
				return;
			}else if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(password) ||
					TextUtils.isEmpty(confirmPassword)){
				ToastUtils.showMessage(AcRegister.this,
						R.string.input_not_empty);
				return;
			}else if (password.length() < 6) {
				passwordInput.setError(getResources().getString(R.string.error_invalid_password));
				passwordInput.requestFocus();
				return;
			}else if(!confirmPassword.equals(password)){
				confirmPasswordInput.setError(getResources().getString(R.string.pass_not_match));
				confirmPasswordInput.requestFocus();
				return;
			}else if (!email.contains("@")) {
				emailInput.setError(getString(R.string.error_invalid_email));
				emailInput.requestFocus();
				return;
			}
			else{
				// Created once and reused across register attempts.
				if (progressDialog == null) {
					progressDialog = new LoadingDialog(AcRegister.this);
				}
				progressDialog.show();

				// Security password and address are sent as empty strings; phone is passed as
				// typed, possibly empty.
				registerUser(userName, password, email, "", phone, "");
			}
			break;
			case R.id.back_btn:
			case R.id.tv_back:
				finish();
				break;
			case R.id.tv_showpro:
				startActivity(new Intent(AcRegister.this, AcProtocol.class));
				break;
		}
	}
	public void registerUser(final String username, final String password,
			String email, String securityPassword, String phone, String address) {
		// Handler is built without a Looper, so it binds to the thread running onClick, the UI
		// thread, and the callback can touch views directly.
		ClientCore.getInstance().registeredUser(username, password, email,
				securityPassword, phone, address, new Handler() {
					public void handleMessage(android.os.Message msg) {
						// Dismissed first so every outcome below, including failure, clears the
						// loading dialog.
						progressDialog.dismiss();
						ResponseCommon response = (ResponseCommon) msg.obj;
						// A missing response or header counts as failure; msg.what is logged as
						// the error value.
						if (response == null || response.h == null) {
							Log.e("registeredUser", "\u6ce8\u951f\u65a4\u62f7\u5931\u951f\u65a4\u62f7! error=" + msg.what);
							ToastUtils.showMessage(
									AcRegister.this, R.string.register_unsuccess);
							return;
						} else if (response.h.e == 200) {
							ToastUtils.showMessage(
									AcRegister.this,R.string.register_success);
							Intent intent = new Intent();
							// The caller receives the registered name under the "name" extra
							// together with RESULT_OK.
							intent.putExtra("name", username);
							setResult(RESULT_OK, intent);
							finish();
						} else if (response.h.e == 409) {
							ToastUtils.showMessage(
									AcRegister.this, R.string.user_name_already_exists);
						} else {
							// Any other code is logged with its value and shown as a generic
							// failure.
							Log.e("registeredUser", "\u6ce8\u951f\u65a4\u62f7\u5931\u951f\u65a4\u62f7!code="+response.h.e);
							ToastUtils.showMessage(
									AcRegister.this, R.string.register_unsuccess);
						}
					};
				});
	}
}
