package com.garlaza.cloudvisual;

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;

/**
 * Told each time the player has loaded the media playlist; isVodStream is true for a playlist
 * with an end tag.
 */
public interface OnLoadHlsListener {
    void onLoadComplete(boolean isVodStream, HlsMediaPlaylist mediaPlaylist);
}
