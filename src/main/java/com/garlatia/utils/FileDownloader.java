/*
 * Streams a URL into a temporary file beside the target on a thread of its own, then renames that
 * file to the target. start() runs download() on a new thread. Every listener event is posted
 * through a Handler on the main looper, so onProgress, onStop, onComplete and onError run on the
 * UI thread in the order the worker posted them. An Activity context that is finishing stops the
 * loop between reads, deletes the partial file and reports onStop.
 */
package com.garlatia.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garlatia.entity.DownloadListener;
import com.garlatia.fragment.DownloadFileNames;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file on a worker thread. The data goes to a temporary file in the
 * target's folder, renamed to the target when complete. Events reach the listener on the UI
 * thread; leaving the screen stops the download.
 */
public class FileDownloader {
	/**
	 * Shared by all instances; each constructor takes the next value, so the first downloader gets
	 * id 1.
	 */
	private static int nextTaskId = 0;

	private Context context;
	private String url;
	private String filePath;
	private DownloadListener listener;
	private int taskId;
	private Handler handler = new Handler(Looper.getMainLooper());

	public FileDownloader(Context context, String url, String filePath, DownloadListener listener) {
		this.context = context;
		this.url = url;
		this.filePath = filePath;
		this.listener = listener;
		this.taskId = ++nextTaskId;
	}

	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	private void download() {
		File target = new File(filePath);
		File temp = new File(target.getParentFile(), DownloadFileNames.TEMP_FILE_NAME + ".mp4");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status but 200 lands in the catch below, which reports onError.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("http " + conn.getResponseCode());
			}
			// -1 when the server sends no length; onProgress receives it as is.
			final int fileSize = conn.getContentLength();
			int downloadSize = 0;
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					// Checked before each write, so a finishing Activity stops the download at the
					// next buffer; a context that is not an Activity never stops it.
					if (context instanceof Activity && ((Activity) context).isFinishing()) {
						out.close();
						temp.delete();
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onStop();
							}
						});
						return;
					}
					out.write(buffer, 0, len);
					downloadSize += len;
					// Copied into a final local so the posted Runnable sees this buffer's total,
					// not a later one.
					final int size = downloadSize;
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onProgress(taskId, fileSize, size);
						}
					});
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			// Reached only after the stream ended; a failed rename becomes onError through the
			// catch.
			if (!temp.renameTo(target)) {
				throw new IOException("rename " + target);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete();
				}
			});
		} catch (Exception e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onError();
				}
			});
		}
	}
}
