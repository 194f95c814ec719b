package com.shuyu.gsyvideoplayer.h;

/**
 * Stand-in for GSYVideoPlayer's GSYVideoModel (obfuscated as h.b): one entry of a player's list.
 */
public class b {
    private final String url;
    private final String title;

    public b(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
