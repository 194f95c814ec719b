/*
 * Form screen that adds a directly addressed camera, or edits one, through the app's PlayerClient.
 * The intent decides the mode: isModify, the currentId of the node to edit, and the parentId to
 * add under. In edit mode the node's connection parameters are loaded into devNodeInfo and shown
 * in the form; validateInput writes the edits back, and ConnectThread runs modifyDevice. In add
 * mode addDevice checks the fields and runs the add call on its own thread. Both paths refresh the
 * app's node list on success and post a result code to messageHandler. The handler shows a toast,
 * closes the screen on success and dismisses the loading dialog.
 */
package com.garlatia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TFileListNode;
import com.garlatia.AppMain;
import com.garlatia.entity.PlayNode;
import com.garlatia.entity.ToastUtils;
import com.garlatia.ui.component.LoadingDialog;
import com.garlatia.utils.PlayNodeUtils;
import com.dalbetra.R;

public class AcAddDirectDevice extends Activity implements AdapterView.OnItemSelectedListener {

	private EditText aliasEdit;
	private EditText portEdit;
	private EditText ipEdit;
	private EditText userNameEdit;
	private EditText passwordEdit;
	private EditText channelsEdit;
	private CheckBox addAllCheck;
	/**
	 * The modify codes 2 and 3 share messageHandler with the add codes 0 and 1, so all four must
	 * stay distinct.
	 */
	private final int modifySuccessCode = 2;
	private final int modifyFailCode = 3;
	private TextView titleText;
	private TextView channelText;
	private TextView streamText;

	/**
	 * Set only in edit mode, so modifyDevice and validateInput depend on isModify being true.
	 */
	private TDevNodeInfor devNodeInfo ;

	public boolean modifyDevice(){
		// Sends the edited devNodeInfo fields for playNode's node, and a return above 0 counts as
		// success. On success the app's node list is refreshed before the handler closes the
		// screen. This is a blocking call, run from ConnectThread.
		boolean retval = app.getPlayerClient().GarlaZa_ModifyDirectCamera(playNode.node,devNodeInfo.sNodeName,devNodeInfo.dwVendorId,devNodeInfo.pAddress,devNodeInfo.devport,devNodeInfo.pDevUser,devNodeInfo.pDevPwd,devNodeInfo.iChNo,0,devNodeInfo.streamtype) > 0;
		if (retval) {
			PlayNodeUtils.refreshNodes(app.getPlayerClient(), app);
		}
		return retval;
	}

	class ConnectThread extends Thread {
		@Override public void run() {
			super.run();
			boolean rc = modifyDevice();
			// Turns the boolean result into modifySuccessCode or modifyFailCode for the handler on
			// the UI thread.
			if (rc){
				messageHandler.sendEmptyMessage(modifySuccessCode);
			}else {
				messageHandler.sendEmptyMessage(modifyFailCode);
			}

		}
	}
	private LoadingDialog loadingDialog;

	private ArrayAdapter<Integer> channelAdapter;
	Spinner channelSpinner;
	PlayNode playNode;

	boolean isModify;

	/**
	 * addDevice looks this id up in the app's node list. If no node matches, the device is added
	 * with a null parent.
	 */
	String parentId ="";

	/**
	 * The value 1 shows the sub-stream label and any other value shows the main-stream label. It
	 * is sent with both add and modify.
	 */
	int streamType = 1;


	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ac_add_direct_device);
		parentId = getIntent().getStringExtra("parentId");
		isModify = getIntent().getBooleanExtra("isModify",false);
		titleText = ((TextView) findViewById(R.id.title_name));

		app = ((AppMain) getApplication());

		aliasEdit = (EditText) this.findViewById(R.id.et_user_alias);
		portEdit = (EditText) this.findViewById(R.id.et_port);
		ipEdit = (EditText) this.findViewById(R.id.et_ip_address);
		userNameEdit = (EditText) this.findViewById(R.id.et_user_name);
		passwordEdit = (EditText) this.findViewById(R.id.et_user_password);
		channelsEdit = (EditText) this.findViewById(R.id.et_channels);
		channelSpinner = (Spinner) this.findViewById(R.id.sp_channels);
		streamText = (TextView) this.findViewById(R.id.et_stream);
		channelText = (TextView) this.findViewById(R.id.et6);
		addAllCheck = (CheckBox) this.findViewById(R.id.ck_channels);
		if (isModify){
			String currentid = getIntent().getStringExtra("currentId");
			// Found by id in the app's node list. Both the prefill below and modifyDevice use this
			// node.
			playNode = PlayNodeUtils.findNodeById(app.getPlayNodes(),currentid);
			devNodeInfo = TDevNodeInfor.changeToTDevNodeInfor(playNode.getConnParams(), playNode.node.iConnMode);
			titleText.setText(getString(R.string.modify_device_paramete));
			// Concatenating with "" turns each value into text; a null value would show as "null".
			aliasEdit.setText(""+playNode.getName());
			ipEdit.setText(""+devNodeInfo.pAddress);
			portEdit.setText(""+devNodeInfo.devport);
			userNameEdit.setText(""+devNodeInfo.pDevUser);
			passwordEdit.setText(""+devNodeInfo.pDevPwd);
			channelsEdit.setText(""+devNodeInfo.iChNo);
			streamType = devNodeInfo.streamtype;
			streamText.setText(getString(streamType == 1 ? R.string.subtype : R.string.maintype));
		}
		loadingDialog = new LoadingDialog(this);
		addAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The checkbox changes only the label and the spinner's visibility. The channel
				// count in channelsEdit is written by onItemSelected.
				if (isChecked){
					channelText.setText(getString(R.string.maxchannel_dev));
					channelSpinner.setVisibility(View.VISIBLE);
				}else {
					channelText.setText(getString(R.string.maxchannel_num));
					channelSpinner.setVisibility(View.GONE);
				}
			}
		});
		streamText.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent = new Intent(AcAddDirectDevice.this,AcStreamSelect.class);
				intent.putExtra("stream",streamType);
				startActivityForResult(intent,1);
			}
		});
		findViewById(R.id.btn_add_device).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				// The edit path validates before it shows the dialog. addDevice runs its own
				// checks and shows the dialog only after they pass.
				if (isModify){
					if (validateInput()) {
						loadingDialog.show();
						new ConnectThread().start();

					}
				}else {
					addDevice();
				}
			}
		});
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});
		channelAdapter = new ArrayAdapter<Integer>(AcAddDirectDevice.this,
				android.R.layout.simple_spinner_item);
		channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The order of these counts must match the positions handled in onItemSelected.
		channelAdapter.add(1);
		channelAdapter.add(4);
		channelAdapter.add(8);
		channelAdapter.add(16);
		channelAdapter.add(32);
		channelSpinner.setAdapter(channelAdapter);
		channelSpinner.setOnItemSelectedListener(this);
		channelSpinner.setSelection(0);
	}

	@SuppressLint("HandlerLeak")
	public Handler messageHandler = new Handler() {
		@Override public void handleMessage(Message msg) {
			switch (msg.what){
				case 0:
					ToastUtils.show(AcAddDirectDevice.this,R.string.add_success);
					finish();
					break;
				case 1:
					ToastUtils.show(AcAddDirectDevice.this,R.string.add_failed);
					break;
				case modifySuccessCode:
					ToastUtils.show(AcAddDirectDevice.this,R.string.modify_success);
					finish();
					break;
				case modifyFailCode:
					ToastUtils.show(AcAddDirectDevice.this,R.string.modify_connect_fail);
					break;
			}
			loadingDialog.dismiss();
		}
	};

	@Override protected void onResume() {
		super.onResume();

	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result comes from AcStreamSelect, started with request 1. If the "stream" extra is
		// missing, the stream type falls back to 1 (sub stream).
		if (requestCode == 1&&resultCode == RESULT_OK){
			streamType = data.getIntExtra("stream",1);
			if (streamType == 1){
				streamText.setText(getString(R.string.subtype));
			}else {
				streamText.setText(getString(R.string.maintype));
			}
		}
	}

	@Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The positions follow the adapter order. For example, position 3 writes 16 into
		// channelsEdit.
		switch (position) {
			case 0 :
				channelsEdit.setText(String.valueOf(1));
				break;
			case 1 :
				channelsEdit.setText(String.valueOf(4));
				break;
			case 2 :
				channelsEdit.setText(String.valueOf(8));
				break;
			case 3 :
				channelsEdit.setText(String.valueOf(16));
				break;
			case 4 :
				channelsEdit.setText(String.valueOf(32));
				break;
		}
	}

	@Override public void onNothingSelected(AdapterView<?> parent) {

	}

	AppMain app;


	void addDevice() {
		String alias = aliasEdit.getText().toString();
		String ip = ipEdit.getText().toString();
		String port = portEdit.getText().toString();
		String username = userNameEdit.getText().toString();
		String userpassword = passwordEdit.getText().toString();
		// An empty channel field becomes 0 and is then rejected below.
		int etchannel = TextUtils.isEmpty(channelsEdit.getText()) ? 0 : Integer.parseInt(channelsEdit.getText().toString());
		Log.i("etchannel","etchannel:"+etchannel);
		// A count of 0, or none, is rejected.
		if (etchannel ==0){
			ToastUtils.showText(this,getString(R.string.over_maxchannel));
			return;
		}
		if (TextUtils.isEmpty(alias)) {
			ToastUtils.show(AcAddDirectDevice.this, R.string.input_not_empty);
			return;
		}
		if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) {
			ToastUtils.show(AcAddDirectDevice.this, R.string.input_not_empty);
			return;
		}
		if (TextUtils.isEmpty(username)) {
			ToastUtils.show(AcAddDirectDevice.this, R.string.enter_user_name);
			return;
		}

		// The dialog stays up until messageHandler receives the thread's result code.
		loadingDialog.show();
		PlayNode pTreeNode = PlayNodeUtils.findNodeById(app.getPlayNodes(), parentId);
		TFileListNode plistnode = null;
		if (pTreeNode !=null){
			plistnode = pTreeNode.node;
		}
		// Off the UI thread like modifyDevice(); without a parent node it goes to the top of the tree.
		final TFileListNode parent = plistnode;
		new Thread() {
			@Override public void run() {
				// The port text is parsed on the worker thread. A return above 0 counts as
				// success, and the node list is refreshed before the handler is told.
				boolean added = app.getPlayerClient().GarlaZa_AddDirectCamera(parent, alias, 0, ip, Integer.parseInt(port), username, userpassword, etchannel, 0, streamType) > 0;
				if (added) {
					PlayNodeUtils.refreshNodes(app.getPlayerClient(), app);
				}
				messageHandler.sendEmptyMessage(added ? 0 : 1);
			}
		}.start();
	}

	public boolean validateInput() {
		// Values are trimmed here, unlike in addDevice. The checks run in order: alias, user,
		// port, then IP. The first empty field gets an error and focus, and the method returns
		// false. An empty password is allowed.
		String devicename = aliasEdit.getText().toString().trim();
		String devUser = userNameEdit.getText().toString().trim();
		String devPwd = passwordEdit.getText().toString().trim();
		String devIP = ipEdit.getText().toString().trim();
		String devport = portEdit.getText().toString().trim();

		if (TextUtils.isEmpty(devicename)) {
			aliasEdit.setError(getString(R.string.input_not_empty));
			aliasEdit.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(devUser)) {
			userNameEdit.setError(getString(R.string.input_not_empty));
			userNameEdit.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(devport)) {
			portEdit.setError(getString(R.string.input_not_empty));
			portEdit.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(devIP)) {
			ipEdit.setError(getString(R.string.input_not_empty));
			ipEdit.requestFocus();
			return false;
		}
		// devNodeInfo is written only after every check passes. Empty channel text keeps the
		// device's count.
		devNodeInfo.pDevUser = devUser;
		devNodeInfo.sNodeName = devicename;
		devNodeInfo.pDevPwd = devPwd;
		devNodeInfo.pAddress = devIP;
		devNodeInfo.devport = Integer.parseInt(devport);
		devNodeInfo.streamtype = streamType;
		if (!TextUtils.isEmpty(channelsEdit.getText()))
			devNodeInfo.iChNo = Integer.parseInt(channelsEdit.getText().toString());

		return true;
	}
}
