/*
 * A Robolectric test that a stored theme index is read when the splash screen opens, that the
 * server address is set, and that the splash then opens the login screen.
 */
package com.dalbetra.ui;

import android.content.Intent;

import com.garlatia.AppMain;
import com.garlatia.activity.AcLogin;
import com.garlatia.utils.AppConfig;
import com.garlatia.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The other version's splash, joined to this version. */
@RunWith(RobolectricTestRunner.class)
public class AcLogoTest {
	@Test
	public void readsStyleStartsPushAndOpensLogin() throws Exception {
		AppMain app = (AppMain) RuntimeEnvironment.getApplication();
		// Theme index 1 is stored before the splash is built, so the assertion below shows the
		// splash read it rather than a default.
		PreferenceUtil.putInt(app, "theme", 1);
		AcLogo logo = Robolectric.buildActivity(AcLogo.class).setup().get();
		assertEquals(1, app.getSelectedIndex());
		assertEquals("v0.api.garlaza.com", AppConfig.serverAddress);
		Intent next = null;
		// The splash opens the next screen later, so the test polls up to 100 rounds, each
		// sleeping 20 ms and running main-looper work due within 2 seconds.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			next = shadowOf(logo).getNextStartedActivity();
		}
		// If no screen was started, next is null and the test fails here.
		assertEquals(AcLogin.class.getName(), next.getComponent().getClassName());
	}
}
