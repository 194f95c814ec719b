/*
 * Builds one video tile in code: a padded FrameLayout whose background shows as a focus border,
 * holding the image view and overlays, and a PlayerCore that takes this tile as listener on each
 * start. bindNode or playFile set the device, startPlay chooses live play on streamState or
 * playback of a file, and onFrame draws each frame while counting frames and bytes per one-second
 * window. Snapshots and recordings go to timestamped files under AppPaths, and ZoomHandler applies
 * pinch and drag to the image matrix.
 */
package com.garlatia.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Player.Core.PlayerCore;
import com.Player.Source.TVideoFile;
import com.garlatia.activity.AcNativeSetting;
import com.garlatia.fragment.PlayCallback;
import com.dalbetra.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One tile of the live view: a PlayerCore bound to a device node, drawn into an image view, with
 * its name, state text, loading mark, play mark and (while empty) an add button.
 */
public class PlayView implements PlayerCore.OnPlayListener {
	public PlayerCore player;
	public ImageView imageView;
	public ImageView addButton;
	public ViewRegion region = new ViewRegion();
	public ZoomHandler zoomHandler = new ZoomHandler();
	public String deviceId;
	public String deviceName;
	/** Set when the user stopped the tile; a page change does not start it again. */
	public boolean userPaused;
	/** 0 main stream, 1 sub stream. */
	public int streamState;

	private final Context context;
	private final FrameLayout layout;
	private final TextView nameText, statusText;
	private final ProgressBar loading;
	private final ImageView playButton;
	private Handler refreshHandler;
	private TVideoFile file;
	private String recordPath;
	/** frames and bytes of the last whole second, and all bytes since start */
	private int fps, bytesPerSecond, frames, bytes;
	/**
	 * secondStart opens the current one-second window; dataCount totals bytes over the tile's life
	 * and is not cleared by startPlay.
	 */
	private long secondStart, dataCount;

	public PlayView(int x, int y, Context context, boolean singleMode) {
		this.context = context;
		player = new PlayerCore(context);
		// Single mode starts on the main stream (0), a grid tile on the sub stream (1).
		streamState = singleMode ? 0 : 1;
		layout = new FrameLayout(context);
		// The 2-pixel padding lets the layout background show around the image as the border that
		// setFocused colours.
		layout.setPadding(2, 2, 2, 2);
		imageView = new ImageView(context);
		imageView.setBackgroundColor(Color.BLACK);
		// screenScale 0 stretches the picture to the tile; any other value keeps its aspect ratio.
		setScaleType(AcNativeSetting.screenScale == 0 ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
		layout.addView(imageView);
		// Children are stacked in add order, so the overlays and the add button draw above the
		// image.
		nameText = text(Gravity.TOP | Gravity.LEFT);
		statusText = text(Gravity.BOTTOM | Gravity.LEFT);
		loading = new ProgressBar(context);
		loading.setVisibility(View.GONE);
		layout.addView(loading, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
		playButton = new ImageView(context);
		playButton.setImageResource(android.R.drawable.ic_media_play);
		playButton.setVisibility(View.GONE);
		layout.addView(playButton, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
		addButton = new ImageView(context);
		addButton.setImageResource(android.R.drawable.ic_input_add);
		layout.addView(addButton, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
		setFocused(false);
		setPosition(x, y);
	}

	private TextView text(int gravity) {
		TextView t = new TextView(context);
		t.setTextColor(Color.WHITE);
		t.setTextSize(11);
		layout.addView(t, new FrameLayout.LayoutParams(-2, -2, gravity));
		return t;
	}

	public View getView() {
		return layout;
	}

	public void setPosition(int left, int top) {
		RelativeLayout.LayoutParams p = params();
		p.leftMargin = left;
		p.topMargin = top;
		layout.setLayoutParams(p);
	}

	public void setSize(int width, int height) {
		RelativeLayout.LayoutParams p = params();
		p.width = width;
		p.height = height;
		layout.setLayoutParams(p);
	}

	private RelativeLayout.LayoutParams params() {
		if (layout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			return (RelativeLayout.LayoutParams) layout.getLayoutParams();
		}
		// Reusing existing params lets setPosition keep the size from setSize and the reverse; a
		// fresh 0 by 0 set is used only before any params were assigned.
		return new RelativeLayout.LayoutParams(0, 0);
	}

	public void setRefreshHandler(Handler refreshHandler) {
		this.refreshHandler = refreshHandler;
	}

	/** Binds a device node (its id) to the tile and, when play is set, starts it. */
	public void bindNode(String deviceId, String deviceName, int channel, boolean play) {
		this.deviceId = deviceId;
		this.deviceName = deviceName;
		// Clearing the file makes a following startPlay play live; playFile sets it again
		// afterwards.
		this.file = null;
		userPaused = false;
		nameText.setText(deviceName);
		addButton.setVisibility(View.GONE);
		if (refreshHandler != null) {
			refreshHandler.sendEmptyMessage(0);
		}
		if (play) {
			startPlay();
		}
	}

	/** Plays a recording of the node instead of its live picture. */
	public void playFile(String deviceId, String deviceName, TVideoFile file) {
		// bindNode clears file, so the file must be assigned after it, and play started only then.
		bindNode(deviceId, deviceName, file.iChNo, false);
		this.file = file;
		startPlay();
	}

	public boolean hasNode() {
		return deviceId != null;
	}

	public void startPlay() {
		if (!hasNode()) {
			return;
		}
		// Set on every start because release clears it.
		player.setOnPlayListener(this);
		// Rate counters restart with each play so the first window measures only the new stream.
		fps = bytesPerSecond = frames = bytes = 0;
		secondStart = System.currentTimeMillis();
		setLoading(true);
		if (file != null) {
			player.PlayBack(deviceId, file);
		} else {
			player.Play(deviceId, streamState);
		}
	}

	public void restart() {
		startPlay();
	}

	public void stop() {
		player.Stop();
		recordPath = null;
	}

	public void stopStream() {
		stop();
	}

	public void release() {
		stop();
		player.setOnPlayListener(null);
	}

	/** Releases the player off the UI thread, then tells the callback. */
	public void refresh(final PlayCallback callback) {
		// The callback runs on this worker thread, not the UI thread, so it must post any view
		// changes itself.
		new Thread() {
			@Override
			public void run() {
				release();
				callback.onFinished(PlayView.this);
			}
		}.start();
	}

	public void setStopped(boolean stopped) {
		userPaused = stopped;
	}

	/** The player's state; a tile the user stopped reads as PlayLayout.STATE_STOPPED. */
	public int getState() {
		int state = player.GetPlayerState();
		// The user's stop is told apart from other stops only when the player reports STATE_STOP
		// and a node is bound.
		if (state == PlayerCore.STATE_STOP && userPaused && hasNode()) {
			return PlayLayout.STATE_STOPPED;
		}
		return state;
	}

	public boolean isPlaying() {
		return player.GetPlayerState() == PlayerCore.STATE_PLAYING;
	}

	public boolean isConnecting() {
		return player.GetPlayerState() == PlayerCore.STATE_CONNECTING;
	}

	/** The loading mark follows the player; PlayLayout's poll sets the rest of a live tile. */
	@Override
	public void onStateChanged(PlayerCore core, int state) {
		setLoading(state == PlayerCore.STATE_CONNECTING);
	}

	@Override
	public void onFrame(PlayerCore core, Bitmap frame) {
		imageView.setImageBitmap(frame);
		long now = System.currentTimeMillis();
		frames++;
		bytes += frame.getByteCount();
		dataCount += frame.getByteCount();
		// E.g. 30 frames and 1,228,800 bytes over 1200 ms give 30*1000/1200 = 25 fps and 1,024,000
		// bytes per second; the window then restarts at now.
		if (now - secondStart >= 1000) {
			fps = (int) (frames * 1000 / (now - secondStart));
			bytesPerSecond = (int) (bytes * 1000L / (now - secondStart));
			frames = bytes = 0;
			secondStart = now;
		}
	}

	/** {frames per second, bytes per second} of the last second. */
	public int[] getPlayRate() {
		return new int[] { fps, bytesPerSecond };
	}

	public String getRateText() {
		// Bytes per second are divided by 1024: the figures above read "25fps 1000KB/s".
		return fps + "fps " + bytesPerSecond / 1024 + "KB/s";
	}

	public int getQuality() {
		return fps;
	}

	public long getDataCount() {
		return dataCount;
	}

	public void setLoading(boolean show) {
		// A tile with no node never shows this mark, nor the play mark or status text below.
		loading.setVisibility(show && hasNode() ? View.VISIBLE : View.GONE);
	}

	public void setPlayButtonVisible(boolean visible) {
		playButton.setVisibility(visible && hasNode() ? View.VISIBLE : View.GONE);
	}

	public void setStatusText(String text) {
		statusText.setText(hasNode() ? text : "");
	}

	public void setFocused(boolean focused) {
		layout.setBackgroundColor(focused ? Color.rgb(0x21, 0x96, 0xF3) : Color.DKGRAY);
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		// Resetting to an identity matrix drops any zoom left by ZoomHandler before the scale type
		// changes.
		imageView.setImageMatrix(new Matrix());
		imageView.setScaleType(scaleType);
	}

	public void setScreenScale(boolean fitCenter) {
		setScaleType(fitCenter ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.FIT_XY);
	}

	public void setAudio(boolean on) {
		if (on) {
			player.OpenSound();
		} else {
			player.CloseSound();
		}
	}

	public boolean isAudioOn() {
		return player.IsSoundOpen();
	}

	public void setPpt(boolean on) {
		if (on) {
			player.StartTalk();
		} else {
			player.StopTalk();
		}
	}

	public boolean isPptOn() {
		return player.IsTalking();
	}

	public int getStreamType() {
		return streamState;
	}

	/** Switches main (0) or sub (1) stream; a playing tile reconnects on the new stream. */
	public void setStreamType(int type) {
		streamState = type;
		// An idle tile only stores the type; the next startPlay uses it.
		if (isPlaying() || isConnecting()) {
			startPlay();
		}
	}

	private String fileName(String dir, String ext) {
		// Inside dir: deviceName, an underscore, the local time as 14 digits (yyyyMMddHHmmss) and
		// the extension.
		return dir + deviceName + "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ext;
	}

	public void snapshot() {
		String path = fileName(AppPaths.imageDir, ".jpg");
		// The toast only follows a snapshot the player reports as written.
		if (player.SnapShot(path)) {
			ToastUtils.show(context, context.getString(R.string.lv_picture_saved, path));
		}
	}

	/** Starts recording into AppPaths.recordDir, or ends a running recording. */
	public void startRecord() {
		if (player.IsRecording()) {
			player.StopRecord();
			// recordPath still holds the path set when recording began.
			ToastUtils.show(context, context.getString(R.string.video_save_in1) + recordPath);
			recordPath = null;
		} else {
			recordPath = fileName(AppPaths.recordDir, ".mjpeg");
			if (!player.StartRecord(recordPath)) {
				recordPath = null;
			}
		}
	}

	public boolean isRecording() {
		return player.IsRecording();
	}

	/** Pinch zoom and drag of the image in matrix mode; true once zoomed back to full size. */
	public class ZoomHandler {
		private final Matrix matrix = new Matrix();
		/**
		 * scale is the product of all pinch factors since the last reset; startDistance is the
		 * finger gap of the previous step, 0 when no pinch is running.
		 */
		private float startDistance, lastX, lastY, scale = 1;

		public boolean handleTouch(ImageView view, MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_POINTER_DOWN:
				// A first pinch at full size seeds the matrix with the fit-centre mapping of the
				// picture into the view, so zoom starts from what is shown.
				if (scale == 1 && view.getDrawable() != null) {
					matrix.setRectToRect(new RectF(0, 0, view.getDrawable().getIntrinsicWidth(), view.getDrawable().getIntrinsicHeight()),
							new RectF(0, 0, view.getWidth(), view.getHeight()), Matrix.ScaleToFit.CENTER);
				}
				startDistance = distance(event);
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() > 1 && startDistance > 0) {
					float d = distance(event);
					// Incremental factor: a gap going from 100 to 150 pixels gives f = 1.5,
					// scaling about the fingers' midpoint, and 150 becomes the new base.
					float f = d / startDistance;
					scale *= f;
					matrix.postScale(f, f, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					startDistance = d;
				} else if (event.getPointerCount() == 1 && scale > 1) {
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				}
				break;
			case MotionEvent.ACTION_UP:
				startDistance = 0;
				// Zoomed out to full size or less, the matrix resets and true tells the caller the
				// zoom ended.
				if (scale <= 1) {
					matrix.reset();
					scale = 1;
					view.setImageMatrix(matrix);
					return true;
				}
				break;
			}
			// Stored for every event so the next drag offset is measured from here.
			lastX = event.getX();
			lastY = event.getY();
			view.setImageMatrix(matrix);
			return false;
		}

		private float distance(MotionEvent event) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}
	}
}
