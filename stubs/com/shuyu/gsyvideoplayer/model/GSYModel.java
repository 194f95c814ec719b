package com.shuyu.gsyvideoplayer.model;

import java.io.File;
import java.util.Map;

/**
 * Stand-in for GSYVideoPlayer's GSYModel: what a player manager is set up
 * with.
 */
public class GSYModel {
    private final boolean looping;
    private final float speed;
    private final boolean cache;
    private final File cachePath;
    private final String overrideExtension;

    /**
     * Drops url and mapHeadData, unlike the library's GSYModel, which keeps both behind getters.
     */
    public GSYModel(String url, Map<String, String> mapHeadData, boolean loop, float speed, boolean cache, File cachePath, String overrideExtension) {
        this.looping = loop;
        this.speed = speed;
        this.cache = cache;
        this.cachePath = cachePath;
        this.overrideExtension = overrideExtension;
    }

    public boolean isLooping() {
        return looping;
    }

    public float getSpeed() {
        return speed;
    }

    public boolean isCache() {
        return cache;
    }

    public File getCachePath() {
        return cachePath;
    }

    public String getOverrideExtension() {
        return overrideExtension;
    }
}
