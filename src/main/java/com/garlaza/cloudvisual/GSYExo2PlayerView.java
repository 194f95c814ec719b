/*
 * Plays a list of videos from a chosen entry through a GSYExoVideoManager, drawing into a
 * TextureView added to the library's texture container. setUp stores the list and start index;
 * startPlayLogic drops any earlier manager, builds an ExoModel from the remaining URLs with the
 * key description, HLS listener and cache choice, and starts it. When the manager reports its
 * ExoPlayer, onPlayerInitSuccess binds the texture and maps ready, ended and error states onto the
 * view's callbacks. Pause, resume, seek, position and duration go to the current manager.
 */
package com.garlaza.cloudvisual;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.shuyu.gsyvideoplayer.listener.GSYVideoShotListener;
import com.shuyu.gsyvideoplayer.model.GSYModel;
import com.shuyu.gsyvideoplayer.model.GSYVideoModel;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The library's player view: plays its list from the chosen entry on a GSYExoVideoManager, into
 * a TextureView, with the KeyDesc and OnLoadHlsListener set on it.
 */
public class GSYExo2PlayerView extends StandardGSYVideoPlayer implements IPlayerInitSuccessListener {

    private final TextureView textureView;
    private List<GSYVideoModel> models = new ArrayList<>();
    private int playPosition;
    private KeyDesc keyDesc;
    private OnLoadHlsListener onLoadHlsListener;
    private boolean exoCache;
    private GSYExoVideoManager manager;

    public GSYExo2PlayerView(Context context) {
        this(context, null);
    }

    public GSYExo2PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        // Fills the container so the video takes the view's whole area.
        mTextureViewContainer.addView(textureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setUp(List<GSYVideoModel> models, int position) {
        this.models = models;
        playPosition = position;
        // The single-URL setUp receives the chosen entry's URL and title; the list itself is read
        // only in startPlayLogic.
        setUp(models.get(position).getUrl(), models.get(position).getTitle());
    }

    public void setKeyDesc(KeyDesc keyDesc) {
        this.keyDesc = keyDesc;
    }

    public void setOnLoadHlsListener(OnLoadHlsListener onLoadHlsListener) {
        this.onLoadHlsListener = onLoadHlsListener;
    }

    public void setExoCache(boolean exoCache) {
        this.exoCache = exoCache;
    }

    @Override
    public void startPlayLogic() {
        release();
        List<String> urls = new ArrayList<>();
        // Only entries from playPosition on are queued: five models with position 2 give three
        // URLs.
        for (int i = playPosition; i < models.size(); i++) {
            urls.add(models.get(i).getUrl());
        }
        manager = new GSYExoVideoManager();
        manager.setPlayerInitSuccessListener(this);
        // The state is PREPAREING before the player exists, which onPlayerInitSuccess relies on to
        // fire onPrepared.
        setStateAndUi(CURRENT_STATE_PREPAREING);
        manager.initVideoPlayer(getContext(), new ExoModel(urls, null, false, 1f, exoCache,
                new File(getContext().getCacheDir(), "exo"), mOverrideExtension, keyDesc, onLoadHlsListener));
        manager.start();
    }

    /** Shows the video in the texture view and turns the player's states into the view's. */
    @Override
    public void onPlayerInitSuccess(ExoPlayer player, GSYModel model) {
        player.setVideoTextureView(textureView);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // Only the first READY while preparing counts, so READY after buffering or a seek
                // does not call onPrepared again.
                if (state == Player.STATE_READY && mCurrentState == CURRENT_STATE_PREPAREING) {
                    onPrepared();
                } else if (state == Player.STATE_ENDED) {
                    onAutoCompletion();
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                onError();
            }
        });
    }

    /**
     * Hands back a copy of the frame on screen. Without a drawn frame (no decoder output yet) it is
     * the thumbnail's picture, or null when there is none either.
     */
    public void taskShotPic(GSYVideoShotListener listener) {
        // getBitmap gives a new bitmap of what the texture shows; an unavailable texture gives
        // none.
        Bitmap frame = textureView.isAvailable() ? textureView.getBitmap() : null;
        if (frame == null && mThumbImageView instanceof ImageView
                && ((ImageView) mThumbImageView).getDrawable() instanceof BitmapDrawable) {
            Bitmap thumb = ((BitmapDrawable) ((ImageView) mThumbImageView).getDrawable()).getBitmap();
            // Copied so the listener gets its own bitmap, not the one the thumbnail drawable
            // holds.
            frame = thumb == null ? null : thumb.copy(Bitmap.Config.ARGB_8888, false);
        }
        listener.getBitmap(frame);
    }

    @Override
    public void onVideoPause() {
        manager.pause();
    }

    @Override
    public void onVideoResume() {
        manager.start();
    }

    @Override
    public void seekTo(long position) {
        // Before startPlayLogic or after release there is no manager, and the seek is dropped.
        if (manager != null) {
            manager.seekTo(position);
        }
    }

    @Override
    public long getCurrentPositionWhenPlaying() {
        return manager == null ? 0 : manager.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return manager == null ? 0 : manager.getDuration();
    }

    @Override
    public void release() {
        if (manager != null) {
            manager.release();
            // Cleared so a second release does nothing and position and duration read 0.
            manager = null;
        }
    }
}
