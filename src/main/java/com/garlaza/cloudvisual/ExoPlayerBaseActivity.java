/*
 * Base screen for a detail page that plays one video in a GSYExo2PlayerView and leaves every
 * concrete choice to a subclass. onCreate calls setupPlayer, which reads the URL, cover path,
 * player view and flags from the abstract getters, configures the view and may start playback at
 * once. The vodStream flag is shared: it is set first from isVodStream, then overwritten by the
 * HLS listener once a playlist loads. hideProgress reads it after setup, after each playlist load
 * and after each configuration change. snapShot grabs a frame and saveCoverBitmap writes it over
 * the file at coverPath.
 */
package com.garlaza.cloudvisual;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYVideoShotListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.model.GSYVideoModel;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class ExoPlayerBaseActivity extends GSYBaseActivityDetail<GSYExo2PlayerView> implements VideoAllCallBack {

    public String url, coverPath;
    public GSYExo2PlayerView exoPlayer;
    public boolean vodStream;
    public KeyDesc keyDesc;
    public Handler handler = new Handler();
    public boolean needShowWifiTip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPlayer();
    }

    /**
     * Passed to the player in setupPlayer; each loaded playlist replaces vodStream and hides the
     * progress widgets again if it is now true.
     */
    public OnLoadHlsListener onLoadHlsListener = new OnLoadHlsListener() {

        @Override
        public void onLoadComplete(boolean isVodStream, HlsMediaPlaylist mediaPlaylist) {
            Log.d("garlazaPlay", isVodStream ? "play live" : "play event");
            vodStream = isVodStream;
            hideProgress();
        }
    };

    /**
     * Only hides; nothing here makes the time labels and progress bar visible again when vodStream
     * is false.
     */
    public final void hideProgress() {
        if (vodStream) {
            exoPlayer.getCurrentTimeTextView().setVisibility(View.INVISIBLE);
            exoPlayer.getProgressBar().setVisibility(View.INVISIBLE);
            exoPlayer.getTotalTimeTextView().setVisibility(View.INVISIBLE);
        }
    }

    public abstract String getCoverPath();

    public abstract String getUrl();

    public abstract GSYExo2PlayerView getExoPlayer();

    public abstract boolean isVodStream();

    public abstract boolean isAutoPlay();

    public abstract boolean isAutoRotate();

    public abstract boolean isM3U8();

    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        return null;
    }

    /**
     * Runs during onCreate, so every abstract getter must already work before the subclass's own
     * onCreate code after super.onCreate runs.
     */
    public final void setupPlayer() {
        url = getUrl();
        coverPath = getCoverPath();
        exoPlayer = getExoPlayer();
        vodStream = isVodStream();

        exoPlayer.setShrinkImageRes(R.drawable.fullscreen_exit);
        exoPlayer.setEnlargeImageRes(R.drawable.fullscreen);

        // keyDesc is read here, so a value assigned after setupPlayer does not reach the player.
        exoPlayer.setKeyDesc(keyDesc);
        exoPlayer.setOnLoadHlsListener(onLoadHlsListener);

        exoPlayer.getFullscreenButton().setVisibility(View.GONE);
        initVideo();

        List<GSYVideoModel> gsyModels = new ArrayList<>();
        gsyModels.add(new GSYVideoModel(url, url.substring(url.lastIndexOf("/") + 1)));
        exoPlayer.setUp(gsyModels, 0);

        if (isM3U8()) exoPlayer.setOverrideExtension("m3u8");

        //封面
        Bitmap bitmap = BitmapFactory.decodeFile(new File(coverPath).toString());
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        exoPlayer.setThumbImageView(imageView);
        hideTitleAndBackButton();
        exoPlayer.setRotateViewAuto(false);
        exoPlayer.setLockLand(false);
        exoPlayer.setShowFullAnimation(false);
        exoPlayer.setNeedLockFull(false);
        exoPlayer.setIsTouchWiget(true);

        // vodStream streams are played without the cache; other streams are cached.
        if (vodStream) {
            exoPlayer.setExoCache(false);
        } else {
            exoPlayer.setExoCache(true);
        }

        // Called here because vodStream may already be true from isVodStream, before any playlist
        // has loaded.
        hideProgress();
        exoPlayer.setVideoAllCallBack(this);
        exoPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                // While the screen is locked, automatic orientation handling is switched off, and
                // it is switched back on when unlocked.
                if (orientationUtils != null) {
                    orientationUtils.setEnable(!lock);
                }
            }
        });
        exoPlayer.setNeedShowWifiTip(needShowWifiTip);
        //自动播放
        if (isAutoPlay()) {
            // When the player asks for a network confirmation, the dialog is shown instead of
            // starting playback.
            if (exoPlayer.isShowNetConfirm()) {
                exoPlayer.showWifiDialog();
            } else {
                exoPlayer.startPlayLogic();
            }
        }
    }


    @Override
    public void clickForFullScreen() {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        hideProgress();
    }

    @Override
    public void onBackPressed() {
        if (orientationUtils != null){
            orientationUtils.backToProtVideo();
        }
        // A true result means a window fullscreen was closed, so the back press is consumed and
        // the activity stays open.
        if (GSYExoVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    public void onEnterFullscreen(String url, Object... objects) {
        // The player is taken from the second callback argument.
        GSYVideoPlayer player = (GSYVideoPlayer) objects[1];
        player.getBackButton().setVisibility(View.VISIBLE);
    }

    @Override
    public GSYExo2PlayerView getGSYVideoPlayer() {
        return exoPlayer;
    }

    @Override
    public boolean getDetailOrientationRotateAuto() {
        return isAutoRotate();
    }

    /**
     * Waits 100 ms, then skips the shot if the activity is finishing; a null frame is ignored.
     */
    public void snapShot() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ExoPlayerBaseActivity.this.isFinishing()) {
                    exoPlayer.taskShotPic(new GSYVideoShotListener() {
                        @Override
                        public void getBitmap(Bitmap bitmap) {
                            if (bitmap != null) {
                                try {
                                    saveCoverBitmap(bitmap);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        }, 100);
    }

    /**
     * Overwrites the file at coverPath with a JPEG at quality 100, closes the stream even when
     * compress throws, then recycles the bitmap, so the caller must not use it afterwards.
     */
    public final void saveCoverBitmap(Bitmap bitmap) throws FileNotFoundException {
        if (bitmap != null) {
            File file = new File(coverPath);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            bitmap.recycle();
        }
    }

    public final void hideTitleAndBackButton() {
        exoPlayer.getTitleTextView().setVisibility(View.GONE);
        exoPlayer.getBackButton().setVisibility(View.GONE);
    }

}
