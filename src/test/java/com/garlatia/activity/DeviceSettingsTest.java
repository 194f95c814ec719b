/*
 * Tests the device settings screens against the example world's demo account. It covers the
 * settings menu for each node kind and delete, adding and editing a direct device, and the
 * defence, event, camera, password, encoding, Wi-Fi, info, time and playback screens. It also
 * covers LAN search and the editing of a found device. Before each test, logIn resets the static
 * search list, logs in and refreshes play nodes, idling after each step so the replies land.
 * Screens are reached with open, which clicks and then builds the started intent. Picker results
 * are handed back with receiveResult, and saves are checked through their toast and then through
 * the device state read from Platform.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.web.websocket.ClientCore;
import com.Player.web.websocket.Platform;
import com.dalbetra.R;
import com.garlatia.AppMain;
import com.garlatia.entity.PlayNode;
import com.garlatia.fragment.DeviceListFragment;
import com.garlatia.utils.PlayNodeUtils;
import com.getui.demo.DemoPushService;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device settings, adding a device and LAN search, on the example world's account. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
	/**
	 * Set in logIn before each test, and used for node refreshes, preferences and permissions.
	 */
	AppMain app;

	@Before
	public void logIn() {
		app = (AppMain) RuntimeEnvironment.getApplication();
		// This field is static, so it is cleared here. Otherwise a list left by an earlier test
		// could satisfy the wait in foundDeviceEditChecks at once.
		AcSearchDevice.deviceList = null;
		ClientCore.getInstance().loginServerAtUserId("", "demo", "demo123", new Handler());
		// Idled so that the login reply reaches its Handler before nodes are refreshed.
		idle();
		PlayNodeUtils.refreshNodes(app.getPlayerClient(), app);
		// Idled again so that the refreshed node list is in place before any settings screen looks
		// a node up.
		idle();
	}

	/**
	 * Runs every task now queued on the main looper.
	 */
	static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Runs the main looper until the condition holds (background threads post to it). */
	static void until(Callable<Boolean> condition) throws Exception {
		// There is a 5-second deadline. The deadline is checked before each sleep, so an expired
		// wait fails without one more round.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			idle();
		}
	}

	/** Clicks and waits for the toast it leads to. */
	static String clickForToast(Activity a, int id) throws Exception {
		// Reset first so that a toast from an earlier step cannot end the wait at once.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Starts the screen the click opened. */
	static Activity open(Activity from, int id) {
		from.findViewById(id).performClick();
		// If the click started nothing, the intent is null and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// The started class is loaded by name and built with the very intent it was started
			// with, so its extras arrive as sent.
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			// Rethrown unchecked so that callers need not declare ClassNotFoundException.
			throw new AssertionError(e);
		}
	}

	static AcModifyDevice settings(String nodeId) {
		// The node id goes in the "position" extra; node ids that do not exist, such as "999", are
		// also accepted here.
		return Robolectric.buildActivity(AcModifyDevice.class, new Intent().putExtra("position", nodeId)).setup().get();
	}

	/** Waits for a screen's device reply: until the text shows. */
	static Activity loaded(Activity a, int id) throws Exception {
		// A screen fills this text only after the device answers, so an empty text means the reply
		// has not arrived yet.
		until(() -> text(a, id).length() > 0);
		return a;
	}

	Platform.Node node(String id) {
		return Platform.get().node(id);
	}

	@Test
	public void settingsMenuRowsByKindAndDelete() throws Exception {
		int[] rows = { R.id.layout_m_wifi, R.id.layout_m_defence_settings, R.id.layout_m_camera, R.id.layout_m_code,
				R.id.layout_m_time, R.id.layout_m_info, R.id.layout_m_set_password, R.id.layout_cloud_service_buy };
		// One row per node kind, in the order of ids. Each column follows the order of rows, so
		// the recorder shows only time, info, password and nothing else.
		boolean[][] expected = { { true, true, true, true, true, true, true, true }, // camera
				{ false, false, false, false, true, true, true, false }, // recorder
				{ true, true, true, false, false, false, false, true } }; // recorder channel
		String[] ids = { "101", "102", "103" };
		for (int k = 0; k < ids.length; k++) {
			AcModifyDevice menu = settings(ids[k]);
			for (int i = 0; i < rows.length; i++)
				assertEquals(ids[k] + " row " + i, expected[k][i], shown(menu, rows[i]));
		}

		// no such node: delete asks nothing
		settings("999").findViewById(R.id.device_delete).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Node "105" is removed here, so no other test may rely on it being present.
		AcModifyDevice menu = settings("105");
		menu.findViewById(R.id.device_delete).performClick();
		// Deletion happens only after the confirm dialog's positive button, followed by an idle.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(str(R.string.delete_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
		assertNull(node("105"));

		// After switching to the local list, node "201" is a local node. Its menu hides defence
		// and cloud purchase but keeps Wi-Fi.
		ClientCore.getInstance().setLocalList(true);
		PlayNodeUtils.refreshNodes(app.getPlayerClient(), app);
		idle();
		menu = settings("201");
		assertFalse(shown(menu, R.id.layout_m_defence_settings));
		assertFalse(shown(menu, R.id.layout_cloud_service_buy));
		assertTrue(shown(menu, R.id.layout_m_wifi));
	}

	@Test
	public void addDeviceShowsInListThenEditIt() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		DeviceListFragment page = new DeviceListFragment();
		// commitNow attaches the fragment at once, so its add button exists before it is clicked.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		Activity add = open(host, R.id.btn_add_device);
		type(add, R.id.et_user_alias, "door");
		type(add, R.id.et_ip_address, "127.0.0.1");
		type(add, R.id.et_port, "34567");
		type(add, R.id.et_user_name, "admin");
		type(add, R.id.et_channels, "4");
		// main, then sub stream, chosen on the stream screen
		int[] names = { R.string.maintype, R.string.subtype };
		// Main is chosen first and then sub. The second choice replaces the first, so the device
		// is added with the sub stream, which is value 1 in the world.
		for (int choice = 0; choice < 2; choice++) {
			Activity stream = open(add, R.id.et_stream);
			shadowOf((ListView) stream.findViewById(R.id.list)).performItemClick(choice);
			// The stream screen's result code and data are passed back to the add screen by hand,
			// as if it had returned.
			shadowOf(add).receiveResult(new Intent(add, AcStreamSelect.class), shadowOf(stream).getResultCode(),
					shadowOf(stream).getResultIntent());
			assertEquals(str(names[choice]), text(add, R.id.et_stream));
		}
		assertEquals(str(R.string.add_success), clickForToast(add, R.id.btn_add_device));
		assertTrue(add.isFinishing());
		// Called with the list's request code. The list is then expected to hold the new device.
		page.onActivityResult(DeviceListFragment.REQUEST_CODE, Activity.RESULT_CANCELED, null);
		ListView list = (ListView) host.findViewById(R.id.lvLive);
		PlayNode door = null;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			PlayNode n = (PlayNode) list.getAdapter().getItem(i);
			if ("door".equals(n.getName()))
				door = n;
		}
		assertTrue(door != null && door.isDvr());
		// The world's node records the sub stream as 1, which matches the second choice made
		// above.
		assertEquals(1, node(door.node.dwNodeId).stream);

		Activity edit = open(settings(door.node.dwNodeId), R.id.layout_m_parameters);
		assertEquals("127.0.0.1", text(edit, R.id.et_ip_address));
		assertEquals(str(R.string.subtype), text(edit, R.id.et_stream));
		type(edit, R.id.et_user_alias, "gate");
		// the main stream, chosen before saving the edit, is saved
		Activity stream = open(edit, R.id.et_stream);
		shadowOf((ListView) stream.findViewById(R.id.list)).performItemClick(0);
		shadowOf(edit).receiveResult(new Intent(edit, AcStreamSelect.class), shadowOf(stream).getResultCode(),
				shadowOf(stream).getResultIntent());
		assertEquals(str(R.string.modify_success), clickForToast(edit, R.id.btn_add_device));
		assertEquals("gate", PlayNodeUtils.findNodeById(app.getPlayNodes(), door.node.dwNodeId).getName());
		assertEquals(0, node(door.node.dwNodeId).stream);
	}

	@Test
	public void addDeviceChecksInOrder() throws Exception {
		Activity add = Robolectric.buildActivity(AcAddDirectDevice.class, new Intent().putExtra("parentId", "0")).setup().get();
		// Both a zero and an empty channel count are refused with the same over_maxchannel toast,
		// before any other field is looked at.
		for (String channels : new String[] { "0", "" }) {
			type(add, R.id.et_channels, channels);
			ShadowToast.reset();
			add.findViewById(R.id.btn_add_device).performClick();
			assertEquals(str(R.string.over_maxchannel), ShadowToast.getTextOfLatestToast());
		}
		type(add, R.id.et_channels, "4");
		add.findViewById(R.id.btn_add_device).performClick();
		// With a valid channel count, an empty alias or address is refused next.
		assertEquals(str(R.string.input_not_empty), ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_user_alias, "door");
		type(add, R.id.et_ip_address, "127.0.0.1");
		add.findViewById(R.id.btn_add_device).performClick();
		// With alias and address filled, the empty port is still refused with the same toast.
		assertEquals(str(R.string.input_not_empty), ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_port, "34567");
		add.findViewById(R.id.btn_add_device).performClick();
		// With all other fields filled, the empty user name is the last check, and the screen
		// stays open.
		assertEquals(str(R.string.enter_user_name), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}

	@Test
	public void defenceSettingsSaveMotionAndPush() throws Exception {
		// without a push client id no request goes out, so no dialog waits for one
		app.getSharedPreferences("igexin", 0).edit().clear().commit();
		Activity before = loaded(open(settings("101"), R.id.layout_m_defence_settings), R.id.tv_sensor);
		((CompoundButton) before.findViewById(R.id.toggle_notify)).setChecked(true);
		before.findViewById(R.id.save_btn).performClick();
		// With no client id, saving leaves no dialog showing. This first save also does not
		// register notify, as the reopened screen shows below.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		PushManager.getInstance().initialize(app, DemoPushService.class);
		// The client id is read after initialize and is expected later among the device's push
		// ids.
		String cid = PushManager.getInstance().getClientid(app);
		Activity alert = open(settings("101"), R.id.layout_m_defence_settings);
		loaded(alert, R.id.tv_sensor);
		assertEquals("Low", text(alert, R.id.tv_sensor));
		CompoundButton notify = alert.findViewById(R.id.toggle_notify), motion = alert.findViewById(R.id.toggle_action_switch);
		assertFalse(notify.isChecked());
		assertTrue(motion.isChecked());
		Activity levels = open(alert, R.id.rl_sensor_level);
		// List item 3 shows "High" on the defence screen, and after the save the device stores
		// motion_level 4.
		shadowOf((ListView) levels.findViewById(R.id.list)).performItemClick(3);
		shadowOf(alert).receiveResult(new Intent(alert, AcAlarmMotionDetect.class), shadowOf(levels).getResultCode(),
				shadowOf(levels).getResultIntent());
		assertEquals("High", text(alert, R.id.tv_sensor));
		motion.setChecked(false);
		notify.setChecked(true);
		assertEquals(str(R.string.modify_success), clickForToast(alert, R.id.save_btn));
		// The device is polled until motion is off, because the save reaches the device after the
		// toast.
		until(() -> Platform.get().device("CAM0001").ch.get(0).motion_enable == 0);
		assertEquals(4, Platform.get().device("CAM0001").ch.get(0).motion_level);
		assertTrue(Platform.get().device("CAM0001").push_ids.contains(cid));

		alert = loaded(open(settings("101"), R.id.layout_m_defence_settings), R.id.tv_sensor);
		assertEquals("High", text(alert, R.id.tv_sensor));
		assertFalse(((CompoundButton) alert.findViewById(R.id.toggle_action_switch)).isChecked());
		assertTrue(((CompoundButton) alert.findViewById(R.id.toggle_notify)).isChecked());
		// only the level changed and the device refuses it: the action switch stays as it was
		levels = open(alert, R.id.rl_sensor_level);
		shadowOf((ListView) levels.findViewById(R.id.list)).performItemClick(0);
		shadowOf(alert).receiveResult(new Intent(alert, AcAlarmMotionDetect.class), shadowOf(levels).getResultCode(),
				shadowOf(levels).getResultIntent());
		// The device is taken offline so that the level-only save is refused.
		Platform.get().device("CAM0001").online = 0;
		try {
			assertEquals(str(R.string.modify_failed), clickForToast(alert, R.id.save_btn));
		} finally {
			// Put back in finally, so that a failed assertion cannot leave the camera offline.
			Platform.get().device("CAM0001").online = 1;
		}
		assertFalse(((CompoundButton) alert.findViewById(R.id.toggle_action_switch)).isChecked());
	}

	@Test
	public void eventScheduleSavedAndReadBack() throws Exception {
		Activity events = loaded(open(settings("101"), R.id.layout_m_event), R.id.tv_schedule);
		assertTrue(text(events, R.id.tv_schedule).startsWith("Mon Tue Wed Thu Fri"));
		Activity days = open(events, R.id.layout_schedule);
		// Clicking these two day buttons on a weekday schedule is expected to leave Mon and Tue.
		days.findViewById(R.id.rb_1).performClick();
		days.findViewById(R.id.rb_2).performClick();
		days.findViewById(R.id.save_btn).performClick();
		// The schedule screen returns no data, only its result code.
		shadowOf(events).receiveResult(new Intent(events, AcAlertAddTime.class), shadowOf(days).getResultCode(), null);
		assertEquals(str(R.string.modify_success), clickForToast(events, R.id.save_btn));

		events = loaded(open(settings("101"), R.id.layout_m_event), R.id.tv_schedule);
		// The saved days come back with the schedule's two time ranges on separate lines.
		assertEquals("Mon Tue\n09:00:00 - 12:30:00\n14:00:00 - 18:00:00", text(events, R.id.tv_schedule));
	}

	@Test
	public void deviceScreensShowAndSave() throws Exception {
		// picture flip
		AcCameraParameters camera = (AcCameraParameters) open(settings("101"), R.id.layout_m_camera);
		// The rotate switch is used only after the camera parameters have arrived. Each click on
		// it saves immediately and toasts.
		until(() -> camera.cameraParam != null);
		assertEquals(str(R.string.modify_success), clickForToast(camera, R.id.camera_rotate));
		CompoundButton flip = open(settings("101"), R.id.layout_m_camera).findViewById(R.id.camera_rotate);
		until(flip::isChecked);
		// device password: wrong old one, then the right one
		Activity pass = open(settings("101"), R.id.layout_m_set_password);
		type(pass, R.id.old_password, "nope");
		type(pass, R.id.new_password, "new456");
		type(pass, R.id.again_password, "new456");
		// The device checks the old password, so a wrong one fails even though the new one matches
		// its repeat.
		assertEquals(str(R.string.modify_failed), clickForToast(pass, R.id.btnSave));
		type(pass, R.id.old_password, "cam123");
		assertEquals(str(R.string.modify_success), clickForToast(pass, R.id.btnSave));
		// The screen closes after a successful change, and the node then holds the new password.
		until(pass::isFinishing);
		assertEquals("new456", node("101").password);
		// encoding
		Activity code = loaded(open(settings("101"), R.id.layout_m_code), R.id.et_m_frame);
		assertEquals("25", text(code, R.id.et_m_frame));
		assertEquals("512", text(code, R.id.et_s_bitrate));
		type(code, R.id.et_m_frame, "20");
		assertEquals(str(R.string.modify_success), clickForToast(code, R.id.btn_save));
		// The new frame rate is read back from a freshly opened screen.
		assertEquals("20", text(loaded(open(settings("101"), R.id.layout_m_code), R.id.et_m_frame), R.id.et_m_frame));
		// Wi-Fi: the open network is taken without a password
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
				android.Manifest.permission.ACCESS_WIFI_STATE, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		AcModifyDevice menu = settings("101");
		menu.findViewById(R.id.layout_m_wifi).performClick();
		Intent wifiIntent = shadowOf(menu).getNextStartedActivity();
		Activity wifi = loaded(Robolectric.buildActivity(AcWifiList.class, wifiIntent).setup().get(), R.id.textShow);
		// %s in the string is replaced by hand to build the expected current-network text.
		assertEquals(str(R.string.ds_current_wifi).replace("%s", "HomeNet"), text(wifi, R.id.textShow));
		shadowOf((ListView) wifi.findViewById(R.id.list)).performItemClick(1);
		// Reset before confirming so that only toasts from joining the network are seen.
		ShadowToast.reset();
		// Item 1 is the open network, and its dialog is confirmed with no password typed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> text(wifi, R.id.textShow).endsWith("Guest"));
		assertEquals("Guest", Platform.get().device("CAM0001").wifi_ssid);
		// info: the name is saved
		Activity info = loaded(open(settings("101"), R.id.layout_m_info), R.id.textShow);
		assertTrue(text(info, R.id.textShow).contains("IPC-F2"));
		type(info, R.id.et, "Porch");
		assertEquals(str(R.string.modify_success), clickForToast(info, R.id.btn_save));
		assertEquals("Porch", Platform.get().device("CAM0001").name);
		// time: set to the phone's zone
		Activity time = loaded(open(settings("101"), R.id.layout_m_time), R.id.textShow);
		// The device starts at GMT+08:00. Saving sets it to the phone's default zone id.
		assertTrue(text(time, R.id.textShow).endsWith("GMT+08:00"));
		assertEquals(str(R.string.modify_success), clickForToast(time, R.id.btn_save));
		assertTrue(text(time, R.id.textShow).endsWith(java.util.TimeZone.getDefault().getID()));
		// the camera screen opens the same device's time
		time = loaded(open(camera, R.id.layout_m_time), R.id.textShow);
		assertTrue(text(time, R.id.textShow).endsWith(java.util.TimeZone.getDefault().getID()));
		// recordings on the device play back (yesterday's, found at any hour)
		Activity remote = open(settings("101"), R.id.layout_m_remote);
		// Yesterday is searched from 00:00 to 23:59, so any recording from that day at any hour is
		// listed.
		String day = java.time.LocalDate.now().minusDays(1).toString();
		type(remote, R.id.et_start, day + " 00:00");
		type(remote, R.id.et_end, day + " 23:59");
		remote.findViewById(R.id.search_btn).performClick();
		ListView files = remote.findViewById(R.id.list);
		until(() -> files.getAdapter().getCount() > 0);
		shadowOf(files).performItemClick(0);
		// The looper is idled for one second of scheduled time so the player can draw a frame.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(((ImageView) remote.findViewById(R.id.player)).getDrawable() != null);
	}

	@Test
	public void lanSearchRenameAndDhcp() throws Exception {
		// The controller is kept so that the search screen can be paused and resumed after the
		// rename.
		ActivityController<AcSearchDevice> controller = Robolectric.buildActivity(AcSearchDevice.class).setup();
		AcSearchDevice search = controller.get();
		ListView list = search.findViewById(R.id.list);
		until(() -> list.getAdapter().getCount() == 1);
		// Each row reads as the name, a newline, then the address.
		assertEquals("Home Camera\n192.168.1.64", list.getAdapter().getItem(0));
		shadowOf(list).performItemClick(0);
		Intent intent = shadowOf(search).getNextStartedActivity();
		Activity found = Robolectric.buildActivity(AcModifySearchDevice.class, intent).setup().get();
		Activity name = open(found, R.id.layout_m_name);
		type(name, R.id.et, "Hall Camera");
		assertEquals(str(R.string.modify_success), clickForToast(name, R.id.btn_save));
		// Pausing and resuming is what shows the new name in the list.
		controller.pause().resume();
		assertEquals("Hall Camera\n192.168.1.64", list.getAdapter().getItem(0));

		Activity ip = open(found, R.id.layout_m_ip);
		assertTrue(ip.findViewById(R.id.et).isEnabled());
		// Turning DHCP on disables all three address fields.
		ip.findViewById(R.id.toggle_dhcp).performClick();
		assertFalse(ip.findViewById(R.id.et).isEnabled());
		assertFalse(ip.findViewById(R.id.et2).isEnabled());
		assertFalse(ip.findViewById(R.id.et3).isEnabled());
	}

	@Test
	public void foundDeviceEditChecks() throws Exception {
		Activity search = Robolectric.buildActivity(AcSearchDevice.class).setup().get();
		until(() -> AcSearchDevice.deviceList != null && !AcSearchDevice.deviceList.isEmpty());
		// base carries the first found device and position 0. Each screen copies it and adds its
		// own type: 1 for the address, 2 for the name, 3 for the password.
		Intent base = new Intent().putExtra("node", AcSearchDevice.deviceList.get(0)).putExtra("position", 0);
		// address: with DHCP off every field is needed; the device refuses a bad address
		Activity ip = Robolectric.buildActivity(AcModifySearchDeviceParameters.class, new Intent(base).putExtra("type", 1)).setup().get();
		type(ip, R.id.et2, "");
		ip.findViewById(R.id.btn_save).performClick();
		// With DHCP off, one empty field is refused on the phone before the device is asked.
		assertEquals(str(R.string.input_not_empty), ShadowToast.getTextOfLatestToast());
		type(ip, R.id.et2, "255.255.255.0");
		type(ip, R.id.et, "not an address");
		// A filled form with an unreadable address reaches the device, which refuses it.
		assertEquals(str(R.string.modify_failed), clickForToast(ip, R.id.btn_save));
		// with DHCP on, empty fields are sent
		type(ip, R.id.et, "");
		ip.findViewById(R.id.toggle_dhcp).performClick();
		// With DHCP on, the empty address field no longer blocks the save, and the device records
		// dhcp as 1.
		assertEquals(str(R.string.modify_success), clickForToast(ip, R.id.btn_save));
		assertEquals(1, Platform.get().device("CAM0002").lan.dhcp);
		// name: empty is refused before the device is asked
		Activity name = Robolectric.buildActivity(AcModifySearchDeviceParameters.class, new Intent(base).putExtra("type", 2)).setup().get();
		type(name, R.id.et, "");
		ShadowToast.reset();
		name.findViewById(R.id.btn_save).performClick();
		assertEquals(str(R.string.input_not_empty), ShadowToast.getTextOfLatestToast());
		// password: the old one is checked by the device
		Activity pass = Robolectric.buildActivity(AcModifySearchDeviceParameters.class, new Intent(base).putExtra("type", 3)).setup().get();
		// The password screen shows the old-password field, and the device checks it: "wrong"
		// fails, then home123 succeeds.
		assertTrue(shown(pass, R.id.layout_old_pass));
		type(pass, R.id.et1, "wrong");
		type(pass, R.id.et, "pw2");
		assertEquals(str(R.string.modify_failed), clickForToast(pass, R.id.btn_save));
		type(pass, R.id.et1, "home123");
		assertEquals(str(R.string.modify_success), clickForToast(pass, R.id.btn_save));
		assertEquals("pw2", Platform.get().device("CAM0002").password);
		// The search screen stays open through all these edits.
		assertFalse(search.isFinishing());
	}
}
