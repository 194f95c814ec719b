package com.garlatia.entity;

/**
 * Events of a file download, delivered on the UI thread.
 */
public interface DownloadListener {
	void onProgress(int taskId, int fileSize, int downloadSize);

	void onStop();

	void onError();

	void onComplete();
}
