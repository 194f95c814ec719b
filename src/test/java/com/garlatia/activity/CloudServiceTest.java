/*
 * Tests the cloud-service screens that a device's settings menu opens: the service list with its
 * expiry dates, the live-share QR code, cloud storage download and the purchase pages. Before each
 * test, setUp writes a 5000-byte file into the served folder, points channel 0's cloud files at a
 * local URL for it and logs in. The helpers then chain screens: menuRow opens the menu and clicks
 * a row, services and files walk further in, and next starts whatever the last click launched.
 * Background work is awaited with until, which pumps the main looper between polls.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.web.response.DeviceCloudStorageInfo;
import com.Player.web.websocket.ClientCore;
import com.Player.web.websocket.Platform;
import com.dalbetra.R;
import com.garlatia.entity.AppPaths;
import com.garlatia.entity.DownloadProgressViews;
import com.garlatia.utils.PreferenceUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;

import static com.garlatia.activity.LoginTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Cloud services, share QR code, cloud storage download, purchase. */
@RunWith(RobolectricTestRunner.class)
public class CloudServiceTest {
	/** A file put in the folder the world's file host serves; Front Door's cloud files point at it. */
	final File served = new File("stubs/files/cloud/download-test.bin");
	/**
	 * Filled with 7 in setUp and compared byte for byte after the download. 5000 / 1024 truncates
	 * to 4, which is why the progress text is expected to read 4/4KB.
	 */
	final byte[] body = new byte[5000];
	/**
	 * Saved here so that tearDown can put it back after a test switches the default to Germany.
	 */
	final Locale locale = Locale.getDefault();

	@Before
	public void setUp() throws Exception {
		Arrays.fill(body, (byte) 7);
		// The file is written before the URLs are redirected, so each cloud file of the channel
		// already has content behind its new address.
		Files.write(served.toPath(), body);
		for (Platform.CloudFile f : Platform.get().channel(Platform.get().device("CAM0001"), 0).cloud_files) {
			// The path matches served, so every listed cloud file downloads the same 5000 bytes.
			f.url = "http://127.0.0.1:18765/cloud/download-test.bin";
		}
		PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "IS_AGREE_PRIVACY_POLICY", true);
		Activity login = login(USER, PASSWORD);
		// Each test begins from the main screen. If login lands anywhere else, setUp fails before
		// the test body runs.
		assertEquals(AcMain.class.getName(), started(login));
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
		// Deleted so that the next setUp writes the file again from scratch.
		served.delete();
	}

	/**
	 * Calls done up to 251 times. Each false result idles the main looper and sleeps 20 ms, which
	 * is about 5 seconds in all; when the 251st call is still false, "timed out" fails the test.
	 */
	static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; !done.call(); i++) {
			assertTrue("timed out", i < 250);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The device's settings menu (as the device list opens it), then a row. */
	static Activity menuRow(String nodeId, int row) throws Exception {
		// The node id goes in the "position" extra, as the device list passes it.
		Activity menu = Robolectric.buildActivity(AcModifyDevice.class, new Intent().putExtra("position", nodeId)).setup().get();
		click(menu, row);
		return menu;
	}

	static Activity tapRow(Activity a, ListView list, int position) throws Exception {
		// The row view is built from the adapter rather than taken from the screen, and the
		// position is also passed as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle(1);
		return next(a);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Front Door's cloud services screen. */
	static AcCloudService services() throws Exception {
		// Node "101" is Front Door. Its cloud-service row opens the services screen.
		return (AcCloudService) next(menuRow("101", R.id.layout_m_cloud_service));
	}

	@Test
	public void cloudServicesListWithExpiry() throws Exception {
		AcCloudService s = services();
		assertEquals(2, s.serverList.getAdapter().getCount());
		Calendar day = Calendar.getInstance();
		String[] names = { "Live share", "Cloud storage 7 days" };
		// The two services are expected to expire 20 and 355 days from today. Row text2 must
		// contain that date as yyyy-MM-dd; for example, 20 days after the 1st of a 30-day month is
		// the 21st.
		int[] days = { 20, 355 };
		for (int i = 0; i < 2; i++) {
			View row = s.serverList.getAdapter().getView(i, null, s.serverList);
			// Cloned for each row so that adding days to one row does not move the other row's
			// base date.
			Calendar c = (Calendar) day.clone();
			c.add(Calendar.DAY_OF_MONTH, days[i]);
			assertEquals(names[i], text(row, android.R.id.text1));
			assertTrue(text(row, android.R.id.text2), text(row, android.R.id.text2).contains(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime())));
		}
		// Row 0 leads to the QR code screen and row 1 to cloud storage.
		assertTrue(tapRow(s, s.serverList, 0) instanceof AcHtmlQrCode);
		assertTrue(tapRow(s, s.serverList, 1) instanceof AcCloudStorage);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareQrCodeOfOneHour() throws Exception {
		AcCloudService s = services();
		Activity qr = tapRow(s, s.serverList, 0);
		click(qr, R.id.menu_share);
		// Sharing before any code exists only toasts file_is_gen and starts nothing.
		assertEquals(str(R.string.file_is_gen), toast());
		// Captured before generating. The one-hour expiry is then checked against it within 60
		// seconds: with now = 1000, expire must fall between 4541 and 4659.
		long now = System.currentTimeMillis() / 1000;
		click(qr, R.id.gen_btn);
		Bitmap img = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
		int[] px = new int[img.getWidth() * img.getHeight()];
		img.getPixels(px, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
		// PURE_BARCODE tells the reader that the image holds only the code, so the reader does not
		// search for it.
		String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(img.getWidth(), img.getHeight(), px))),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
		assertTrue(link, link.startsWith("http://127.0.0.1:18765/share/CAM0001?ch=0&stream=1&expire="));
		long expire = Long.parseLong(Uri.parse(link).getQueryParameter("expire"));
		assertTrue(link, Math.abs(expire - now - 3600) < 60);
		assertTrue(new File(AppPaths.imageDir + "qrcode.jpg").length() > 0);

		click(qr, R.id.menu_share);
		// After generation, a second share starts a chooser. The inner send intent carries the
		// saved image as a content URI from the app's file provider.
		Intent chooser = shadowOf(qr).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", uri.getScheme());
		assertEquals("com.garlatia.fileProvider", uri.getAuthority());
		assertTrue(uri.getPath().endsWith("qrcode.jpg"));
	}

	/** Front Door's storage service, its one channel, the default range: the download screen. */
	static AcCloudStorageDownLoad files() throws Exception {
		AcCloudService s = services();
		AcCloudStorage storage = (AcCloudStorage) tapRow(s, s.serverList, 1);
		// Front Door has a single channel, and it is the only row in the storage list.
		assertEquals(1, storage.fileList.getAdapter().getCount());
		assertEquals("Front Door", text(storage.fileList.getAdapter().getView(0, null, storage.fileList), android.R.id.text1));
		// The search runs over the screen's default range without any change.
		click(storage, R.id.search_btn);
		AcCloudStorageDownLoad files = (AcCloudStorageDownLoad) next(storage);
		assertTrue(files.adapter.getCount() > 0);
		return files;
	}

	static DownloadProgressViews progress(Activity a) throws Exception {
		// The dialog views are private, so they are read through reflection.
		Field f = AcCloudStorageDownLoad.class.getDeclaredField("progressDialogViews");
		f.setAccessible(true);
		return (DownloadProgressViews) f.get(a);
	}

	@Test
	public void cloudStorageFilesDownloadWithProgress() throws Exception {
		// a comma decimal separator, as in German
		Locale.setDefault(Locale.GERMANY);
		AcCloudStorageDownLoad files = files();
		for (int i = 0; i < files.adapter.getCount(); i++) {
			DeviceCloudStorageInfo f = (DeviceCloudStorageInfo) files.adapter.getItem(i);
			assertEquals("CAM0001", f.dev_umid);
			// Every listed file belongs to the camera and is named F1001 to F1004 with some
			// extension.
			assertTrue(f.file_name, f.file_name.matches("F100[1-4]\\..*"));
		}
		final DeviceCloudStorageInfo info = (DeviceCloudStorageInfo) files.adapter.getItem(0);
		final File file = new File(AppPaths.DOWNLOAD_PATH + info.file_name);
		final DownloadProgressViews views = progress(files);
		// The view is passed as null; only the position picks the file.
		files.fileListView.performItemClick(null, 0, 0);
		// once the worker is done, its events run one by one: the first progress shows the dialog
		for (int i = 0; !file.exists() && i < 250; i++) {
			Thread.sleep(20);
		}
		// Queued tasks are run one at a time, up to 100, until the first progress event fills the
		// percent text. At that point the dialog is still showing.
		for (int i = 0; views.percentText.getText().length() == 0 && i < 100; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(views.dialog.isShowing());
		// The percent text and the bar agree, whatever the progress value is at that moment.
		assertEquals(views.progressBar.getProgress() + "%", views.percentText.getText().toString());
		until(() -> info.haveDownLoad);
		// progress arithmetic: sizes in whole KB
		assertEquals("4/4KB", views.sizeText.getText().toString());
		assertEquals("100%", views.percentText.getText().toString());
		assertEquals(100, views.progressBar.getProgress());
		assertFalse(views.dialog.isShowing());
		assertArrayEquals(body, Files.readAllBytes(file.toPath()));
		assertTrue(text(files.adapter.getView(0, null, files.fileListView), android.R.id.text2).endsWith(str(R.string.downloaded)));

		// Tapping a file that is already downloaded only toasts have_bean_download.
		files.fileListView.performItemClick(null, 0, 0);
		assertEquals(str(R.string.have_bean_download), toast());
		// started without a search: the screen just closes
		assertTrue(Robolectric.buildActivity(AcCloudStorageDownLoad.class).setup().get().isFinishing());
	}

	@Test
	public void fileNameLeavingDownloadFolderIsRefused() throws Exception {
		for (Platform.CloudFile f : Platform.get().channel(Platform.get().device("CAM0001"), 0).cloud_files) {
			// Every name is prefixed with "../", so it would resolve one level above the download
			// folder.
			f.name = "../" + f.name;
		}
		AcCloudStorageDownLoad files = files();
		DeviceCloudStorageInfo info = (DeviceCloudStorageInfo) files.adapter.getItem(0);
		files.fileListView.performItemClick(null, 0, 0);
		idle(1);
		assertEquals(str(R.string.download_fail), toast());
		// No file may appear at the path that the prefixed name would resolve to.
		assertFalse(new File(AppPaths.DOWNLOAD_PATH + info.file_name).exists());
	}

	@Test
	public void expiredStorageServiceListsNoFiles() throws Exception {
		// Service index 1 is the storage service (row 1 in the list), and it is given an expiry
		// that the test's name calls expired.
		Platform.get().device("CAM0001").services.get(1).expire = "D-1 00:00:00";
		AcCloudService s = services();
		AcCloudStorage storage = (AcCloudStorage) tapRow(s, s.serverList, 1);
		click(storage, R.id.search_btn);
		assertEquals(0, ((AcCloudStorageDownLoad) next(storage)).adapter.getCount());
	}

	@Test
	public void purchasePagesForDeviceAndChannel() throws Exception {
		final Activity menu = menuRow("101", R.id.layout_cloud_service_buy);
		final Intent[] pay = new Intent[1];
		// Each poll takes the next started intent. Intents without a component are skipped, until
		// one naming a screen appears.
		until(() -> (pay[0] = shadowOf(menu).getNextStartedActivity()) != null && pay[0].getComponent() != null);
		assertEquals(PayYunServiceActivity.class.getName(), pay[0].getComponent().getClassName());
		Activity page = Robolectric.buildActivity(PayYunServiceActivity.class, pay[0]).setup().get();
		// The expected URLs are built from the client's current server host (index 0) and port
		// (index 1).
		String[] server = ClientCore.getInstance().getCurrentServer();
		int[] rows = { R.id.cs_product, R.id.service_statement };
		String[] paths = { "/cloud/product", "/cloud/statement" };
		for (int i = 0; i < 2; i++) {
			click(page, rows[i]);
			Activity web = next(page);
			String url = web.getIntent().getStringExtra("go2Url");
			assertEquals(i == 0 ? CSProductActivity.class : YunServiceStatementActivity.class, web.getClass());
			// Both pages get the same query, umid=CAM0001 and channel=1, and differ only in path.
			assertEquals("http://" + server[0] + ":" + server[1] + paths[i] + "?umid=CAM0001&channel=1", url);
			assertEquals(url, shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		}

		// Node "103" gets no purchase screen; the wait is for the refusal toast instead.
		menuRow("103", R.id.layout_cloud_service_buy);
		until(() -> str(R.string.dev_dose_not_support_cloud_service).equals(toast()));
	}
}
