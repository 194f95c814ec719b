package com.garlaza.cloudvisual;

import com.google.android.exoplayer2.ExoPlayer;
import com.shuyu.gsyvideoplayer.model.GSYModel;

/**
 * Told by a player manager once it has built its ExoPlayer for a model, before preparing it.
 */
public interface IPlayerInitSuccessListener {
    void onPlayerInitSuccess(ExoPlayer player, GSYModel model);
}
