/*
 * Callbacks for one tile, identified by index: its play state with rate text, device name and
 * tiles per page, and changes of talk, playing, quality, audio, stream type and full screen.
 */
package com.garlatia.entity;

/**
 * What PlayLayout reports about its selected tile.
 */
public interface PlayStateListener {
	void onStateChanged(int index, int state, String rate, String deviceName, int perPage);

	void onPptChanged(int index, boolean on);

	void onPlayingChanged(int index, boolean playing);

	void onQualityChanged(int index, int quality);

	void onAudioChanged(int index, boolean on);

	void onStreamStateChanged(int index, int streamType);

	void onFullScreenChanged(int index, boolean fullScreen);
}
