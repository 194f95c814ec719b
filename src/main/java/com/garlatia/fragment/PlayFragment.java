package com.garlatia.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garlatia.AppMain;
import com.garlatia.activity.AcAddToPlay;
import com.garlatia.entity.PlayLayout;
import com.garlatia.entity.PlayNode;
import com.garlatia.entity.PlayStateListener;
import com.garlatia.entity.PlayView;
import com.garlatia.ui.component.PageIndicatorView;
import com.garlatia.utils.DeviceIdHelper;
import com.garlatia.utils.PlayNodeUtils;
import com.slidingmenu.lib.SlidingMenu;
import com.dalbetra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The live view page: PlayLayout's tiles with the page's title, page dots and controls. The nodes
 * of the tiles are kept here, so the page plays them again when it is shown again, and saved on
 * exit (getPlayState) to be played on the next start.
 */
public class PlayFragment extends Fragment implements PlayStateListener, View.OnClickListener {
	private static final int[] GRIDS = { 1, 4, 9, 16 };
	private static final int[] GRID_IDS = { R.id.lv_grid1, R.id.lv_grid4, R.id.lv_grid9, R.id.lv_grid16 };

	private SlidingMenu slidingMenu;
	private PlayLayout playLayout;
	private View titleBar, controls, indicator;
	private Button stopButton, recordButton, soundButton, talkButton, streamButton;
	private final Button[] gridButtons = new Button[GRIDS.length];
	/** The tiles' nodes in order (null for an empty tile); null until the page is first shown. */
	private ArrayList<PlayNode> nodes;
	private PlayNode node;
	private boolean nodePending;

	public void setSlidingMenu(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg_play, container, false);
		titleBar = view.findViewById(R.id.lv_title_bar);
		controls = view.findViewById(R.id.lv_controls);
		stopButton = (Button) view.findViewById(R.id.lv_stop);
		recordButton = (Button) view.findViewById(R.id.lv_record);
		soundButton = (Button) view.findViewById(R.id.lv_sound);
		talkButton = (Button) view.findViewById(R.id.lv_talk);
		streamButton = (Button) view.findViewById(R.id.lv_stream);
		for (int i = 0; i < GRIDS.length; i++) {
			gridButtons[i] = (Button) view.findViewById(GRID_IDS[i]);
			gridButtons[i].setOnClickListener(this);
		}
		int[] ids = { R.id.menu_btn, R.id.lv_add, R.id.lv_stop, R.id.lv_snap, R.id.lv_record, R.id.lv_sound,
				R.id.lv_talk, R.id.lv_stream };
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(this);
		}
		indicator = view.findViewById(R.id.lv_indicator);
		playLayout = (PlayLayout) view.findViewById(R.id.lv_play_layout);
		playLayout.setFgPlay(this);
		playLayout.setTitleView((TextView) view.findViewById(R.id.title_name));
		playLayout.setPageIndicatorView((PageIndicatorView) indicator);
		playLayout.setStateChangeListener(this);
		playLayout.isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (nodes == null) {
			nodes = savedNodes();
		}
		playLayout.initData(getActivity(), nodes, false);
		playLayout.startPlayLoop();
		onPageNumChanged(playLayout.perPageCount);
		if (nodePending) {
			play();
		}
		return view;
	}

	/** The nodes played when the app last ended, as far as they are still in the device list. */
	private ArrayList<PlayNode> savedNodes() {
		ArrayList<PlayNode> list = new ArrayList<PlayNode>();
		List<PlayNode> all = ((AppMain) getActivity().getApplication()).getPlayNodes();
		for (String id : DeviceIdHelper.loadState(getActivity()).split(",")) {
			PlayNode saved = PlayNodeUtils.findNodeById(all, id);
			if (saved != null) {
				list.add(saved);
			}
		}
		return list;
	}

	@Override
	public void onPause() {
		// The tiles stop a while after the page is left; refresh() plays them again.
		if (playLayout != null) {
			playLayout.setDelayedStop(true, 3000);
		}
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		playLayout.setDelayedStop(false, 0);
		playLayout.setRun(false);
		playLayout.stopAllAsync(new Handler());
		playLayout = null;
		super.onDestroyView();
	}

	/** Resumes polling (and so the tiles a delayed stop halted) and plays a queued node. */
	public void refresh() {
		if (playLayout != null) {
			playLayout.setDelayedStop(false, 0);
			playLayout.startPlayLoop();
			if (nodePending) {
				play();
			}
		}
	}

	public void stopAll() {
		if (playLayout != null) {
			playLayout.setRun(false);
			playLayout.stopAllWithMessage();
		}
	}

	/** The ids of the tiles' nodes, comma separated. */
	public String getPlayState() {
		List<String> ids = new ArrayList<String>();
		if (nodes != null) {
			for (PlayNode n : nodes) {
				if (n != null) {
					ids.add(n.getDeviceId());
				}
			}
		}
		return TextUtils.join(",", ids);
	}

	public void setNode(PlayNode node) {
		this.node = node;
	}

	/** Plays the node set by setNode in the selected tile (once the page is shown). */
	public void play() {
		nodePending = playLayout == null;
		if (nodePending) {
			return;
		}
		int index = playLayout.currentIndex;
		playLayout.playNode(node);
		while (nodes.size() <= index) {
			nodes.add(null);
		}
		nodes.set(index, node);
		playLayout.selectPlay(index);
	}

	/** Plays the node set by setNode at the page's next refresh. */
	public void queue() {
		nodePending = true;
	}

	public void setNodes(List<PlayNode> list) {
		nodes = new ArrayList<PlayNode>(list);
	}

	/** Plays the nodes set by setNodes, one per tile; a page not shown yet plays them when shown. */
	public void playAll() {
		if (playLayout != null) {
			playLayout.initDataWithCallback(getActivity(), nodes, false, new PlayCallback() {
				@Override
				public void onFinished(PlayView playView) {
					if (playLayout != null) {
						playLayout.startPlayLoop();
						onPageNumChanged(playLayout.perPageCount);
					}
				}
			});
		}
	}

	public void onPageNumChanged(int perPage) {
		for (int i = 0; i < GRIDS.length; i++) {
			gridButtons[i].setEnabled(GRIDS[i] != perPage);
		}
	}

	public void onPlayResumed() {
		stopButton.setText(R.string.stop);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.menu_btn) {
			if (slidingMenu != null) {
				slidingMenu.toggle();
			}
		} else if (id == R.id.lv_add) {
			getActivity().startActivityForResult(new Intent(getActivity(), AcAddToPlay.class), 1);
		} else if (id == R.id.lv_stop) {
			playLayout.toggleCurrentPlay();
		} else if (id == R.id.lv_snap) {
			try {
				playLayout.snapshotCurrent();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id == R.id.lv_record) {
			try {
				playLayout.startRecording();
			} catch (Exception e) {
				e.printStackTrace();
			}
			recordButton.setText(playLayout.playViews[playLayout.currentIndex].isRecording() ? R.string.lv_record_stop
					: R.string.lv_record);
		} else if (id == R.id.lv_sound) {
			playLayout.toggleAudio();
			onAudioChanged(playLayout.currentIndex, playLayout.isAudioOn());
		} else if (id == R.id.lv_talk) {
			playLayout.togglePpt();
			onPptChanged(playLayout.currentIndex, playLayout.isPptOn());
		} else if (id == R.id.lv_stream) {
			playLayout.setMediaStreamType(1 - playLayout.getStreamType());
			onStreamStateChanged(playLayout.currentIndex, playLayout.getStreamType());
		} else if (id == R.id.lv_grid1) {
			if (playLayout.perPageCount != PlayLayout.ONE_PER_PAGE) {
				playLayout.setOnePageOneNum(playLayout.currentIndex);
			}
		} else {
			for (int i = 1; i < GRIDS.length; i++) {
				if (id == GRID_IDS[i]) {
					playLayout.setOnePageNum(GRIDS[i]);
				}
			}
		}
	}

	@Override
	public void onStateChanged(int index, int state, String rate, String deviceName, int perPage) {
		stopButton.setText(state == PlayLayout.STATE_STOPPED || state == PlayLayout.STATE_READY ? R.string.lv_resume
				: R.string.stop);
		onPageNumChanged(perPage);
	}

	@Override
	public void onPptChanged(int index, boolean on) {
		talkButton.setText(on ? R.string.lv_talk_off : R.string.lv_talk);
	}

	@Override
	public void onPlayingChanged(int index, boolean playing) {
		// A swipe on a playing tile is PTZ; otherwise it turns the page.
		if (playLayout != null) {
			playLayout.setScrollable(!playing);
		}
		if (!playing) {
			recordButton.setText(R.string.lv_record);
		}
	}

	@Override
	public void onQualityChanged(int index, int quality) {
	}

	@Override
	public void onAudioChanged(int index, boolean on) {
		soundButton.setText(on ? R.string.lv_sound_off : R.string.lv_sound);
	}

	@Override
	public void onStreamStateChanged(int index, int streamType) {
		streamButton.setText(streamType == 0 ? R.string.maintype : R.string.subtype);
	}

	@Override
	public void onFullScreenChanged(int index, boolean fullScreen) {
		int visibility = fullScreen ? View.GONE : View.VISIBLE;
		titleBar.setVisibility(visibility);
		controls.setVisibility(visibility);
		indicator.setVisibility(visibility);
	}
}
