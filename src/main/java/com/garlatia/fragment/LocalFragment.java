/*
 * Lists the regular files in the image and record folders, newest first, as rows showing the name
 * and modification time, and opens a tapped file in an outside viewer. The files list is built in
 * onCreateView in the same order as the adapter's rows, so onItemClick can index it by position.
 */
package com.garlatia.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garlatia.entity.AppPaths;
import com.slidingmenu.lib.SlidingMenu;
import com.dalbetra.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local files page: the snapshots and recordings saved by live view, newest first. A tap opens
 * the file with the system viewer.
 */
public class LocalFragment extends Fragment implements AdapterView.OnItemClickListener {
	/** Set when the page belongs to the main screen, which gives it the menu button. */
	public static boolean openedFromMain = false;

	private SlidingMenu slidingMenu;
	private final List<File> files = new ArrayList<File>();

	public void setSlidingMenu(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_file_list, container, false);
		((TextView) view.findViewById(R.id.tv_title)).setText(R.string.menu_local);
		View menuButton = view.findViewById(R.id.menu_btn);
		// Visibility follows the static openedFromMain flag, and the click handler needs
		// setSlidingMenu to have been called.
		menuButton.setVisibility(openedFromMain ? View.VISIBLE : View.GONE);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slidingMenu.toggle();
			}
		});

		// The list is cleared first because onCreateView runs again whenever the view is rebuilt,
		// and without this the list would double.
		files.clear();
		for (String dir : new String[] { AppPaths.imageDir, AppPaths.recordDir }) {
			File[] found = new File(dir).listFiles();
			// listFiles returns null when the folder is missing or unreadable, and that folder is
			// then skipped.
			if (found != null) {
				for (File file : found) {
					if (file.isFile())
						files.add(file);
				}
			}
		}
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Comparing b before a sorts in descending order, so a file modified at 2000 ms
				// comes before one modified at 1000 ms.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (File file : files) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", file.getName());
			row.put("time", format.format(new Date(file.lastModified())));
			rows.add(row);
		}
		ListView listView = (ListView) view.findViewById(R.id.list);
		listView.setEmptyView(view.findViewById(R.id.emputy_view));
		listView.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "time" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File file = files.get(position);
		String name = file.getName().toLowerCase();
		// The type is chosen by extension with case ignored, and any other file, such as .mp4,
		// opens as video.
		String type = name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
				|| name.endsWith(".bmp") ? "image/*" : "video/*";
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// FileProvider builds a content URI for this authority, which needs a matching provider in
		// the manifest, and the read grant lets the viewer open it.
		intent.setDataAndType(FileProvider.getUriForFile(getActivity(), "com.garlatia.fileProvider", file), type);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);
	}
}
