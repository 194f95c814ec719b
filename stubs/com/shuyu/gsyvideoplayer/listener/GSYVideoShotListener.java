package com.shuyu.gsyvideoplayer.listener;

import android.graphics.Bitmap;

/**
 * Stand-in for GSYVideoPlayer's GSYVideoShotListener: receives the frame of
 * taskShotPic, or null when there is none.
 */
public interface GSYVideoShotListener {
    void getBitmap(Bitmap bitmap);
}
