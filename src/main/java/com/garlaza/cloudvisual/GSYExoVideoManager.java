/*
 * Plays an ExoModel's URLs through one ExoPlayer, routing every byte through a decrypting data
 * source built with the model's keys and, when the model asks for it, through a disk cache.
 * initVideoPlayer must run first: it stores the context, keys and extension override that
 * getMediaSource reads, and it creates the player that start, pause, seekTo and the getters act
 * on. Each URL becomes an HLS or progressive source, and a player listener passes every loaded HLS
 * media playlist to the model's OnLoadHlsListener. One static SimpleCache is shared by all
 * managers and only swapped, under a lock, when another folder is asked for.
 */
package com.garlaza.cloudvisual;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.shuyu.gsyvideoplayer.model.GSYModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The library's player manager: one ExoPlayer playing an ExoModel's URLs, each through
 * DecryptDataSourceFactory with the model's KeyDesc. Each loaded HLS media playlist is reported
 * to the model's OnLoadHlsListener.
 */
public class GSYExoVideoManager extends BasePlayerManager implements ExoMediaSourceInterceptListener {

    /** Tag of a player laid over the activity's content in window fullscreen. */
    public static final String FULL_TAG = "gsy_window_full";

    /**
     * Shared by every manager in the process; only getCache reads or replaces these two, and it is
     * synchronized, so they change together.
     */
    private static SimpleCache cache;
    private static File cacheDir;

    /**
     * The four fields below are filled by initVideoPlayer and read by getMediaSource, so a source
     * built before initialization gets a null context and no keys.
     */
    private Context context;
    private ExoPlayer player;
    private KeyDesc keyDesc;
    private String overrideExtension;

    /** Leaves window fullscreen if a player is laid over the content; false when there is none. */
    public static boolean backFromWindowFull(Context context) {
        // The context must be an Activity, or the cast throws; the lookup starts at its content
        // view.
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        View full = content.findViewWithTag(FULL_TAG);
        if (full == null) {
            return false;
        }
        content.removeView(full);
        return true;
    }

    @Override
    public void initVideoPlayer(Context context, GSYModel model) {
        final ExoModel exoModel = (ExoModel) model;
        // The application context is kept rather than the caller's, so the stored context outlives
        // the screen that opened the player.
        this.context = context.getApplicationContext();
        keyDesc = exoModel.getKeyDesc();
        overrideExtension = exoModel.getOverrideExtension();
        player = new ExoPlayer.Builder(context).build();
        List<MediaSource> sources = new ArrayList<>();
        // Sources keep the model's URL order, which becomes the player's playlist order.
        for (String url : exoModel.getUrls()) {
            sources.add(getMediaSource(url, false, exoModel.isCache(), exoModel.isLooping(), exoModel.getCachePath()));
        }
        player.setMediaSources(sources);
        // REPEAT_MODE_ALL loops the whole list, so a single URL repeats on its own and several
        // play in turn.
        player.setRepeatMode(exoModel.isLooping() ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
        player.setPlaybackSpeed(exoModel.getSpeed());
        player.addListener(new Player.Listener() {
            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                // Fires on each timeline update, so a live playlist that is reloaded is reported
                // again on every refresh; a progressive source has no HlsManifest and is skipped.
                Object manifest = player.getCurrentManifest();
                if (manifest instanceof HlsManifest && exoModel.getOnLoadHlsListener() != null) {
                    HlsMediaPlaylist playlist = ((HlsManifest) manifest).mediaPlaylist;
                    // A playlist with an end tag is complete, so true is passed as isVodStream; a
                    // live playlist without one passes false.
                    exoModel.getOnLoadHlsListener().onLoadComplete(playlist.hasEndTag, playlist);
                }
            }
        });
        // Called before prepare, so the receiver can set up the player before any loading begins.
        if (playerInitSuccessListener != null) {
            playerInitSuccessListener.onPlayerInitSuccess(player, exoModel);
        }
        // Loading starts here, but playback waits for start, which sets playWhenReady.
        player.prepare();
    }

    /**
     * HLS when the extension is overridden to m3u8 or the URL names one, otherwise a progressive
     * file. With the cache on, segments and files go through the cache in cacheDir; playlists are
     * always fetched anew, since a live one changes.
     */
    @Override
    public MediaSource getMediaSource(String url, boolean preview, boolean cacheEnable, boolean isLooping, File cacheDir) {
        // Every source, cached or not, reads through this decrypting factory with the keys of the
        // current model.
        final DataSource.Factory plain = new DecryptDataSourceFactory(context, Util.getUserAgent(context, "cloudvisual"), keyDesc);
        // The cache sits in front of the decrypting source, so it stores what that source returns.
        final DataSource.Factory cached = cacheEnable
                ? new CacheDataSource.Factory().setCache(getCache(context, cacheDir)).setUpstreamDataSourceFactory(plain) : plain;
        MediaItem item = MediaItem.fromUri(url);
        // contains matches ".m3u8" anywhere, so a URL ending in index.m3u8?t=1 is still treated as
        // HLS.
        if ("m3u8".equals(overrideExtension) || url.contains(".m3u8")) {
            return new HlsMediaSource.Factory(new HlsDataSourceFactory() {
                @Override
                public DataSource createDataSource(int dataType) {
                    // Playlists bypass the cache so each reload of a live playlist is fetched
                    // again; segments and keys go through the cached factory.
                    return (dataType == C.DATA_TYPE_MANIFEST ? plain : cached).createDataSource();
                }
            }).createMediaSource(item);
        }
        return new ProgressiveMediaSource.Factory(cached).createMediaSource(item);
    }

    /** One cache per folder may be open: a new folder releases the old cache. */
    private static synchronized SimpleCache getCache(Context context, File dir) {
        // Asking for folder A, then B, releases A's cache and opens B's; asking for A again
        // reopens A.
        if (cache == null || !dir.equals(cacheDir)) {
            if (cache != null) {
                cache.release();
            }
            cacheDir = dir;
            // The evictor drops least recently used entries once the cache passes 512 MiB, that is
            // 536,870,912 bytes.
            cache = new SimpleCache(dir, new LeastRecentlyUsedCacheEvictor(512L * 1024 * 1024), new StandaloneDatabaseProvider(context));
        }
        return cache;
    }

    @Override
    public void start() {
        player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public void seekTo(long time) {
        player.seekTo(time);
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        long duration = player.getDuration();
        // C.TIME_UNSET is returned while the duration is unknown, for example before the first
        // source is prepared; callers get 0 instead.
        return duration == C.TIME_UNSET ? 0 : duration;
    }

    @Override
    public void release() {
        // A released player cannot be used again; initVideoPlayer must run before any further
        // call.
        player.release();
    }
}
