/*
 * Shows a list of PlayNode channels as pages of video tiles inside a swipeable pager. initData
 * sizes three parallel per-tile arrays: playViews, playStates and startTimes. refreshPages resizes
 * those arrays and rebuilds one RelativeLayout panel per page, and layoutPage places the tiles on
 * each panel as a square grid. startPlayLoop runs a background thread that polls the tiles of the
 * visible page and passes each state to updatePlayState, which handles timeouts. It also posts
 * each state to messageHandler, which updates the tile and forwards the selected tile's state to
 * stateListener. pageIndicatorView must be set before initData, and titleView before any tile is
 * selected.
 */
package com.garlatia.entity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlatia.activity.AcAddToPlay;
import com.garlatia.activity.AcNativeSetting;
import com.garlatia.adapter.PageAdapter;
import com.garlatia.fragment.PlayCallback;
import com.garlatia.fragment.PlayFragment;
import com.garlatia.ui.component.CustomViewPager;
import com.garlatia.ui.component.PageIndicatorView;
import com.garlatia.utils.DownloadDialogFactory;
import com.dalbetra.R;

import java.util.List;

/**
 * Suppresses the lint warning about anonymous Handler subclasses such as messageHandler. The class
 * implements Runnable so that clickHandler can post it to reset the double-tap counter in
 * handleClick.
 */
@SuppressLint("HandlerLeak")
public class PlayLayout extends CustomViewPager implements Runnable {
	/**
	 * Negative error codes that getStateLabel turns into text. updatePlayState stores the
	 * user-name and password codes directly, so they never start the restart timer.
	 */
	private static final int ERROR_USER_NAME = -101;
	private static final int ERROR_PASSWORD = -102;
	private static final int ERROR_REJECT_ACCESS = -111;
	
	/**
	 * int state codes kept in playStates and sent as message arg2. STATE_RESET has the same value
	 * as STATE_CONNECTING, and STATE_HALTED the same as STATE_STOPPED, so comparisons cannot tell
	 * these pairs apart.
	 */
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_STOPPED = 4;

	/**
	 * Tile counts per layout, used by setLayout and by the pinch steps in the touch handler.
	 */
	public static final int GRID_8 = 8;
	public static final int GRID_9 = 9;
	public static final int GRID_12 = 12;
	public static final int GRID_16 = 16;
	public static final int GRID_25 = 25;
	
	/**
	 * STATE_READY and STATE_IDLE are both 0. STATE_IDLE fills the state of slots that refreshPages
	 * adds.
	 */
	public static final int STATE_READY = 0;
	public static final byte STATE_IDLE = 0;
	public static final byte STATE_RESET = 1;
	public static final byte STATE_PLAYING = 2;
	public static final byte STATE_HALTED = 4;
	public static final byte STATE_CONNECT_FAILED = 3;
	public static final byte STATE_TIMEOUT = 12;
	
	/**
	 * ONE_PER_PAGE is also the layout value that setLayout treats as single-tile mode.
	 */
	public static final int ONE_PER_PAGE = 1;
	public static final int TWO_PER_PAGE = 2;
	
	int pendingPage;
	/**
	 * Holds the last value passed to setLayout, whether or not a case matched it.
	 */
	public int requestedLayout;

	PlayShowListener showListener;
	PlayStateListener stateListener;
	/**
	 * Per-tile time in milliseconds when a failure was first seen; 0 means no timeout timer is
	 * running for that tile.
	 */
	long[] startTimes;

	/**
	 * Per-tile state as the layout last recorded it, written by both the UI thread and the polling
	 * thread. The volatile keyword covers the array reference, which refreshPages swaps for a new
	 * array.
	 */
	volatile int[] playStates;
	Handler refreshListHandler;
	PageIndicatorView pageIndicatorView;
	PlayFragment fgPlay;
	PageAdapter pageAdapter;
	private Context context;
	private boolean hasStarted;
	private boolean singleMode;
	private PlayDialog dialog;
	private float startDistance;
	private float currentDistance;
	TextView titleView;

	/**
	 * One panel per page, in page order, handed to PageAdapter. Its length must equal pageCount
	 * before refreshPages fills it.
	 */
	public RelativeLayout[] pageLayouts;
	List<PlayNode> nodeList;
	/**
	 * Pixels a finger must move from its down point during ACTION_MOVE to count as a swipe.
	 */
	public final int swipeThreshold = 120;
	int pageCount = 0;
	public volatile int perPageCount = 4;
	volatile int currentPage = 0;
	/**
	 * Starts as an empty array because pageCount is 0, so every method that indexes
	 * playViews[currentIndex] needs initData to have run first.
	 */
	public volatile PlayView[] playViews = new PlayView[pageCount];

	/**
	 * Set while the polling thread from startPlayLoop should keep running. setDelayedStop(true,
	 * ...) and a failing StateResetTask clear it.
	 */
	private volatile boolean running = false;

	/**
	 * Global index of the selected tile across all pages, not an index within the page.
	 */
	public int currentIndex = 0;
	
	/**
	 * clickCount and lastClickTime drive the double-tap detection in handleClick.
	 */
	private int clickCount = 0;
	private long lastClickTime = 0;
	float scaleX = 0,scaleY = 0;
	boolean shown = false;
	/**
	 * True while the single-tile view is active; savedPerPage then holds the grid size to return
	 * to.
	 */
	public boolean onePageOneNum = false;
	public boolean isLand = false;
	boolean pendingStop = false;
	/**
	 * Toggled by tapping the selected tile in one-per-page mode and reported through
	 * onFullScreenChanged.
	 */
	boolean fullScreenSelected = false;

	/**
	 * Runs stateResetTask after the delay given to setDelayedStop. At most one run is pending,
	 * because every call first removes it.
	 */
	public Handler delayHandler = new Handler();
	StateResetTask stateResetTask = new StateResetTask();
	public Handler clickHandler = new Handler();
	// 屏幕宽度和高度
	int screenWidth = 0, screenHeight = 0;
	/**
	 * Set by setLayout. layoutPage computes its own row length from the per-page count instead.
	 */
	int columns = 0;
	/**
	 * Number of tiles considered for playback. initData sets it from the list size (16 for an
	 * empty list), and setLayout may overwrite it.
	 */
	public int totalCount = 0;
	public boolean delayingStop = false;
	/**
	 * Created with the no-argument Handler constructor, so it runs on the thread that built the
	 * view. Messages with what 0 carry the tile index in arg1 and the state in arg2.
	 */
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// The polling thread may queue a message just before refreshPages swaps in a
				// shorter array, so out-of-range indices are dropped.
				if (msg.arg1 >= playViews.length) {
					return;
				}
				// While connecting, the loading indicator stays on. Any other state hides it, and
				// the play button shows only for stopped or ready.
				if (msg.arg2 != STATE_CONNECTING) {
					playViews[msg.arg1].setLoading(false);
					if (msg.arg2 == PlayLayout.STATE_STOPPED || msg.arg2 == STATE_READY) {
						playViews[msg.arg1].setPlayButtonVisible(true);
					} else {
						playViews[msg.arg1].setPlayButtonVisible(false);
					}
				}
				// The label is followed by the rate text only when playing. For state 2 the label
				// is empty, so the result is a space followed by the rate.
				playViews[msg.arg1].setStatusText(getStateLabel(msg.arg2) + " "
						+ ((msg.arg2 == STATE_PLAYING) ? playViews[msg.arg1].getRateText() : ""));

				// Only the selected tile's state goes to stateListener; other tiles update just
				// their own view.
				if (currentIndex == msg.arg1) {
					onPlayStateChanged(msg.arg1, msg.arg2);
				}
			}
		}
	};
	/**
	 * Grid size saved by setOnePageOneNum. The touch handler passes it to handleClick so that a
	 * double tap can restore it.
	 */
	private int savedPerPage = ONE_PER_PAGE;
	/**
	 * 1 while a pinch that began with ACTION_POINTER_DOWN is being tracked, -1 otherwise. It is
	 * reset after one zoom step.
	 */
	int pinchState = -1;
	boolean isScrolling = false;

	public PlayFragment getFgPlay() {
		return fgPlay;
	}

	public void setFgPlay(PlayFragment fgPlay) {
		this.fgPlay = fgPlay;
	}

	public Handler getRefreshListhandler() {
		return refreshListHandler;
	}

	public PageIndicatorView getPageIndicatorView() {
		return pageIndicatorView;
	}

	public void setPageIndicatorView(PageIndicatorView pageView) {
		this.pageIndicatorView = pageView;
	}

	public void setRefreshListhandler(Handler refreshListhandler) {
		this.refreshListHandler = refreshListhandler;
	}

	/**
	 * Both constructors register PagerChangeListener, so page swipes always start and stop tiles.
	 */
	public PlayLayout(Context context) {
		super(context);
		setOnPageChangeListener(new PagerChangeListener());
	}

	public PlayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(new PagerChangeListener());
	}

	/**
	 * When the pager settles on a page, it starts the tiles of that page and stops playing or
	 * connecting tiles on every other page.
	 */
	class PagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Any scroll-state change marks scrolling; only onPageSelected clears it.
			isScrolling = true;
		}


		@Override
		public void onPageSelected(int position) {
			isScrolling = false;
			currentPage = position;
			// 显示当前页， 停止其他页
			for (int i = 0; i < playViews.length; i++) {
				// Tiles of the new page span [page*perPageCount, page*perPageCount+perPageCount);
				// with 4 per page, page 2 covers 8 to 11.
				if (i >= currentPage * perPageCount && i < currentPage * perPageCount + perPageCount) {
					if (i < totalCount) {
						if (!playViews[i].isPlaying()) {
							// Empty slots and tiles the user paused are left alone.
							if (playViews[i].hasNode() && !playViews[i].userPaused) {
								playStates[i] = STATE_CONNECTING;
								playViews[i].startPlay();
							}
						}
					}
				} else {
					if (playViews[i].isPlaying() || playViews[i].isConnecting()) {
						// An exception from stop is printed so that the loop still reaches the
						// remaining tiles.
						try {
							playViews[i].setStopped(false);
							playViews[i].stop();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			// Selects the first tile of the new page and moves the indicator to it.
			selectPlay(currentPage * perPageCount);
			pageIndicatorView.setCurrentPage(currentPage, pageCount);
		}

	};

	/**
	 * 依视图的不同状态，获取相应文字
	 */
	String getStateLabel(int state) {
		// Unknown codes fall back to the connect-failure text. STATE_PLAYING yields an empty label,
		// so the rate text stands alone.
		String result = "";
		if (state == STATE_CONNECTING) {
			result = context.getString(R.string.connecting);
		} else if (state == STATE_PLAYING) {
			result = "";
		} else if (state == STATE_CONNECT_FAILED) {
			result = context.getString(R.string.connect_fail);
		} else if (state == STATE_STOPPED) {
			result = context.getString(R.string.stop);
		} else if (state == ERROR_PASSWORD) {
			result = context.getString(R.string.passworderro);//密码错误
		} else if (state == ERROR_USER_NAME) {
			result = context.getString(R.string.usererro);//用户名错误
		} else if(state == ERROR_REJECT_ACCESS){
			result = context.getString(R.string.NPC_D_MPI_MON_ERROR_REJECT_ACCESS);
		} else if (state == PlayLayout.STATE_READY) {
			result = context.getString(R.string.ready);
		} else if (state == 10) {
			result = context.getString(R.string.buffering);
		} else if (state == 7) {
			result = context.getString(R.string.stop);
		} else {
			result = context.getString(R.string.connect_fail);
		}
		return result;
	}

	/**
	 * stateListener must be set before any state is reported. The playing flag is true only for
	 * state 2 (STATE_PLAYING), the same state for which rate text is shown.
	 */
	public void onPlayStateChanged(int index, int state) {
		Log.i("handleMessage",index + "\u951f\u65a4\u62f7\u951f\u65a4\u62f7" + playViews[index].deviceName + "\u72b6\u6001\u951f\u89d2\uff4f\u62f7" + state);
		stateListener.onStateChanged(index, state, state == STATE_PLAYING ? playViews[index].getRateText() : "", playViews[index].deviceName, perPageCount);
		// Each report reads the tile's current push-to-talk, quality, audio and stream state, so
		// the listener gets a full snapshot with every state change.
		stateListener.onPptChanged(index, playViews[index].isPptOn());
		stateListener.onPlayingChanged(index, state == STATE_PLAYING);
		stateListener.onQualityChanged(index, playViews[index].getQuality());
		stateListener.onAudioChanged(index, playViews[index].isAudioOn());
		stateListener.onStreamStateChanged(index, playViews[index].streamState);
	}

	/**
	 * Rebinds the selected tile in place; unlike playNodeWithCallback, no tile is stopped first.
	 */
	public void playNode(final PlayNode node) {
		playViews[currentIndex].bindNode(node.getDeviceId(), node.getName(), node.getChannel(), true);
	}

	/**
	 * stopAllAsync releases every tile that has a node on a worker thread. This Handler, created
	 * on the calling thread, then binds the node to the selected tile and calls the callback
	 * there.
	 */
	public void playNodeWithCallback(final PlayNode node, final PlayCallback callback) {
		// 先停止现在的播放
		stopAllAsync(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				playViews[currentIndex].bindNode(node.getDeviceId(), node.getName(), node.getChannel(), true);
				callback.onFinished(null);
				super.handleMessage(msg);
			}
		});
	}

	/**
	 * Same stop-then-continue pattern as playNodeWithCallback, but it rebuilds every page through
	 * initData once all tiles are released.
	 */
	public void initDataWithCallback(final Activity activity, final List<PlayNode> list, final boolean singleMode, final PlayCallback callback) {
		// 先停止现在的播放
		stopAllAsync(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				initData(activity, list, singleMode);
				callback.onFinished(null);
				super.handleMessage(msg);
			}
		});
	}

	/**
	 * Sets context, which getStateLabel, the toasts and new tiles rely on. A null list closes the
	 * activity instead.
	 */
	public void initData(Activity activity, List<PlayNode> list, final boolean singleMode) {
		this.singleMode = singleMode;
		this.context = activity;
		if (list == null) {
			Log.i("initeData","nodeList 为锟斤拷");
			activity.finish();
			return;
		}
		nodeList = list;
		totalCount = nodeList.size();
		// 创建view和layout
		if (totalCount == 1) {
			perPageCount = 1;
		} else if (totalCount == 0) {
			totalCount = 16;
		}
		// Ceiling division: 10 nodes at 4 per page gives (10-1)/4+1 = 3 pages, which is 12 slots.
		pageCount = (totalCount - 1) / perPageCount + 1;
		currentPage = 0;
		currentIndex = 0;
		pageLayouts = new RelativeLayout[pageCount];
		playViews = new PlayView[pageCount * perPageCount];
		playStates = new int[pageCount * perPageCount];
		startTimes = new long[pageCount * perPageCount];
		// Every slot gets a tile, so empty slots still show an add button that knows its own
		// index.
		for (int i = 0; i < pageCount * perPageCount; i++) {
			playViews[i] = new PlayView(0, 0, context, singleMode);
			playViews[i].setRefreshHandler(refreshListHandler);
			playViews[i].addButton.setOnClickListener(new PlayAddClickListener(i));
		}

		for (int i = 0; i < list.size(); i++) {

			PlayNode node = list.get(i);
			// Null entries leave their slot empty.
			if (node != null) {
				playViews[i].bindNode(node.getDeviceId(), node.getName(), node.getChannel(),true);
			}
		}
		// setLayout may overwrite totalCount and also schedules a relayout on the next pre-draw.
		// refreshPages(false) builds the panels without starting playback.
		setLayout(totalCount);
		refreshPages(false);
	}

	/**
	 * Resizes the three per-tile arrays to pageCount*perPageCount. It keeps existing tiles, states
	 * and start times by index, fills new slots with idle empty tiles and truncates the rest. It
	 * then rebuilds the page panels and the adapter.
	 */
	private void refreshPages(boolean restart) {
		// 移除所有panel
		if (pageLayouts != null) {
			for (int i = 0; i < pageLayouts.length; i++) {
				if (pageLayouts[i] != null) {
					pageLayouts[i].removeAllViews();
				}
			}
		}

		PlayView[] pList = new PlayView[perPageCount * pageCount];
		int[] sList = new int[pageCount * perPageCount];
		long[] tList = new long[pageCount * perPageCount];
		// Switching from 4 to 9 per page with 10 nodes gives pageCount 2 and 18 slots: the 12
		// existing tiles are kept and 6 new ones are created.
		for (int i = 0; i < pList.length; i++) {
			if (i < playViews.length) {
				pList[i] = playViews[i];
				sList[i] = playStates[i];
				tList[i] = startTimes[i];
			} else {
				pList[i] = new PlayView(0, 0, context, singleMode);
				sList[i] = STATE_IDLE;
				tList[i] = 0;
				pList[i].addButton.setOnClickListener(new PlayAddClickListener(i));
			}
		}
		playStates = sList;
		startTimes = tList;
		playViews = pList;

		// A panel is made at the first slot of each page. layoutPage then fills it with that
		// page's tiles.
		for (int i = 0; i < playViews.length; i++) {
			int page = i / perPageCount;
			if (i % perPageCount == 0) {
				RelativeLayout panel = new RelativeLayout(context);
				layoutPage(panel, page, perPageCount);
				panel.setOnTouchListener(new TouchGestureListener());
				pageLayouts[page] = panel;
			}
		}
		pageAdapter = new PageAdapter(pageLayouts);
		setAdapter(pageAdapter);
		// The page is derived from the selected tile so that the selection stays visible;
		// currentIndex 5 at 4 per page opens page 1.
		currentPage = currentIndex / perPageCount;
		// With restart set, idle tiles on the visible page are started, except those in state 10,
		// and playing tiles on other pages are stopped. Slots at or beyond totalCount are skipped.
		if (restart) {
			for (int i = 0; i < playViews.length; i++) {
				if (i < totalCount) {
					if (i >= currentPage * perPageCount
							&& i < currentPage * perPageCount + perPageCount) {
						if (!playViews[i].isPlaying()) {
							if (playViews[i].getState() != 10
								&& playViews[i].hasNode() && !playViews[i].userPaused) {
								playStates[i] = STATE_CONNECTING;
								playViews[i].startPlay();
							}
						}
					} else {
						if (playViews[i].isPlaying()) {
							try {
								playViews[i].setStopped(false);
								playViews[i].stop();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		setCurrentItem(currentPage);
		pageIndicatorView.setCurrentPage(currentPage, pageCount);
	}

	/**
	 * Changes the grid size and restarts the visible page. Asking for the current size does
	 * nothing. fgPlay and stateListener must be set.
	 */
	public void setOnePageNum(int onePageNum) {
		if (onePageNum == perPageCount) {
			return;
		}
		onePageOneNum = false;
		fgPlay.onPageNumChanged(onePageNum);
		perPageCount = onePageNum;
		pageCount = (totalCount - 1) / perPageCount + 1;
		fullScreenSelected = false;
		stateListener.onFullScreenChanged(currentIndex, fullScreenSelected);
		// The old panels are cleared here because the array is replaced next, and refreshPages
		// only clears panels in the array it receives.
		for (int i = 0; i < pageLayouts.length; i++) {
			pageLayouts[i].removeAllViews();
		}
		pageLayouts = new RelativeLayout[pageCount];
		refreshPages(true);
		// Selecting again refocuses the tile in its new panel and brings it to the front.
		selectPlay(currentIndex);
	}

	/**
	 * Switches to one tile per page with the chosen tile shown. The grid size is saved first so
	 * that it can be restored later.
	 */
	public void setOnePageOneNum(int index) {
		onePageOneNum = true;
		savedPerPage = perPageCount;
		perPageCount = ONE_PER_PAGE;
		// Multiplying keeps the slot count the same, so no tile is dropped: 3 pages of 4 become 12
		// pages of 1.
		pageCount *= savedPerPage;
		// Set before refreshPages, which derives currentPage from it, so the chosen tile's page
		// opens.
		currentIndex = index;

		for (int i = 0; i < pageLayouts.length; i++) {
			pageLayouts[i].removeAllViews();
		}
		pageLayouts = new RelativeLayout[pageCount];
		refreshPages(true);
		Log.d("setOnePageOneNum","canvas length=" + playViews.length
			+ ",onePageNums=" + perPageCount + ",pageNums=" + pageCount
			+ ",currentPage=" + currentPage + ",index=" + index);
		selectPlay(index);
	}

	/**
	 * Called from the polling thread for each visible tile. It keeps the credential errors and,
	 * through startTimes, restarts tiles that stay failed.
	 */
	private void updatePlayState(int index, int state) {
		if (index >= playStates.length) {
			return;
		}
		// A tile the user stopped is never restarted automatically.
		if (playStates[index] == STATE_STOPPED) {
			return;
		}
		if (state == ERROR_USER_NAME || state == ERROR_PASSWORD) {
			playStates[index] = state;
			return;
		}
		int playState = playStates[index];
		// STATE_TIMEOUT is written by StateResetTask. ResetTask sets the tile back to connecting,
		// so a tile with a node is reset only once.
		if (playState == STATE_TIMEOUT) {
			Log.e("playState", "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u501f\u590744444.");
			messageHandler.post(new ResetTask(index));
		}
		long now = System.currentTimeMillis();
		// The first negative or connect-failed state starts the timer. The timer is cleared only
		// by the timeout below, by restartPlayAt or by ResetTask. Once 6000 ms have passed, the tile
		// is restarted on messageHandler's thread.
		if ((state < 0 || state == STATE_CONNECT_FAILED) && startTimes[index] == 0) {
			// Example: a failure first seen at t=1000 ms stores 1000. A poll at t=7100 ms finds
			// 6100 > 6000, clears the timer and queues a ResetTask.
			startTimes[index] = now;
		}
		if (now - startTimes[index] > 6000L && startTimes[index] != 0) {
			// 连接超时
			startTimes[index] = 0;
			messageHandler.post(new ResetTask(index));
			Log.e("playState", "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5931\u951f\u6770\uff4f\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u501f\u59071111111111.");
			playState = STATE_CONNECTING;
			playStates[index] = playState;
		}
	}

	public boolean isLand() {
		return isLand;
	}

	/**
	 * Stores the orientation and forces the pages to be laid out again once the view has been
	 * measured.
	 */
	public void setLand(boolean isLand) {
		this.isLand = isLand;
		screenHeight = 0;
		screenWidth = 0;
		final ViewTreeObserver observer = getViewTreeObserver();
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				int measuredHeight = getMeasuredHeight();
				int measuredWidth = getMeasuredWidth();
				// Relayout runs only when both the measured width and height differ from the
				// stored size. setLand zeroes the stored size so the next pre-draw rebuilds the
				// pages. Each setLand call registers a listener, which removes itself once it has
				// rebuilt them. Returning true lets the draw go on.
				if (measuredWidth != screenWidth && screenHeight != measuredHeight) {
					WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					// Width is the display width minus 5 px. Height is the full display height in
					// landscape and width*9/10 in portrait; a 1080 px display gives 1075 by 967.
					// The cast requires a FrameLayout parent.
					int width = wm.getDefaultDisplay().getWidth() - 5;
					int height = wm.getDefaultDisplay().getHeight();
					screenWidth = width;
					Log.w("setLand","isLand \u951f\u65a4\u62f7\u951f\u65a4\u62f7:"  + PlayLayout.this.isLand 
							+ ",getMeasuredHeight=" + measuredHeight 
							+ ",getMeasuredWidth=" + measuredWidth + ",screenwidth=" 
							+ width + ",height=" + height);
					FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) getLayoutParams();
					if (PlayLayout.this.isLand) {
						p.height = height;
						screenHeight = p.height;
					} else {
						p.height = screenWidth * 9 / 10;
						screenHeight = p.height;
					}
					p.width = screenWidth;
					p.gravity = Gravity.CENTER_VERTICAL;
					setLayoutParams(p);

					screenWidth = width;
					// The pages are rebuilt with the new size, but playback is not restarted.
					refreshPages(false);
					selectPlay(currentIndex);
					getViewTreeObserver().removeOnPreDrawListener(this);
				}
				return true;
			}
		});
	}

	public int gettotal() {
		return totalCount;
	}

	public void settotal(int total) {
		this.totalCount = total;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Only sets the flag; it does not start the polling thread.
	 */
	public void setRun(boolean run) {
		this.running = run;
	}

	public void stopCurrent() {
		stopPlay(currentIndex);
	}

	public void stopAllStreams() {
		for (int i = 0; i < playViews.length; i++) {
			if (playViews[i].hasNode()) {
				playViews[i].stopStream();
			}
		}
	}
	
	/**
	 * Sends a pan/tilt command to the selected tile only while it plays. The touch handler sends a
	 * direction and then (0, 0) a second later.
	 */
	public void ptzMove(int command, int speed) {
		if(playViews[currentIndex].isPlaying()){
			playViews[currentIndex].player.SetPtz(command, speed);
		}
	}

	/**
	 * Walks indices 0 to perPageCount-1, which is the first page whatever page is shown. Each
	 * refresh calls back PlayCallbackImpl, which restarts that tile on the UI thread.
	 */
	public void refreshAllPlays() {
		for (int i = 0; i < perPageCount; i++) {
			if (i < totalCount) {
				if (playViews[i].hasNode()) {
					playViews[i].refresh(new PlayCallbackImpl(i));
				}
			}
		}
	}

	/**
	 * Restarts the selected tile through restartPlayAt when it has a node.
	 */
	public void stopCurrentPlay() {
		if (playViews[currentIndex].hasNode()) {
			restartPlayAt(currentIndex);
		}
	}

	public void pauseCurrent() {
		if (playViews[currentIndex].hasNode()) {
			playViews[currentIndex].restart();
		}
	}

	/**
	 * Clears the stopped flag and the timeout timer, marks the tile as connecting, starts it, and
	 * makes sure the polling thread runs.
	 */
	public void restartPlayAt(int index) {
		playViews[index].setStopped(false);
		playStates[index] = STATE_CONNECTING;
		startTimes[index] = 0;
		playViews[index].startPlay();
		startPlayLoop();
	}

	/**
	 * The running flag makes repeated calls return without starting a second poller.
	 */
	public void startPlayLoop() {
		if (running) {
			return;
		}
		running = true;
		new Thread() {

			public void run() {
				try {
					int i = 0;
					synchronized (playViews) {
						while (PlayLayout.this.running) {
							if(DownloadDialogFactory.playEnabled && playViews != null){
								// Each pass polls the visible page. Each tile waits 500 ms in
								// single view and 100 ms otherwise, so a pass over 4 tiles takes
								// about 400 ms.
								int start = currentPage * perPageCount;
								i = start;
								while (i < perPageCount + start) {
									if (perPageCount == ONE_PER_PAGE) {
										Thread.sleep(500);
									} else if (perPageCount == 4) {
										Thread.sleep(100);
									} else {
										Thread.sleep(100);
									}
									// Stops the pass at the end of the page's real slots.
									if (i >= playViews.length && i >= totalCount) {
										break;
									}
									if (playViews[i] == null) {
										break;
									}
									int state = playViews[i].getState();
									updatePlayState(i, state);
									// messageHandler consumes this message to update the tile
									// view.
									Message msg = new Message();
									msg.what = 0;
									msg.arg1 = i;
									msg.arg2 = state;
									messageHandler.sendMessage(msg);
									i++;
								}
							}
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * Stops the selected tile unless it is already stopped or ready; otherwise it restarts the
	 * tile and tells the fragment it resumed.
	 */
	public void toggleCurrentPlay() {
		if (playViews[currentIndex].getState() != PlayLayout.STATE_STOPPED 
				&& playViews[currentIndex].getState() != PlayLayout.STATE_READY) {
			try {
				// The state is set before stop so that updatePlayState ignores the tile while it
				// stops and does not restart it.
				playStates[currentIndex] = PlayLayout.STATE_STOPPED;
				playViews[currentIndex].stop();
				playViews[currentIndex].setStopped(true);
			} catch (Exception e) {
       			e.printStackTrace();
       		}
		} else {
			restartPlayAt(currentIndex);

			if (fgPlay != null) {
				fgPlay.onPlayResumed();
			}
		}
	}

	/**
	 * Unlike onPageSelected, it starts the visible tiles below totalCount without checking
	 * hasNode, isPlaying or userPaused. The stopped flag is cleared on every tile.
	 */
	public void resetPage() {
		for (int i = 0; i < playViews.length; i++) {
			if (i >= currentPage * perPageCount	&& i < currentPage * perPageCount + perPageCount) {
				if (i < totalCount) {
					playStates[i] = STATE_CONNECTING;
					playViews[i].startPlay();
				}
			}
			playViews[i].setStopped(false);
		}
	}

	/**
	 * Releases every tile that has a node on a worker thread and marks it stopped. It then sends
	 * empty message 0, so the handler's code runs only after all tiles are released.
	 */
	public void stopAllAsync(final Handler handler) {
		new Thread() {
			public void run() {
				for (int i = 0; i < playViews.length; i++) {
					if (playViews[i].hasNode()) {
						try {
							playStates[i] = PlayLayout.STATE_STOPPED;
							playViews[i].setStopped(true);
							playViews[i].release();
						} catch (Exception e) {
			       			e.printStackTrace();
			       		}
					}
				}
				handler.sendEmptyMessage(0);
			};
		}.start();
	};

	/**
	 * Synchronous counterpart of stopAllAsync: it stops tiles on the calling thread rather than
	 * releasing them.
	 */
	public void stopAllWithMessage() {
		for (int i = 0; i < playViews.length; i++) {
			if (playViews[i].hasNode()) {
				try {
	       			playStates[i] = PlayLayout.STATE_STOPPED;
					playViews[i].setStopped(true);
					playViews[i].stop();
				} catch (Exception e) {
	       			e.printStackTrace();
	       		}
				// each stopped tile is shown as stopped
				messageHandler.obtainMessage(0, i, PlayLayout.STATE_STOPPED).sendToTarget();
			}
		}
	};

	/**
	 * A snapshot is taken only while playing; otherwise a toast explains why. Nothing happens when
	 * no node is bound.
	 */
	public void snapshotCurrent() throws Exception {
		if (playViews[currentIndex].hasNode()) {
			if (playViews[currentIndex].isPlaying()) {
				playViews[currentIndex].snapshot();
			} else {
				Toast.makeText(context, R.string.only_play_snap, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Returns true only when recording was started on a playing tile.
	 */
	public boolean startRecording() throws Exception {
		if (playViews[currentIndex].hasNode()) {
			if (playViews[currentIndex].isPlaying()) {
				playViews[currentIndex].startRecord();
				return true;
			} else {
				ToastUtils.show(context, R.string.only_play_record);
				return false;
			}
		}
		return false;
	}

	public String getCurrentSelectId() {
		return playViews[currentIndex].deviceId;
	}

	/**
	 * The state is set at once and the listener is told right away, while the blocking stop runs
	 * on its own thread.
	 */
	public void stopPlay(final int index) {
		playStates[index] = PlayLayout.STATE_STOPPED;
		new Thread() {
			public void run() {
				if (playViews[index].hasNode()) {
					try {
						Log.e("Stop()", "Stop()---->");
						playViews[index].stop();
					} catch (Exception e) {
		       			e.printStackTrace();
		       		}
				}
			};
		}.start();
		onPlayStateChanged(index, playStates[index]);
	}

	/**
	 * Runs stopPlayIfActive on each slot of the visible page; page 1 at 4 per page covers 4 to 7.
	 */
	public void stopCurrentPage() {
		for (int i = currentPage * perPageCount; i < currentPage * perPageCount + perPageCount; i++) {
			stopPlayIfActive(i);
		}
	}

	/**
	 * A tile that has a node and is not connecting is released and then started again through
	 * restartPlayAt. Connecting tiles are skipped.
	 */
	public void stopPlayIfActive(int i) {
		if (playViews[i].hasNode()) {
			if (playViews[i].getState() != PlayLayout.STATE_CONNECTING) {
				try {
					if (playViews[i].hasNode()) {
						playViews[i].release();
						restartPlayAt(i);
					}
				} catch (Exception e) {
	       			e.printStackTrace();
	       		}
			}
		}
	}

	/**
	 * 根据layout拆分为多少个视频帧分块
	 * 
	 * @param layout
	 *            1, 4, 8, 9, 12, 16, 25
	 */
	public void setLayout(int layout) {
		// Values outside the cases, such as 10, leave columns and totalCount unchanged. The 25
		// case also leaves them unchanged.
		this.requestedLayout = layout;
		switch (layout) {
		case GRID_25:

			break;
		case GRID_16:
			columns = 4;
			totalCount = GRID_16;
			break;
		case GRID_12:
			columns = 3;
			totalCount = GRID_12;
			break;
		case GRID_9:
			columns = 3;
			totalCount = GRID_9;
			break;
		case GRID_8:
			columns = 2;
			totalCount = GRID_8;
			break;
		// GRID_8 >> 1 equals 4, the four-tile layout.
		case GRID_8 >> 1:
			columns = 2;
			totalCount = 4;
			break;
		case ONE_PER_PAGE:
			columns = 1;
			totalCount = 1;
			onePageOneNum = true;
			break;
		}
		// Relayout happens on the next pre-draw, and any pending delayed stop is cancelled.
		setLand(isLand);
		setDelayedStop(false, 0);
	}

	/**
	 * With stopped true, it halts the poller and runs StateResetTask after delayTime ms. With
	 * false, it only cancels a pending run.
	 */
	public void setDelayedStop(boolean stopped, int delayTime) {
		delayingStop = stopped;
		delayHandler.removeCallbacks(stateResetTask);
		if (stopped) {
			running = false;
			delayHandler.postDelayed(stateResetTask, delayTime);
		}
	}

	public void setLayoutNum(int layout) {
		setLayout(layout);
	}

	/**
	 * 根据layout拆分为多少个视频帧分块
	 * 
	 * @param rllayout
	 *            显示视频帧的图层
	 * @param page
	 *            页码
	 * @param layout
	 *            按9宫格｜4宫格｜1宫格布局
	 */
	public void layoutPage(RelativeLayout rllayout, int page, int layout) {
		// The grid is rect by rect, with rect = floor(sqrt(layout)), sized from the stored screen
		// size; 9 tiles on 1075 px give rows of 3 and boxes 358 px wide.
		int width = screenWidth;
		int height = screenHeight;
		int box_w = 0, box_h = 0;
		int rect = 0;

		if (isLand) {
			rect = (int) Math.sqrt(layout);
			box_h = height / rect;
			box_w = width / rect;
			Log.d("hmaaaa", "land , w:" + width + ",h" + height + ",rows:"
					+ rect);
		} else {
			rect = (int) Math.sqrt(layout);
			box_w = width / rect;
			box_h = height / rect;
			Log.d("hmaaaa", "potrat , w:" + width + ",h" + height + ",rows:"
					+ rect);
		}

		int playIndex = 0;
		int left = 0;
		int top = 0;
		// Fills only this page's slots, in order, and stops at the end of playViews or at a null
		// tile.
		for (int playId = page * layout; playId < page * layout + layout; playId++) {

			if (playId < playViews.length) {
				if (playViews[playId] == null) {
					break;
				}

				playIndex = playId;
				playViews[playIndex] = setViewRegion(playViews[playIndex], left * box_w,
						top * box_h, box_w, box_h);
				rllayout.addView(playViews[playIndex].getView());
			
			} else {
				break;
			}
			left++;
			// The row wraps on the global index. Because page*layout is a multiple of rect for
			// square layouts, wrapping lines up per page: page 1 of 4 holds ids 4 to 7 and wraps
			// after 5 and 7.
			if ((playId + 1) % rect == 0) {
				top++;
				left = 0;
			}
		}
	}

	/**
	 * Sets the tile's position and size and copies the same pixel bounds into region, which
	 * findPlayIndex uses for hit testing.
	 */
	private PlayView setViewRegion(PlayView playView, int left, int top,
			int box_w, int box_h) {
		playView.setPosition(left, top);
		playView.setSize(box_w, box_h);
		
		playView.region.left = left;
		playView.region.right = left + box_w;
		playView.region.top = top;
		playView.region.bottom = top + box_h;
		
		return playView;
	}

	/**
	 * Hit-tests only the visible page, using coordinates local to its panel. The bounds are
	 * inclusive, so a point on a shared edge goes to the lower index. Returns -1 when no tile
	 * contains the point.
	 */
	public int findPlayIndex(float mouseX, float mouseY) {
		Log.d("VideoCanvas","currentPage:" + currentPage + ",pageNums:" + pageCount
			+ ",currentPage * pageNums=" + (currentPage * pageCount + perPageCount));
		for (int i = 0; i < playViews.length; i++) {
			if (i >= currentPage * perPageCount && i < currentPage * perPageCount + perPageCount) {
				ViewRegion bounds = playViews[i].region;
				if (mouseX >= bounds.left && mouseX <= bounds.right && mouseY >= bounds.top && mouseY <= bounds.bottom) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Needs at least two pointers; fingers 3 px and 4 px apart on the two axes give 5.
	 */
	private float pointerDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float)Math.sqrt(x*x + y*y);
	}

	public PlayShowListener getShowListener() {
		return showListener;
	}

	public void setShowListener(PlayShowListener showListener) {
		this.showListener = showListener;
	}

	public PlayStateListener getStateChangeListener() {
		return stateListener;
	}

	public void setStateChangeListener(PlayStateListener stateListener) {
		this.stateListener = stateListener;
	}

	/**
	 * Unfocuses every tile, focuses the chosen one and raises it above its siblings. The title
	 * shows the device name, or a fixed string when the name is empty; titleView must be set.
	 */
	public void selectPlay(int playIndex) {
		currentIndex = playIndex;
		clearSelection();
		playViews[playIndex].setFocused(true);
		playViews[playIndex].getView().bringToFront();
		
		if(!TextUtils.isEmpty(playViews[playIndex].deviceName)){
			titleView.setText("" + playViews[playIndex].deviceName);
		}else{
			titleView.setText(getResources().getString(R.string.main_category_live));
		}
	}


	/**
	 * refreshPages gives each page panel its own instance, so downX, downY and pendingDirection
	 * are kept per panel.
	 */
	class TouchGestureListener implements OnTouchListener {
		private float downX, downY;
		private byte pendingDirection = -1;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			int playIndex = -1;
			float mouseX = 0, mouseY = 0;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				playIndex = findPlayIndex(downX, downY);
				// Touches outside every tile are consumed and ignored.
				if (playIndex == -1) {
					return true;
				}
				// Double-tap detection is skipped when there is only one tile. savedPerPage is the
				// grid size to go back to.
				if (totalCount != 1) {
					handleClick(playIndex, savedPerPage);
					}
				// The first tap selects a tile. A tap on the already selected tile in one-per-page
				// mode toggles full screen.
				if (currentIndex != playIndex) {
					selectPlay(playIndex);
	                } else {
	                	if (perPageCount == 1) {
	                		if (fullScreenSelected) {
	                			fullScreenSelected = false;
							} else {
								fullScreenSelected = true;
							}
	                		// listener触发全屏事件
	                		stateListener.onFullScreenChanged(currentIndex, fullScreenSelected);
	                	}
	                }
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				if (event.getPointerCount() > 1) {
					mouseX = event.getX(1);
					mouseY = event.getY(1);
					int ptrIndex = findPlayIndex(mouseX, mouseY);
					// A second finger on the selected tile, in single view while it plays, enables
					// matrix zoom. A second finger on any other tile starts pinch tracking.
					if (ptrIndex == currentIndex) {
						if (playViews[currentIndex].getState() == STATE_PLAYING
								&& perPageCount == ONE_PER_PAGE) {
							playViews[currentIndex].imageView.setScaleType(ImageView.ScaleType.MATRIX);
						}
					} else {
						startDistance = pointerDistance(event);
						pinchState = 1;
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_UP:
				// A recorded swipe shows a direction hint over this view and sends the code with
				// speed 3. One second later it sends (0, 0) through a Handler on this thread.
				if (pendingDirection != -1) {
					int[] location = new int[2];
					getLocationOnScreen(location);
					Rect area = new Rect(location[0], location[1], location[0]
							+ getWidth(), location[1] + getHeight());
					ToastUtils.showDirection(context, area, pendingDirection, isLand);
					ptzMove(pendingDirection, 3);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							ptzMove(0, 0);
						}
					}, 1000);
					pendingDirection = -1;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isPinching()) {
					mouseX = event.getX();
					mouseY = event.getY();
					// Vertical movement is checked first and combined with horizontal movement for
					// diagonals. Down at (100,100) and moved to (300,260) gives dy 160 and dx 200,
					// both over 120, so the code is 38. Any swipe clears clickCount so that it
					// cannot count as a tap.
					if (mouseY - downY > swipeThreshold) {
						clickCount = 0;
						if (mouseX - downX > swipeThreshold) {
							pendingDirection = 38;
						} else if (downX - mouseX > swipeThreshold) {
							pendingDirection = 37;
						} else {
							pendingDirection = 10;
						}
					} else if (downY - mouseY > swipeThreshold) {
						clickCount = 0;
						if (mouseX - downX > swipeThreshold) {
							pendingDirection = 36;
						} else if (downX - mouseX > swipeThreshold) {
							pendingDirection = 35;
						} else {
							pendingDirection = 9;
						}
					} else if (mouseX - downX > swipeThreshold) {
						clickCount = 0;
						pendingDirection = 12;
					} else if (downX - mouseX > swipeThreshold) {
						clickCount = 0;
						pendingDirection = 11;						
					}
				} else {
					if (pinchState == 1) {
						if (event.getPointerCount() > 1) {
							currentDistance = pointerDistance(event);
							// Spreading more than 100 px zooms in one step (4 to single, 16 to 9,
							// 9 to 4). Squeezing more than 100 px zooms out (4 to 9, 9 to 16).
							// Resetting pinchState allows one step per gesture.
							if (currentDistance > startDistance && currentDistance - startDistance > 100) {
								if (perPageCount == 4) {
									setOnePageOneNum(currentIndex);
								} else if (perPageCount == 16) {
									onePageOneNum = false;
									setOnePageNum(GRID_9);
								}  else if (perPageCount == GRID_9) {
									onePageOneNum = false;
									setOnePageNum(GRID_8>>1);
								}
								pinchState = -1;
							} else if (currentDistance < startDistance && startDistance - currentDistance > 100) {
								if (perPageCount == 4) {
									onePageOneNum = false;
									setOnePageNum(GRID_9);
								} else if (perPageCount == 9) {
									onePageOneNum = false;
									setOnePageNum(GRID_16);
								}
								pinchState = -1;
							}
						}
					} else {
						pinchState = -1;
					}
				}
				break;
			}
			// While matrix zoom is active, every event goes to the tile's zoom handler. When the
			// handler returns true, the scale type is restored from the setting: 0 gives FIT_XY,
			// anything else FIT_CENTER. All events are consumed.
			if (playViews[currentIndex].imageView.getScaleType() == ImageView.ScaleType.MATRIX) {
				if (playViews[currentIndex].zoomHandler.handleTouch(playViews[currentIndex].imageView, event)) {
					playViews[currentIndex].setScaleType(AcNativeSetting.screenScale == 0 ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
				}
			}
			return true;
		}
	}

	public void clearSelection() {
		for (int i = 0; i < playViews.length; i++) {
			if (playViews[i] != null) {
				playViews[i].setFocused(false);
			}
		}
	}

	/**
	 * The first tap on the already selected tile arms the detector and schedules run() after 200
	 * ms to disarm it. A second tap before then toggles between single-tile view and onePageNum
	 * and returns false. For example, taps at 0 and 150 ms toggle, while a second tap at 250 ms
	 * counts as a new first tap.
	 */
	public boolean handleClick(int index, int onePageNum) {
		if (clickCount == 0 && currentIndex == index) {
			clickCount++;
			lastClickTime = System.currentTimeMillis();
			clickHandler.postDelayed(this, 200);
		} else if (clickCount == 1 && currentIndex == index){
			if ((System.currentTimeMillis() - lastClickTime) < 500) {
				Log.i("count","click~~~~~~!!!count is " + clickCount);
				if (!onePageOneNum) {
					setOnePageOneNum(index);
					onePageOneNum = true;
				} else {
					onePageOneNum = false;
					setOnePageNum(onePageNum);
				}
				return false;
			} else {
				clickCount = 0;
			}
		}
		return true;
	}

	/**
	 * Posted by handleClick; it ends the double-tap window.
	 */
	@Override
	public void run() {
		clickCount = 0;
	}

	public interface PlayShowListener {
		public void onPlayStateChanged(boolean show);
		public void onRecordChanged(boolean show);
		public void onFullScreenChanged(boolean fullScreen);
	};
	
	/**
	 * Unlike getStateLabel, code 1 yields an empty string here, and unknown codes yield the stop
	 * text.
	 */
	public static String getStateMessage(Context context, int errorCode) {
		String errorMsg;
    	switch(errorCode) {
    	case -9:
    		errorMsg = context.getString(R.string.net_error);
    		break;
    	case -10:
    		errorMsg = context.getString(R.string.no_data);
    		break;
    	case -11:
    		errorMsg = context.getString(R.string.exception_error);
    		break;
    	case -12:
    		errorMsg = context.getString(R.string.unsupport_device);
    		break;
    	case -13:
    		errorMsg = context.getString(R.string.max_channel);
    		break;
    	case 0:
    		errorMsg = context.getString(R.string.ready);
    		break;
    	case 1:
    		errorMsg = "";
    		break;
    	case 3:
    		errorMsg = context.getString(R.string.connect_fail);
    		break;
    	case PlayLayout.STATE_STOPPED:
    		errorMsg = context.getString(R.string.stop);
    		break;
    	default:
    		errorMsg = context.getString(R.string.stop);
    		break;
    	}
    	return errorMsg;
    }

	public void setScreenScale(boolean screenScaleState) {
		playViews[currentIndex].setScreenScale(screenScaleState);
	}

	/**
	 * Audio is exclusive: every other tile is muted, and only the selected tile's audio is
	 * toggled.
	 */
	public void toggleAudio() {
		for (int i = 0; i < playViews.length; i++) {
			if (currentIndex != i) {
				playViews[i].setAudio(false);
			} else {
				if (playViews[i].isAudioOn()) {
					playViews[i].setAudio(false);
				} else {
					playViews[i].setAudio(true);
				}
			}
		}
	}

	public void setIsAudio(boolean isAudio) {
		if (playViews[currentIndex].hasNode()) {
			playViews[currentIndex].setAudio(isAudio);
		}
	}
    
	public boolean isAudioOn() {
		return playViews[currentIndex].isAudioOn();
	}
	
	/**
	 * Reads the player's voice-pause flag directly instead of the tile's audio flag.
	 */
	public boolean getAudio() {
		if (playViews[currentIndex].hasNode()) {
			return !playViews[currentIndex].player.GetIsVoicePause();
		}
		return false;
	}

	/**
	 * Push-to-talk is exclusive in the same way as audio in toggleAudio.
	 */
	public void togglePpt() {
		for (int i = 0; i < playViews.length; i++) {
			if (currentIndex != i) {
				playViews[i].setPpt(false);
			} else {
				if (playViews[i].isPptOn()) {
					playViews[i].setPpt(false);
				} else {
					playViews[i].setPpt(true);
				}
			}
		}
	}

	public void setPPT(boolean onOff) {
		if (playViews[currentIndex].hasNode()) {
			playViews[currentIndex].setPpt(onOff);
		}

	}

	public boolean isPptOn() {
		return playViews[currentIndex].isPptOn();
	}

	/**
	 * Reports whether the selected tile has a node bound, not whether it is streaming.
	 */
	public boolean isPlaying() {
		return playViews[currentIndex].hasNode();
	}

	/**
	 * Returns the selected tile's playing state.
	 */
	public boolean isRecording() {
		return playViews[currentIndex].isPlaying();
	}

	/**
	 * Returns null unless the selected tile has a node and is playing.
	 */
	public int[] getPlayRate() {//获取当前存储速率
		if (playViews[currentIndex].hasNode() && playViews[currentIndex].isPlaying()) {
			return playViews[currentIndex].getPlayRate();
		}
		return null;
	}

	public long getDataCount() {//获取当前存储数据量
		return playViews[currentIndex].getDataCount();
	}
	
	/**
	 * The dialog is built once, with the first message, and reused afterwards, so later messages
	 * do not change its text. Both buttons only dismiss it.
	 */
	public void showDialog(String message) {
		if (dialog == null) {
			dialog = new PlayDialog.PlayDialogBuilder(context).setMessage(message).setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			}).create();
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Falls back to 1 when the selected slot has no tile.
	 */
	public int getStreamType() {
		if(playViews[currentIndex] != null){
			return playViews[currentIndex].getStreamType();
		}
		return 1;
	}

	public void setMediaStreamType(int type) {
		if (playViews[currentIndex] !=null) {
			playViews[currentIndex].setStreamType(type);
		}		
	}

	/**
	 * Posted to messageHandler, so the restart runs on that handler's thread. The method locks
	 * only this task instance.
	 */
	class ResetTask implements Runnable {
		int index;
		public ResetTask(int index) {
			this.index = index;
		}

		@Override
		public void run() {
			resetAt(index);
		}

		public synchronized void resetAt(int index) {
			// Only tiles with a node are reset; the timer is cleared so that a later failure
			// starts a fresh 6000 ms window.
			if (playViews[index].hasNode()) {
				playStates[index] = STATE_CONNECTING;
				startTimes[index] = 0;
				playViews[index].restart();
			}
		}		
	}

	/**
	 * Run by delayHandler after setDelayedStop(true, ...). It reports every bound tile as stopped
	 * and marks states not already stopped as timed out, so that updatePlayState queues a
	 * ResetTask for them once polling resumes.
	 */
	class StateResetTask implements Runnable {
		@Override
		public void run() {
			for (int i = 0; i < playViews.length; i++) {
				if (playViews[i].hasNode()) {
					try {
						stateListener.onStateChanged(i, STATE_STOPPED, "", playViews[i].deviceName, perPageCount);
						if (playStates[i] != PlayLayout.STATE_STOPPED) {
							playStates[i] = STATE_TIMEOUT;
						}
						playViews[i].stop();
					} catch (Exception e) {
		       			e.printStackTrace();
		       			running = false;
		       		}
				}
			}
		}
	}

	/**
	 * Passed to refresh; when refresh finishes, the tile is restarted on the view's UI thread
	 * through post.
	 */
	class PlayCallbackImpl implements PlayCallback {
		int playIndex;
		public PlayCallbackImpl(int playIndex) {
			this.playIndex = playIndex;
		}

		@Override
		public void onFinished(PlayView playView) {
			post(new Runnable() {
				@Override
				public void run() {
					// 重新连接播放
					restartPlayAt(playIndex);
				}
			});
		}

	};

	public void setTitleView(TextView activityTitle) {
		this.titleView = activityTitle;
	}

	/**
	 * Selects its slot, then opens AcAddToPlay in single-select mode with request code 2. The
	 * context must be an Activity for the cast.
	 */
	class PlayAddClickListener implements OnClickListener {
		int index;
		public PlayAddClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			selectPlay(index);
			((Activity)context).startActivityForResult(new Intent(context, AcAddToPlay.class).putExtra("isSingleSelect", true), 2);
		}
	}
}
