/*
 * Copies this process's logcat output, line by line, into a file named after the start time under
 * AppPaths.logDir, on its own thread, until the static stopped flag is set or logcat closes its
 * stream.
 */
package com.garlatia.utils;

import android.os.Process;
import android.util.Log;

import com.garlatia.entity.AppPaths;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The log session: writes the app's log into a file under AppPaths.logDir until stopped is set.
 */
public class SessionManager extends Thread {
	/**
	 * Static, so setting it ends every running session; nothing here clears it, so a session
	 * started while it is true stops at once.
	 */
	public static volatile boolean stopped = false;

	@Override
	public void run() {
		String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		java.lang.Process logcat = null;
		try {
			logcat = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time", "--pid=" + Process.myPid() });
			BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
			// The name is appended straight to logDir, so logDir must end with a path separator.
			FileWriter writer = new FileWriter(AppPaths.logDir + "log_" + name + ".txt");
			try {
				String line;
				// stopped is checked only between lines, so a stop takes effect once readLine
				// returns the next line; each line is flushed so the file stays current.
				while (!stopped && (line = reader.readLine()) != null) {
					writer.write(line);
					writer.write('\n');
					writer.flush();
				}
			} finally {
				writer.close();
			}
		} catch (Exception e) {
			Log.e("write_log_error", e.toString());
		} finally {
			if (logcat != null) {
				logcat.destroy();
			}
		}
	}
}
