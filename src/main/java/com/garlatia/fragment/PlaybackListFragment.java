/*
 * Shows recording search results as an expandable list, with one group per device and one child
 * per recording, and plays a tapped recording in a single PlayView tile above the list. Results
 * arrive through setNode/setRecord, through setNodes/setRecords, or as fragment arguments read
 * when the view is built. setRecord and setRecords both go through setTimes to showList, which
 * redraws only while the view exists. Group i pairs nodes[i] with results[i], so the two lists
 * must stay in the same order.
 */
package com.garlatia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.garlatia.activity.AcAddToPlay;
import com.garlatia.entity.PlayNode;
import com.garlatia.entity.PlayView;
import com.garlatia.entity.VideoListResult;
import com.slidingmenu.lib.SlidingMenu;
import com.dalbetra.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The recordings found by AcAddToPlay's search, grouped per device with their times; a tapped
 * recording plays back in the tile above the list. The search is asked for with request code 3,
 * whose result AcMain hands to setNodes/setRecords.
 */
public class PlaybackListFragment extends Fragment implements ExpandableListView.OnChildClickListener {
	/** Set while the page's view exists. */
	public boolean isReady = false;

	private SlidingMenu slidingMenu;
	private List<PlayNode> nodes = new ArrayList<PlayNode>();
	private List<VideoListResult> results = new ArrayList<VideoListResult>();
	private TDateTime startTime, endTime;
	private ExpandableListView listView;
	private TextView titleView;
	private RecordAdapter adapter;
	private PlayView playView;

	public void setSlidingMenu(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg_playback_list, container, false);
		View menuButton = view.findViewById(R.id.menu_btn);
		menuButton.setVisibility(slidingMenu == null ? View.GONE : View.VISIBLE);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slidingMenu.toggle();
			}
		});
		// One listener serves both the search button and the empty tile's add button, and each
		// opens the search.
		View.OnClickListener searchListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		};
		view.findViewById(R.id.search_btn).setOnClickListener(searchListener);
		playView = new PlayView(0, 0, getActivity(), true);
		playView.addButton.setOnClickListener(searchListener);
		((FrameLayout) view.findViewById(R.id.lv_playback_view)).addView(playView.getView(),
				new FrameLayout.LayoutParams(-1, -1));
		titleView = (TextView) view.findViewById(R.id.title_name);
		listView = (ExpandableListView) view.findViewById(R.id.file_list);
		adapter = new RecordAdapter();
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(this);
		// AcMain hands over a result as arguments while the page is not shown.
		Bundle args = getArguments();
		// The arguments carry one device and its result; they are cleared after use so that a
		// rebuilt view does not apply them again over newer data.
		if (args != null && args.containsKey("node")) {
			setNode((PlayNode) args.getSerializable("node"));
			setRecord((TDateTime) args.getSerializable("startDateTime"),
					(TDateTime) args.getSerializable("endTDateTime"), (VideoListResult) args.getSerializable("data"));
			args.clear();
		}
		isReady = true;
		showList();
		return view;
	}

	@Override
	public void onDestroyView() {
		isReady = false;
		playView.release();
		// With the adapter gone, showList does nothing, so data set while the page is hidden is
		// only stored and is shown when the view is rebuilt.
		adapter = null;
		super.onDestroyView();
	}

	/** Opens the device and time choice in playback mode. */
	protected void search() {
		getActivity().startActivityForResult(new Intent(getActivity(), AcAddToPlay.class).putExtra("isPlayBack", true), 3);
	}

	public void setNode(PlayNode node) {
		// This makes a new one-element list, so group 0 is this node.
		nodes = new ArrayList<PlayNode>();
		nodes.add(node);
	}

	public void setRecord(TDateTime start, TDateTime end, VideoListResult result) {
		results = new ArrayList<VideoListResult>();
		results.add(result);
		setTimes(start, end);
	}

	public void setNodes(List<PlayNode> list) {
		// The caller's list itself is stored rather than a copy.
		nodes = list;
	}

	public void setRecords(TDateTime start, TDateTime end, List<VideoListResult> list) {
		results = list;
		setTimes(start, end);
	}

	private void setTimes(TDateTime start, TDateTime end) {
		startTime = start;
		endTime = end;
		showList();
	}

	private void showList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			// The title is set only when both ends of the search window are known.
			if (startTime != null && endTime != null) {
				titleView.setText(date(startTime) + " - " + date(endTime));
			}
			// Every group is expanded, so all recordings show without a tap.
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				listView.expandGroup(i);
			}
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		PlayNode node = nodes.get(groupPosition);
		// The group's node supplies the id and name, and the child is the TVideoFile to play.
		playView.playFile(node.getDeviceId(), node.getName(), adapter.getChild(groupPosition, childPosition));
		// Returning true marks the click as handled.
		return true;
	}

	/**
	 * The year is padded to four digits and the other fields to two; the string goes down to
	 * minutes, with no seconds.
	 */
	private static String date(TDateTime t) {
		return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", t.iYear, t.iMonth, t.iDay, t.iHour, t.iMinute);
	}

	private static String time(int h, int m, int s) {
		return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
	}

	class RecordAdapter extends BaseExpandableListAdapter {
		@Override
		public int getGroupCount() {
			// Groups exist only for pairs, so 3 nodes and 2 results give 2 groups and the
			// unmatched node is not shown.
			return Math.min(nodes.size(), results.size());
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return results.get(groupPosition).multiData.size();
		}

		@Override
		public PlayNode getGroup(int groupPosition) {
			return nodes.get(groupPosition);
		}

		@Override
		public TVideoFile getChild(int groupPosition, int childPosition) {
			return results.get(groupPosition).multiData.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions, which change when the lists are replaced, so they are not stable.
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// The root of the simple item layout is a TextView, so the reused view is cast
			// directly.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						android.R.layout.simple_expandable_list_item_1, parent, false);
			}
			((TextView) convertView).setText(getString(R.string.lv_records_of, getGroup(groupPosition).getName(),
					getChildrenCount(groupPosition)));
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						android.R.layout.simple_expandable_list_item_2, parent, false);
			}
			// The first line shows the start date with the start and end times, with no end date;
			// the second line shows the file name.
			TVideoFile f = getChild(groupPosition, childPosition);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(String.format(Locale.US,
					"%04d-%02d-%02d  %s - %s", f.syear, f.smonth, f.sday, time(f.shour, f.sminute, f.ssecond),
					time(f.ehour, f.eminute, f.esecond)));
			((TextView) convertView.findViewById(android.R.id.text2)).setText(f.sFileName);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Returning true lets children take clicks, which onChildClick depends on.
			return true;
		}
	}
}
