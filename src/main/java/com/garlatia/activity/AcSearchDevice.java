/*
 * Searches the local network for devices and lists each one by name and address. A search runs on
 * a worker thread, wraps each TSearchDev in SearchDeviceInfo, then replaces the static deviceList
 * and redraws on the UI thread. Because deviceList is static and onResume redraws it, changes that
 * the editor writes into it show when this screen returns. Tapping a row passes the device and its
 * position to AcModifySearchDevice.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.Player.Core.PlayerSearchCore;
import com.Player.Source.TSearchDev;
import com.garlatia.entity.ToastUtils;
import com.garlatia.ui.component.LoadingDialog;
import com.garlatia.utils.SearchDeviceInfo;
import com.dalbetra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the LAN for devices; a row opens AcModifySearchDevice, whose editor writes the changed
 * device back into deviceList.
 */
public class AcSearchDevice extends Activity implements AdapterView.OnItemClickListener {
	/** The devices of the last search. */
	public static List<SearchDeviceInfo> deviceList;

	ArrayAdapter<String> adapter;
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_search_device);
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
		findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		// The first search starts as soon as the screen opens, without waiting for the button.
		search();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A device renamed in the editor shows its new name.
		showDevices();
	}

	void search() {
		loadingDialog.show();
		new Thread() {
			@Override
			public void run() {
				final List<SearchDeviceInfo> found = new ArrayList<SearchDeviceInfo>();
				for (TSearchDev dev : new PlayerSearchCore(AcSearchDevice.this).SearchLanDevice()) {
					found.add(new SearchDeviceInfo(dev));
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingDialog.dismiss();
						// The list is replaced only when a search finishes; until then the
						// previous devices and rows stay.
						deviceList = found;
						showDevices();
						if (found.isEmpty())
							ToastUtils.show(AcSearchDevice.this, R.string.ds_no_device);
					}
				});
			}
		}.start();
	}

	void showDevices() {
		adapter.clear();
		// deviceList is still null on the first onResume, before any search has finished, so the
		// list stays empty then.
		if (deviceList == null)
			return;
		for (SearchDeviceInfo device : deviceList) {
			adapter.add(device.getName() + "\n" + device.sIpaddr_1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are built from deviceList in order, so position selects the tapped device; the same
		// index is sent as the "position" extra.
		startActivity(new Intent(this, AcModifySearchDevice.class).putExtra("node", deviceList.get(position))
				.putExtra("position", position));
	}
}
