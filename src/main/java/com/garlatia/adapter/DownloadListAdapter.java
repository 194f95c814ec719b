/*
 * Shows each cloud file on a two-line platform row: the file name on top and, below it, the time
 * range, followed by the downloaded label for files already fetched. setItems swaps the list and
 * redraws.
 */
package com.garlatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Player.web.response.DeviceCloudStorageInfo;
import com.dalbetra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Cloud files: name, start and end time, and whether the file is downloaded.
 */
public class DownloadListAdapter extends BaseAdapter {
	private Context context;
	private List<DeviceCloudStorageInfo> items = new ArrayList<DeviceCloudStorageInfo>();

	public DownloadListAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<DeviceCloudStorageInfo> items) {
		// Kept by reference; the caller's list is read directly on each redraw.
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
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		DeviceCloudStorageInfo info = items.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(info.file_name);
		// For start "10:00" and end "10:05" the line reads "10:00 - 10:05", with two spaces and
		// the downloaded label appended when haveDownLoad is set.
		String times = info.start_time + " - " + info.end_time;
		if (info.haveDownLoad) {
			times += "  " + context.getString(R.string.downloaded);
		}
		((TextView) convertView.findViewById(android.R.id.text2)).setText(times);
		return convertView;
	}
}
