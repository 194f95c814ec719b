/*
 * Feeds a flat list of tree nodes into rows built from item_play_node: the name with an expand
 * mark for recorders, indentation for recorder channels, and online state. Checking a camera
 * writes selectState on the node itself, and after every list change or check, updateStartButton
 * recounts the checked cameras into the optional start button's text. With a settings listener the
 * check boxes are hidden and each row's settings view reports its node.
 */
package com.garlatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garlatia.entity.PlayNode;
import com.dalbetra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the device tree: recorders with their channels indented below. Cameras carry a check
 * box that sets their selectState (single choice clears the others); with a settings listener
 * the rows carry a settings button instead.
 */
public class PlayNodeAdapter extends BaseAdapter {

	public interface SettingsListener {
		void onSettings(PlayNode node);
	}

	private final Context context;
	/**
	 * When true, checking one camera clears selectState on every node in the list.
	 */
	private final boolean singleChoice;
	private List<PlayNode> nodes = new ArrayList<PlayNode>();
	private TextView startButton;
	private SettingsListener settingsListener;

	public PlayNodeAdapter(Context context, boolean singleChoice) {
		this.context = context;
		this.singleChoice = singleChoice;
	}

	public void setNodes(List<PlayNode> nodes) {
		this.nodes = nodes;
		notifyDataSetChanged();
		// Runs after the swap, so the count reflects the new list.
		updateStartButton();
	}

	public void setData(List<PlayNode> nodes) {
		setNodes(nodes);
	}

	public List<PlayNode> getData() {
		return nodes;
	}

	/** The button whose text counts the checked cameras. */
	public void setStartButton(TextView startButton) {
		this.startButton = startButton;
		updateStartButton();
	}

	public void setSettingsListener(SettingsListener settingsListener) {
		this.settingsListener = settingsListener;
	}

	@Override
	public int getCount() {
		return nodes.size();
	}

	@Override
	public PlayNode getItem(int position) {
		return nodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_play_node, parent, false);
		final PlayNode node = nodes.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.node_name);
		// Recorders show "- " when expanded and "+ " when collapsed; e.g. a collapsed recorder
		// named NVR reads "+ NVR".
		name.setText(node.isDvr() ? (node.isExanble ? "- " : "+ ") + node.getName() : node.getName());
		// Left padding is triple the right padding for recorder channels (right 10 gives left 30);
		// the right padding is never changed, so recycled rows keep the same base.
		convertView.setPadding(node.parentIsDvr ? convertView.getPaddingRight() * 3 : convertView.getPaddingRight(),
				0, convertView.getPaddingRight(), 0);
		((TextView) convertView.findViewById(R.id.node_state)).setText(
				node.node.ucDevState == 1 ? R.string.node_online : R.string.node_offline);

		View settings = convertView.findViewById(R.id.node_settings);
		settings.setVisibility(settingsListener != null ? View.VISIBLE : View.GONE);
		settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				settingsListener.onSettings(node);
			}
		});

		CheckBox check = (CheckBox) convertView.findViewById(R.id.node_check);
		// Cleared before setChecked so binding a recycled row does not fire the previous node's
		// listener.
		check.setOnCheckedChangeListener(null);
		check.setChecked(node.selectState == 1);
		check.setVisibility(settingsListener == null && node.isCamera() ? View.VISIBLE : View.GONE);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// All nodes, this one included, are cleared first; then only this node is set.
				if (isChecked && singleChoice) {
					for (PlayNode other : nodes)
						other.selectState = 0;
				}
				node.selectState = isChecked ? 1 : 0;
				// Redraws so the rows of cleared nodes lose their tick.
				notifyDataSetChanged();
				updateStartButton();
			}
		});
		return convertView;
	}

	private void updateStartButton() {
		if (startButton == null)
			return;
		int count = 0;
		for (PlayNode node : nodes) {
			if (node.isCamera() && node.selectState == 1)
				count++;
		}
		String text = context.getString(R.string.kStartLiveView);
		startButton.setText(count > 0 ? text + " (" + count + ")" : text);
	}
}
