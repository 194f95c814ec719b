package com.garlatia.fragment;

import com.garlatia.entity.PlayView;

/**
 * Told when a tile's background work (a refresh) is done.
 */
public interface PlayCallback {
	void onFinished(PlayView playView);
}
