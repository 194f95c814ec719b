package com.garlatia.entity;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Folders under the app's storage: snapshots, recordings, downloads and logs. Snapshots and
 * recordings go to a folder per server and user once logged in.
 */
public class AppPaths {
	public static String rootDir = "";
	public static String imageDir = "";
	public static String recordDir = "";
	public static String DOWNLOAD_PATH = "";
	public static String logDir = "";

	public static void init(Context context) {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		rootDir = base.getAbsolutePath() + "/";
		DOWNLOAD_PATH = rootDir + "download/";
		logDir = rootDir + "log/";
		new File(DOWNLOAD_PATH).mkdirs();
		new File(logDir).mkdirs();
		initUserPaths("", "", "");
	}

	public static void initUserPaths(String server, String userName, String password) {
		String userDir = TextUtils.isEmpty(userName) ? rootDir : rootDir + server + "/" + userName + "/";
		imageDir = userDir + "image/";
		recordDir = userDir + "record/";
		new File(imageDir).mkdirs();
		new File(recordDir).mkdirs();
	}
}
