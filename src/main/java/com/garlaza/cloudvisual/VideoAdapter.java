/*
 * A ViewPager adapter that shows one SampleCoverVideo player per URL in videoUrls, reusing players
 * detached by destroyItem through the recycledViews queue. instantiateItem sets up each player and
 * attaches a callback that records the playing player in currentPlayer and updates the playing and
 * fullscreen flags. When autoLand is set, preparing a video builds an OrientationUtils helper and
 * enables rotation, and completion disposes of it. The host forwards onConfigurationChanged,
 * onBackPressed and onDestroy, which act only when currentPlayer or orientationUtils is set.
 */
package com.garlaza.cloudvisual;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.LinkedList;
import java.util.List;

public class VideoAdapter extends PagerAdapter {

    public boolean fullscreen;
    public boolean playing;
    public StandardGSYVideoPlayer currentPlayer;
    public OrientationUtils orientationUtils;
    public List<String> videoUrls;
    /**
     * Players detached in destroyItem wait here and are taken from the front by instantiateItem,
     * so new players are built only while the queue is empty.
     */
    public LinkedList<SampleCoverVideo> recycledViews = new LinkedList<>();

    /**
     * Read each time a page is set up or a callback fires; when false, each player rotates, locks
     * landscape and animates full screen on its own, because those setters receive the negated
     * value.
     */
    public boolean autoLand;


    public VideoAdapter(List<String> videoUrls) {
        this.videoUrls = videoUrls;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager can exist before URLs arrive.
        return videoUrls == null || videoUrls.size() == 0 ? 0 : videoUrls.size();
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }


    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so a
        // changed videoUrls list is reflected and old players pass through recycledViews.
        return POSITION_NONE;
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        final Context context = container.getContext();
        final SampleCoverVideo videoPlayer;
        if (recycledViews.size() == 0) {
            videoPlayer = new SampleCoverVideo(context);
            videoPlayer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // A reused player still carries its earlier listeners and settings; every setter below
            // runs again so it matches the new position and URL.
            videoPlayer = recycledViews.removeFirst();
        }
        //增加封面
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
        final String url = videoUrls.get(position);
        videoPlayer.loadCoverImage(url);
        // The title is the text after the last slash, e.g. "media/clips/a.mp4" gives "a.mp4"; with
        // no slash lastIndexOf returns -1 and the whole URL is used.
        videoPlayer.setUpLazy(url, true, null, null, url.substring(url.lastIndexOf("/") + 1));
        //隐藏title
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        //隐藏返回键
        videoPlayer.getBackButton().setVisibility(View.GONE);

        //设置全屏按键功能
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFullscreen(context, videoPlayer);
            }
        });

        //是否开启自动旋转
        videoPlayer.setRotateViewAuto(!getListNeedAutoLand());
        //是否需要锁定横屏
        videoPlayer.setLockLand(!getListNeedAutoLand());
        //是否在宽屏时选择全屏大小（拉伸）
        videoPlayer.setAutoFullWithSize(true);
        //失去音频焦点时不释放播放器
        videoPlayer.setReleaseWhenLossAudio(false);
        //动画支持
        videoPlayer.setShowFullAnimation(!getListNeedAutoLand());
        //是否开启拖动声音和亮度功能
        videoPlayer.setIsTouchWiget(false);

        //全屏时是否需要锁屏功能
        videoPlayer.setNeedLockFull(false);
        //若果需要关联listview等，最好把列表的position绑定在videoplayer身上
        videoPlayer.setPlayPosition(position);

        videoPlayer.setShrinkImageRes(R.drawable.fullscreen_exit);
        videoPlayer.setEnlargeImageRes(R.drawable.fullscreen);
        videoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onClickStartIcon(String url, Object... objects) {
                super.onClickStartIcon(url, objects);
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                Debuger.printfLog("onPrepared");

                // Read before any orientation work so the new helper can start in the matching
                // landscape or portrait state.
                boolean currentIsFullScreen = videoPlayer.getCurrentPlayer().isIfCurrentIsFullscreen();

                if (videoPlayer.getCurrentPlayer().isIfCurrentIsFullscreen()) {
                    GSYVideoManager.instance().setLastListener(videoPlayer);
                }

                // objects[1] is taken as the player actually playing, which may be a full-screen
                // copy; the cast fails if that element is another type.
                currentPlayer = (StandardGSYVideoPlayer) objects[1];
                playing = true;

                // currentPlayer and playing are already set here, so onConfigurationChanged can
                // act as soon as the helper exists.
                if (getListNeedAutoLand()) {
                    //配合下方的onConfigurationChanged
                    initOrientation(context, videoPlayer, currentIsFullScreen);
                    //开启旋转
                    onPrepared();
                }
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                fullscreen = false;
                if (getListNeedAutoLand()) {
                    //列表返回的样式判断
                    if (orientationUtils != null) {
                        backToPortrait();
                    }
                }
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                super.onEnterFullscreen(url, objects);
                fullscreen = true;
                // objects[0] becomes the full-screen title, even though the inline title view
                // stays hidden.
                videoPlayer.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
            }


            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                // Clearing the shared state makes onConfigurationChanged and onDestroy skip a
                // finished player.
                currentPlayer = null;
                playing = false;
                fullscreen = false;

                if (getListNeedAutoLand()) {
                    onAutoComplete();
                }
            }
        });

        container.addView(videoPlayer);
        return videoPlayer;
    }


    public void onConfigurationChanged(Activity activity, android.content.res.Configuration newConfig) {
        // orientationUtils is created only by initOrientation, which this class calls only with
        // autoLand on, so otherwise this does nothing.
        if (playing && currentPlayer != null) {
            if (orientationUtils != null){
                currentPlayer.onConfigurationChanged(activity, newConfig, orientationUtils, false, true);
            }
        }
    }


    /**
     * 释放当前播放器
     */
    public void releaseLastPlayer() {
        if (currentPlayer != null) {
            // Releases through getCurrentPlayer, which may be the full-screen instance;
            // currentPlayer and playing are left unchanged.
            currentPlayer.getCurrentPlayer().release();
        }
    }

    /**
     * 开始播放后开启旋转
     */
    public void onPrepared() {
        // With autoLand off no helper exists, so enabling rotation is skipped.
        if (orientationUtils == null) {
            return;
        }
        //开始播放了才能旋转和全屏
        orientationUtils.setEnable(true);
    }


    public final void initOrientation(Context context, StandardGSYVideoPlayer videoPlayer, boolean fromFullscreen) {
        // The context must be an Activity, or this cast throws. An earlier video's helper lets go
        // of its listener first.
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        orientationUtils = new OrientationUtils((Activity) context, videoPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);
        // Passing 1 when preparation happened in full screen tells the helper it is already
        // landscape, so a later rotation goes back to portrait instead of forward.
        orientationUtils.setIsLand(fromFullscreen ? 1 : 0);
    }


    public void onAutoComplete() {
        if (orientationUtils != null) {
            orientationUtils.setEnable(false);
            orientationUtils.releaseListener();
            // Setting the field to null makes onConfigurationChanged, onBackPressed and
            // resolveClickOrientation skip the helper until the next preparation.
            orientationUtils = null;
        }
        playing = false;
    }

    public boolean getListNeedAutoLand() {
        return autoLand;
    }

    public void setAutoLand(boolean autoLand) {
        this.autoLand = autoLand;
    }

    public final void backToPortrait() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
    }

    public final void resolveClickOrientation() {
        // Without a helper the full-screen button only opens the full-screen window and does not
        // rotate the screen.
        if (getListNeedAutoLand() && orientationUtils != null) {
            orientationUtils.resolveByClick();
        }
    }

    public final void startFullscreen(Context context, StandardGSYVideoPlayer videoPlayer) {
        // The helper rotates before the window opens, so full screen appears in landscape when
        // autoLand is on.
        resolveClickOrientation();

        //直接全屏
        videoPlayer.startWindowFullscreen(context, false, true);
    }


    public void onBackPressed() {
        //列表返回的样式判断
        if (orientationUtils != null) {
            backToPortrait();
        }
    }

    public void onDestroy() {
        // Only a player marked as playing is released; after completion currentPlayer is already
        // null.
        if (playing && currentPlayer != null) {
            currentPlayer.getCurrentPlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
            orientationUtils = null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        SampleCoverVideo videoPlayer = (SampleCoverVideo) object;
        container.removeView(videoPlayer);
        if (object != null) {
            // The removed player is queued, not released, and instantiateItem sets it up again for
            // its next position.
            recycledViews.addLast(videoPlayer);
        }
    }
}
