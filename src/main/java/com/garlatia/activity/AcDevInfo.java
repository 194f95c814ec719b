package com.garlatia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Player.Core.PlayerClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlatia.AppMain;
import com.garlatia.entity.ToastUtils;
import com.garlatia.ui.component.LoadingDialog;
import com.dalbetra.R;

/**
 * The device's model, serial (umid), firmware and network as the device reports them; its name can
 * be changed.
 */
public class AcDevInfo extends Activity {
	static final int OP_INFO = 1, OP_TIME = 2, OP_CODE = 3, OP_WIFI = 4, OP_SCHEDULE = 5;

	String currentId;
	EditText nameEdit;
	TextView infoText;
	LoadingDialog loadingDialog;

	/**
	 * One JSON operation of the device (blocking): a get when value is null, else a set. Returns the
	 * reply's data, or null when the device fails or refuses. channel < 0 leaves the node's own.
	 */
	static JSONObject callDevice(PlayerClient client, String nodeId, int operation, int channel, JSONObject value) {
		JSONObject in = new JSONObject();
		in.put("Operation", operation);
		in.put("Request_Type", value == null ? 0 : 1);
		if (channel >= 0)
			in.put("Channel", channel);
		if (value != null)
			in.put("Value", value);
		byte[] res = client.CallCustomFunc(nodeId, PlayerClient.CUSTOM_JSON, in.toString().getBytes());
		JSONObject out = res == null ? null : JSON.parseObject(new String(res).trim());
		return out != null && out.getIntValue("result") == 1 ? out.getJSONObject("data") : null;
	}

	/** What a settings screen shows of the device's reply. */
	interface Reply {
		void show(JSONObject data);
	}

	/**
	 * Gets (value null) or sets an operation off the UI thread. A failed get closes the screen, a set
	 * tells its result; the reply's data goes to reply.
	 */
	static void call(final Activity activity, final LoadingDialog loadingDialog, final String nodeId, final int operation,
			final int channel, final JSONObject value, final Reply reply) {
		loadingDialog.show();
		new Thread() {
			@Override
			public void run() {
				final JSONObject data = callDevice(((AppMain) activity.getApplication()).getPlayerClient(), nodeId,
						operation, channel, value);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingDialog.dismiss();
						if (data == null) {
							ToastUtils.show(activity, value == null ? R.string.get_parameters_failed : R.string.modify_failed);
							if (value == null)
								activity.finish();
							return;
						}
						if (value != null)
							ToastUtils.show(activity, R.string.modify_success);
						reply.show(data);
					}
				});
			}
		}.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_dev_info);
		currentId = getIntent().getStringExtra("currentId");
		((TextView) findViewById(R.id.title_name)).setText(getIntent().getStringExtra("deviceName"));
		nameEdit = (EditText) findViewById(R.id.et);
		infoText = (TextView) findViewById(R.id.textShow);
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
				String name = nameEdit.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					ToastUtils.show(AcDevInfo.this, R.string.input_not_empty);
					return;
				}
				JSONObject value = new JSONObject();
				value.put("name", name);
				call(value);
			}
		});
		call(null);
	}

	/** Gets (value null) or sets the info, then shows what the device reports. */
	void call(JSONObject value) {
		call(this, loadingDialog, currentId, OP_INFO, -1, value, new Reply() {
			@Override
			public void show(JSONObject data) {
				nameEdit.setText(data.getString("name"));
				infoText.setText(getString(R.string.ds_model) + ": " + data.getString("model") + "\n"
						+ getString(R.string.ds_serial) + ": " + data.getString("umid") + "\n"
						+ getString(R.string.ds_firmware) + ": " + data.getString("firmware") + "\n"
						+ getString(R.string.max_channel) + ": " + data.getIntValue("channels") + "\n"
						+ getString(R.string.ds_address) + ": " + data.getString("ip") + "\n"
						+ "MAC: " + data.getString("mac"));
			}
		});
	}
}
