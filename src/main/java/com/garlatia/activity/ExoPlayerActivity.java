/*
 * Plays a cloud recording in a GSYExo2PlayerView and lets the user save it as an mp4. The base
 * class drives playback through the getters here, which read the url, cover path and stream flags
 * from the intent extras set by the caller. When playback is prepared, a snapshot is taken once
 * storage permission is held. Downloads go through AriaUtils, and Aria's completion and failure
 * events return to the two annotated methods, which act only on the task whose key is the playback
 * url. Landscape switches to immersive full screen, and portrait restores the saved system UI
 * flags.
 */
package com.garlatia.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.task.DownloadTask;
import com.garlatia.entity.ToastUtils;
import com.garlatia.ui.component.LoadingDialog;
import com.garlatia.utils.NetworkUtils;
import com.garlaza.cloudvisual.ExoPlayerBaseActivity;
import com.garlaza.cloudvisual.GSYExo2PlayerView;
import com.garlaza.download.AriaUtils;
import com.dalbetra.R;

import java.io.File;

public class ExoPlayerActivity extends ExoPlayerBaseActivity {

    private GSYExo2PlayerView playerView;

    private String url2;
    private String savePath;
    private AriaUtils ariaUtils;

    private String coverPath2 = "";
    private View decorView;
    private int savedUiVisibility;
    private LoadingDialog loadingDialog;

    TextView titleView;
    TextView subTitleView;
    private LinearLayout bottomLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView and the view lookups run before super.onCreate, so playerView and the
        // other views already exist when the base class's onCreate runs.
        setContentView(R.layout.activity_cloud);
        coverPath2 = getIntent().getStringExtra("sub_img_path");

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        ariaUtils = new AriaUtils(this);
        playerView = findViewById(R.id.player);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ib_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadVideo();
            }
        });
        titleView = findViewById(R.id.tv_title);
        subTitleView = findViewById(R.id.tv_title2);
        decorView = getWindow().getDecorView();
        // The system UI flags in effect now are kept so that exitFullScreen can restore them
        // exactly.
        savedUiVisibility = decorView.getSystemUiVisibility();

        playerView.getStartButton().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                event.getAction();
                return false;
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPrepared(String url, Object... objects) {
        super.onPrepared(url, objects);
        // Without permission, a request with code 1000 is sent and the snapshot waits for
        // onRequestPermissionsResult.
        if (checkStoragePermission(1000))
        snapShot();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each request asks for one permission, so only the first result is checked. Code 1000
        // resumes the snapshot and 1001 resumes the download; a denied download closes its dialog.
        if (grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
            if (requestCode == 1000) {
                snapShot();
            } else if (requestCode == 1001) {
                // The same naming rule as downloadVideo: the current millisecond time plus .mp4 in
                // the external storage root.
                savePath = Environment.getExternalStorageDirectory() + File.separator + System.currentTimeMillis() + ".mp4";
                ariaUtils.startDownload(url2, savePath);
            }
        } else if (requestCode == 1001) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Returns true when write access is already held. Otherwise it sends a request under the given
     * code and returns false, so the caller continues from onRequestPermissionsResult.
     */
    private boolean checkStoragePermission(int code) {
        /***** 检测存储权限 *****/
        int hasPermission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            //没有权限，则申请权限。
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, code);
            return false;
        }
        return true;
    }

    @Override
    public String getUrl() {
        // url2 is set only here, so downloadVideo and the task callbacks compare against the url
        // only after getUrl has run.
        url2 = getIntent().getStringExtra("url");
        return url2;
    }

    @Override
    public String getCoverPath() {
        return coverPath2;
    }

    @Override
    public boolean isAutoRotate() {
        return false;
    }

    @Override
    public boolean isM3U8() {
        // Reports every source as an HLS playlist.
        return true;
    }

    @Override
    public GSYExo2PlayerView getExoPlayer() {
        return playerView;
    }

    @Override
    public boolean isVodStream() {
        return getIntent().getBooleanExtra("isVod", false);
    }

    @Override
    public boolean isAutoPlay() {
        return !getIntent().getBooleanExtra("isRiZhi", false) || getIntent().getBooleanExtra("isVod", false);  // 日志列表进入且非点播流时需手动播放，否则默认自动播放
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only landscape enters full screen; portrait or an undefined orientation restores the
        // saved flags.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullScreen();
        } else {
            exitFullScreen();
        }
        super.onConfigurationChanged(newConfig);
    }

    private void enterFullScreen() {
        // IMMERSIVE keeps the bars hidden until the user swipes from an edge, and the LAYOUT flags
        // let the content lay out under where the bars were.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void exitFullScreen() {
        decorView.setSystemUiVisibility(savedUiVisibility);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The no_wifi toast is only a notice, and the download still goes ahead. When permission must
     * be requested, the dialog stays open until onRequestPermissionsResult starts the download or,
     * on denial, closes it.
     */
    private void downloadVideo() {
        if (!NetworkUtils.isWifiConnected(this)) {
            ToastUtils.show(this, R.string.no_wifi);
        }
        loadingDialog.setMessage(R.string.downloading);
        loadingDialog.show();
        if (checkStoragePermission(1001)) {
            savePath = Environment.getExternalStorageDirectory() + File.separator + System.currentTimeMillis() + ".mp4";
            ariaUtils.startDownload(url2, savePath);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running download when the screen closes.
        ariaUtils.cancelDownload();
    }

    @Download.onTaskComplete
    void onDownloadComplete(DownloadTask task) {
        // Events for other tasks are ignored. The toast shows savePath as set when this download
        // started.
        if (task.getKey().equals(url2)) {
            loadingDialog.dismiss();
            ToastUtils.show(this, getString(R.string.video_save_in1) + savePath);
        }
    }

    @Download.onTaskFail
    void onDownloadFail(DownloadTask task, Exception e) {
        if (task.getKey().equals(url2)) {
            loadingDialog.dismiss();
            ToastUtils.show(this, R.string.download_fail1);
        }
    }
}
