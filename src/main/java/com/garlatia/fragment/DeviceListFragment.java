/*
 * Shows the app's device nodes in a list where the user can expand recorders, pick a camera, open
 * settings, or add and search devices. The shown list comes from appMain.getVisibleNodes() through
 * refresh(). A pull to refresh or an OK settings result reloads the node list from the server, and
 * nodeListHandler stores it before showing it again. While the page is resumed, pollRunnable asks
 * the server every 30 seconds for the state of each distinct umid and writes the replies into the
 * shared nodes.
 */
package com.garlatia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Player.web.response.DevState;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseDevState;
import com.Player.web.websocket.ClientCore;
import com.garlatia.AppMain;
import com.garlatia.activity.AcAddDirectDevice;
import com.garlatia.activity.AcModifyDevice;
import com.garlatia.activity.AcSearchDevice;
import com.garlatia.adapter.PlayNodeAdapter;
import com.garlatia.entity.PlayNode;
import com.garlatia.entity.PlayNodeListener;
import com.garlatia.ui.component.SimpleSwipeRefreshLayout;
import com.garlatia.utils.PlayNodeUtils;
import com.slidingmenu.lib.SlidingMenu;
import com.dalbetra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The device list page: recorders expand to their channels on a tap, a camera goes to the node
 * listener, each row opens its settings. Online states are polled while the page is shown.
 */
public class DeviceListFragment extends Fragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
		PlayNodeAdapter.SettingsListener {
	/** Request code of the device settings menu and its sub-screens. */
	public static final int REQUEST_CODE = 0x51;

	private SlidingMenu slidingMenu;
	private PlayNodeListener nodeListener;
	private AppMain appMain;
	private SimpleSwipeRefreshLayout swipeContainer;
	private PlayNodeAdapter adapter;
	/**
	 * This is the same list handed to the adapter, so a row position indexes it directly.
	 */
	private List<PlayNode> nodes = new ArrayList<PlayNode>();
	/**
	 * This gates rescheduling: a state reply that arrives after onPause sees false and does not
	 * restart polling.
	 */
	private boolean isPolling = false;
	private final Handler pollHandler = new Handler();

	public void setSlidingMenu(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
	}

	public void setNodeListener(PlayNodeListener nodeListener) {
		this.nodeListener = nodeListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_device_list, container, false);
		appMain = (AppMain) getActivity().getApplication();
		View menuButton = view.findViewById(R.id.menu_btn);
		menuButton.setOnClickListener(this);
		// setSlidingMenu must be called before the view is built for this button to show.
		menuButton.setVisibility(slidingMenu == null ? View.GONE : View.VISIBLE);
		view.findViewById(R.id.btn_add_device).setOnClickListener(this);
		view.findViewById(R.id.search_btn).setOnClickListener(this);
		ListView listView = (ListView) view.findViewById(R.id.lvLive);
		adapter = new PlayNodeAdapter(getActivity(), false);
		adapter.setSettingsListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		swipeContainer = (SimpleSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeContainer.setViewGroup(listView);
		swipeContainer.setOnRefreshListener(this);
		refresh();
		return view;
	}

	/** Shows the app's current node list again. */
	public void refresh() {
		// refresh() can be called before onCreateView, while appMain and the adapter are still
		// unset.
		if (adapter == null)
			return;
		nodes = appMain.getVisibleNodes();
		adapter.setNodes(nodes);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_btn:
			slidingMenu.toggle();
			break;
		case R.id.btn_add_device:
			// New devices go under the folder that holds the listed ones.
			String parentId = nodes.isEmpty() ? "0" : nodes.get(0).getParentId();
			startActivityForResult(new Intent(getActivity(), AcAddDirectDevice.class)
					.putExtra("parentId", parentId), REQUEST_CODE);
			break;
		case R.id.search_btn:
			startActivity(new Intent(getActivity(), AcSearchDevice.class));
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PlayNode node = nodes.get(position);
		if (node.isDvr()) {
			// A recorder row only flips its expanded flag, and refresh() rebuilds the visible list
			// so that its channels appear or hide.
			node.isExanble = !node.isExanble;
			refresh();
		} else if (node.isCamera() && nodeListener != null) {
			nodeListener.onNodeSelected(node);
		}
	}

	@Override
	public void onSettings(PlayNode node) {
		startActivityForResult(new Intent(getActivity(), AcModifyDevice.class)
				.putExtra("position", node.node.dwNodeId)
				.putExtra("iConnMode", node.node.iConnMode)
				.putExtra("iChNo", node.dev_ch_no), REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			// OK means the settings changed, so the list is fetched from the server again; any
			// other result only shows the local list again.
			if (resultCode == Activity.RESULT_OK)
				onRefresh();
			else
				refresh();
		}
	}

	@Override
	public void onRefresh() {
		ClientCore.getInstance().getNodeList("", 0, 0, nodeListHandler);
	}

	@SuppressLint("HandlerLeak")
	private final Handler nodeListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The spinner stops whatever the reply is, but the list is shown again only when
			// setNodes returns true.
			swipeContainer.setRefreshing(false);
			if (PlayNodeUtils.setNodes(appMain, (ResponseDevList) msg.obj))
				refresh();
		}
	};

	private final Runnable pollRunnable = new Runnable() {
		@Override
		public void run() {
			List<String> umids = new ArrayList<String>();
			// Duplicates are skipped, so a device id shared by several nodes is asked for once.
			for (PlayNode node : appMain.getPlayNodes()) {
				if (!TextUtils.isEmpty(node.umid) && !umids.contains(node.umid))
					umids.add(node.umid);
			}
			// With no ids there is nothing to ask, but the next poll is still scheduled so that
			// polling goes on.
			if (umids.isEmpty()) {
				schedulePoll();
				return;
			}
			ClientCore.getInstance().getDevState(umids, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					ResponseDevState result = (ResponseDevState) msg.obj;
					// Only a reply with header code 200 and a device list changes any state; every
					// reply still schedules the next poll.
					if (result != null && result.h != null && result.h.e == 200
							&& result.b != null && result.b.devs != null) {
						for (DevState ds : result.b.devs) {
							for (PlayNode node : appMain.getPlayNodes()) {
								// Every node with this umid takes the state, so all of its entries
								// agree.
								if (ds.dev_id.equals(node.umid))
									node.node.ucDevState = ds.state;
							}
						}
						refresh();
					}
					schedulePoll();
				}
			});
		}
	};

	private void schedulePoll() {
		if (isPolling)
			pollHandler.postDelayed(pollRunnable, 30000);
	}

	@Override
	public void onResume() {
		super.onResume();
		isPolling = true;
		// The first poll runs 100 ms after resume instead of a full 30 s later.
		pollHandler.postDelayed(pollRunnable, 100);
	}

	@Override
	public void onPause() {
		// The flag is cleared before the callback is removed, so a reply already in flight cannot
		// post a new poll.
		isPolling = false;
		pollHandler.removeCallbacks(pollRunnable);
		super.onPause();
	}
}
