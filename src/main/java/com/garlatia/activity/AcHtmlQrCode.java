/*
 * Generates and shares a QR code for a device's web view link. onCreate reads a DeviceExpire and a
 * PlayNode from the intent and finishes at once if the DeviceExpire is absent. It also fills a
 * spinner whose positions index expireOptions. The generate button sends the node's credentials,
 * channel, stream type and chosen minutes to getDeviceHtmlMsg. qrHandler turns the first returned
 * url into a QR bitmap with the app icon, saves it as qrcode.jpg and shows it. Sharing sends that
 * saved file, so it needs an earlier generation.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Player.Source.TDevNodeInfor;
import com.Player.web.response.DeviceExpire;
import com.Player.web.response.DeviceHtmlExpire;
import com.Player.web.response.ResponseDeviceHtmlMsg;
import com.Player.web.websocket.ClientCore;
import com.garlatia.entity.AppPaths;
import com.garlatia.entity.PlayNode;
import com.garlatia.entity.ToastUtils;
import com.garlatia.ui.component.LoadingDialog;
import com.garlatia.utils.DownloadDialogFactory;
import com.garlatia.utils.QrCodeUtils;
import com.dalbetra.R;

import java.io.File;
import java.util.List;

public class AcHtmlQrCode extends Activity implements View.OnClickListener{
	private Button backButton;

	private TextView titleView;
	private Spinner timeSpinner;
	private ArrayAdapter timeAdapter;
	private LoadingDialog progressDialog;
	private ImageView qrCodeView;
	
	private DeviceExpire deviceExpire;
	private PlayNode playNode;
	private Button generateButton;
	private Button shareButton;

	//每个选项对应的时间(分钟)
	public int expireOptions[] = {10, 30, 60, 
			6 * 60, 24 * 60, 3 * 24 * 60, 70 * 24 * 60};
	/**
	 * The expiry sent with the request; only the spinner listener sets it.
	 */
	private int selectedMinutes;

	/**
	 * Runs on the main thread where it was created; the dialog is dismissed for every reply, even
	 * one with a null obj. Returning false lets Handler fall through to its default handleMessage.
	 */
	private Handler qrHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			progressDialog.dismiss();
			if(msg.obj != null){
				ResponseDeviceHtmlMsg res = (ResponseDeviceHtmlMsg)msg.obj;
				if(res != null && res.h.e == 200){
					List<DeviceHtmlExpire> expires = res.b.expire;
					// Only the first entry is used; an empty list leaves any earlier image in
					// place.
					if(expires.size() > 0){
						Bitmap img = QrCodeUtils.createQrCode(expires.get(0).url, BitmapFactory.decodeResource(getResources(), R.drawable.icon2));
						// Overwrites the same file each time, and the share button reads this
						// file.
						DownloadDialogFactory.saveBitmap(img, AppPaths.imageDir+"qrcode.jpg");
						qrCodeView.setImageBitmap(img);
					}
				}
			}
			return false;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_html_qr_code);
		progressDialog = new LoadingDialog(this);

		backButton = (Button)findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);

		shareButton = (Button)findViewById(R.id.menu_share);
		shareButton.setOnClickListener(this);

		qrCodeView = (ImageView)findViewById(R.id.qrcode);

		titleView = (TextView)findViewById(R.id.title_name);

		timeSpinner = (Spinner)findViewById(R.id.qr_code_time);

		deviceExpire = (DeviceExpire)getIntent().getSerializableExtra("info");
		playNode = (PlayNode)getIntent().getSerializableExtra("playNode");
		titleView = (TextView)findViewById(R.id.title_name);
		generateButton = (Button)findViewById(R.id.gen_btn);
		generateButton.setOnClickListener(this);

		// Finishing returns early, so the title, adapter and listener are never set up.
		if(deviceExpire == null){
			this.finish();
			return;
		}
		
		titleView.setText(deviceExpire.type_name);

		timeAdapter = new ArrayAdapter<String>(this
				, android.R.layout.simple_spinner_item
				, getResources().getStringArray(R.array.qr_code_time));
		timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timeSpinner.setAdapter(timeAdapter);
		timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				selectedMinutes = expireOptions[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Position 2 maps to expireOptions[2] = 60 minutes once the listener fires for this
		// selection.
		timeSpinner.setSelection(2);//默认为1小时
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.gen_btn:
			progressDialog.show();
			// The user, password, channel and stream type come from the node's stored connection
			// params, and umid identifies the device.
			TDevNodeInfor paramInfo =  TDevNodeInfor.changeToTDevNodeInfor(playNode.connecParams, playNode.node.iConnMode);
			ClientCore.getInstance().getDeviceHtmlMsg(qrHandler, "", playNode.umid, paramInfo.pDevUser, 
					paramInfo.pDevPwd, paramInfo.iChNo, selectedMinutes,paramInfo.streamtype);
			break;
			
		case R.id.menu_share:
			// Sharing works only after a generation has written the file; otherwise a toast is
			// shown.
			if (new File(AppPaths.imageDir+"qrcode.jpg").exists()) {
				shareImage(AppPaths.imageDir+"qrcode.jpg");
			}else{
				ToastUtils.show(this, R.string.file_is_gen);
			}
			break;
		}
	}

	public void shareImage(String filePath){  
		//由文件得到uri  
		Intent shareIntent = new Intent();    
		shareIntent.setAction(Intent.ACTION_SEND);  
		shareIntent.setType("image/*");    
		File imgFile  = new  File(filePath);  
		Uri imageUri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			imageUri  = FileProvider.getUriForFile(this, "com.garlatia.fileProvider", imgFile);
		} else {
			imageUri = Uri.fromFile(imgFile);
		}
		shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		// The chooser lets the user pick the receiving app; its title is empty.
		startActivity(Intent.createChooser(shareIntent, ""));  
	}  
}
