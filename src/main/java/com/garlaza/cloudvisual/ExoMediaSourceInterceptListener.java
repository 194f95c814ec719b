package com.garlaza.cloudvisual;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.File;

public interface ExoMediaSourceInterceptListener {
    /**
     * Returns the MediaSource to play for the given URL, flags and cache directory.
     */
    MediaSource getMediaSource(String url, boolean preview, boolean cacheEnable, boolean isLooping, File cacheDir);
}
