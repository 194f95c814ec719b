package com.shuyu.gsyvideoplayer.player;

import android.content.Context;

import com.shuyu.gsyvideoplayer.model.GSYModel;

/**
 * Stand-in for GSYVideoPlayer's IPlayerManager: the engine behind a player view, with the calls
 * the app's views make.
 */
public interface IPlayerManager {
    void initVideoPlayer(Context context, GSYModel model);

    void start();

    void pause();

    void seekTo(long time);

    long getCurrentPosition();

    long getDuration();

    void release();
}
