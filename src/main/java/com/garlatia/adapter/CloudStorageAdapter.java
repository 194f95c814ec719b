/*
 * Backs a single-choice list of channels: the adapter itself keeps the selected index, each row's
 * click listener moves it, and getSelectedNode reads the connection parameters of the node at that
 * index.
 */
package com.garlatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.garlatia.entity.PlayNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of a device, one of them selected (the first at start); a tap selects a row.
 */
public class CloudStorageAdapter extends BaseAdapter {
	private Context context;
	private List<PlayNode> nodes = new ArrayList<PlayNode>();
	/**
	 * Index into nodes of the checked row; setNodes resets it to 0.
	 */
	private int selected = 0;

	public CloudStorageAdapter(Context context) {
		this.context = context;
	}

	public void setNodes(List<PlayNode> nodes) {
		this.nodes = nodes;
		selected = 0;
		notifyDataSetChanged();
	}

	/** The connection parameters of the selected channel. */
	public String getSelectedNode() {
		// Needs a non-empty list: with no nodes, get(0) throws.
		return nodes.get(selected).connecParams;
	}

	@Override
	public int getCount() {
		return nodes.size();
	}

	@Override
	public Object getItem(int position) {
		return nodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
		}
		CheckedTextView textView = (CheckedTextView) convertView;
		textView.setText(nodes.get(position).getName());
		textView.setChecked(position == selected);
		// A fresh listener per bind captures this row's position, so a recycled view selects the
		// row it now shows.
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selected = position;
				// Redraws all rows so the previously checked one loses its check.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
