package com.shuyu.gsyvideoplayer.player;

import android.content.Context;

import com.shuyu.gsyvideoplayer.h.a_2;

/**
 * Stand-in for GSYVideoPlayer's IPlayerManager: the engine behind a player view, with the calls
 * the app's views make.
 */
public interface IPlayerManager {
    void initVideoPlayer(Context context, a_2 model);

    void start();

    void pause();

    void seekTo(long time);

    long getCurrentPosition();

    long getDuration();

    void release();
}
