package com.garlatia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Fetches a cover picture to a local file (once: a file already there is kept, e.g. a snapshot
 * taken by the player) and then calls back on the main thread with the file's path. A failed
 * fetch leaves no file, but the path is still handed back.
 */
public class ImageLoadTask extends Thread {

	public interface LoadCallback {
		void onLoaded(String path);
	}

	private final String url;
	private final File file;
	private final LoadCallback callback;

	public ImageLoadTask(Context context, String url, LoadCallback callback) {
		this.url = url;
		this.callback = callback;
		File dir = new File(context.getCacheDir(), "cloud_cover");
		dir.mkdirs();
		file = new File(dir, Integer.toHexString(String.valueOf(url).hashCode()) + ".jpg");
	}

	@Override
	public void run() {
		if (!file.exists() && url != null) {
			File part = new File(file.getPath() + ".part");
			try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} catch (Exception e) {
				part.delete();
			}
			part.renameTo(file);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onLoaded(file.getPath());
			}
		});
	}
}
