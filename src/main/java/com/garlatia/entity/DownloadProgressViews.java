package com.garlatia.entity;

import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The views of the download progress dialog.
 */
public class DownloadProgressViews {
	public Dialog dialog;
	public ProgressBar progressBar;
	public TextView percentText;
	public TextView sizeText;
}
