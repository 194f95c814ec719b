/*
 * Robolectric tests that log in, open the cloud storage page, choose filters and a date range,
 * list a camera's cloud files and play or download them from a local file host. The camera's data
 * comes from Platform.get(), which tests change before acting so the app sees the new state.
 * Shared helpers poll for asynchronous results, pick options from dialogs and collect the started
 * activities; every activity built through open is destroyed after the test.
 */
package com.garlatia.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.Player.web.websocket.Platform;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalbetra.R;
import com.garlatia.entity.DeviceCloudStorageFileNew;
import com.garlatia.entity.PlayNode;
import com.garlatia.fragment.CloudStorageFragment;
import com.garlatia.ui.component.TimePickerView;
import com.garlatia.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud storage page, the cloud files of a camera and the HLS player. */
@RunWith(RobolectricTestRunner.class)
public class CloudFilesTest {
    /**
     * Base URL of the host that serves the HOST folder; file ids and names are appended to it.
     */
    static final String FILES = "http://127.0.0.1:18765/cloud/";
    /** the folder the world's file host serves (stubs/files) */
    static final File HOST = new File("stubs/files");
    /**
     * Filled by open so tearDown can shut each activity down, including its player.
     */
    List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // as the phone grants them (INTERNET is a normal one; storage read comes with write)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        // Pause, stop and destroy run in lifecycle order, as on a phone.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /**
     * Polls up to 200 rounds: each sleeps 25 ms so background threads can run, then runs
     * main-looper work due within 100 ms; the last check fails the test if the condition never
     * held.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }

    /** Opens the option dialog, picks item and returns the option checked on opening. */
    static int choose(View from, int item) {
        from.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Read before the click, so it reports the option the dialog opened with, which reflects
        // the current value.
        int checked = dialog.getListView().getCheckedItemPosition();
        shadowOf(dialog).clickOnItem(item);
        // Runs the click handler posted to the main looper so the view shows the new choice on
        // return.
        shadowOf(Looper.getMainLooper()).idle();
        return checked;
    }

    /** Logs in as demo, opens the cloud storage page from the menu. */
    static View cloudPage() throws Exception {
        // Logs in with the LoginTest account and takes the screen that opens next, the main
        // activity.
        AcMain main = (AcMain) LoginTest.next(LoginTest.login(LoginTest.USER, LoginTest.PASSWORD));
        main.findViewById(R.id.title_cloud_storage).performClick();
        LoginTest.idle(1);
        // The page is the fragment placed in main_layout after the menu click.
        return ((CloudStorageFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_layout)).getView();
    }

    /** Chooses yesterday 00:00 .. tomorrow 00:00 and opens Front Door's files. */
    Intent openFront(View page) throws Exception {
        TimePickerView picker = page.findViewById(R.id.time_picker);
        // With today as the 10th, the end is set to the 11th at 00:00 and, after going back two
        // days, the start to the 9th at 00:00; each checkbox is checked before its date is picked.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        ((CheckBox) page.findViewById(R.id.cbox_time_end)).setChecked(true);
        pick(picker, c);
        c.add(Calendar.DAY_OF_MONTH, -2);
        ((CheckBox) page.findViewById(R.id.cbox_time_start)).setChecked(true);
        pick(picker, c);
        ListView list = page.findViewById(R.id.listView);
        // Every row named Front Door is clicked.
        for (int i = 0; i < list.getCount(); i++) {
            if ("Front Door".equals(((PlayNode) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(null, i, i);
            }
        }
        return started(DevCloudFileActivity.class);
    }

    /** The next activity of this class started by the app (permission requests etc. skipped). */
    static Intent started(Class<? extends Activity> cls) throws Exception {
        // An array, because the lambda below can only capture an effectively final variable.
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            // Drains started intents; any of another class, such as a permission request, is
            // discarded, so a later call will not see it either.
            while (found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                found[0] = i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Sets the picker's date and 00:00, as a user turns its wheels. */
    static void pick(TimePickerView picker, Calendar c) {
        ((DatePicker) picker.getChildAt(0)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) picker.getChildAt(1)).setHour(0);
        ((TimePicker) picker.getChildAt(1)).setMinute(0);
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs create, start and resume, so the activity is visible when returned.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    static List<DeviceCloudStorageFileNew> rows(Activity files) {
        // The adapter data holds day header rows as well as file rows.
        return ((BaseQuickAdapter) ((RecyclerView) files.findViewById(R.id.recycler)).getAdapter()).getData();
    }

    @Test
    public void createTypeShowsAlarmTypeAndMapsToCodes() throws Exception {
        View page = cloudPage();
        TextView create = page.findViewById(R.id.create_type), alarm = page.findViewById(R.id.alarm_type);
        // each dialog opens with the current type's text checked (its code mapped back)
        assertEquals(0, choose(create, 1));
        assertEquals(View.GONE, alarm.getVisibility());
        assertTrue(create.getText().toString().endsWith(LoginTest.str(R.string.create_hand)));
        // Reopened, the dialog now shows item 1 checked; item 0 brings the alarm-type field back.
        assertEquals(1, choose(create, 0));
        assertEquals(View.VISIBLE, alarm.getVisibility());
        assertEquals(0, choose(alarm, 2));
        assertTrue(alarm.getText().toString().endsWith(LoginTest.str(R.string.alarminfo_cross_line)));
        assertEquals(2, choose(alarm, 2));

        Intent intent = openFront(page);
        // Item 0 of the create-type dialog reaches the intent as code 1, while alarm item 2 goes
        // as code 2.
        assertEquals(1, intent.getIntExtra("createType", -1));
        assertEquals(2, intent.getIntExtra("alarmType", -1));
        assertTrue(intent.getStringExtra("startTime").endsWith(" 00:00:00"));
        assertTrue(intent.getStringExtra("endTime").endsWith(" 00:00:00"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraFilesGroupedByDayAndPullRefreshes() throws Exception {
        Activity files = open(DevCloudFileActivity.class, openFront(cloudPage()));
        LoginTest.idle(1);
        // videos only, newest first, grouped by day
        assertEquals(Arrays.asList("F1002", "F1001", "F1003"), files(files));
        // each row shows its cover (F1002's is green), decoded as the phone does
        ImageView cover = ((RecyclerView) files.findViewById(R.id.recycler)).getChildAt(1).findViewById(R.id.iv_cover);
        waitFor(() -> cover.getDrawable() != null);
        // Green more than twice red at one pixel tells that the served cover was decoded.
        int pixel = ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(10, 10);
        assertTrue(Color.green(pixel) > 2 * Color.red(pixel));

        Platform.CloudFile f = new Platform.CloudFile();
        f.id = "F1005";
        f.start = "D-1 23:00:00";
        f.end = "D-1 23:01:00";
        f.url = FILES + "F1005/index.m3u8";
        Platform.get().channel(Platform.get().device("CAM0001"), 0).cloud_files.add(f);
        SwipeRefreshLayout srl = files.findViewById(R.id.srl);
        // SwipeRefreshLayout calls its listener only on a pull gesture, so the private field is
        // read by reflection to start a refresh directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Set first so the check below shows the page turned the spinner off when the refresh
        // ended.
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        LoginTest.idle(1);
        // The new file appears after a refresh, placed among the others by its start time.
        assertEquals(Arrays.asList("F1002", "F1001", "F1005", "F1003"), files(files));
        assertFalse(srl.isRefreshing());
    }

    @Test
    public void expiredStorageServiceListsNoFiles() throws Exception {
        // Sets the expiry of the camera's second service, after which the page must list nothing.
        Platform.get().device("CAM0001").services.get(1).expire = "D-1 00:00:00";
        Activity files = open(DevCloudFileActivity.class, openFront(cloudPage()));
        LoginTest.idle(1);
        // No rows at all, so no day header is shown either.
        assertEquals(0, rows(files).size());
    }

    /** File ids in row order; each file sits under the header of its date, one header a day. */
    static List<String> files(Activity a) {
        List<String> ids = new ArrayList<>(), days = new ArrayList<>();
        for (DeviceCloudStorageFileNew r : rows(a)) {
            // Item type 2 marks a day header; a day must not get a second header.
            if (r.getItemType() == 2) {
                assertFalse(days.contains(r.getDate()));
                days.add(r.getDate());
            } else {
                // The first 10 characters of a file's start time must equal the date of the header
                // above it.
                assertEquals(days.get(days.size() - 1), r.getFileBean().file_info.start_time.substring(0, 10));
                ids.add(r.getFileBean().file_id);
            }
        }
        return ids;
    }

    @Test
    public void fileOpensPlayerWithDecryptedHlsAndCoverSnapshot() throws Exception {
        final Activity files = open(DevCloudFileActivity.class, openFront(cloudPage()));
        LoginTest.idle(1);
        final RecyclerView recycler = files.findViewById(R.id.recycler);
        // Shown for a file not yet opened; the stored flag below is cleared once it is opened.
        assertEquals(View.VISIBLE, recycler.getChildAt(1).findViewById(R.id.tv_new).getVisibility());
        recycler.getChildAt(1).performClick();
        Intent intent = started(ExoPlayerActivity.class);
        assertEquals(FILES + "F1002/index.m3u8", intent.getStringExtra("url"));
        assertTrue(intent.getBooleanExtra("isVod", false));
        final File cover = new File(intent.getStringExtra("sub_img_path"));
        final byte[] served = Files.readAllBytes(new File(HOST, "cloud/F1002/cover.jpg").toPath());
        // The snapshot file starts as a copy of the served cover.
        assertArrayEquals(served, Files.readAllBytes(cover.toPath()));
        assertFalse(SpUtils.getBoolean(files, "cloud_storage_file_id_is_new" + "F1002", true));

        // F1002's segments are AES-128 keyed: the player only gets ready when they decrypt
        final ExoPlayerActivity player = open(ExoPlayerActivity.class, intent);
        // Ready only once the player has seen the playlist's end tag and written a snapshot that
        // differs from the served cover.
        waitFor(() -> player.vodStream && !Arrays.equals(served, Files.readAllBytes(cover.toPath())));
        // The progress bar is hidden once the player has buffered.
        assertEquals(View.INVISIBLE, player.getExoPlayer().getProgressBar().getVisibility());

        // a file without a URL is no recording
        Platform.get().channel(Platform.get().device("CAM0001"), 0).cloud_files.get(0).url = null;
        recycler.getChildAt(2).performClick();
        LoginTest.idle(1);
        assertEquals(LoginTest.str(R.string.not_found_record), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadSavesVideoOrReportsFailure() throws Exception {
        // a phone with room on its storage
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        // The expected bytes are F1001's two plain segments joined in order.
        ByteArrayOutputStream segments = new ByteArrayOutputStream();
        for (String ts : new String[] {"seg0.ts", "seg1.ts"}) {
            segments.write(Files.readAllBytes(new File(HOST, "cloud/F1001/" + ts).toPath()));
        }
        // F1002 holds the same segments AES-128 keyed: both save the plain segments, not the playlist
        for (String id : new String[] {"F1001", "F1002"}) {
            File file = download(FILES + id + "/index.m3u8", LoginTest.str(R.string.video_save_in1));
            assertArrayEquals(id, segments.toByteArray(), Files.readAllBytes(file.toPath()));
        }
        // a plain file is saved as it is
        File picture = download(FILES + "F1004.jpg", LoginTest.str(R.string.video_save_in1));
        assertArrayEquals(Files.readAllBytes(new File(HOST, "cloud/F1004.jpg").toPath()), Files.readAllBytes(picture.toPath()));
        // A missing playlist must end in the failure toast; the returned file is not used.
        download(FILES + "F9999/missing.m3u8", LoginTest.str(R.string.download_fail1));
    }

    /** Downloads url from the player until the toast starts with toast; the file the toast names. */
    File download(String url, final String toast) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExoPlayerActivity.class)
                .putExtra("url", url).putExtra("sub_img_path", "/nonexistent.jpg");
        // Cleared so a toast from an earlier download cannot satisfy the wait.
        ShadowToast.reset();
        open(ExoPlayerActivity.class, intent).findViewById(R.id.ib_download).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(toast));
        // The toast is the prefix followed by the saved path; with a prefix of 9 characters, the
        // text from index 9 on is the path.
        return new File(ShadowToast.getTextOfLatestToast().substring(toast.length()));
    }
}
