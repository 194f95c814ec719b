/*
 * Checks the local settings screen, the about and help screens and the network-lost toast under
 * Robolectric, using LoginTest's static helpers for clicks, screen starts, toasts and strings.
 * Settings are judged only by what freshly built screens show.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalbetra.R;
import com.garlatia.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static com.garlatia.activity.LoginTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Local settings, about and help, the network lost notice. */
@RunWith(RobolectricTestRunner.class)
public class LocalSettingsTest {
	/**
	 * Four toggles, checked together: all off at first and all on after one click each.
	 */
	static final int[] TOGGLES = { R.id.cbwurao, R.id.cbvoice, R.id.tg_scale_screen, R.id.tg_fluent };

	static void assertShown(Activity s, boolean on, String ptz) {
		for (int id : TOGGLES) {
			assertEquals(on, ((ToggleButton) s.findViewById(id)).isChecked());
		}
		assertEquals(ptz, ((TextView) s.findViewById(R.id.tv_ptz)).getText().toString());
	}

	@Test
	public void localSettingsAreKept() {
		ActivityController<AcNativeSetting> c = Robolectric.buildActivity(AcNativeSetting.class).setup();
		AcNativeSetting s = c.get();
		assertShown(s, false, "4");
		for (int id : TOGGLES) {
			s.findViewById(id).performClick();
		}
		// The PTZ row opens a single-choice dialog of 10 values. Position 3 is checked while "4"
		// is shown, so position 6 gives "7".
		click(s, R.id.layout_ptz);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView values = (ListView) dialog.findViewById(android.R.id.list);
		assertEquals(10, values.getCount());
		assertEquals(3, values.getCheckedItemPosition());
		values.performItemClick(values.getAdapter().getView(6, null, values), 6, 6);
		// Choosing a value closes the dialog at once.
		assertFalse(dialog.isShowing());
		assertShown(s, true, "7");
		// The full lifecycle runs, so anything the screen saves while pausing, stopping or being
		// destroyed gets saved.
		c.pause().stop().destroy();

		assertShown(Robolectric.buildActivity(AcNativeSetting.class).setup().get(), true, "7");
		// a restart of the app clears what it keeps in memory
		AcNativeSetting.screenScale = 0;
		AcNativeSetting.fluent = 0;
		// Values still shown after the static fields are cleared must come from storage, not from
		// memory.
		assertShown(Robolectric.buildActivity(AcNativeSetting.class).setup().get(), true, "7");
	}

	@Test
	public void aboutShowsVersionAndServerAndOpensHelp() throws Exception {
		// Runs the splash first so the app's configuration, server address included, is loaded.
		start(AcLogo.class);
		AcCheckUpdate about = Robolectric.buildActivity(AcCheckUpdate.class).setup().get();
		assertEquals(str(R.string.version_label) + "1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
		assertEquals("Ser:" + AppConfig.serverAddress + "," + AppConfig.serverPort,
				((TextView) about.findViewById(R.id.server)).getText().toString());
		click(about, R.id.tv_showpro);
		assertEquals(AcProtocol.class.getName(), started(about));

		click(about, R.id.rl_help_about);
		Activity help = next(about);
		assertTrue(help instanceof AcHelp);
		assertEquals("file:///android_asset/about.html", shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
		assertTrue(help.getAssets().open("about.html").available() > 0);
		click(help, R.id.website);
		// The website link starts an ACTION_VIEW intent whose data is the web_site string.
		Intent view = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(str(R.string.web_site), view.getDataString());
	}

	@Test
	public void toastWhenNetworkIsLost() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network; the broadcast below makes the app's receiver look again.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The receiver's work is posted to the main looper, so one second is idled before reading
		// the toast.
		idle(1);
		assertEquals(str(R.string.your_network_has_disconnected), toast());

		// Cleared so the count below only reflects the broadcast for a connected network.
		ShadowToast.reset();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(1);
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
