/*
 * Lists the device's recordings between two typed times, and plays a tapped one in the image view
 * above the list. search parses both fields and runs the record search on a worker thread. Back on
 * the UI thread it replaces files and the rows together, so each row position indexes files.
 * onItemClick hands the matching TVideoFile to the single PlayerCore, whose listener draws each
 * frame and reports a failed connection; onDestroy stops it.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.Core.PlayerCore;
import com.Player.Core.PlayerSearchCore;
import com.Player.Source.Date_Time;
import com.Player.Source.TVideoFile;
import com.garlatia.entity.ToastUtils;
import com.garlatia.ui.component.LoadingDialog;
import com.dalbetra.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The device's recordings in a chosen time range; a tapped one plays back above the list.
 */
public class AcRemoteSearch extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Both fields are written and parsed with this minute-precision pattern, so typed values must
	 * match it. The formatter is used only on the UI thread.
	 */
	final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
	String currentId;
	EditText startEdit, endEdit;
	ImageView playerView;
	/**
	 * The list is replaced as a whole after each search and never edited, so it stays aligned with
	 * the adapter rows.
	 */
	List<TVideoFile> files = new ArrayList<TVideoFile>();
	ArrayAdapter<String> adapter;
	PlayerCore playerCore;
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_remote_search);
		currentId = getIntent().getStringExtra("currentId");
		((TextView) findViewById(R.id.title_name)).setText(getIntent().getStringExtra("title"));
		startEdit = (EditText) findViewById(R.id.et_start);
		endEdit = (EditText) findViewById(R.id.et_end);
		playerView = (ImageView) findViewById(R.id.player);
		// Today from midnight to now, like the playback search.
		Calendar now = Calendar.getInstance();
		endEdit.setText(format.format(now.getTime()));
		// Only the hour and minute are reset. The pattern hides seconds, and parsing the field
		// later yields zero seconds.
		now.set(Calendar.HOUR_OF_DAY, 0);
		now.set(Calendar.MINUTE, 0);
		startEdit.setText(format.format(now.getTime()));
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		loadingDialog = new LoadingDialog(this);
		playerCore = new PlayerCore(this);
		playerCore.setOnPlayListener(new PlayerCore.OnPlayListener() {
			@Override
			public void onStateChanged(PlayerCore core, int state) {
				if (state == PlayerCore.STATE_FAILED)
					ToastUtils.show(AcRemoteSearch.this, R.string.connect_fail);
			}

			@Override
			public void onFrame(PlayerCore core, Bitmap frame) {
				playerView.setImageBitmap(frame);
			}
		});
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
	}

	/**
	 * Copies a Calendar into the library's Date_Time. Calendar months are 0-based, so 1 is added;
	 * for example, March is 2 and becomes 3. Each field is narrowed to short or byte, which holds
	 * every calendar value.
	 */
	static Date_Time toDateTime(Calendar c) {
		Date_Time time = new Date_Time();
		time.year = (short) c.get(Calendar.YEAR);
		time.month = (short) (c.get(Calendar.MONTH) + 1);
		time.day = (byte) c.get(Calendar.DAY_OF_MONTH);
		time.hour = (byte) c.get(Calendar.HOUR_OF_DAY);
		time.minute = (byte) c.get(Calendar.MINUTE);
		time.second = (byte) c.get(Calendar.SECOND);
		return time;
	}

	void search() {
		final Calendar start = Calendar.getInstance(), end = Calendar.getInstance();
		try {
			start.setTime(format.parse(startEdit.getText().toString().trim()));
			end.setTime(format.parse(endEdit.getText().toString().trim()));
		} catch (ParseException e) {
			// Any field that does not match the pattern, including an empty one, stops the search
			// here with this message.
			ToastUtils.show(this, R.string.input_not_empty);
			return;
		}
		loadingDialog.show();
		new Thread() {
			@Override
			public void run() {
				PlayerSearchCore playerSearch = new PlayerSearchCore(AcRemoteSearch.this);
				final List<TVideoFile> found = new ArrayList<TVideoFile>();
				// 0xff is passed to SearchRecFileEx as it stands. Files are read only when the
				// call returns a positive value, and GetNextRecFile is drained until it returns
				// null.
				if (playerSearch.SearchRecFileEx(currentId, toDateTime(start), toDateTime(end), 0xff) > 0) {
					TVideoFile file;
					while ((file = playerSearch.GetNextRecFile()) != null)
						found.add(file);
				}
				// Release runs whether or not anything was found.
				playerSearch.Release();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingDialog.dismiss();
						// files is replaced before the rows are rebuilt, so a tap always indexes
						// the list that produced its row.
						files = found;
						adapter.clear();
						for (TVideoFile f : found) {
							// Each row shows the start date and time but only the end time of day,
							// all zero-padded; for example, a start hour of 8 prints as 08.
							adapter.add(String.format(Locale.US, "%d-%02d-%02d %02d:%02d:%02d - %02d:%02d:%02d", f.syear,
									f.smonth, f.sday, f.shour, f.sminute, f.ssecond, f.ehour, f.eminute, f.esecond));
						}
						if (found.isEmpty())
							ToastUtils.show(AcRemoteSearch.this, R.string.not_found_record);
					}
				});
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes files directly, because the adapter was filled from the same list in
		// the same order.
		playerCore.PlayBack(currentId, files.get(position));
	}

	@Override
	protected void onDestroy() {
		// Stops the player before the activity is torn down.
		playerCore.Stop();
		super.onDestroy();
	}
}
