/*
 * Shows and edits a device's alarm settings: push notification on/off, motion-detection enable and
 * sensitivity level. onCreate reads the device name and ids from the Intent and calls
 * loadAlarmSettings, which queries the alarm settings through ClientCore and then, on a background
 * thread, reads the motion settings through PlayerCore. Every outcome, from loading, saving or the
 * enable/disable tasks, is posted as a MSG_ constant to messageHandler, which updates the switches
 * and dialogs on the main thread. Save compares the on-screen state with alarmSetInfo and
 * motionDetect, writes the new values into them, and sends only what changed.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Player.Core.PlayerCore;
import com.Player.Core.Utils.LogUtil;
import com.Player.Source.TAlarmMotionDetect;
import com.Player.Source.TAlarmSetInfor;
import com.Player.web.response.ResponseQueryAlarmSettings;
import com.Player.web.websocket.ClientCore;
import com.igexin.sdk.PushManager;
import com.garlatia.AppMain;
import com.garlatia.entity.PlayNode;
import com.garlatia.entity.ToastUtils;
import com.garlatia.ui.component.CustomDialog;
import com.garlatia.ui.component.LoadingDialog;
import com.garlatia.utils.AlarmEnableTask;
import com.garlatia.utils.AlarmNotifyUtils;
import com.garlatia.utils.AlarmDisableTask;
import com.dalbetra.R;

/**
 * 警报设置
 */
public class AcAlertSettings extends Activity {

	public final static int MSG_NOTIFY_SAVED = 0;
	public final static int MSG_NOTIFY_SAVE_FAILED = 1;
	public final static int MSG_ACTION_SAVED = 2;
	public final static int MSG_ACTION_SAVE_FAILED = 3;
	protected final static int MSG_NOTIFY_LOADED = 4;
	protected final static int MSG_QUERY_FAILED = 5;
	protected final static int MSG_MOTION_LOADED = 6;
	protected final static int MSG_MOTION_LOAD_FAILED = 7;

	public final static int MSG_EXTRA = 8;


	private ProgressDialog progressDialog;
	private TAlarmSetInfor alarmSetInfo;
	private TextView nameView;
	private LoadingDialog loadingDialog;
	/**
	 * Level shown on screen: set from the device's iLevel when motion data loads and from the
	 * picker result, then compared with motionDetect.iLevel on save.
	 */
	int sensorLevel;

	AppMain app;
	TextView titleView;
	String deviceName;
	PlayNode playNode;
	String currentId;
	String devId;
	/**
	 * Filled by the loader thread; set to null when the device read fails, which makes save skip
	 * the whole motion part.
	 */
	TAlarmMotionDetect motionDetect;

	CustomDialog customDialog;
	// 开关
	ToggleButton actionSwitch, notifySwitch;

	TextView sensorLevelText;

	PlayerCore playerCore;

	/** 是否已开启通知消息 */
	boolean notifyEnabled = false;

	boolean sensorChecked = false;

	/** Whether the last save changed the action switch, so a failure flips back only that. */
	boolean actionChanged = false;

	String[] sensorTypes = null;

	/** 检测消息反馈 */
	public Handler messageHandler = new Handler() {
		// Each case dismisses loadingDialog, and progressDialog is dismissed after every message,
		// whatever its code.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ACTION_SAVED:
				loadingDialog.dismiss();
				ToastUtils.show(AcAlertSettings.this, R.string.modify_success);
				// Writes the accepted switch state back so motionDetect matches what the device
				// now holds.
				motionDetect.bIfEnable = actionSwitch.isChecked() ? 1 : 0;
				finish();
				break;
			case MSG_ACTION_SAVE_FAILED:
				loadingDialog.dismiss();
				// The save handler wrote the new value into motionDetect before the thread ran. On
				// failure a changed switch and bIfEnable are flipped back.
				if (actionChanged) {
					actionSwitch.setChecked(!actionSwitch.isChecked());
					if (motionDetect != null)
						motionDetect.bIfEnable = motionDetect.bIfEnable == 1 ? 0 : 1;
				}
				ToastUtils.show(AcAlertSettings.this, R.string.modify_failed);
				break;
			case MSG_NOTIFY_SAVED:
				loadingDialog.dismiss();
				ToastUtils.show(AcAlertSettings.this, R.string.modify_success);
				finish();
				break;
			case MSG_NOTIFY_SAVE_FAILED:
				loadingDialog.dismiss();
				// 恢复开关状态
				notifySwitch.setChecked(!notifySwitch.isChecked());
				// Undoes the bIfSetAlarm value the save handler wrote, so it agrees with the
				// restored switch.
				alarmSetInfo.bIfSetAlarm = alarmSetInfo.bIfSetAlarm == 1 ? 0
						: 1;
				ToastUtils.show(AcAlertSettings.this, R.string.modify_failed);
				break;

			case MSG_NOTIFY_LOADED:
				loadingDialog.dismiss();
				// 提醒开关
				notifySwitch = (ToggleButton) findViewById(R.id.toggle_notify);
				// 查询获得当前状态
				if (alarmSetInfo.bIfSetAlarm == 1) {
					notifyEnabled = AlarmNotifyUtils.isNotifyEnabled(
							AcAlertSettings.this, alarmSetInfo);
				} else {
					notifyEnabled = false;
					Log.e("AlarmInfo", "\u6ca1\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
				}
				notifySwitch.setChecked(notifyEnabled);
				break;
			case MSG_QUERY_FAILED:// 查询状态失败
				loadingDialog.dismiss();
				finish();
				break;
			case MSG_MOTION_LOADED:
				loadingDialog.dismiss();
				sensorLevel = motionDetect.iLevel;
				// Level 0 hides the sensitivity row; otherwise levels are 1-based, so iLevel 2
				// shows sensorTypes[1].
				if (motionDetect.iLevel == 0) {
					findViewById(R.id.rl_sensor_level).setVisibility(
							View.GONE);
				} else {
					sensorLevelText.setText(sensorTypes[motionDetect.iLevel - 1]);
				}
				if (motionDetect.bIfEnable == 1) {
					actionSwitch.setChecked(true);
				} else {
					actionSwitch.setChecked(false);
				}
				break;
			case MSG_MOTION_LOAD_FAILED:// 查询状态失败
				loadingDialog.dismiss();
				findViewById(R.id.rl_sensor_level).setVisibility(View.GONE);
				findViewById(R.id.rl_action_toggle).setVisibility(View.GONE);
				break;
			}
			progressDialog.dismiss();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_alert_settings);
		app = (AppMain) getApplicationContext();
		titleView = (TextView) this.findViewById(R.id.title_name);


		sensorLevelText = (TextView) this
				.findViewById(R.id.tv_sensor);

		deviceName = getIntent().getStringExtra("deviceName");
		nameView = (TextView) this.findViewById(R.id.tv_name);
		nameView.setText(deviceName);
		currentId = getIntent().getStringExtra("currentId");
		devId = getIntent().getStringExtra("sDevId");
		sensorTypes = getResources().getStringArray(R.array.sensor_type);
		progressDialog = new ProgressDialog(this);

		actionSwitch = (ToggleButton) this
				.findViewById(R.id.toggle_action_switch);

		this.findViewById(R.id.rl_sensor_level).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivityForResult(
								new Intent(AcAlertSettings.this,
										AcAlarmMotionDetect.class).putExtra("currentId",
												currentId),
										110);
					}
				});
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// alarmSetInfo is null until the query succeeds, so pressing save before that does
				// nothing.
				if (alarmSetInfo == null)
					return;

				boolean changed = false;
				// 如果通知有修改
				if (notifySwitch.isChecked() != AlarmNotifyUtils.isNotifyEnabled(
						AcAlertSettings.this, alarmSetInfo)) {
					String clientId = PushManager.getInstance().getClientid(
							AcAlertSettings.this);
					// Without a push client id the notification change is skipped and does not
					// count as a change.
					if (!TextUtils.isEmpty(clientId)) {
						if (notifySwitch.isChecked()) {
							alarmSetInfo.bIfSetAlarm = 1;
							// bIfSetAlarm is written before the task runs; MSG_NOTIFY_SAVE_FAILED
							// flips it back.
							new AlarmEnableTask(AcAlertSettings.this, devId,
									clientId, messageHandler).send();
						} else {
							alarmSetInfo.bIfSetAlarm = 0;
							new AlarmDisableTask(AcAlertSettings.this, devId,
									clientId, messageHandler).send();
						}
						changed = true;
					}
				}

				if (motionDetect != null) {
					// 灵敏度是否有修改
					boolean settingChange = false;
					// sensorLevel is copied into motionDetect now, so the thread below sends it
					// with the enable flag.
					if (sensorLevel != motionDetect.iLevel) {
						settingChange = true;
						changed = true;
						motionDetect.iLevel = sensorLevel;
					}
					// 动作开关是否有变化
					actionChanged = actionSwitch.isChecked() != (motionDetect.bIfEnable == 1);
					if (actionChanged) {
						if (actionSwitch.isChecked())
							motionDetect.bIfEnable = 1;
						else
							motionDetect.bIfEnable = 0;
						settingChange = true;
						changed = true;
					}
					// One thread sends both the level and the enable flag in a single
					// CameraSetAlarmMotion call.
					if (settingChange) {
						new SetAlarmMotionThread().start();
					}
				}
				// The loading dialog is shown only when a request was actually sent; its handler
				// cases dismiss it.
				if (changed) {
					loadingDialog.show();
				}
			}
		});

		loadAlarmSettings();
	}

	void loadAlarmSettings() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		playerCore = new PlayerCore(this);
		// The reply arrives as a Message whose obj is the response; a missing response or header,
		// a code other than 200, or an empty device list all end in MSG_QUERY_FAILED, which closes
		// the screen.
		ClientCore.getInstance().queryAlarmSettings(devId,
				new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ResponseQueryAlarmSettings response = (ResponseQueryAlarmSettings) msg.obj;
				if (response == null
						|| response.h == null){
					Log.e("queryAlarmSettings", "\u951f\u65a4\u62f7\u8be2\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5931\u951f\u65a4\u62f7! error=" + msg.what);
					messageHandler.sendEmptyMessage(MSG_QUERY_FAILED);
				}else if(response.h.e == 200 
						&& response.b !=null && response.b.devs!=null 
						&& response.b.devs.length > 0){
					// Only the first returned device entry is used.
					alarmSetInfo = TAlarmSetInfor
							.toTAlarmSetInfor(response.b.devs[0]);
					messageHandler.sendEmptyMessage(MSG_NOTIFY_LOADED);

					// The motion read runs only after the alarm query succeeded, and both posts go
					// to messageHandler, so their order on screen follows the order they finish.
					new Thread() {
						public void run() {
							motionDetect = new TAlarmMotionDetect();
							LogUtil.LOGE("CameraGetAlarmMotion deviceId: "+currentId);
							if (playerCore.CameraGetAlarmMotionEx(0, currentId,
									motionDetect) == 0) {
								Log.i("TAlarmMotionDetect", "\u901a\u951f\u65a4\u62f7\u951f\u811a\uff4f\u62f7"
										+ motionDetect.iChNo + ",\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7"
										+ motionDetect.iLevel + "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7 \u951f\u65a4\u62f7"
										+ motionDetect.bIfEnable);
								messageHandler.sendEmptyMessage(MSG_MOTION_LOADED);
							} else {
								motionDetect = null;
								messageHandler
								.sendEmptyMessage(MSG_MOTION_LOAD_FAILED);
							}
							super.run();
						};
					}.start();
				}else{
					Log.e("queryAlarmSettings", "\u951f\u65a4\u62f7\u8be2\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5931\u951f\u65a4\u62f7!code=" + response.h.e);
					messageHandler.sendEmptyMessage(MSG_QUERY_FAILED);
				}
				super.handleMessage(msg);
			}
		});
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 110 is the request code used when opening AcAlarmMotionDetect. A missing "Sensor" extra
		// keeps the current level; a returned 3 shows sensorTypes[2].
		if (requestCode == 110 && resultCode == RESULT_OK) {
			sensorLevel = data.getIntExtra("Sensor", motionDetect.iLevel);
			sensorLevelText.setText(sensorTypes[sensorLevel - 1]);

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the current motionDetect to the device and reports MSG_ACTION_SAVED or
	 * MSG_ACTION_SAVE_FAILED to messageHandler.
	 */
	class SetAlarmMotionThread extends Thread {
		@Override
		public void run() {
			if (playerCore.CameraSetAlarmMotion(currentId, motionDetect) == 0) {
				Log.i("TAlarmMotionDetect", "\u951f\u65a4\u62f7\u951f\u77eb\uff4f\u62f7\u901a\u951f\u65a4\u62f7\u951f\u811a\uff4f\u62f7" + motionDetect.iChNo + ",\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7"
						+ motionDetect.iLevel + "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7 \u951f\u65a4\u62f7" + motionDetect.bIfEnable);
				messageHandler.sendEmptyMessage(MSG_ACTION_SAVED);
			} else {
				messageHandler.sendEmptyMessage(MSG_ACTION_SAVE_FAILED);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// PlayerCore.Stop runs on a separate thread so the main thread does not wait for it while
		// the activity is destroyed.
		new Thread() {
			@Override
			public void run() {

				if (playerCore != null) {
					playerCore.Stop();
				}
			}
		}.start();
		super.onDestroy();
	}

}
