/*
 * Pages through a list of URLs: each URL ending in .mp4 becomes a lazily set-up cover video
 * player, and every other URL becomes a zoomable image loaded with Glide. Pages that are removed
 * go into one shared recycle queue. The next page reuses a view from it if the kind matches;
 * otherwise the view is replaced, and a replaced video player is released first. Player callbacks
 * keep playing, fullscreen and currentPlayer current. When needAutoLand is set, they also create,
 * enable and discard an OrientationUtils helper, which the later rotation, back and destroy
 * methods act on.
 */
package com.garlaza.cloudvisual;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.LinkedList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class CompositionAdapter extends PagerAdapter {

    /**
     * Must not change size without notifyDataSetChanged, since instantiateItem indexes it by page
     * position.
     */
    public List<String> urls;
    public boolean playing;
    public boolean fullscreen;
    /**
     * The player reported by the most recent onPrepared; cleared on completion.
     */
    public StandardGSYVideoPlayer currentPlayer;
    // 方向处理相关
    public OrientationUtils orientationUtils;
    /**
     * 列表试图是否需要自动横屏
     */
    public boolean needAutoLand;
    /**
     * Holds both video players and photo views in removal order, so the next page may get a view
     * of the wrong kind.
     */
    public LinkedList<View> recycledViews = new LinkedList<>();

    public CompositionAdapter(List<String> urls) {
        super();
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages instead of throwing.
        return (urls == null || urls.size() == 0) ? 0 : urls.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager rebuild every page on notifyDataSetChanged, so pages
        // follow a changed urls list.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as its key object, so identity is enough
        // here.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        if (object != null) {
            // The removed view is queued for reuse by a later instantiateItem.
            recycledViews.addLast(view);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Context context = container.getContext();
        String url = urls.get(position);
        View view;
        // The check is a case-sensitive suffix test: "clip.MP4" or "clip.mp4?x=1" is shown as an
        // image.
        if (url.endsWith(".mp4")) {
            SampleCoverVideo videoPlayer;
            if (recycledViews.size() == 0) {
                videoPlayer = new SampleCoverVideo(context);
                view = videoPlayer;
                videoPlayer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                // Takes the oldest recycled view; a PhotoView taken here is dropped and a new
                // player is built.
                view = recycledViews.removeFirst();
                if (view instanceof PhotoView) {
                    videoPlayer = new SampleCoverVideo(context);
                    view = videoPlayer;
                } else {
                    videoPlayer = (SampleCoverVideo) view;
                }
            }
            videoPlayer.getFullscreenButton().setVisibility(View.GONE);
            videoPlayer.loadCoverImage(url);
            // For "a/b/clip.mp4" this gives "clip.mp4"; with no slash, lastIndexOf returns -1, so
            // the whole URL is used.
            String name = url.substring(url.lastIndexOf("/") + 1);
            videoPlayer.setUpLazy(url, true, null, null, name);
            videoPlayer.getTitleTextView().setVisibility(View.GONE);
            videoPlayer.getBackButton().setVisibility(View.GONE);
            // A final copy that the click listener and callbacks below can capture.
            final SampleCoverVideo player = videoPlayer;
            //设置全屏按键功能
            videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFullscreen(context, player);
                }
            });
            // These three flags are the inverse of needAutoLand: with it off, the player handles
            // rotation itself; with it on, the adapter's OrientationUtils does. They are read only
            // when the page is built.
            videoPlayer.setRotateViewAuto(!getListNeedAutoLand());
            videoPlayer.setLockLand(!getListNeedAutoLand());
            videoPlayer.setAutoFullWithSize(true);
            videoPlayer.setReleaseWhenLossAudio(false);
            videoPlayer.setShowFullAnimation(!getListNeedAutoLand());
            videoPlayer.setIsTouchWiget(false);
            videoPlayer.setNeedLockFull(false);//不显示锁屏
            // Records this page's index on the player.
            videoPlayer.setPlayPosition(position);
            // 设置全屏和小屏的图标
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
                    boolean currentIsFullScreen = player.getCurrentPlayer().isIfCurrentIsFullscreen();
                    if (player.getCurrentPlayer().isIfCurrentIsFullscreen()) {
                        GSYVideoManager.instance().setLastListener(player);
                    }
                    // The callback's second argument is taken as the player instance;
                    // releaseLastPlayer, onConfigurationChanged and onDestroy act on it.
                    currentPlayer = (StandardGSYVideoPlayer) objects[1];
                    playing = true;
                    if (getListNeedAutoLand()) {
                        // A new helper is built for each prepared video and then enabled by
                        // onPrepared, in that order.
                        initOrientationUtils(context, player, currentIsFullScreen);
                        CompositionAdapter.this.onPrepared();
                    }
                }

                @Override
                public void onQuitFullscreen(String url, Object... objects) {
                    super.onQuitFullscreen(url, objects);
                    fullscreen = false;
                    if (getListNeedAutoLand()) {
                        //退出全屏
                        backToPortrait();
                    }
                }

                @Override
                public void onEnterFullscreen(String url, Object... objects) {
                    super.onEnterFullscreen(url, objects);
                    fullscreen = true;
                    // The first callback argument is taken as the title string and shown on the
                    // fullscreen player.
                    player.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                }

                @Override
                public void onAutoComplete(String url, Object... objects) {
                    super.onAutoComplete(url, objects);
                    // Completion clears all playback state, so onConfigurationChanged and
                    // onDestroy skip this player.
                    currentPlayer = null;
                    playing = false;
                    fullscreen = false;
                    if (getListNeedAutoLand()) {
                        CompositionAdapter.this.onAutoComplete();
                    }
                }
            });

        } else {
            PhotoView photoView;
            if (recycledViews.size() == 0) {
                photoView = new PhotoView(context);
            } else {
                View recycleLastView = recycledViews.removeFirst();
                if (recycleLastView instanceof SampleCoverVideo) {
                    ((SampleCoverVideo) recycleLastView).release();
                    photoView = new PhotoView(context);
                } else {
                    photoView = (PhotoView) recycleLastView;
                }
            }
            view = photoView;
            // A reused PhotoView gets its new image loaded over the old one.
            Glide.with(context).load(url).into(photoView);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

        // The same view is added and returned, which is what isViewFromObject matches on.
        container.addView(view);
        return view;
    }

    /**
     * 处理屏幕旋转处理
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        //如果旋转了就全屏
        if (playing && currentPlayer != null && orientationUtils != null) {
            // Reached only after a video was prepared with needAutoLand on, because only that path
            // creates orientationUtils.
            currentPlayer.onConfigurationChanged(activity, newConfig, orientationUtils, false, true);
        }
    }

    //释放上一个播放器
    public void releaseLastPlayer() {
        if (currentPlayer != null) {
            // getCurrentPlayer is used so the instance actually playing is released; currentPlayer
            // itself is left set.
            currentPlayer.getCurrentPlayer().release();
        }
    }

    //视频准备完毕的操作
    public void onPrepared() {
        // No-op unless initOrientationUtils has run since the last completion or destroy.
        if (orientationUtils == null)
            return;
        // 开启自动旋转
        orientationUtils.setEnable(true);
    }

    /**
     * 初始化旋转相关
     *
     * @param activity
     * @param detailPlayer  当前播放器
     * @param fromFullscreen 是否发起转向的开始位置就是全屏
     */
    public final void initOrientationUtils(Context activity, StandardGSYVideoPlayer detailPlayer, boolean fromFullscreen) {
        // Rotation starts disabled and is only enabled by onPrepared. The landscape flag is 1 when
        // starting fullscreen, otherwise 0. An earlier video's helper lets go of its listener first.
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        // The context must be an Activity, or this cast throws ClassCastException; in this adapter
        // it is the ViewPager's context.
        orientationUtils = new OrientationUtils((Activity) activity, detailPlayer);
        orientationUtils.setEnable(false);
        orientationUtils.setIsLand(fromFullscreen ? 1 : 0);
    }

    public boolean getListNeedAutoLand() {
        return needAutoLand;
    }

    /**
     * Player flags pick this up only for pages built afterward, while the callbacks read it each
     * time they run.
     */
    public void setAutoLand(boolean auto) {
        needAutoLand = auto;
    }

    //全屏转小屏
    public final void backToPortrait() {
        if (orientationUtils != null) {
            // 返回竖屏
            orientationUtils.backToProtVideo();
        }
    }

    /**
     * 开始全屏
     */
    public final void startFullscreen(Context context, StandardGSYVideoPlayer detailPlayer) {
        // Rotation is requested before the fullscreen window opens, and only when the helper
        // exists.
        if (getListNeedAutoLand() && orientationUtils != null) {
            // 手动进入全屏转向
            rotateByClick();
        }
        detailPlayer.startWindowFullscreen(context, false, true);
    }

    /**
     * 点击按钮事件时，也触发转向
     */
    public final void rotateByClick() {
        if (getListNeedAutoLand() && orientationUtils != null) {
            orientationUtils.resolveByClick();
        }
    }

    /**
     * 自动完结
     * 关闭重力检测
     */
    public void onAutoComplete() {
        // Disabling, releasing and nulling the helper makes later rotation, back and configuration
        // calls no-ops until the next onPrepared.
        if (orientationUtils != null) {
            orientationUtils.setEnable(false);
            orientationUtils.releaseListener();
            orientationUtils = null;
        }
        playing = false;
    }

    public void onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
    }

    public void onDestroy() {
        // Releases only while a video is playing; after completion currentPlayer is already null.
        if (playing && currentPlayer != null) {
            currentPlayer.getCurrentPlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
            orientationUtils = null;
        }
    }
}
