package com.shuyu.gsyvideoplayer.g;

import android.view.View;

/**
 * Stand-in for GSYVideoPlayer's LockClickListener (obfuscated as g.g): told when the screen lock
 * is switched.
 */
public interface g {
    void onClick(View view, boolean lock);
}
