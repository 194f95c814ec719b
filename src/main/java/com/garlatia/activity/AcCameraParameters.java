/*
 * Shows the camera's picture-flip setting and lets the user toggle it. onCreate starts
 * GetCameraParamTask, which reads TCameraParam for the device in the background and sets the
 * switch, or shows a toast and closes on failure. Each tap on the switch flips iIfPictureFlip in
 * the shared cameraParam and runs SetCameraParamTask, which writes the whole parameter block back.
 * Both tasks reuse the single loadingDialog that the read task creates. The time row opens
 * AcDevTime for the same device id.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.Player.Core.Utils.LogUtil;
import com.Player.Source.TCameraParam;
import com.garlatia.AppMain;
import com.garlatia.entity.ToastUtils;
import com.garlatia.ui.component.LoadingDialog;
import com.dalbetra.R;

/**
 * 摄像机参数设置
 */
public class AcCameraParameters extends Activity implements View.OnClickListener {

	AppMain app;
	View timeLayout;
	LoadingDialog loadingDialog;
	String deviceId;
	TCameraParam cameraParam;
	ToggleButton rotateSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_camera_parameters);

		app = (AppMain) getApplication();
		rotateSwitch = (ToggleButton) findViewById(R.id.camera_rotate);
		timeLayout = findViewById(R.id.layout_m_time);
		deviceId = getIntent().getStringExtra("currentId");
		findViewById(R.id.layout_m_time).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(AcCameraParameters.this,
								AcDevTime.class);
						intent.putExtra("currentId", deviceId);
						startActivity(intent);
					}
				});
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The read must finish before taps do anything, since the switch handler checks
		// cameraParam for null.
		new GetCameraParamTask().execute();

		rotateSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(cameraParam != null){
					// 切换画面翻转标志
					cameraParam.iIfPictureFlip = cameraParam.iIfPictureFlip == 0 ? 1:0;
					
					// 设置参数
					new SetCameraParamTask().execute();
				}
			}
		});
		
	}
	
	/**
	 * 获取参数 
	 */
	class GetCameraParamTask extends AsyncTask<Void, Void, Boolean>{
		
		@Override
		protected void onPreExecute() {
			loadingDialog = new LoadingDialog(AcCameraParameters.this);
			loadingDialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean success = true;
			// cameraParam is replaced by a fresh object and set to null if the read fails, so
			// onPostExecute only reads it when result is true.
			cameraParam = new TCameraParam();
			LogUtil.LOGE("GetCameraRotateThread deviceId: "+deviceId);
			if (app.getPlayerClient().CameraGetCameraParam(deviceId,
					cameraParam) != 0) {
				success = false;
				cameraParam = null;
			}
			return success;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			loadingDialog.dismiss();
			if (result) {
				rotateSwitch.setChecked(cameraParam.iIfPictureFlip == 1);
			}else{
				ToastUtils.show(AcCameraParameters.this, getString(R.string.get_parameters_failed));
				finish();
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 提交参数设置
	 */
	class SetCameraParamTask extends AsyncTask<Void, Void, Boolean>{
		
		@Override
		protected void onPreExecute() {
			// loadingDialog is created by GetCameraParamTask, so it is null only if that task
			// never ran.
			if(loadingDialog!=null){
				loadingDialog.show();
			}
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean success = false;
			if(cameraParam != null){
				if (app.getPlayerClient()
						.CameraSetCameraParam(deviceId, cameraParam) == 0) {
					success = true;
				} else {
					// After a failed write cameraParam is null, so later taps on the switch send
					// nothing.
					cameraParam = null;
				}
			}
			return success;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			loadingDialog.dismiss();
			if(result){
				ToastUtils.show(AcCameraParameters.this, getString(R.string.modify_success));
				finish();
			}else{
				ToastUtils.show(AcCameraParameters.this, getString(R.string.modify_failed));
				// Reverts the switch the tap had toggled; the flipped iIfPictureFlip value is not
				// restored here.
				rotateSwitch.setChecked(!rotateSwitch.isChecked());
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
}
