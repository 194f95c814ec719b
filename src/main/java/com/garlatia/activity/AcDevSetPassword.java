/*
 * Lets the user change a camera's password and then updates the app's stored record for that
 * device. onCreate reads currentId and nodeId from the intent and wires the buttons. Pressing save
 * checks that the new and repeated entries match, then calls PlayerClient.CameraSetPassword on a
 * worker thread and posts the outcome to modifyHandler on the main thread. On success the handler
 * finds the matching PlayNode and sends its connection settings, with the new password, to
 * ClientCore.modifyNodeInfo. When that reply arrives, the activity always finishes with RESULT_OK.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.Player.Core.PlayerClient;
import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TFileListNode;
import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.garlatia.AppMain;
import com.garlatia.entity.PlayNode;
import com.garlatia.entity.ToastUtils;
import com.garlatia.ui.component.LoadingDialog;
import com.garlatia.utils.PlayNodeUtils;
import com.dalbetra.R;

/**
 * 修改设备密码
 */
public class AcDevSetPassword extends Activity implements
		View.OnClickListener, View.OnFocusChangeListener {
	
	/**
	 * Codes the worker thread posts to modifyHandler, which treats any code other than
	 * MSG_MODIFY_FAILED as success.
	 */
	public final static int MSG_MODIFY_FAILED = 0x03;
	public final static int MSG_MODIFY_SUCCESS = 0x02;
	
	/**
	 * currentId is the device id given to CameraSetPassword; nodeId picks the PlayNode whose
	 * stored record receives the new password.
	 */
	private String currentId, nodeId;

	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText againPasswordEdit;

	private Button backButton;
	private Button saveButton;
	
	AppMain appMain;
	private PlayNode playNode;
	
	LoadingDialog progressDialog;
	/**
	 * Set on the main thread before the worker starts and read again by modifyHandler, so the
	 * device and the stored record get the same value.
	 */
	private String newPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentId = getIntent().getStringExtra("currentId");
		nodeId = getIntent().getStringExtra("nodeId");
		appMain = (AppMain) getApplicationContext();
		setContentView(R.layout.ac_dev_set_password);
		backButton = (Button)findViewById(R.id.back_btn);
		oldPasswordEdit = (EditText)findViewById(R.id.old_password);
		newPasswordEdit = (EditText)findViewById(R.id.new_password);
		againPasswordEdit = (EditText)findViewById(R.id.again_password);
		backButton.setOnClickListener(this);
		oldPasswordEdit.setOnFocusChangeListener(this);
		newPasswordEdit.setOnFocusChangeListener(this);
		againPasswordEdit.setOnFocusChangeListener(this);

		saveButton = (Button)findViewById(R.id.btnSave);
		saveButton.setOnClickListener(this);
		
	
		progressDialog = new LoadingDialog(this);
		progressDialog.setMessageRes(R.string.modify_pass);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.btnSave:
			// Compares the untrimmed text, so "abc " and "abc" count as different even though only
			// the trimmed value is sent.
			if(!newPasswordEdit.getText().toString().equals(
					againPasswordEdit.getText().toString())){
				Toast.makeText(AcDevSetPassword.this, getResources().getString(R.string.different_password), Toast.LENGTH_SHORT).show();
				return;
			}
			
			progressDialog.show();
			newPassword = newPasswordEdit.getText().toString().trim();
			// CameraSetPassword blocks, so it runs off the UI thread, and its result reaches the
			// UI only through modifyHandler.
			new Thread(){
				public void run(){
					PlayerClient playerClient = appMain.getPlayerClient();
					String devuser = getIntent().getStringExtra("devuser");
					int ret = playerClient.CameraSetPassword(currentId, devuser, 
							oldPasswordEdit.getText().toString(), newPassword);
					// Any positive return counts as success; zero or negative posts
					// MSG_MODIFY_FAILED.
					if (ret > 0){
						modifyHandler.sendEmptyMessage(MSG_MODIFY_SUCCESS);
					}else{
						modifyHandler.sendEmptyMessage(MSG_MODIFY_FAILED);
					}
				}
			}.start();
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
	
	/**
	 * Built by a field initializer on the main thread, so handleMessage runs there and can touch
	 * the dialog and toasts.
	 */
	Handler modifyHandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			if (msg.what == MSG_MODIFY_FAILED) {
				ToastUtils.show(AcDevSetPassword.this, R.string.modify_failed);
			}else{
				ToastUtils.show(AcDevSetPassword.this, R.string.modify_success);
				ClientCore client = ClientCore.getInstance();
				playNode = PlayNodeUtils.findNodeById(appMain.getPlayNodes(), nodeId);
				// The stored user, address, port and stream type are reused unchanged; only the
				// password argument is replaced with newPassword.
				TDevNodeInfor paramInfo = TDevNodeInfor.changeToTDevNodeInfor(playNode.getConnParams(), playNode.node.iConnMode);
				TFileListNode fileNode = playNode.node;
				client.modifyNodeInfo(fileNode.dwNodeId, playNode.getNodeName(),
						fileNode.iNodeType, fileNode.id_type, fileNode.usVendorId,
						paramInfo.pDevId, paramInfo.pAddress, paramInfo.devport, paramInfo.pDevUser, 
						newPassword, 0, paramInfo.streamtype, 
						"", 1, 
						new Handler(){
							@Override
							public void handleMessage(Message msg) {
								ResponseCommon res = (ResponseCommon)msg.obj;
								// A non-200 code, or a missing reply or header, is only logged;
								// the device password has already changed, so the activity still
								// returns RESULT_OK.
								if(res != null && res.h != null){
									if(res.h.e != 200){
										Log.e("modifyNodeInfo", " \u951f\u776b\u9769\u62f7\u951f\u501f\u5907\u951f\u501f\u5907\u5931\u951f\u65a4\u62f7!code="+res.h.e);
									}
								}else{
									Log.e("modifyNodeInfo", " \u951f\u776b\u9769\u62f7\u951f\u501f\u5907\u951f\u501f\u5907\u5931\u951f\u65a4\u62f7! error="+msg.what);
								}
								AcDevSetPassword.this.setResult(Activity.RESULT_OK);
								AcDevSetPassword.this.finish();
								super.handleMessage(msg);
							}
				});
			}
		};
	};
}
