package com.garlatia.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.Player.Source.TDateTime;
import com.garlatia.AppMain;
import com.garlatia.permission.PermissionCallback;
import com.garlatia.permission.PermissionHelper;
import com.garlatia.entity.DeviceConfig;
import com.garlatia.entity.PlayNode;
import com.garlatia.entity.PlayNodeListener;
import com.garlatia.entity.ToastUtils;
import com.garlatia.entity.VideoListResult;
import com.garlatia.fragment.DeviceListFragment;
import com.garlatia.fragment.CloudStorageFragment;
import com.garlatia.fragment.LocalFragment;
import com.garlatia.fragment.MessageFragment;
import com.garlatia.fragment.PlayFragment;
import com.garlatia.fragment.PlaybackListFragment;
import com.garlatia.fragment.WxPushFragment;
import com.garlatia.utils.AppConfig;
import com.garlatia.utils.DeviceIdHelper;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.dalbetra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen with a sliding left menu. Menu entry i shows fragments.get(i), so titleIds and
 * fragments must stay in the same order.
 */
public class AcMain extends SlidingFragmentActivity implements
		OnPageChangeListener {
	private SlidingMenu slidingMenu;

	protected static final int HOME_PAGE = 0;

	public static Context instance;
	private float fWindowWidth;
	/**
	 * The position in this array is the page index handed to showPage. Reordering it changes which
	 * fragment each menu entry opens.
	 */
	private int[] titleIds = new int[] { R.id.title1, R.id.title2, R.id.title3,
			R.id.massage_center,
			R.id.title4,
			R.id.title6,
			R.id.title_wx_push ,
			R.id.title_cloud_storage};

	/**
	 * The order is fixed by initFragments. Code here casts by position: 0 is PlayFragment, 1 is
	 * PlaybackListFragment and 2 is DeviceListFragment.
	 */
	public ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ArrayList<View> titleViews = new ArrayList<View>();

	/**
	 * While true, Back returns to page 0 instead of starting the exit timer. Every showPage call
	 * clears it, so it only lasts until the next page switch.
	 */
	public static boolean returnHomeOnBack = false;

	private UpdateReceiver updateReceiver;

	private AppMain app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		Log.i("onCreate", "onCreate------->");
		// Both static references point at the most recently created main activity.
		instance = this;
		AcThemes.currentMainScreen = this;
		// The menu must exist before initFragments. Each fragment is handed slidingMenu, and
		// showPage highlights the entries that setupLeftMenu collects.
		initSlidingMenu();
		initFragments();
		updateReceiver = new UpdateReceiver();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.MY_RECEIVER");
		registerReceiver(updateReceiver, intentFilter);
		
		try {
			// The flag is looked up by reflection because the field exists only on some Android
			// versions. A missing field is silently ignored.
			getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
		} catch (NoSuchFieldException e) {
			// Ignore since this field won't exist in most versions of Android
                        //noinspection EmptyCatchBlock
		} catch (IllegalAccessException e) {
			Log.w("addFlags", "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()", e);
		}
		
		app = (AppMain) getApplication();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Posted rather than run directly, so the refresh happens after the restore and the
		// current call have finished.
		handler.sendEmptyMessage(HOME_PAGE);
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		// playbackPending is static and is set outside this class. Page 3 is shown once, then the
		// flag is cleared.
		if (AcMain.playbackPending) {
			showPage(3);
			playbackPending = false;
		}
		handler.sendEmptyMessage(HOME_PAGE);
		super.onResume();
	}
	
	
	private void initFragments() {
		PlayFragment playFragment = new PlayFragment();
		playFragment.setSlidingMenu(slidingMenu);
		fragments.add(playFragment);
		
		PlaybackListFragment listFragment = new PlaybackListFragment();
		listFragment.setSlidingMenu(slidingMenu);
		fragments.add(listFragment);
		NodeListener nodeListener = new NodeListener();
		DeviceListFragment deviceListFragment = new DeviceListFragment();
		deviceListFragment.setSlidingMenu(slidingMenu);
		deviceListFragment.setNodeListener(nodeListener);
		fragments.add(deviceListFragment);
	
		AlarmFragment alarmFragment = new AlarmFragment();
		alarmFragment.setSlidingMenu(slidingMenu);
		fragments.add(alarmFragment);

		LocalFragment localFragment = new LocalFragment();
		// This static flag is set before the fragment is ever shown.
		LocalFragment.openedFromMain = true;
		localFragment.setSlidingMenu(slidingMenu);
		fragments.add(localFragment);
		
		MessageFragment messageFragment = new MessageFragment();
		messageFragment.setSlidingMenu(slidingMenu);
		fragments.add(messageFragment);
		
		WxPushFragment wxPushFragment = new WxPushFragment();
		wxPushFragment.setSlidingMenu(slidingMenu);
		fragments.add(wxPushFragment);
		
		CloudStorageFragment cloudStorageFragment = new CloudStorageFragment();
		cloudStorageFragment.setSlidingMenu(slidingMenu);
		fragments.add(cloudStorageFragment);
		
		// currentPage is still -1 at this point, so this first call always runs the full
		// transaction.
		showPage(HOME_PAGE);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * A value of -1 means no page has been shown yet.
	 */
	int currentPage = -1;

	public void showPage(int i) {
		showPage(i, null);
	}
	
	/**
	 * Indexes at or above the fragment count are ignored. Picking the page already shown skips the
	 * transaction, so any arguments are not applied.
	 */
	public void showPage(int i, Bundle arguments) {
		
		returnHomeOnBack = false;
		
		if (i >= fragments.size())
			return;

		
		if (currentPage == i) {
			showContent();
			return;
		}
		

		for (int j = 0; j < titleViews.size(); j++) {
			if (j == i)
				titleViews.get(j).setBackgroundColor(
						getResources().getColor(
								R.color.main_category_textview_selected));
			else
				titleViews.get(j).setBackgroundColor(
						getResources().getColor(android.R.color.transparent));
		}
		showContent();

		currentPage = i;
		
		// The home page keeps the screen on and follows the sensor. Every other page is locked to
		// portrait and lets the screen turn off again.
		if (i == HOME_PAGE) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		
		// Arguments are only replaced when given, so earlier arguments stay on the fragment.
		if (arguments != null) {
			fragments.get(i).setArguments(arguments);
		}
		
		// The same fragment instances are reused on every switch, so fields set on them survive
		// page changes.
		transaction.replace(R.id.main_layout, fragments.get(i));
		transaction.commit();
	}

	/**
	 * Fills titleViews in titleIds order. Each get() is wrapped in try/catch so a missing entry
	 * cannot stop menu setup.
	 */
	private void setupLeftMenu(View view) {
		app = (AppMain) getApplicationContext();
		for (int i = 0; i < titleIds.length; i++) {
			titleViews.add(view.findViewById(titleIds[i]));
			titleViews.get(i).setOnClickListener(new TitleClickListener(i));
		}
		TextView show = (TextView) view.findViewById(R.id.showName);
		
		DeviceConfig device = app.getDeviceInfo();
		
		if (device != null) {
			if (!device.isRestricted()) {
				show.setText(device.getName());
			} else {
				try {
					// Restricted devices hide entries 3 and 7. Only unrestricted devices show
					// their name.
					titleViews.get(3).setVisibility(View.GONE);
					titleViews.get(7).setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// Entry 6 is always hidden.
		try {
			// 微信设置
			titleViews.get(6).setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (!AppConfig.cloudStorageEnabled) {
			try {
				titleViews.get(7).setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	private void initSlidingMenu() {
		slidingMenu = getSlidingMenu();

		setContentView(R.layout.ac_main);

		// Inflated with no parent; setBehindContentView attaches it below.
		View view = getLayoutInflater().inflate(R.layout.menu_left, null);
		setupLeftMenu(view);
		setBehindContentView(view);

		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		WindowManager manage = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		fWindowWidth = manage.getDefaultDisplay().getWidth();
		float fWindowHeight = manage.getDefaultDisplay().getHeight();
		// Menu width follows the shorter screen side
		if (fWindowHeight < fWindowWidth) {
			// The width follows the shorter side. For a 1080x1920 screen it is 1080 * 0.65 = 702
			// px in either orientation.
			slidingMenu.setBehindWidth((int) (fWindowHeight * 0.65));
		}else{
			slidingMenu.setBehindWidth((int) (fWindowWidth * 0.65));
		}
		// The threshold uses the current width, not the shorter side: 108 px in portrait and 192
		// px in landscape on a 1080x1920 screen.
		slidingMenu
				.setTouchmodeMarginThreshold((int) (fWindowWidth * 0.1));
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		Log.i("slide", "onPageSelected+agr0=" + position);
		// On pager page 0 the menu opens from a swipe anywhere; on other pages only from the edge
		// margin.
		if (position == 0)
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		else
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}

	public class TitleClickListener implements OnClickListener {

		private int index;

		public TitleClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			
			// Entry 4 needs write-storage permission. On denial a toast is shown and the page
			// stays unchanged.
			if (index == 4) {
				PermissionCallback callback = new PermissionCallback() {
					@Override
					public void onResult(boolean success) {
						if (success) {
							showPage(index);
						} else {
							ToastUtils.show(AcMain.this, R.string.permission_write);
						}
					}
				};
				PermissionHelper.getInstance().request(AcMain.this, callback, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
			} else {
				showPage(index);
			}
			
		}

	}

	/**
	 * A HOME_PAGE message refreshes page 0 or 2 if one is showing. Other pages and message codes
	 * are ignored.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			case HOME_PAGE:
				if (currentPage == 2) {
					((DeviceListFragment) fragments.get(currentPage)).refresh();
				} else if (currentPage == 0) {
					((PlayFragment) fragments.get(currentPage)).refresh();
				}

				break;
			}

		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(updateReceiver);
		
		// Playback is stopped and its state saved before the activity is torn down.
		PlayFragment fragment = (PlayFragment) fragments.get(HOME_PAGE);
		if (fragment != null) {
			fragment.stopAll();
			
			DeviceIdHelper.saveState(AcMain.this, fragment.getPlayState());
			
			app.setTimestamp(0);
		}
		
		super.onDestroy();
	}

	/**
	 * Any MY_RECEIVER broadcast triggers the same refresh as onResume.
	 */
	public class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(HOME_PAGE);
			Log.w("AcMain_live_updata", "\u951f\u53eb\u618b\u62f7\u5237\u951f\u65a4\u62f7~~~~~~~~~~~~\u951f\u65a4\u62f7~~~~~");
		}
	}

    /**
     * A value of 0 means no first Back press is pending.
     */
    long lastBackPressTime = 0;
    long spareTimestamp = 0;

	// A second back press within two seconds exits
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    if (returnHomeOnBack) {
                showPage(HOME_PAGE);
                return true;
            }
			// The first press records the time, shows a toast and posts a reset after 2000 ms.
			if (lastBackPressTime == 0) {
				lastBackPressTime = System.currentTimeMillis();

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
                        lastBackPressTime = 0;
                    }
				}, 2000);

				ToastUtils.show(this, R.string.confirm_exit);
				
				return true;
			} else {
				// Example: with the first press at 0 ms, a press at 1500 ms exits. A press at 2100
				// ms, before the reset has run, only clears the timer.
				if (System.currentTimeMillis() - lastBackPressTime > 2000) {
					lastBackPressTime = 0;
					return true;
				} else {
					lastBackPressTime = 0;
					PlayFragment fragment = (PlayFragment) fragments.get(HOME_PAGE);
					// Playback on page 0 is stopped before finishing.
					fragment.stopAll();
					finish();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void playNodeNow(PlayNode node) {
		// The page is switched first so the node goes to the fragment being shown.
		showPage(HOME_PAGE);
		((PlayFragment) fragments.get(HOME_PAGE)).setNode(node);
		((PlayFragment) fragments.get(HOME_PAGE)).play();
	}

	public void queueNode(PlayNode node) {
		showPage(HOME_PAGE);
		((PlayFragment) fragments.get(HOME_PAGE)).setNode(node);
		((PlayFragment) fragments.get(HOME_PAGE)).queue();
	}

	public static boolean playbackPending = false;

	/** Set by the splash when the platform client was still logged in. */
	public static boolean alreadyLoggedIn = false;
	
	/**
	 * If the list fragment is not ready, the data travels as arguments under the keys node,
	 * startDateTime, endTDateTime and data.
	 */
	public void openPlaybackResult(PlayNode node, TDateTime startDateTime,
			TDateTime endDateTime, VideoListResult result) {
		PlaybackListFragment listFragment = (PlaybackListFragment) fragments
				.get(1);
		if (listFragment.isReady) {
			showPage(1);
			listFragment.setNode(node);
			listFragment.setRecord(startDateTime, endDateTime, result);
		} else {
			Bundle bundle = new Bundle();
			
			bundle.putSerializable("node", node);
			bundle.putSerializable("startDateTime", startDateTime);
			bundle.putSerializable("endTDateTime", endDateTime);
			bundle.putSerializable("data", result);
			
			showPage(1, bundle);
		}
	}

	public void openPlaybackResults(List<PlayNode> nodes,
			TDateTime startDateTime, TDateTime endDateTime,
			List<VideoListResult> results) {
		// A null or empty list does nothing.
		if (nodes != null && nodes.size() > 0) {
			showPage(1);
			((PlaybackListFragment) fragments.get(1)).setNodes(nodes);
			((PlaybackListFragment) fragments.get(1)).setRecords(startDateTime,
					endDateTime, results);
			Log.i("nodelist", "\u951f\u65a4\u62f7\u9009\u951f\u65a4\u62f7\u951f\u811a\u8282\u7889\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u89d2\uff4f\u62f7 " + nodes.get(0).getName());
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.w("onActivityResult", "onActivityResult arg0\u951f\u65a4\u62f7" + requestCode + ",arg1:"
				+ resultCode);
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 4 refreshes page 0 whatever the result code. Codes 1, 2, 3 and 5 act only
		// on RESULT_OK.
		if (requestCode == 4) {
			((PlayFragment) fragments.get(0)).refresh();
		} else if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				List<PlayNode> playList = (ArrayList<PlayNode>) data
						.getSerializableExtra("playList");
				if (playList != null && playList.size() > 0) {
					showPage(0);
					((PlayFragment) fragments.get(0)).setNodes(playList);
					((PlayFragment) fragments.get(0)).playAll();
					Log.i("nodelist", "\u951f\u65a4\u62f7\u9009\u951f\u65a4\u62f7\u951f\u811a\u8282\u7889\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u89d2\uff4f\u62f7 " + playList.get(0).getName());
				}
			} else if (requestCode == 2) {
				PlayNode playNode = (PlayNode) data
						.getSerializableExtra("playNode");
				if (playNode != null) {
					playNodeNow(playNode);
				}

			} else if (requestCode == 3) {
				// For code 3 the "playNode" extra holds a list; for codes 2 and 5 it holds a
				// single node.
				List<PlayNode> playNodeList = (List<PlayNode>) data
						.getSerializableExtra("playNode");
				TDateTime startDateTime = (TDateTime) data
						.getSerializableExtra("startDateTime");
				TDateTime endTDateTime = (TDateTime) data
						.getSerializableExtra("endTDateTime");
				List<VideoListResult> vedioList = (List<VideoListResult>) data
						.getSerializableExtra("vedioList");
				if (playNodeList != null && playNodeList.size() > 0) {
					openPlaybackResults(playNodeList, startDateTime,
							endTDateTime, vedioList);
				}
				Log.w("onActivityResult", "ADD_TO_PLAYBACK_MULTI");
			} else if (requestCode == 5) {
				PlayNode playNode = (PlayNode) data
						.getSerializableExtra("playNode");
				TDateTime startDateTime = (TDateTime) data
						.getSerializableExtra("startDateTime");
				TDateTime endTDateTime = (TDateTime) data
						.getSerializableExtra("endTDateTime");
				VideoListResult vedioList = (VideoListResult) data
						.getSerializableExtra("vedioList");
				if (playNode != null) {
					openPlaybackResult(playNode, startDateTime, endTDateTime,
							vedioList);
				}
				Log.w("onActivityResult", "ADD_TO_PLAYBACK_SINGLE");
			}
		}

	}

	/**
	 * Plays the nodes chosen in the {@link DeviceListFragment} fragment.
	 */
	class NodeListener implements PlayNodeListener {

		@Override
		public void onNodeSelected(PlayNode node) {
			Log.i("nodelist", "\u951f\u65a4\u62f7\u9009\u951f\u65a4\u62f7\u951f\u811a\u8282\u7889\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u89d2\uff4f\u62f7 " + node.getName());
			playNodeNow(node);
		}

		@Override
		public void onNodesSelected(List<PlayNode> nodes, String source) {
			// The source argument is not used, and a null or empty list is ignored.
			if (nodes != null && nodes.size() > 0) {
				showPage(0);
				((PlayFragment) fragments.get(0)).setNodes(nodes);
				((PlayFragment) fragments.get(0)).playAll();
				Log.i("nodelist", "\u951f\u65a4\u62f7\u9009\u951f\u65a4\u62f7\u951f\u811a\u8282\u7889\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u89d2\uff4f\u62f7 " + nodes.get(0).getName());
			}

		}
	}

}
