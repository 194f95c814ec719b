package com.garlaza.cloudvisual;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.File;

public interface ExoMediaSourceInterceptListener {
    /**
     * Returns the MediaSource to play for the given header data, flags and cache directory.
     */
    MediaSource getMediaSource(String mapHeadData, boolean preview, boolean cacheEnable, boolean isLooping, File cacheDir);
}
