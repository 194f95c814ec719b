/*
 * Lets the user pick devices from the app's node list, either to return them for live view or, in
 * playback mode, to search their recordings over a chosen time window and return the results. Rows
 * come from AppMain through a background task, a swipe asks the server for a fresh list, and
 * device online states are polled every 30 seconds while the screen is resumed. In playback mode
 * two check boxes that exclude each other decide whether the time picker edits the shared static
 * start or end time, and every record search reads those times. A single-select search runs on one
 * thread, while a multi-select search starts one thread per node and the last one to finish
 * returns all results through setResult.
 */
package com.garlatia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.Core.PlayerSearchCore;
import com.Player.Source.Date_Time;
import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.DevState;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseDevState;
import com.Player.web.websocket.ClientCore;
import com.garlatia.AppMain;
import com.garlatia.adapter.PlayNodeAdapter;
import com.garlatia.entity.PlayNode;
import com.garlatia.entity.VideoListResult;
import com.garlatia.entity.ToastUtils;
import com.garlatia.ui.component.SimpleSwipeRefreshLayout;
import com.garlatia.ui.component.TimePickerCallbacks;
import com.garlatia.ui.component.TimePickerView;
import com.garlatia.ui.component.LoadingDialog;
import com.garlatia.utils.PlayNodeUtils;
import com.dalbetra.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own listener for swipe refresh, the start button, list taps and the two time check
 * boxes.
 */
public class AcAddToPlay extends Activity implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
		AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener {

	private SimpleSwipeRefreshLayout swipeContainer;
	private ListView listView;
	private PlayNodeAdapter adapter;
	private TextView liveViewButton;
	TimePickerView timePicker;
	CheckBox startCheckBox, endCheckBox;

	/**
	 * Static, so the search threads and the result intents read the window the picker last wrote;
	 * initTimeDefaults replaces both objects each time the screen is created.
	 */
	public static TDateTime startTime, endTime;
	/**
	 * Epoch milliseconds of the default start time, set only in initTimeDefaults; later picker
	 * changes to startTime do not update it.
	 */
	public static long startTimeMillis;
	/**
	 * Message codes for resultHandler; only MSG_NOT_FOUND and MSG_EMPTY produce a toast there.
	 */
	private static final int MSG_SEARCH_OK = 2;
	private static final int MSG_NOT_FOUND = 3;
	private static final int MSG_EMPTY = 4;
	private ArrayList<TVideoFile> recordFiles;
	PlayNode selectedNode;
	private AppMain appMain;
	/**
	 * Gates the 30-second repost in pollHandler; it is cleared on pause and destroy, so the chain
	 * stops after any request already in flight.
	 */
	boolean isPolling = false;
	/**
	 * Rows handed to the adapter and replaced by NodeLoadTask; onItemClick indexes into it by list
	 * position, so it has to be the same list the adapter was given.
	 */
	public List<PlayNode> nodes = new ArrayList<PlayNode>();
	boolean singleSelect = false;
	boolean isPlayBack = false;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_add_to_play);
		// Single-select returns one node per tap, so the multi-select start button is hidden.
		singleSelect = getIntent().getBooleanExtra("isSingleSelect", false);
		isPlayBack = getIntent().getBooleanExtra("isPlayBack", false);
		appMain = (AppMain) getApplication();
		liveViewButton = (TextView) findViewById(R.id.start_liveview);
		liveViewButton.setOnClickListener(this);
		if (singleSelect)
			liveViewButton.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.lvLive);

		adapter = new PlayNodeAdapter(this, singleSelect);
		adapter.setStartButton(liveViewButton);
		listView.setOnItemClickListener(this);

		listView.setAdapter(adapter);
		swipeContainer = (SimpleSwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeContainer.setOnRefreshListener(this);
		// Configure the refreshing colors
		swipeContainer.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		findViewById(R.id.back_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// Only playback mode needs a time window; otherwise the whole time selection area is
		// hidden.
		if (isPlayBack) {
			startCheckBox = (CheckBox) findViewById(R.id.cbox_time_start);
			endCheckBox = (CheckBox) findViewById(R.id.cbox_time_end);
			startCheckBox.setOnCheckedChangeListener(this);
			endCheckBox.setOnCheckedChangeListener(this);
			timePicker = (TimePickerView) findViewById(R.id.time_picker);
			timePicker
					.setmCallBack(new TimePickerCallbacks.OnTimeChangedListener() {

						@SuppressLint("DefaultLocale")
						@Override
						public void onTimeChanged(int year, int month,
								int dayOfMonth, int hourOfDay, int minuteOfHour) {
							String dataString = year
									+ "-"
									+ String.format("%02d", month)
									+ "-"
									+ String.format("%02d", dayOfMonth)
									+ " "
									+ String.format("%02d", hourOfDay)
									+ ":"
									+ String.format("%02d", minuteOfHour);
							// A checked end box routes the change to endTime; in every other case
							// it goes to startTime. Seconds are zeroed either way.
							if (endCheckBox.isChecked()) {
								endCheckBox.setText(getString(R.string.kEndTime)
										+ "  " + dataString);
								endTime.iYear = (short) year;
								endTime.iMonth = (short) month;
								endTime.iDay = (byte) dayOfMonth;
								endTime.iHour = (byte) hourOfDay;
								endTime.iMinute = (byte) minuteOfHour;
								endTime.iSecond = 0;
							} else {
								startCheckBox
										.setText(getString(R.string.kStartTime)
												+ "  " + dataString);
								startTime.iYear = (short) year;
								startTime.iMonth = (short) month;
								startTime.iDay = (byte) dayOfMonth;
								startTime.iHour = (byte) hourOfDay;
								startTime.iMinute = (byte) minuteOfHour;
								startTime.iSecond = 0;
							}
						}
					});
			swipeContainer.setViewGroup(listView);
			// Must run after the check boxes are found, because it writes their labels.
			initTimeDefaults();
		} else {
			findViewById(R.id.selectTime).setVisibility(View.GONE);
		}
		// Loads the cached node list at once; the server is asked only on a swipe refresh.
		refreshList();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.start_liveview) {
			// Selection is read from AppMain's full node list rather than the visible rows,
			// keeping only devices whose selectState is 1; with none selected the tap does
			// nothing.
			List<PlayNode> playNodes = appMain.getPlayNodes();
			ArrayList<PlayNode> nodes = new ArrayList<PlayNode>();
			for (int i = 0; i < playNodes.size(); i++) {
				PlayNode node = playNodes.get(i);
				if (node.isDevice()) {
					if (node.selectState == 1) {
						nodes.add(node);
					}
				}
			}
			if (nodes.size() > 0) {
				Intent data = new Intent();
				if (!isPlayBack) {
					setResult(RESULT_OK, data.putExtra("playList", nodes));
					finish();
				} else {
					// Playback search is capped at four nodes; five or more only show a toast.
					if (nodes.size() > 4) {
						ToastUtils.show(this, R.string.Maximum_Support);
					} else {
						searchAll(nodes);
					}
				}
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PlayNode node = nodes.get(position);
		// A DVR row toggles open or closed, and the flag is copied onto the AppMain node with the
		// same dwNodeId so the next reload of visible nodes shows the change.
		if (node.isDvr()) {
			node.isExanble = !node.isExanble;
			for (int i = 0; i < appMain.getPlayNodes().size(); i++) {
				if (node.getNode().dwNodeId.equals(appMain.getPlayNodes().get(i)
						.getNode().dwNodeId)) {
					appMain.getPlayNodes().get(i).isExanble = node.isExanble;
					break;
				}
			}
			refreshList();
		} else {
			// Only device taps in single-select mode act here; any other tap changes nothing in
			// this branch.
			if (singleSelect && node.isDevice()) {
				if (isPlayBack) {
					selectedNode = node;
					// The search waits on the device, so it runs off the UI thread; selectedNode
					// is the node searchRecords sends back with the files.
					searchInThread(node.getDeviceId());
				} else {
					// 单选节点，点击时直接跳转
					setResult(RESULT_OK, new Intent(this, AcMain.class)
							.putExtra("playNode", node));
					finish();
				}
			}
		}
	}

	public void refreshList() {
		Log.d("RefreshListView", "RefreshListView---->");
		if (appMain != null) {
			new NodeLoadTask().execute();
		}
	}

	@Override
	public void onRefresh() {
		liveViewButton.setText(getResources().getString(
				R.string.kStartLiveView));
		// The reply arrives in handleNodeList through nodeListHandler, and that path always ends
		// in refreshList, which stops the spinner.
		ClientCore.getInstance().getNodeList("", 0, 0, nodeListHandler);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking one box unchecks the other. The nested callback for the box being unchecked
		// still sees this box checked, so the picker stays open.
		if (buttonView.getId() == R.id.cbox_time_end) {
			if (isChecked) {
				startCheckBox.setChecked(false);
			}
		} else if (buttonView.getId() == R.id.cbox_time_start) {
			if (isChecked) {
				endCheckBox.setChecked(false);
			}
		}
		// Pull-to-refresh stays disabled while the picker is shown and comes back only once both
		// boxes are unchecked.
		if (isChecked) {
			if (timePicker.getVisibility() == View.GONE) {
				timePicker.setVisibility(View.VISIBLE);
				swipeContainer.setEnabled(false);
			}
		} else if (!startCheckBox.isChecked() && !endCheckBox.isChecked()) {
			timePicker.setVisibility(View.GONE);
			swipeContainer.setEnabled(true);
		}
	}

	/**
	 * Sets the end to now, including seconds, and the start to midnight of the day one hour
	 * earlier. At 14:20 the start is today at 00:00; at 00:30 stepping back an hour lands on the
	 * previous day, so the start is that day's 00:00.
	 */
	@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
	void initTimeDefaults() {
		Calendar c = Calendar.getInstance();
		int thisYear = c.get(Calendar.YEAR);
		int thisMonth = c.get(Calendar.MONTH) + 1;
		int thisDay = c.get(Calendar.DAY_OF_MONTH);

		int startMinute;
		int startHour;

		int endMinute;
		int endHour;
		endHour = c.get(Calendar.HOUR_OF_DAY);
		endMinute = c.get(Calendar.MINUTE);
		startHour = 0;
		startMinute = 0;
		// 初始化结束时间
		startTime = new TDateTime();
		endTime = new TDateTime();
		endTime.iYear = (short) thisYear;
		endTime.iMonth = (short) thisMonth;
		endTime.iDay = (byte) thisDay;
		endTime.iHour = (byte) endHour;
		endTime.iMinute = (byte) endMinute;
		endTime.iSecond = (byte) c.get(Calendar.SECOND);
		// Stepping back through Calendar lets the day, month and year roll over correctly before
		// they are copied into startTime.
		c.add(Calendar.HOUR_OF_DAY, -1);
		startTime.iYear = (short) c.get(Calendar.YEAR);
		startTime.iMonth = (short) (c.get(Calendar.MONTH) + 1);
		startTime.iDay = (byte) c.get(Calendar.DAY_OF_MONTH);
		startTime.iHour = (byte) startHour;
		startTime.iMinute = (byte) startMinute;
		startTime.iSecond = 0;

		// startTimeMillis is rebuilt by writing the start fields as yyyyMMddHHmmss and parsing
		// them in the default time zone; a parse failure leaves the old value in place.
		try {
			Calendar cStart = Calendar.getInstance();
			SimpleDateFormat f = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			String startTimeStr = startTime.iYear
					+ String.format("%02d", startTime.iMonth)
					+ String.format("%02d", startTime.iDay)
					+ String.format("%02d", startTime.iHour)
					+ String.format("%02d", startTime.iMinute) + "00";
			cStart.setTime(f.parse(startTimeStr));
			startTimeMillis = cStart.getTimeInMillis();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		endCheckBox.setText(getString(R.string.kEndTime) + "  " + formatTime(endTime));
		startCheckBox.setText(getString(R.string.kStartTime) + "  " + formatTime(startTime));
	}

	/**
	 * Pads month, day, hour and minute to two digits, so hour 9 and minute 5 show as 09:05;
	 * seconds are left out.
	 */
	@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
	public String formatTime(TDateTime time) {
		return time.iYear + "-" + String.format("%02d", time.iMonth) + "-"
				+ String.format("%02d", time.iDay) + " "
				+ String.format("%02d", time.iHour) + ":"
				+ String.format("%02d", time.iMinute);
	}

	// Converts a TDateTime into the Date_Time used by the record search
	public Date_Time toDateTime(TDateTime time) {
		Date_Time dateTime = new Date_Time();
		dateTime.year = (short) time.iYear;
		dateTime.month = (short) time.iMonth;
		dateTime.day = (byte) time.iDay;
		dateTime.hour = (byte) time.iHour;
		dateTime.minute = (byte) time.iMinute;
		dateTime.second = (byte) time.iSecond;
		return dateTime;
	}

	/**
	 * Results reach the user only through resultHandler toasts or through setResult and finish
	 * inside searchRecords.
	 */
	private void searchInThread(final String deviceId) {
		new Thread() {

			@Override
			public void run() {
				searchRecords(deviceId);
			}

		}.start();
	}

	public void searchRecords(String deviceId) {
		// Each search fills a list of its own, so a second search never mixes in or clears the
		// first one's files.
		ArrayList<TVideoFile> recordFiles = new ArrayList<TVideoFile>();
		PlayNodeUtils.currentDeviceId = deviceId;
		PlayerSearchCore playerSearch = new PlayerSearchCore(this);
		Date_Time startTime = toDateTime(AcAddToPlay.startTime);
		Date_Time endTime = toDateTime(AcAddToPlay.endTime);
		// A positive return is treated as a search with files to read; zero or less is reported as
		// not found.
		int ret = playerSearch.SearchRecFileEx(deviceId, startTime, endTime,
				0xff);

		String StartTime = "";
		String EndTime = "";
		System.out.println("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u501f\u5907\u951f\u811a\uff4f\u62f7" + deviceId + "(" + startTime.hour + ":"
				+ startTime.minute + "--" + endTime.hour + ":" + endTime.minute
				+ "),ret=" + ret);
		if (ret > 0) {
			TVideoFile videoFile = null;
			// GetNextRecFile is called until it returns null. No files then gives the empty toast;
			// any files are returned with the node and the time window, and the screen closes.
			while (true) {
				videoFile = playerSearch.GetNextRecFile();
				if (videoFile != null) {
					recordFiles.add(videoFile);
					StartTime = videoFile.syear + "-" + videoFile.smonth + "-"
							+ videoFile.sday + "  " + videoFile.shour + ":"
							+ videoFile.sminute + ":" + videoFile.ssecond;
					EndTime = videoFile.eyear + "-" + videoFile.emonth + "-"
							+ videoFile.eday + "  " + videoFile.ehour + ":"
							+ videoFile.eminute + ":" + videoFile.esecond;
					System.out.println(StartTime
							+ "--"
							+ EndTime
							+ "  \u65f6\u951f\u65a4\u62f7\u951f\u65a4\u62f7"
							+ durationSeconds(videoFile)
							+ ";\u951f\u4fa5\u7877\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7:"
							+ videoFile.iCreateMode
							+ ";\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7:"
							+ videoFile.iAlarmEvent);
				} else {
					System.out.println("\u951f\u65a4\u62f7\u951f\u63ed\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7:" + recordFiles.size());
					if (recordFiles.size() == 0) {
						resultHandler.sendEmptyMessage(MSG_EMPTY);
					} else {
						VideoListResult result = new VideoListResult();
						result.multiData = recordFiles;
						resultHandler.sendEmptyMessage(MSG_SEARCH_OK);
						Intent intent = new Intent(AcAddToPlay.this,
								AcMain.class);
						// 需要传递的数据
						setResult(RESULT_OK, intent
								.putExtra("playNode", selectedNode)
								.putExtra("startDateTime",
										AcAddToPlay.startTime)
								.putExtra("endTDateTime", AcAddToPlay.endTime)
								.putExtra("vedioList", result));
						finish();
					}
					break;
				}
			}
			// The search object is released on both branches once reading is over.
			playerSearch.Release();
		} else {
			resultHandler.sendEmptyMessage(MSG_NOT_FOUND);
			// 释放搜索资源
			playerSearch.Release();
		}

	}

	/**
	 * The searching flag ignores repeat taps until the last thread finishes, and results gets one
	 * slot per node.
	 */
	public void searchAll(List<PlayNode> nodes) {
		if (searching)
			return;
		searching = true;
		results = new VideoListResult[nodes.size()];
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		finishedCount = 0;
		for (int i = 0; i < nodes.size(); i++) {
			new SearchThread(i, nodes).start();
		}
	}

	int finishedCount = 0;
	boolean searching = false;
	LoadingDialog loadingDialog;
	private VideoListResult[] results;

	/**
	 * Searches one node, picked by its index into the shared node list, and stores the outcome in
	 * the matching results slot.
	 */
	class SearchThread extends Thread {

		List<PlayNode> nodes;
		int index;

		public SearchThread(int index, List<PlayNode> nodes) {
			this.nodes = nodes;
			this.index = index;
		}

		@Override
		public void run() {
			// Each thread creates and releases its own search object.
			PlayerSearchCore playerSearch = new PlayerSearchCore(AcAddToPlay.this);
			List<TVideoFile> recordFiles = new ArrayList<TVideoFile>();
			Date_Time startTime = toDateTime(AcAddToPlay.startTime);
			Date_Time endTime = toDateTime(AcAddToPlay.endTime);
			int ret = playerSearch.SearchRecFileEx(nodes.get(index).getDeviceId(),
					startTime, endTime, 0xff);
			String StartTime = "";
			String EndTime = "";
			System.out.println("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u501f\u5907\u951f\u811a\uff4f\u62f7" + nodes.get(index).getDeviceId() + "("
					+ startTime.hour + ":" + startTime.minute + "--"
					+ endTime.hour + ":" + endTime.minute + "),ret=" + ret);
			if (ret > 0) {
				TVideoFile videoFile = null;
				while (true) {
					videoFile = playerSearch.GetNextRecFile();
					if (videoFile != null) {
						recordFiles.add(videoFile);
						StartTime = videoFile.shour + ":" + videoFile.sminute
								+ ":" + videoFile.ssecond;
						EndTime = videoFile.ehour + ":" + videoFile.eminute
								+ ":" + videoFile.esecond;
						System.out.println(StartTime
								+ "--"
								+ EndTime
								+ "  \u65f6\u951f\u65a4\u62f7\u951f\u65a4\u62f7"
								+ durationSeconds(videoFile)
								+ ";\u951f\u4fa5\u7877\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7:"
								+ videoFile.iCreateMode
								+ ";\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7:"
								+ videoFile.iAlarmEvent);
					} else {
						System.out.println("\u951f\u65a4\u62f7\u951f\u63ed\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7:" + recordFiles.size());
						if (recordFiles.size() == 0) {
							resultHandler.sendEmptyMessage(MSG_EMPTY);
						} else {
							resultHandler.sendEmptyMessage(MSG_SEARCH_OK);
						}
						break;
					}
				}
				playerSearch.Release();
			} else {
				resultHandler.sendEmptyMessage(MSG_NOT_FOUND);
				// 释放搜索资源
				playerSearch.Release();
			}
			// A result is stored even when the search found nothing or failed, so the count still
			// reaches the total.
			VideoListResult result = new VideoListResult();
			result.multiData = recordFiles;
			boolean last;
			// Storing by index keeps results in the same order as nodes, whichever thread finishes
			// first. The count is taken under a lock, so no thread's increment is lost.
			synchronized (AcAddToPlay.this) {
				results[index] = result;
				last = ++finishedCount == results.length;
			}
			// Only the thread that brings the count to the total, for example the third of three,
			// builds the reply. It posts the dialog dismissal to the UI thread and returns every
			// node with its results in node order.
			if (last) {
				searching = false;
				resultHandler.post(new Runnable() {

					@Override
					public void run() {
						loadingDialog.dismiss();
					}
				});
				List<VideoListResult> rs = new ArrayList<VideoListResult>(
						results.length);
				for (int i = 0; i < results.length; i++) {
					rs.add(results[i]);
				}
				Intent intent = new Intent(AcAddToPlay.this, AcMain.class);
				setResult(
						RESULT_OK,
						intent.putExtra("playNode", (Serializable) nodes)
								.putExtra("startDateTime",
										AcAddToPlay.startTime)
								.putExtra("endTDateTime", AcAddToPlay.endTime)
								.putExtra("vedioList", (Serializable) rs));
				finish();
			}
			super.run();
		}

	}

	/**
	 * Created on the UI thread, so worker threads can show toasts through it; MSG_SEARCH_OK falls
	 * to the default case and shows nothing.
	 */
	Handler resultHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NOT_FOUND:
				ToastUtils.show(AcAddToPlay.this, R.string.not_found_record);
				break;
			case MSG_EMPTY:
				ToastUtils.show(AcAddToPlay.this, R.string.not_found_record);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads AppMain's visible nodes off the UI thread, then on completion hands them to the
	 * adapter and ends any swipe spinner.
	 */
	class NodeLoadTask extends AsyncTask<Void, Void, Void> {

		boolean refreshing = false;

		@Override
		protected Void doInBackground(Void... params) {
			return loadNodes(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			applyResult(result);
		}

		public NodeLoadTask() {

		}

		public NodeLoadTask(boolean refreshing) {
			this.refreshing = refreshing;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Void loadNodes(Void... params) {
			nodes = appMain.getVisibleNodes();
			return null;
		}

		protected void applyResult(Void result) {

			if (swipeContainer.isRefreshing()) {
				swipeContainer.setRefreshing(false);
			}
			adapter.setNodes(nodes);
			super.onPostExecute(result);
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler nodeListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleNodeList(msg);
		}
	};

	/**
	 * A reply with header code 200 replaces AppMain's node list with the converted and processed
	 * nodes, skipping null entries, reloads the rows and restarts polling after 100 ms. Any other
	 * reply, or none at all, only reloads the cached rows so the spinner stops.
	 */
	void handleNodeList(final Message msg) {
		final ResponseDevList result = (ResponseDevList) msg.obj;
		if (result != null && result.h != null) {
			if (result.h.e == 200) {
				final List<DevItemInfo> nodes = result.b.nodes;
				List<PlayNode> nodesNew = new ArrayList<PlayNode>();
				for (int i = 0; i < nodes.size(); i++) {
					DevItemInfo info = nodes.get(i);
					if (info != null)
						nodesNew.add(PlayNode.fromDevItemInfo(info));
				}
				PlayNodeUtils.processNodes(nodesNew);
				appMain.setPlayNodes(nodesNew);
				refreshList();
				// The pending poll is removed first, so only one poll chain runs after a refresh.
				pollHandler.removeCallbacks(pollRunnable);
				startPolling(100);
			} else {
				Log.e("getNodeList", "\u951f\u65a4\u62f7\u53d6\u951f\u501f\u5907\u951f\u53eb\u618b\u62f7\u5931\u951f\u65a4\u62f7!code=" + result.h.e);
				refreshList();
			}
		} else {
			Log.e("getNodeList", "\u951f\u65a4\u62f7\u53d6\u951f\u501f\u5907\u951f\u53eb\u618b\u62f7\u5931\u951f\u65a4\u62f7! error=" + msg.what);
			refreshList();
		}
	}

	StateFetcher pollRunnable = new StateFetcher();

	/**
	 * One poll step collects each distinct, non-empty umid from the shown rows and asks for their
	 * states. On a code 200 reply it copies each state onto every AppMain node with that umid,
	 * then reloads the rows. Whatever the outcome, pollHandler gets a message so the next step is
	 * scheduled.
	 */
	class StateFetcher implements Runnable {

		@Override
		public void run() {
			Log.d("getDevState", "\u951f\u65a4\u62f7\u59cb\u951f\u65a4\u62f7\u53d6\u951f\u501f\u5907\u72b6\u6001");
			ClientCore core = ClientCore.getInstance();
			// With nodes null no message is sent, so the chain stops until startPolling is called
			// again.
			if (nodes != null) {
				List<String> umids = new ArrayList<String>();
				for (int i = 0; i < nodes.size(); i++) {
					String umid = nodes.get(i).umid;
					String devId = nodes.get(i).node.sDevId;
					if (!umids.contains(umid) && !TextUtils.isEmpty(umid)) {
						umids.add(umid);
					}
				}
				if (umids.size() > 0) {
					core.getDevState(umids, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							ResponseDevState result = (ResponseDevState) msg.obj;
							if (result != null && result.h != null) {
								if (result.h.e == 200 && result.b != null) {
									if (result.b.devs != null) {
										List<DevState> devs = result.b.devs;
										List<PlayNode> nodes = appMain
												.getPlayNodes();
										for (int i = 0; i < devs.size(); i++) {
											DevState ds = devs.get(i);
											for (int j = 0; j < nodes
													.size(); j++) {
												PlayNode node = nodes
														.get(j);
												if (ds.dev_id
														.equals(nodes
																.get(j).umid)) {
													node.node.ucDevState = ds.state;
												}
											}
										}
										refreshList();
									}
								}
							}
							pollHandler.sendEmptyMessage(0);
							super.handleMessage(msg);
						}
					});
				} else
					pollHandler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Schedules the next poll 30 seconds out only while isPolling holds, so a reply that arrives
	 * after onPause ends the chain.
	 */
	Handler pollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isPolling) {
				startPolling(30000);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Each call adds one post; handleNodeList removes any pending post before calling this.
	 */
	public void startPolling(int millis) {
		isPolling = true;
		pollHandler.postDelayed(pollRunnable, millis);
	}

	@Override
	protected void onResume() {
		// Polls shortly after the screen returns; onPause stops it.
		startPolling(100);
		super.onResume();
	}

	@Override
	protected void onPause() {
		isPolling = false;
		pollHandler.removeCallbacks(pollRunnable);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		searching = false;
		isPolling = false;
		super.onDestroy();
	}

	// Recording duration in seconds
	public int durationSeconds(TVideoFile video) {
		// Adds up the per-field differences and lets negative parts borrow from the larger units:
		// 10:59:50 to 11:00:10 gives 3600 - 3540 - 40 = 20 seconds.
		return (video.eday - video.sday) * 24 * 3600 + (video.ehour - video.shour)
				* 3600 + (video.eminute - video.sminute) * 60
				+ (video.esecond - video.ssecond);
	}
}
