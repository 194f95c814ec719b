package com.shuyu.gsyvideoplayer.g;

import android.graphics.Bitmap;

/**
 * Stand-in for GSYVideoPlayer's GSYVideoShotListener (obfuscated as g.e): receives the frame of
 * taskShotPic, or null when there is none.
 */
public interface e {
    void getBitmap(Bitmap bitmap);
}
