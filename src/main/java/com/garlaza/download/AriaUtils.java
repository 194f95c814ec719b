package com.garlaza.download;

import com.arialyy.aria.core.Aria;

/**
 * One Aria download for a screen. The screen is registered with Aria here, so its
 * $$DownloadListenerProxy receives the completion and failure of the task.
 */
public class AriaUtils {
    private final Object owner;
    private long taskId = -1;

    public AriaUtils(Object owner) {
        this.owner = owner;
        Aria.download(owner).register();
    }

    /** Downloads url to path, replacing a file or an old task at that path. */
    public void startDownload(String url, String path) {
        taskId = Aria.download(owner).load(url).setFilePath(path, true).ignoreFilePathOccupy().create();
    }

    /** Cancels a download still running (its part file is removed) and unregisters the screen. */
    public void cancelDownload() {
        if (taskId != -1 && Aria.download(owner).load(taskId).isRunning()) {
            Aria.download(owner).load(taskId).cancel(true);
        }
        Aria.download(owner).unRegister();
    }
}
