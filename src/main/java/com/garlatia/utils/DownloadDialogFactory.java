package com.garlatia.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlatia.entity.DownloadProgressViews;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The download progress dialog, and small helpers around downloads and live play.
 */
public class DownloadDialogFactory {
	/** While false the live view stops polling its tiles. */
	public static volatile boolean playEnabled = true;

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}

	/** Writes the bitmap as a JPEG file, making its folder; false when that fails. */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** A dialog with a progress bar (0-100), a percent text and a size text; not shown yet. */
	public static DownloadProgressViews create(Context context) {
		DownloadProgressViews views = new DownloadProgressViews();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		views.progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		views.progressBar.setMax(100);
		views.percentText = new TextView(context);
		views.sizeText = new TextView(context);
		layout.addView(views.progressBar);
		layout.addView(views.percentText);
		layout.addView(views.sizeText);
		views.dialog = new Dialog(context);
		views.dialog.setTitle(com.dalbetra.R.string.downloading);
		views.dialog.setContentView(layout);
		views.dialog.setCanceledOnTouchOutside(false);
		return views;
	}
}
