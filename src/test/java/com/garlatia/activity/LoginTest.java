/*
 * Walks start-up, login, stored configuration, registration, password recovery and account changes
 * through the app's screens under Robolectric, against the example world's account. Its static
 * helpers are shared with the other tests in the package. start runs a splash and builds the
 * screen it opens. next follows started intents, skipping those without a component, and builds
 * the screen named. click and idle advance the main looper, so posted work and toasts happen. Each
 * test begins with the privacy flag set and the remembered user name and password cleared.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.Player.web.websocket.ClientCore;
import com.dalbetra.R;
import com.garlatia.AppMain;
import com.garlatia.utils.AppConfig;
import com.garlatia.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, login and account, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/** The example world's account (stubs/world.json). */
	static final String USER = "demo", PASSWORD = "demo123";

	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		PreferenceUtil.putBoolean(app, "IS_AGREE_PRIVACY_POLICY", true);
		// a new process: nothing kept in memory from an earlier test
		AppConfig.userName = AppConfig.password = "";
	}

	/**
	 * Runs the main looper for that much looper time, including tasks posted with a delay inside
	 * it.
	 */
	static void idle(int seconds) {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	/** The splash runs to the screen it opens, which is started. */
	static Activity start(Class<? extends Activity> splash) throws Exception {
		Activity logo = Robolectric.buildActivity(splash).setup().get();
		// Three seconds covers the splash's wait before it starts the next screen.
		idle(3);
		return next(logo);
	}

	/** The next screen started, past Android's permission requests. */
	static Intent nextIntent(Activity from) {
		Intent intent;
		// Skips started intents with no component, such as permission requests. Returns null once
		// none are left.
		do {
			intent = shadowOf(from).getNextStartedActivity();
		} while (intent != null && intent.getComponent() == null);
		return intent;
	}

	static Activity next(Activity from) throws Exception {
		Intent intent = nextIntent(from);
		assertNotNull("nothing started from " + from, intent);
		// The named class is built with the same intent, so extras such as fromNotify reach it.
		// asSubclass throws if the class is not an Activity.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
		idle(1);
		return screen;
	}

	/**
	 * Consumes the intent it reads, like nextIntent.
	 */
	static String started(Activity from) {
		return nextIntent(from).getComponent().getClassName();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The second of idle lets the click's posted work and toasts happen.
	 */
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle(1);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Returns the login screen after the login click; the main screen is only started. Callers
	 * build it with next when they need it.
	 */
	static Activity login(String user, String password) throws Exception {
		Activity login = start(AcLogo.class);
		type(login, R.id.et_user, user);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		return login;
	}

	@Test
	public void splashOpensLoginOrMain() throws Exception {
		Activity login = start(AcLogo.class);
		assertTrue(login instanceof AcLogin);
		// With nothing stored, the configuration falls back to this server.
		assertEquals("v0.api.cloud.example", AppConfig.serverAddress);
		login(USER, PASSWORD);
		// once logged in, the splash goes straight to the main screen
		assertEquals(AcMain.class.getName(), started(Robolectric.buildActivity(AcLogo.class).setup().get()));
	}

	@Test
	public void configRoundTripPlainAndEncrypted() throws Exception {
		// A plain XML configuration stored under the config key is read at the next splash.
		PreferenceUtil.putString(app, AppConfig.configName,
				"<root>\n<Item server=\"plain.example\" username=\"bob\" password=\"pw\" imsi=\"1\" remember=\"true\"/>\n</root>");
		AcLogin login = (AcLogin) start(AcLogo.class);
		assertEquals("plain.example", AppConfig.serverAddress);
		assertEquals("bob", ((EditText) login.findViewById(R.id.et_user)).getText().toString());

		AppConfig.serverAddress = "rsa.example";
		AppConfig.userName = "carol";
		login.saveLocalConfig();
		String stored = PreferenceUtil.getString(app, AppConfig.configName, "");
		// The saved form is neither plain XML nor the user name in clear, yet the next start reads
		// it back.
		assertFalse(stored.startsWith("<root>"));
		assertFalse(stored.contains("carol"));
		start(AcLogo.class);
		assertEquals("rsa.example", AppConfig.serverAddress);
		assertEquals("carol", AppConfig.userName);
		// a password with XML's own characters comes back whole
		AppConfig.password = "a\"b&c<d>'";
		login.saveLocalConfig();
		AppConfig.password = "";
		start(AcLogo.class);
		assertEquals("a\"b&c<d>'", AppConfig.password);

		// a server with a port is not taken
		AppConfig.serverAddress = "host.example:80";
		login.saveLocalConfig();
		start(AcLogo.class);
		// The address with a port is not taken, and the default server is used again.
		assertEquals("v0.api.cloud.example", AppConfig.serverAddress);
	}

	@Test
	public void loginChecksFieldsAndPassword() throws Exception {
		Activity login = start(AcLogo.class);
		// Checks run in order: empty user name, then empty password, then a wrong password, each
		// with its own toast.
		click(login, R.id.btn_login);
		assertEquals(str(R.string.enter_user_name), toast());
		type(login, R.id.et_user, USER);
		click(login, R.id.btn_login);
		assertEquals(str(R.string.enter_password), toast());
		type(login, R.id.et_password, "wrong");
		click(login, R.id.btn_login);
		assertEquals(str(R.string.NPC_D_MPI_MON_ERROR_USER_PWD_ERROR), toast());
		// No screen starts after a failed login.
		assertNull(nextIntent(login));

		type(login, R.id.et_password, PASSWORD);
		click(login, R.id.btn_login);
		assertEquals(AcMain.class.getName(), started(login));
		AppMain appMain = (AppMain) app;
		assertFalse(appMain.getPlayNodes().isEmpty());
		assertFalse(appMain.getDeviceInfo().isRestricted());
	}

	@Test
	public void localLoginOpensMainWithLocalList() throws Exception {
		// Granted first, so the local login needs no permission request.
		shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Activity login = start(AcLogo.class);
		click(login, R.id.btn_local_login);
		assertEquals(AcMain.class.getName(), started(login));
		assertTrue(ClientCore.getInstance().isLocalList());
		assertTrue(((AppMain) app).getDeviceInfo().isRestricted());
	}

	@Test
	public void newServerAddressIsSavedAndReadBack() throws Exception {
		Activity login = start(AcLogo.class);
		click(login, R.id.log_btn);
		android.view.View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.server_id)).setText("  ");
		popup.findViewById(R.id.button1_sure).performClick();
		assertEquals("v0.api.cloud.example", AppConfig.serverAddress);

		click(login, R.id.log_btn);
		((EditText) popup.findViewById(R.id.server_id)).setText("v1.api.example");
		popup.findViewById(R.id.button1_sure).performClick();
		idle(1);
		assertEquals("v1.api.example", AppConfig.serverAddress);
		// A new start reads the saved address back.
		start(AcLogo.class);
		assertEquals("v1.api.example", AppConfig.serverAddress);
	}

	@Test
	public void privacyDialogAgreeDisagreeAndLink() throws Exception {
		PreferenceUtil.putBoolean(app, "IS_AGREE_PRIVACY_POLICY", false);
		Activity login = start(AcLogo.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.privacy_policy_link).performClick();
		assertEquals(AcProtocol.class.getName(), started(login));
		// Declining finishes the screen behind the dialog.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(1);
		assertTrue(login.isFinishing());

		// Cleared so the latest dialog can only come from the next start; after agreeing, none is
		// shown.
		ShadowAlertDialog.reset();
		start(AcLogo.class);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(1);
		assertTrue(PreferenceUtil.getBoolean(app, "IS_AGREE_PRIVACY_POLICY", false));
		ShadowAlertDialog.reset();
		start(AcLogo.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void registerReturnsNameAndChecksFields() throws Exception {
		Activity login = start(AcLogo.class);
		click(login, R.id.txt_register);
		Intent intent = nextIntent(login);
		AcRegister register = Robolectric.buildActivity(AcRegister.class, intent).setup().get();
		type(register, R.id.et_user, "ann");
		type(register, R.id.et_pass, "secret1");
		type(register, R.id.et_pass_confirm, "secret1");
		type(register, R.id.et_email, "ann@example.org");
		click(register, R.id.btn_register);
		// Registration is refused until the agreement box is ticked.
		assertEquals(str(R.string.privacy_hint), toast());
		register.findViewById(R.id.ck_register_sure).performClick();
		// A short password is refused with an error on the field, not with a toast.
		type(register, R.id.et_pass, "abc");
		click(register, R.id.btn_register);
		assertEquals(str(R.string.error_invalid_password), ((EditText) register.findViewById(R.id.et_pass)).getError().toString());
		type(register, R.id.et_pass, "secret1");
		click(register, R.id.btn_register);
		assertTrue(register.isFinishing());
		// The result carries the new name back into the login's user field.
		shadowOf(login).receiveResult(intent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
		assertEquals("ann", ((EditText) login.findViewById(R.id.et_user)).getText().toString());

		// The same name a second time is refused, and the screen stays open.
		AcRegister again = Robolectric.buildActivity(AcRegister.class, intent).setup().get();
		type(again, R.id.et_user, "ann");
		type(again, R.id.et_pass, "secret1");
		type(again, R.id.et_pass_confirm, "secret1");
		type(again, R.id.et_email, "ann@example.org");
		again.findViewById(R.id.ck_register_sure).performClick();
		click(again, R.id.btn_register);
		assertEquals(str(R.string.user_name_already_exists), toast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void forgotPasswordKnownAndUnknownUser() throws Exception {
		Activity login = start(AcLogo.class);
		type(login, R.id.et_user, USER);
		click(login, R.id.txt_forget);
		// The user name typed on the login screen reaches the recovery screen: the dialog message
		// is formatted with it.
		Activity forget = next(login);
		click(forget, R.id.btn_find_pass);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(String.format(str(R.string.send_email), USER), shadowOf(dialog).getMessage().toString());

		type(forget, R.id.et_user, "nobody");
		click(forget, R.id.btn_find_pass);
		assertEquals(str(R.string.username_nonexistent), toast());
	}

	@Test
	public void autoLoginAndChangePassword() throws Exception {
		next(login(USER, PASSWORD));
		Activity account = Robolectric.buildActivity(AcAccountManage.class).setup().get();
		((ToggleButton) account.findViewById(R.id.auto_login)).setChecked(true);
		// the next start: a new process has no session yet
		ClientCore.getInstance().logout();
		Activity again = start(AcLogo.class);
		assertEquals(AcMain.class.getName(), started(again));
		// opened from a notification, the auto login runs once: one main screen
		ClientCore.getInstance().logout();
		Activity notified = Robolectric.buildActivity(AcLogin.class, new Intent().putExtra("fromNotify", true)).setup().get();
		idle(1);
		assertEquals(AcMain.class.getName(), started(notified));
		// Only one screen was started.
		assertNull(nextIntent(notified));

		click(account, R.id.rl_changepassword);
		Activity change = next(account);
		type(change, R.id.old_password, "wrong");
		click(change, R.id.btnSave);
		assertEquals(str(R.string.password_error), toast());
		type(change, R.id.old_password, PASSWORD);
		type(change, R.id.new_password, "newpass1");
		type(change, R.id.again_password, "newpass2");
		click(change, R.id.btnSave);
		assertEquals(str(R.string.different_password), toast());
		type(change, R.id.again_password, "newpass1");
		click(change, R.id.btnSave);
		// After a password change, the login screen opens and the account screen finishes.
		assertEquals(AcLogin.class.getName(), started(change));
		assertTrue(account.isFinishing());

		ClientCore.getInstance().logout();
		// The new password logs in.
		assertEquals(AcMain.class.getName(), started(login(USER, "newpass1")));
	}
}
