package com.garlatia.fragment;

/**
 * Names of files written while downloading.
 */
public class DownloadFileNames {
	// a download is written under this name (plus ".mp4") until it is complete
	public static final String TEMP_FILE_NAME = "downloading_temp";
}
