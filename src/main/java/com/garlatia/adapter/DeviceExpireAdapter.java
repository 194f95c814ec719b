/*
 * Shows each service of a device on a two-line platform row: the type name on top and, below it,
 * the expiry time placed into the cloud_expire_time string. setItems swaps the list and redraws.
 */
package com.garlatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Player.web.response.DeviceExpire;
import com.dalbetra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Cloud services of a device: name and expiry per row.
 */
public class DeviceExpireAdapter extends BaseAdapter {
	private Context context;
	private List<DeviceExpire> items = new ArrayList<DeviceExpire>();

	public DeviceExpireAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<DeviceExpire> items) {
		// The list is kept by reference, so later changes to it show only after another notify.
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// simple_list_item_2 holds the text1 and text2 views looked up below.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		// expire_time becomes the format argument of the cloud_expire_time string resource.
		DeviceExpire info = items.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(info.type_name);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(
				context.getString(R.string.cloud_expire_time, info.expire_time));
		return convertView;
	}
}
