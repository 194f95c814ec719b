package com.garlatia.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.Player.Core.PlayerClient;
import com.garlatia.AppMain;
import com.garlatia.adapter.MainPagerAdapter;
import com.garlatia.entity.DeviceConfig;
import com.garlatia.entity.ToastUtils;
import com.garlatia.fragment.DeviceListFragment;
import com.garlatia.fragment.MessageFragment;
import com.garlatia.fragment.RecordFragment;
import com.dalbetra.R;

import java.util.ArrayList;

/**
 * Alternative main screen that uses a ViewPager with radio buttons instead of a sliding menu.
 */
@SuppressLint("InflateParams")
public class AcMainStyle extends FragmentActivity implements OnPageChangeListener, OnTouchListener{
	
	/**
	 * The tag uses AcMain's class name, so this screen logs under AcMain.
	 */
	private static final String TAG = AcMain.class.getName();
	
	protected static final int HOME_PAGE = 0;
	
	public static Context instance;
	
	private int[] titleIds = new int[] { R.id.title_style2,
										 R.id.title_style3,
			 							 R.id.title_style4,
			 							 R.id.title_style5};
	/**
	 * Pages are DeviceListFragment, RecordFragment, AlarmFragment (only for a non-restricted
	 * device) and MessageFragment.
	 */
	public ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ArrayList<RadioButton> titleButtons = new ArrayList<RadioButton>();
	public boolean pendingExit = false;
	
	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;
	
	long lastBackPressTime = 0;
	long spareTimestamp = 0;
	
	private UpdateReceiver updateReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main_style);
		Log.i("onCreate", "onCreate------->");
		
		// app must be set here, before initTitleButtons and initFragments both read the device
		// info.
		app = (AppMain) getApplicationContext();
		
		instance = this;
		AcThemes.currentMainScreen = this;
		
		initTitleButtons();
		
		initFragments();
		
		updateReceiver = new UpdateReceiver();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.MY_RECEIVER");
		registerReceiver(updateReceiver, intentFilter);
		
		try {
			getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
		} catch (NoSuchFieldException e) {
			// Ignore since this field won't exist in most versions of Android
		} catch (IllegalAccessException e) {
			Log.w(TAG, "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()", e);
		}
		
		// Must run after initFragments, because the adapter takes the list as filled at that
		// point.
		initPager();
		
	}
	
	private void initPager() {
		viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments); 
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnTouchListener(this);
		viewPager.setOnPageChangeListener(this);
		
	}

	@Override
	protected void onResume() {
		handler.sendEmptyMessage(HOME_PAGE);
		super.onResume();
	}

	private void initFragments() {
		DeviceListFragment deviceListFragment = new DeviceListFragment();
		fragments.add(deviceListFragment);
		
		RecordFragment recordFragment = new RecordFragment();
		fragments.add(recordFragment);
		
		AlarmFragment alarmFragment = new AlarmFragment();
		DeviceConfig device = app.getDeviceInfo();
		// Without device info the alarm page stays, as its title button does.
		if (device == null || !device.isRestricted()) {
			fragments.add(alarmFragment);
		}
		
		
		MessageFragment messageFragment = new MessageFragment();
		fragments.add(messageFragment);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void initTitleButtons() {
		DeviceConfig device = app.getDeviceInfo();
		
		for (int j = 0; j < titleIds.length; j++) {
			titleButtons.add((RadioButton) findViewById(titleIds[j]));
			titleButtons.get(j).setOnClickListener(new StyleTitleClickListener(j));
		}
		// Restricted users get no alarm page, so its button goes too
		if (device != null) {
			if (device.isRestricted() && titleButtons.size() > 2) {
				titleButtons.get(2).setVisibility(View.GONE);
				// Removing the button keeps titleButtons positions aligned with pager pages, which
				// onPageSelected relies on; the last button now opens page 2.
				titleButtons.remove(2);
				titleButtons.get(2).setOnClickListener(new StyleTitleClickListener(2));
			}
		}
		
	}

	
	/**
	 * currentPage changes only here. A swipe updates the radio button but not currentPage.
	 */
	public void selectPage(int index) {
		viewPager.setCurrentItem(index);
		currentPage = index;
	}

	/**
	 * Static, so it is shared across instances and keeps its value after the activity is
	 * recreated.
	 */
	public static int currentPage = 0;
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		Log.i("slide", "onPageSelected+agr0=" + position);
		titleButtons.get(position).setChecked(true);
	}

	private class StyleTitleClickListener implements OnClickListener {

		private int index;

		public StyleTitleClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			selectPage(index);
		}

	}

	
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HOME_PAGE:
				// Returns early if the fragment list is null or empty.
				if (fragments == null || fragments.size() == 0) return;
				if (currentPage == 0) {
					((DeviceListFragment) fragments.get(currentPage)).refresh();
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(updateReceiver);
		super.onDestroy();
	}

	public class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(HOME_PAGE);
		}
	}

	
	private AppMain app;
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 17, 0, getString(R.string.left));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case 17:

			// Logout and release run off the main thread, and finish() does not wait for them.
			new Thread() {
				@Override
				public void run() {
					
					PlayerClient playerClient = app.getPlayerClient();
					
					app.getPlayNodes().clear();
					
					playerClient.Logout();
					playerClient.RealseClient();
					
					app.clearPlayerClient();
				}

			}.start();
			AcMainStyle.this.finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	// A second back press within two seconds exits
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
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
				if (System.currentTimeMillis() - lastBackPressTime > 2000) {
					lastBackPressTime = 0;
					return true;
				} else {
					lastBackPressTime = 0;
					AcMainStyle.this.finish();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			break;
		case MotionEvent.ACTION_MOVE:
			// During a drag, parents are asked not to take the gesture. The request is withdrawn
			// on up or cancel.
			viewPager.requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			viewPager.requestDisallowInterceptTouchEvent(false);
			break;
		}
		
		// Returning false lets the pager's own onTouchEvent handle the swipe.
		return false;
	}
	
	
}
