/*
 * Drives the main screen under Robolectric with real clicks and synthesized touches, after logging
 * in through the login screens before every test. Background work is let run by settle, which
 * alternates short real sleeps with main-looper idles. Screens started for a result are caught
 * from the shadow activity, built with the same intent, driven, and their result handed back
 * through receiveResult. The static request field carries the intent from chooser to answer, so
 * each chooser call must be followed by its answer before the next one. Tiles are found by their
 * region rectangles, and gestures are MotionEvents dispatched straight to the play layout.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.Player.Source.Date_Time;
import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.Player.web.websocket.Platform;
import com.dalbetra.R;
import com.garlatia.AppMain;
import com.garlatia.entity.AppPaths;
import com.garlatia.entity.PlayLayout;
import com.garlatia.entity.PlayNode;
import com.garlatia.entity.PlayView;
import com.garlatia.entity.ViewRegion;
import com.garlatia.fragment.PlaybackListFragment;
import com.garlatia.ui.component.TimePickerView;
import com.garlatia.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live view, choosing devices, playback search and the records page. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
	/**
	 * The main activity's controller; tests that rebuild the screen replace it, so tearDown
	 * destroys whichever one is current.
	 */
	ActivityController<? extends Activity> controller;
	Activity main;
	/** The intent last started for a result. */
	static Intent request;

	/**
	 * Builds a logged-in main screen: the session and device list exist before the activity is
	 * created.
	 */
	@Before
	public void setUp() throws Exception {
		// Set before the splash runs, so no privacy dialog stands in front of the login screen.
		PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "IS_AGREE_PRIVACY_POLICY", true);
		LoginTest.login(LoginTest.USER, LoginTest.PASSWORD);
		// setup() takes the activity through create, start and resume, so its views are laid out
		// and its start-up work is posted.
		controller = Robolectric.buildActivity(AcMain.class).setup();
		main = controller.get();
		// Lets that start-up work finish before a test reads the layout.
		settle(500);
	}

	@After
	public void tearDown() {
		controller.destroy();
	}

	/** Runs the main looper while the app's worker threads (poll, search, stop) go on. */
	static void settle(int millis) throws InterruptedException {
		// Each pass sleeps 40 ms of real time for worker threads, then runs 50 ms of looper time.
		// So 500 gives 10 passes, 0 gives none, and a value that is not a multiple of 50 rounds
		// up: 120 gives passes at t = 0, 50 and 100.
		for (int t = 0; t < millis; t += 50) {
			Thread.sleep(40);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}

	PlayLayout layout() {
		return (PlayLayout) main.findViewById(R.id.lv_play_layout);
	}

	/** Opens the next activity started for a result, or fails. */
	static ActivityController<AcAddToPlay> chooser(Activity from, int requestCode) throws Exception {
		// Takes the next unread start-for-result from the shadow, so each call consumes one
		// request.
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull(started);
		// Only the low 16 bits are compared. A request sent from a support fragment carries a
		// fragment index above them, so 0x10003 still matches code 3.
		assertEquals(requestCode, started.requestCode & 0xffff);
		// Kept so answer can give receiveResult the same intent the request was made with.
		request = started.intent;
		// Built from the started intent, so its extras, such as the playback flag, reach the
		// chooser.
		ActivityController<AcAddToPlay> c = Robolectric.buildActivity(AcAddToPlay.class, started.intent).setup();
		settle(300);
		return c;
	}

	/**
	 * Looks up a node by name among the adapter's current items. Positions change when a recorder
	 * opens its channels, so callers look the row up again after each tap.
	 */
	static int row(AcAddToPlay chooser, String name) {
		ListView list = (ListView) chooser.findViewById(R.id.lvLive);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((PlayNode) list.getAdapter().getItem(i)).getName())) {
				return i;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** Taps a row: a recorder opens its channels, in single choice a camera is chosen. */
	static void tap(AcAddToPlay chooser, String name) throws Exception {
		// The click passes a null view, with the row index as both position and id.
		ListView list = (ListView) chooser.findViewById(R.id.lvLive);
		int i = row(chooser, name);
		list.performItemClick(null, i, i);
		settle(300);
	}

	/** Opens the recorder's channels unless open. */
	static void openRecorder(AcAddToPlay chooser) throws Exception {
		ListView list = (ListView) chooser.findViewById(R.id.lvLive);
		// Taps only while the node's flag is false, so a second call does not tap the recorder
		// again.
		if (!((PlayNode) list.getAdapter().getItem(row(chooser, "Shop DVR"))).isExanble) {
			tap(chooser, "Shop DVR");
		}
	}

	/**
	 * Ticks the named rows, first opening the recorder so that its channel rows are listed.
	 */
	static void tick(AcAddToPlay chooser, String... names) throws Exception {
		openRecorder(chooser);
		ListView list = (ListView) chooser.findViewById(R.id.lvLive);
		for (String name : names) {
			// A fresh row view is built from the adapter with no convert view, and its check box
			// is clicked. The row is looked up again for each name.
			View v = list.getAdapter().getView(row(chooser, name), null, list);
			((CheckBox) v.findViewById(R.id.node_check)).performClick();
		}
	}

	/** Hands the chooser's result back to the screen that asked for it. */
	static void answer(Activity to, ActivityController<AcAddToPlay> c) throws Exception {
		// Polls up to 50 times, with 100 ms of settle each (about 5 s), because the chooser may
		// finish only after its own background work. The assert below fails if it never does.
		for (int t = 0; t < 50 && !c.get().isFinishing(); t++) {
			settle(100);
		}
		assertTrue(c.get().isFinishing());
		// Hands back the result code and data the chooser set, keyed by the stored request intent.
		shadowOf(to).receiveResult(request, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
	}

	/** Live view → add devices → tick them → start (request 1). */
	PlayLayout playDevices(String... names) throws Exception {
		main.findViewById(R.id.lv_add).performClick();
		ActivityController<AcAddToPlay> c = chooser(main, 1);
		tick(c.get(), names);
		c.get().findViewById(R.id.start_liveview).performClick();
		answer(main, c);
		// Gives the connections time to reach playing before the layout is returned.
		settle(1500);
		return layout();
	}

	/**
	 * Builds one MotionEvent with a pointer for each x,y pair, with ids 0, 1 and so on in order.
	 * An odd trailing value is dropped by the halving. Down time and event time are both now.
	 */
	static void touch(View v, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * Midpoint of the tile's region; for example, left 0 and right 540 give x = 270.
	 */
	static float[] centre(PlayView tile) {
		return new float[] { (tile.region.left + tile.region.right) / 2f, (tile.region.top + tile.region.bottom) / 2f };
	}

	/**
	 * A down and an up at one point with no move between, which the layout takes as a single tap.
	 */
	static void tapTile(PlayLayout l, PlayView tile) {
		float[] c = centre(tile);
		touch(l, MotionEvent.ACTION_DOWN, c);
		touch(l, MotionEvent.ACTION_UP, c);
	}

	@Test
	public void chosenDevicesPlayInFourGrid() throws Exception {
		main.findViewById(R.id.lv_add).performClick();
		ActivityController<AcAddToPlay> c = chooser(main, 1);
		tick(c.get(), "Front Door", "Shop DVR-CH1");
		c.get().findViewById(R.id.start_liveview).performClick();
		answer(main, c);
		PlayLayout l = layout();
		// Waits up to 100 rounds of 10 ms for tile 0 to get its node. The connecting state is
		// checked before the longer settle lets the tile reach playing.
		for (int t = 0; t < 100 && !l.playViews[0].hasNode(); t++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(l.playViews[0].isConnecting());
		settle(1500);
		assertEquals(4, l.perPageCount);
		assertEquals(Arrays.asList("Front Door", "Shop DVR-CH1"),
				Arrays.asList(l.playViews[0].deviceName, l.playViews[1].deviceName));
		assertTrue(l.playViews[0].isPlaying() && l.playViews[1].isPlaying());
		// Two devices in a four grid leave the third tile empty.
		assertFalse(l.playViews[2].hasNode());
		// The title follows the first tile, which is the selected one at this point.
		assertEquals("Front Door", ((TextView) main.findViewById(R.id.title_name)).getText().toString());
	}

	@Test
	public void doubleTapPinchAndSwipe() throws Exception {
		PlayLayout l = playDevices("Front Door", "Shop DVR-CH1");
		// Tile 3 must be laid out (right edge past 0), since its centre is used as the second
		// finger of the pinch.
		assertTrue(l.playViews[3].region.right > 0);
		// Two taps in a row act as a double tap: the tile fills the page (1 per page), and a
		// second double tap below goes back to 4.
		tapTile(l, l.playViews[0]);
		tapTile(l, l.playViews[0]);
		assertEquals(1, l.perPageCount);
		settle(1000);
		tapTile(l, l.playViews[0]);
		tapTile(l, l.playViews[0]);
		assertEquals(4, l.perPageCount);
		settle(1000);

		float[] a = centre(l.playViews[0]), b = centre(l.playViews[3]);
		touch(l, MotionEvent.ACTION_DOWN, a);
		// The pointer index sits above ACTION_POINTER_INDEX_SHIFT, so this is a second finger
		// going down at index 1, at tile 3's centre.
		touch(l, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), a[0], a[1], b[0], b[1]);
		// The second finger moves to just beside the first. After the up, the layout is expected
		// to show 9 per page.
		touch(l, MotionEvent.ACTION_MOVE, a[0], a[1], a[0] + 20, a[1] + 20);
		touch(l, MotionEvent.ACTION_UP, a);
		assertEquals(9, l.perPageCount);
		settle(1500);

		a = centre(l.playViews[0]);
		touch(l, MotionEvent.ACTION_DOWN, a);
		// A single finger drags 200 px to the right. The result is read from the example
		// platform's channel record and from a toast having been shown.
		touch(l, MotionEvent.ACTION_MOVE, a[0] + 200, a[1]);
		touch(l, MotionEvent.ACTION_UP, a[0] + 200, a[1]);
		assertEquals(3, Platform.get().channel("101").pan);
		assertNotNull(org.robolectric.shadows.ShadowToast.getLatestToast());
	}

	@Test
	public void snapshotRecordStopAndResume() throws Exception {
		PlayLayout l = playDevices("Front Door");
		main.findViewById(R.id.lv_snap).performClick();
		// Exactly one file in the image folder after one snapshot.
		String[] images = new File(AppPaths.imageDir).list();
		assertEquals(1, images.length);
		main.findViewById(R.id.lv_record).performClick();
		settle(1000);
		// The second click stops the recording started one second earlier; the file must exist and
		// not be empty.
		main.findViewById(R.id.lv_record).performClick();
		File[] records = new File(AppPaths.recordDir).listFiles();
		assertTrue(records.length == 1 && records[0].length() > 0);

		// The stop button toggles: it stops the tile and relabels itself to resume, and the next
		// click plays again.
		main.findViewById(R.id.lv_stop).performClick();
		settle(1000);
		assertEquals(PlayLayout.STATE_STOPPED, l.playViews[0].getState());
		assertEquals(LoginTest.str(R.string.lv_resume), ((TextView) main.findViewById(R.id.lv_stop)).getText().toString());
		main.findViewById(R.id.lv_stop).performClick();
		settle(1500);
		assertTrue(l.playViews[0].isPlaying());

		((AcMain) main).showPage(4);
		settle(300);
		ListView files = (ListView) main.findViewById(R.id.list);
		List<String> names = new ArrayList<String>();
		// Page 4's list items are maps whose "name" entry is a file name; the snapshot must be
		// among them.
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			names.add(((Map<?, ?>) files.getAdapter().getItem(i)).get("name").toString());
		}
		assertTrue(names.contains(images[0]));
	}

	@Test
	public void emptyTileAddsOneDevice() throws Exception {
		PlayLayout l = playDevices("Front Door", "Shop DVR-CH1");
		// An empty tile's own add button asks with request code 2, not 1.
		l.playViews[2].addButton.performClick();
		ActivityController<AcAddToPlay> c = chooser(main, 2);
		openRecorder(c.get());
		// In this single-choice mode, tapping the channel chooses it and finishes the chooser, so
		// no start click follows.
		tap(c.get(), "Shop DVR-CH2");
		answer(main, c);
		settle(1500);
		assertEquals("Shop DVR-CH2", l.playViews[2].deviceName);
		assertTrue(l.playViews[2].isPlaying());
	}

	@Test
	public void restartRestoresPlayingDevices() throws Exception {
		playDevices("Front Door", "Shop DVR-CH1");
		// A new main activity after destroy must restore the tiles that were playing.
		controller.destroy();
		controller = Robolectric.buildActivity(AcMain.class).setup();
		main = controller.get();
		settle(1500);
		assertEquals("Shop DVR-CH1", layout().playViews[1].deviceName);
		assertTrue(layout().playViews[1].isPlaying());
	}

	/** Playback list page → search (request 3) on the ticked devices, all of yesterday (whatever the hour). */
	ActivityController<AcAddToPlay> search(Activity from, int requestCode, String... names) throws Exception {
		// Clicks the search button in each playback list fragment that has a view. Its request
		// goes out through the fragment, which is why chooser masks the code.
		for (Fragment f : ((FragmentActivity) from).getSupportFragmentManager().getFragments()) {
			if (f instanceof PlaybackListFragment && f.getView() != null) {
				f.getView().findViewById(R.id.search_btn).performClick();
			}
		}
		ActivityController<AcAddToPlay> c = chooser(from, requestCode);
		tick(c.get(), names);
		// 0 is 00:00 and 23 * 60 + 59 = 1439 is 23:59, covering the whole of yesterday.
		yesterday(c.get(), 0, 23 * 60 + 59);
		return c;
	}

	/** Ticks the start box, then the end box, turning the picker to yesterday at these minutes of the day. */
	static void yesterday(AcAddToPlay a, int... minutes) {
		Calendar day = Calendar.getInstance();
		// Calendar.add rolls back the month and year too, so on the 1st this gives the last day of
		// the previous month.
		day.add(Calendar.DAY_OF_MONTH, -1);
		TimePickerView picker = (TimePickerView) a.findViewById(R.id.time_picker);
		int[] boxes = { R.id.cbox_time_start, R.id.cbox_time_end };
		// Pass 0 handles the start box and pass 1 the end box. Each click comes before the picker
		// is set, so the date and time apply to that box.
		for (int i = 0; i < 2; i++) {
			((CheckBox) a.findViewById(boxes[i])).performClick();
			((DatePicker) picker.getChildAt(0)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
			((TimePicker) picker.getChildAt(1)).setHour(minutes[i] / 60);
			((TimePicker) picker.getChildAt(1)).setMinute(minutes[i] % 60);
		}
	}

	@Test
	public void playbackListsRecordingsPerDeviceAndPlaysOne() throws Exception {
		((AcMain) main).showPage(1);
		settle(300);
		// Two devices searched; the file list must show one group per device, each with at least
		// one recording.
		ActivityController<AcAddToPlay> c = search(main, 3, "Front Door", "Shop DVR-CH1");
		c.get().findViewById(R.id.start_liveview).performClick();
		answer(main, c);
		settle(300);
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.file_list);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertTrue(list.getExpandableListAdapter().getChildrenCount(0) >= 1);
		assertTrue(list.getExpandableListAdapter().getChildrenCount(1) >= 1);

		// performItemClick takes flat positions, which count group headers and visible child rows.
		// The packed position of group 1's first child is converted to one first.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
		list.performItemClick(null, flat, 0);
		settle(1000);
		// Playing a recording puts a drawable on the first child of the playback view's first
		// tile.
		ViewGroup tile = (ViewGroup) ((ViewGroup) main.findViewById(R.id.lv_playback_view)).getChildAt(0);
		assertNotNull(((ImageView) tile.getChildAt(0)).getDrawable());

		// a range without recordings: yesterday 00:00 to 00:01
		c = search(main, 3, "Front Door");
		// Narrows the range to 00:00 to 00:01, replacing the full day set by search. The chooser
		// is not answered, because it stays open and shows a toast.
		yesterday(c.get(), 0, 1);
		c.get().findViewById(R.id.start_liveview).performClick();
		settle(1000);
		assertEquals(LoginTest.str(R.string.not_found_record), LoginTest.toast());
	}

	@Test
	public void playbackRefusesFiveDevices() throws Exception {
		AppMain app = (AppMain) main.getApplication();
		// Adds a fifth device straight through the player client; a positive return means it was
		// added.
		assertTrue(app.getPlayerClient().GarlaZa_AddDirectCamera(null, "Porch", 1009, "192.168.1.70", 34567, "admin",
				"", 1, 0, 1) > 0);
		((AcMain) main).showPage(1);
		settle(300);
		main.findViewById(R.id.search_btn).performClick();
		ActivityController<AcAddToPlay> c = chooser(main, 3);
		// Reloads the chooser's list so the camera just added appears.
		c.get().onRefresh();
		settle(500);
		tick(c.get(), "Front Door", "Garage", "Shop DVR-CH1", "Shop DVR-CH2", "Porch");
		c.get().findViewById(R.id.start_liveview).performClick();
		settle(300);
		assertEquals(LoginTest.str(R.string.Maximum_Support), LoginTest.toast());
		// The chooser refuses five devices and stays open.
		assertFalse(c.get().isFinishing());
	}

	@Test
	public void recordsPageSearchesAndLists() throws Exception {
		controller.destroy();
		// The other main style; the title_style3 click shows the page whose playback list fragment
		// search() finds.
		controller = Robolectric.buildActivity(AcMainStyle.class).setup();
		main = controller.get();
		settle(300);
		main.findViewById(R.id.title_style3).performClick();
		settle(300);
		ActivityController<AcAddToPlay> c = search(main, 3, "Shop DVR-CH2");
		c.get().findViewById(R.id.start_liveview).performClick();
		answer(main, c);
		settle(300);
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.file_list);
		// One device searched gives one group, holding a single recording in the example world.
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
	}

	@Test
	public void pageAndGridArithmetic() throws Exception {
		PlayLayout l = layout(); // nothing saved: 16 empty tiles, 4 per page
		assertEquals(4, l.getAdapter().getCount());
		assertEquals(16, l.playViews.length);
		ViewRegion r0 = l.playViews[0].region, r1 = l.playViews[1].region, r2 = l.playViews[2].region;
		// Tiles share edges: tile 1 starts where tile 0 ends, at half the layout width, and tile 2
		// starts below tile 0.
		assertEquals(r0.right, r1.left);
		assertEquals(r0.bottom, r2.top);
		assertEquals(l.getWidth() / 2, r1.left);
		assertEquals(0, l.findPlayIndex(r0.right, r0.top)); // a shared edge goes to the lower index
		// A point outside every tile gives -1.
		assertEquals(-1, l.findPlayIndex(-1, -1));

		main.findViewById(R.id.lv_grid9).performClick(); // 16 at 9 per page: 2 pages, 18 tiles
		assertEquals(2, l.getAdapter().getCount());
		assertEquals(18, l.playViews.length);
		main.findViewById(R.id.lv_grid4).performClick();
		// Back at 4 per page, 16 tiles fill 4 pages exactly.
		assertEquals(16, l.playViews.length);
		l.selectPlay(6);
		main.findViewById(R.id.lv_grid1).performClick(); // 4 pages of 4 become 16 pages of 1
		assertEquals(16, l.getAdapter().getCount());
		// At 1 per page, the selected tile 6 becomes the current page.
		assertEquals(6, l.getCurrentItem());
		main.findViewById(R.id.lv_grid4).performClick(); // tile 6 at 4 per page is on page 1
		assertEquals(1, l.getCurrentItem());
		// The button of the grid in use is disabled.
		assertFalse(main.findViewById(R.id.lv_grid4).isEnabled());
	}

	@Test
	public void searchTimesAndDuration() {
		Calendar now = Calendar.getInstance();
		// The playback flag makes the chooser set the default search times read below.
		AcAddToPlay a = Robolectric.buildActivity(AcAddToPlay.class,
				new Intent(main, AcAddToPlay.class).putExtra("isPlayBack", true)).setup().get();
		// from midnight of the day an hour back until now
		Calendar from = Calendar.getInstance();
		// Going an hour back first means that just after midnight the start is the previous day's
		// midnight: 00:30 on the 6th gives 00:00 on the 5th.
		from.add(Calendar.HOUR_OF_DAY, -1);
		from.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		from.set(Calendar.MILLISECOND, 0);
		assertEquals(from.getTimeInMillis(), AcAddToPlay.startTimeMillis);
		assertEquals(from.get(Calendar.DAY_OF_MONTH), AcAddToPlay.startTime.iDay);
		assertEquals(now.get(Calendar.HOUR_OF_DAY), AcAddToPlay.endTime.iHour);
		// The start box reads the kStartTime label, two spaces, then the formatted start time.
		assertEquals(LoginTest.str(R.string.kStartTime) + "  " + a.formatTime(AcAddToPlay.startTime),
				((CheckBox) a.findViewById(R.id.cbox_time_start)).getText().toString());

		TDateTime t = new TDateTime();
		t.iYear = 2024;
		t.iMonth = 3;
		t.iDay = 5;
		t.iHour = 23;
		t.iMinute = 59;
		t.iSecond = 50;
		// Each TDateTime field maps to the matching Date_Time field unchanged.
		Date_Time d = a.toDateTime(t);
		assertEquals(Arrays.asList(2024, 3, 5, 23, 59, 50), Arrays.asList((int) d.year, (int) d.month, (int) d.day,
				(int) d.hour, (int) d.minute, (int) d.second));
		TVideoFile f = new TVideoFile();
		f.sday = 5;
		f.shour = 23;
		f.sminute = 59;
		f.ssecond = 50;
		f.eday = 6;
		f.esecond = 10;
		// The span crosses midnight: 10 s to the end of day 5 plus 10 s into day 6 gives 20.
		assertEquals(20, a.durationSeconds(f));
	}
}
