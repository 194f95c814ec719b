package com.shuyu.gsyvideoplayer.g;

/**
 * Stand-in for GSYVideoPlayer's VideoAllCallBack (obfuscated as g.h), with the callbacks the app
 * uses. objects[0] is the title and objects[1] the player view.
 */
public interface h {
    void onPrepared(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onPlayError(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);
}
