/*
 * Drives the main screen under Robolectric from a logged-in start, tapping views and reading what
 * the screen, its lists, the started intents and the preferences show. Each test gets an AcMain
 * from main() and moves between pages with open(), which taps the current page's menu button and
 * then a menu entry. page() tells which page is shown, rows() builds every adapter row to read
 * list contents, and row() finds a row by name. setUp gives every test the same starting state,
 * and waits through LiveViewTest.settle let posted work run before anything is checked.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.web.websocket.ClientCore;
import com.dalbetra.R;
import com.garlatia.AppMain;
import com.garlatia.fragment.DeviceListFragment;
import com.garlatia.fragment.CloudStorageFragment;
import com.garlatia.fragment.LocalFragment;
import com.garlatia.fragment.MessageFragment;
import com.garlatia.fragment.PlayFragment;
import com.garlatia.fragment.PlaybackListFragment;
import com.garlatia.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screens and their pages, from the login on. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
	/**
	 * The application under test, taken in setUp; tests read saved preferences and the play-node
	 * list through it.
	 */
	AppMain app;

	@Before
	public void setUp() {
		// The cast throws ClassCastException if the test application is not an AppMain.
		app = (AppMain) RuntimeEnvironment.getApplication();
		// Every test starts with the privacy-policy preference set to agreed and external-storage
		// writing granted.
		PreferenceUtil.putBoolean(app, "IS_AGREE_PRIVACY_POLICY", true);
		shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Logs in with LoginTest's account and returns the activity that follows; the cast fails the
	 * test if that activity is not AcMain.
	 */
	static AcMain main() throws Exception {
		return (AcMain) LoginTest.next(LoginTest.login(LoginTest.USER, LoginTest.PASSWORD));
	}

	/**
	 * The fragment now in main_layout; the tests compare its class to know which page is shown.
	 */
	static Fragment page(AcMain main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_layout);
	}

	/** Opens the menu with the page's button and taps an entry. */
	static Fragment open(AcMain main, int entry) throws Exception {
		// The menu button is looked up in the current page's own view, so open needs a page whose
		// view exists.
		page(main).getView().findViewById(R.id.menu_btn).performClick();
		// Checking that the entry is shown proves the button opened the menu before the entry is
		// tapped.
		assertTrue(main.findViewById(entry).isShown());
		main.findViewById(entry).performClick();
		// Gives the page switch 300 of settle time, then returns the fragment that replaced the
		// old one.
		LiveViewTest.settle(300);
		return page(main);
	}

	/**
	 * Builds a fresh view for every adapter position, with no view to reuse, so rows not laid out
	 * on screen are read too; the view at textId must be a TextView.
	 */
	static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/**
	 * Position of the first row whose node_name text equals name exactly, or -1 when none does.
	 */
	static int row(ListView list, String name) {
		return rows(list, R.id.node_name).indexOf(name);
	}

	@Test
	public void sideMenuPagesAndBackExit() throws Exception {
		AcMain main = main();
		// After login the live page is shown, and its own entry, title1, is hidden.
		assertTrue(page(main) instanceof PlayFragment);
		assertFalse(main.findViewById(R.id.title1).isShown());
		// Each pair is a menu entry id and the fragment class it must bring up; title1 comes last,
		// so the loop ends back on the live page.
		Object[][] entries = { { R.id.title2, PlaybackListFragment.class }, { R.id.title3, DeviceListFragment.class },
				{ R.id.massage_center, AlarmFragment.class }, { R.id.title4, LocalFragment.class },
				{ R.id.title6, MessageFragment.class }, { R.id.title_cloud_storage, CloudStorageFragment.class },
				{ R.id.title1, PlayFragment.class } };
		int selected = main.getResources().getColor(R.color.main_category_textview_selected);
		for (Object[] entry : entries) {
			View title = main.findViewById((Integer) entry[0]);
			assertTrue(entry[1].toString(), ((Class<?>) entry[1]).isInstance(open(main, (Integer) entry[0])));
			assertFalse(title.isShown());
			// The tapped entry's background is the selected colour, read as a ColorDrawable.
			assertEquals(selected, ((ColorDrawable) title.getBackground()).getColor());
			// only the live page keeps the screen on
			assertEquals(entry[1] == PlayFragment.class,
					(main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		}
		assertEquals(View.GONE, main.findViewById(R.id.title_wx_push).getVisibility());

		// The first back press only shows the confirm_exit toast and leaves the activity running;
		// the second one finishes it.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.confirm_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void restrictedAccountHidesAlarmsAndCloud() throws Exception {
		// A local login from the logo screen leaves the alarm, push and cloud entries GONE but
		// keeps the device list entry.
		Activity login = LoginTest.start(AcLogo.class);
		LoginTest.click(login, R.id.btn_local_login);
		AcMain main = (AcMain) LoginTest.next(login);
		for (int id : new int[] { R.id.massage_center, R.id.title_wx_push, R.id.title_cloud_storage })
			assertEquals(View.GONE, main.findViewById(id).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.title3).getVisibility());
	}

	@Test
	public void deviceListExpandsPlaysAndOpensSettings() throws Exception {
		AcMain main = main();
		open(main, R.id.title3);
		ListView list = (ListView) main.findViewById(R.id.lvLive);
		// A recorder row starts collapsed with a "+ " prefix; tapping it turns the prefix into "-
		// " and puts its channel rows right after it.
		assertEquals(Arrays.asList("+ Shop DVR", "Front Door", "Garage"), rows(list, R.id.node_name));
		assertEquals(Arrays.asList("Online", "Online", "Offline"), rows(list, R.id.node_state));
		list.performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("- Shop DVR", "Shop DVR-CH1", "Shop DVR-CH2", "Front Door", "Garage"),
				rows(list, R.id.node_name));

		// the settings of "Garage": delete it there, and the list is loaded again
		list.getAdapter().getView(4, null, list).findViewById(R.id.node_settings).performClick();
		ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(AcModifyDevice.class.getName(), settings.intent.getComponent().getClassName());
		assertEquals("105", settings.intent.getStringExtra("position"));
		// The settings screen is built with the same intent, so it gets the same extras; deleting
		// asks for confirmation and ends with RESULT_OK.
		Activity menu = Robolectric.buildActivity(AcModifyDevice.class, settings.intent).setup().get();
		menu.findViewById(R.id.device_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LiveViewTest.settle(300);
		assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
		// Robolectric does not pass results between activities, so the result is handed to main
		// here; the list then reloads collapsed and without Garage.
		shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
		LiveViewTest.settle(300);
		assertEquals(Arrays.asList("+ Shop DVR", "Front Door"), rows(list, R.id.node_name));

		main.findViewById(R.id.btn_add_device).performClick();
		Intent add = shadowOf(main).getNextStartedActivity();
		assertEquals(AcAddDirectDevice.class.getName(), add.getComponent().getClassName());
		// "0" is the parent id that top-level nodes carry in the device tree.
		assertEquals("0", add.getStringExtra("parentId"));
		main.findViewById(R.id.search_btn).performClick();
		assertEquals(AcSearchDevice.class.getName(), LoginTest.started(main));

		// The reloaded list is collapsed, so the recorder is expanded again before its second
		// channel is looked up by name.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, row(list, "Shop DVR-CH2"), 0);
		// 1500 of settle time outlasts PlayerCore.CONNECT_MS (500), the delay before a channel
		// goes from connecting to playing.
		LiveViewTest.settle(1500);
		assertTrue(page(main) instanceof PlayFragment);
		assertTrue(((com.garlatia.entity.PlayLayout) main.findViewById(R.id.lv_play_layout)).playViews[0].isPlaying());
	}

	@Test
	public void alarmMessagesNewestFirst() throws Exception {
		AcMain main = main();
		open(main, R.id.massage_center);
		// Each title is the device name, two spaces and the event, newest first.
		ListView list = (ListView) main.findViewById(R.id.list);
		assertEquals(Arrays.asList("Front Door  Motion detected", "Shop DVR  Motion detected", "Front Door  Door sensor",
				"Shop DVR  Video lost", "Front Door  Person detected"), rows(list, R.id.alarm_title));
		View second = list.getAdapter().getView(1, null, list);
		// The second row hides its date while the third shows it, so the date line is not repeated
		// on every row.
		assertEquals(View.GONE, second.findViewById(R.id.alarm_date).getVisibility());
		View third = list.getAdapter().getView(2, null, list);
		assertEquals(View.VISIBLE, third.findViewById(R.id.alarm_date).getVisibility());
	}

	@Test
	public void localFilesOpenInViewer() throws Exception {
		AcMain main = main();
		open(main, R.id.title3);
		ListView devices = (ListView) main.findViewById(R.id.lvLive);
		// Front Door must be playing, since PlayerCore.SnapShot writes nothing otherwise; the
		// local page then lists exactly that one file.
		devices.performItemClick(null, row(devices, "Front Door"), 0);
		LiveViewTest.settle(1500);
		main.findViewById(R.id.lv_snap).performClick();
		open(main, R.id.title4);
		ListView files = (ListView) main.findViewById(R.id.list);
		assertEquals(1, files.getAdapter().getCount());
		files.performItemClick(null, 0, 0);
		// The file opens through an ACTION_VIEW intent with an image type and a content URI.
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		assertEquals("content", view.getData().getScheme());
	}

	@Test
	public void moreLogsOutToLogin() throws Exception {
		AcMain main = main();
		open(main, R.id.title6);
		main.findViewById(R.id.more_account).performClick();
		assertEquals(AcAccountManage.class.getName(), LoginTest.started(main));
		main.findViewById(R.id.more_about).performClick();
		assertEquals(AcCheckUpdate.class.getName(), LoginTest.started(main));
		// Logging out starts AcLogin with isFromLogout set, finishes main, empties the play nodes
		// and logs the client out.
		main.findViewById(R.id.more_logout).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(AcLogin.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isFromLogout", false));
		assertTrue(main.isFinishing());
		assertTrue(app.getPlayNodes().isEmpty());
		assertFalse(ClientCore.getInstance().IsLogin());
	}

	@Test
	public void pagerStyleChosenSwitchesAndLogsOut() throws Exception {
		AcMain main = main();
		open(main, R.id.title6);
		// Choosing the pager style saves theme 1, sets selected index 1 and finishes main, and
		// AcMainStyle opens next.
		main.findViewById(R.id.more_style).performClick();
		Activity themes = LoginTest.next(main);
		themes.findViewById(R.id.theme_pager).performClick();
		assertTrue(main.isFinishing());
		assertEquals(1, PreferenceUtil.getInt(app, "theme", 0));
		assertEquals(1, app.getSelectedIndex());
		AcMainStyle style = (AcMainStyle) LoginTest.next(themes);

		ViewPager pager = (ViewPager) style.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof DeviceListFragment);
		// A drag from x 250 to 30 in 40-pixel moves (230, 190, 150, 110, 70, 30), 220 pixels to
		// the left, turns to page 1, whose tab is title_style3; title_style5 then jumps straight
		// to page 3.
		LiveViewTest.touch(pager, android.view.MotionEvent.ACTION_DOWN, 250, 200);
		for (int x = 230; x >= 30; x -= 40)
			LiveViewTest.touch(pager, android.view.MotionEvent.ACTION_MOVE, x, 200);
		LiveViewTest.touch(pager, android.view.MotionEvent.ACTION_UP, 30, 200);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(((android.widget.RadioButton) style.findViewById(R.id.title_style3)).isChecked());
		style.findViewById(R.id.title_style5).performClick();
		assertEquals(3, pager.getCurrentItem());

		// Options item 17 logs out from the style screen: it finishes, the play nodes empty and
		// the client is logged out.
		shadowOf(style).clickMenuItem(17);
		LiveViewTest.settle(300);
		assertTrue(style.isFinishing());
		assertTrue(app.getPlayNodes().isEmpty());
		assertFalse(ClientCore.getInstance().IsLogin());
	}

	@Test
	public void wxPushChoiceIsSaved() throws Exception {
		AcMain main = main();
		// Opens page 6, which holds the push switch, directly instead of through the menu; one tap
		// saves 1 under is_wechat_recv_push.
		main.showPage(6);
		LiveViewTest.settle(100);
		((CheckBox) main.findViewById(R.id.wx_push_switch)).performClick();
		assertEquals(1, PreferenceUtil.getInt(app, "is_wechat_recv_push", 0));
	}
}
