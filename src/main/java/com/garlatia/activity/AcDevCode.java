/*
 * Shows and edits the frame rate and bit rate of the main and sub stream for one channel of a
 * device. onCreate reads the device id and channel from the intent, wires the buttons, then sends
 * a get through call(null). AcDevInfo.call runs that request on a worker thread, and a successful
 * reply fills codeInfo and the four fields. Save does nothing until codeInfo is set, so no set is
 * sent before a first successful read. After that it sends the four values, and the reply redraws
 * the fields from what the device reports.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garlatia.entity.DevCodeInfo;
import com.garlatia.entity.ToastUtils;
import com.garlatia.ui.component.LoadingDialog;
import com.dalbetra.R;

/**
 * Encoding of the channel's main and sub stream (frame rate and bit rate), read from and saved to
 * the device.
 */
public class AcDevCode extends Activity {
	String currentId;
	int channel;
	DevCodeInfo codeInfo;
	EditText mainFrameEdit, mainBitEdit, subFrameEdit, subBitEdit;
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_dev_code);
		currentId = getIntent().getStringExtra("currentId");
		// Without an "iChNo" extra the channel is 0; because it is never negative it is always
		// sent as the request's Channel.
		channel = getIntent().getIntExtra("iChNo", 0);
		((TextView) findViewById(R.id.title_name)).setText(getIntent().getStringExtra("deviceName"));
		mainFrameEdit = (EditText) findViewById(R.id.et_m_frame);
		mainBitEdit = (EditText) findViewById(R.id.et_m_bitrate);
		subFrameEdit = (EditText) findViewById(R.id.et_s_frame);
		subBitEdit = (EditText) findViewById(R.id.et_s_bitrate);
		loadingDialog = new LoadingDialog(this);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// codeInfo is set only by a successful reply, so saving is blocked while the first
				// get is pending or after it has failed.
				if (codeInfo == null)
					return;
				// edits and keys are parallel arrays: entry i of one pairs with entry i of the
				// other, so their order must stay matched.
				EditText[] edits = { mainFrameEdit, mainBitEdit, subFrameEdit, subBitEdit };
				String[] keys = { "M_Video_FrameRate", "M_Video_BitRate", "S_Video_FrameRate", "S_Video_BitRate" };
				JSONObject value = new JSONObject();
				for (int i = 0; i < edits.length; i++) {
					String text = edits[i].getText().toString().trim();
					// One empty field stops the whole save, so no partial set is ever sent.
					if (TextUtils.isEmpty(text)) {
						ToastUtils.show(AcDevCode.this, R.string.input_not_empty);
						return;
					}
					value.put(keys[i], Integer.parseInt(text));
				}
				call(value);
			}
		});
		call(null);
	}

	/** Gets (value null) or sets the encoding, then shows what the device reports. */
	void call(JSONObject value) {
		AcDevInfo.call(this, loadingDialog, currentId, AcDevInfo.OP_CODE, channel, value, new AcDevInfo.Reply() {
			@Override
			public void show(JSONObject data) {
				// The fields are refilled from the device's reply, so after a save they show the
				// values the device kept rather than the typed text.
				codeInfo = data.toJavaObject(DevCodeInfo.class);
				mainFrameEdit.setText(String.valueOf(codeInfo.M_Video_FrameRate));
				mainBitEdit.setText(String.valueOf(codeInfo.M_Video_BitRate));
				subFrameEdit.setText(String.valueOf(codeInfo.S_Video_FrameRate));
				subBitEdit.setText(String.valueOf(codeInfo.S_Video_BitRate));
			}
		});
	}
}
