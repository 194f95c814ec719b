/*
 * Shows the device's current Wi-Fi network and the networks it can see, and sends a chosen network
 * with its password to the device. Opening the screen sends a get. Each successful reply, get or
 * set, replaces networks and rebuilds the rows in the same order, so a row position indexes
 * networks. A tap opens a dialog whose confirm button builds the set request.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlatia.entity.ToastUtils;
import com.garlatia.ui.component.LoadingDialog;
import com.dalbetra.R;

/**
 * The Wi-Fi networks the device sees; a chosen one is given to the device with its password.
 */
public class AcWifiList extends Activity implements AdapterView.OnItemClickListener {
	String currentId;
	TextView currentText;
	/**
	 * Starts empty and is replaced by the reply's "list" after each successful call.
	 */
	JSONArray networks = new JSONArray();
	ArrayAdapter<String> adapter;
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_wifi_list);
		currentId = getIntent().getStringExtra("currentId");
		currentText = (TextView) findViewById(R.id.textShow);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		loadingDialog = new LoadingDialog(this);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		call(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are added from networks in index order, so position picks the tapped network's
		// object.
		final JSONObject network = networks.getJSONObject(position);
		final EditText passwordEdit = new EditText(this);
		// The password variation masks the typed text.
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordEdit.setHint(R.string.enter_password);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(network.getString("ssid"));
		// An open network needs no password.
		if (network.getIntValue("encrypt") != 0)
			dialog.setView(passwordEdit);
		// For an open network the edit is never shown, so its text stays empty and an empty
		// password is sent.
		dialog.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				JSONObject value = new JSONObject();
				value.put("ssid", network.getString("ssid"));
				value.put("password", passwordEdit.getText().toString());
				call(value);
			}
		});
		dialog.setNegativeButton(R.string.negative, null);
		dialog.show();
	}

	/** Gets (value null) or sets the network, then shows what the device reports. */
	void call(JSONObject value) {
		AcDevInfo.call(this, loadingDialog, currentId, AcDevInfo.OP_WIFI, -1, value, new AcDevInfo.Reply() {
			@Override
			public void show(JSONObject data) {
				currentText.setText(getString(R.string.ds_current_wifi, data.getString("ssid")));
				networks = data.getJSONArray("list");
				adapter.clear();
				for (int i = 0; i < networks.size(); i++) {
					// Each row is the SSID followed by its signal in percent; for example, ssid
					// home with signal 72 shows "home  (72%)".
					adapter.add(networks.getJSONObject(i).getString("ssid") + "  ("
							+ networks.getJSONObject(i).getIntValue("signal") + "%)");
				}
				if (networks.isEmpty())
					ToastUtils.show(AcWifiList.this, R.string.no_wifi);
			}
		});
	}
}
