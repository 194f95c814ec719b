/*
 * Passes Aria download events to ExoPlayerActivity. setListener stores the activity, and task
 * completion and failure are forwarded to its onDownloadComplete and onDownloadFail. setListener
 * must run before any task event arrives.
 */
package com.garlatia.activity;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class ExoPlayerActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
    private ExoPlayerActivity obj;

    @Override
    public void onTaskComplete(DownloadTask task) {
        obj.onDownloadComplete(task);
    }

    @Override
    public void onTaskFail(DownloadTask task, Exception e) {
        obj.onDownloadFail(task, e);
    }

    @Override
    public void setListener(Object obj) {
        this.obj = (ExoPlayerActivity) obj;
    }
}
