// Stand-in for the camera platform SDK (not served): the player of one device channel (live or a
// recording) and the device's motion alarm settings. Play goes connecting, then (on the main looper,
// CONNECT_MS later) playing or failed; frames are plain bitmaps drawn every FRAME_MS.
package com.Player.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.Player.Source.TAlarmMotionDetect;
import com.Player.Source.TVideoFile;
import com.Player.web.websocket.Platform;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class PlayerCore {
	public static boolean isNewRecordMode;

	public static final int STATE_STOP = 0, STATE_CONNECTING = 1, STATE_PLAYING = 2, STATE_FAILED = 3, STATE_FINISHED = 4;
	/** the SDK's PTZ codes as live view sends them */
	public static final int PTZ_UP = 9, PTZ_DOWN = 10, PTZ_LEFT = 11, PTZ_RIGHT = 12, PTZ_ZOOM_IN = 13, PTZ_ZOOM_OUT = 14;
	public static final int PTZ_UP_LEFT = 35, PTZ_UP_RIGHT = 36, PTZ_DOWN_LEFT = 37, PTZ_DOWN_RIGHT = 38;
	public static final long CONNECT_MS = 500, FRAME_MS = 250;
	public static final int WIDTH = 320, HEIGHT = 180;

	/** Called on the main thread. */
	public interface OnPlayListener {
		void onStateChanged(PlayerCore core, int state);

		void onFrame(PlayerCore core, Bitmap frame);
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnPlayListener listener;
	private String nodeId;
	private TVideoFile file;
	private int state = STATE_STOP, streamType, zoom;
	private long startedAt;
	private Bitmap frame;
	private boolean sound, talk;
	private OutputStream record;
	/** bumped by every Play/Stop so a stale connect or frame task does nothing */
	private int session;

	public PlayerCore(Context context) {
	}

	public void setOnPlayListener(OnPlayListener l) {
		listener = l;
	}

	/** Starts live play of a node (id); 0 started, -1 unknown node. */
	public synchronized int Play(String nodeId, int streamType) {
		return start(nodeId, streamType, null);
	}

	/** Plays a recording found by PlayerSearchCore; it ends (STATE_FINISHED) after its length. */
	public synchronized int PlayBack(String nodeId, TVideoFile file) {
		return start(nodeId, 0, file);
	}

	private int start(String nodeId, int streamType, TVideoFile file) {
		Stop();
		if (Platform.get().node(nodeId) == null) return -1;
		this.nodeId = nodeId;
		this.streamType = streamType;
		this.file = file;
		final int s = ++session;
		setState(STATE_CONNECTING);
		main.postDelayed(new Runnable() {
			@Override
			public void run() {
				connected(s);
			}
		}, CONNECT_MS);
		return 0;
	}

	/** Playing when the device is online and the node holds its password; failed otherwise. */
	private synchronized void connected(final int s) {
		if (s != session) return;
		Platform p = Platform.get();
		Platform.Node n = p.node(nodeId);
		Platform.Device d = PlayerClient.online(nodeId);
		if (n == null || d == null || !d.password.equals(n.password)) {
			setState(STATE_FAILED);
			return;
		}
		startedAt = System.currentTimeMillis();
		setState(STATE_PLAYING);
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!drawFrame(s)) return;
				main.postDelayed(this, FRAME_MS);
			}
		});
	}

	private synchronized boolean drawFrame(int s) {
		if (s != session || state != STATE_PLAYING) return false;
		Platform p = Platform.get();
		Platform.Node n = p.node(nodeId);
		Platform.Channel ch = p.channel(nodeId);
		if (n == null || ch == null) {
			setState(STATE_FAILED);
			return false;
		}
		long t = System.currentTimeMillis();
		if (file != null) {
			long len = PlayerSearchCore.end(file) - PlayerSearchCore.start(file);
			if (t - startedAt > len) {
				setState(STATE_FINISHED);
				return false;
			}
			t = PlayerSearchCore.start(file) + (t - startedAt);
		} else {
			t += p.device(n).time_offset;
		}
		Bitmap b = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.HSVToColor(new float[] { (n.id.hashCode() & 0xff) * 360f / 256, 0.5f, 0.6f }));
		Canvas c = new Canvas(b);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(18);
		c.drawText(n.name + (file != null ? " (playback)" : ""), 10, 30, paint);
		c.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(t), 10, 60, paint);
		c.drawText("PTZ " + ch.pan + "," + ch.tilt + " zoom " + zoom + (streamType == 0 ? " main" : " sub"), 10, 90, paint);
		if (ch.flip == 1) c.drawText("flipped", 10, 120, paint);
		frame = b;
		if (record != null) {
			try {
				b.compress(Bitmap.CompressFormat.JPEG, 80, record);
			} catch (Exception e) {
				StopRecord();
			}
		}
		if (listener != null) listener.onFrame(this, b);
		return true;
	}

	private void setState(final int st) {
		state = st;
		final OnPlayListener l = listener;
		if (l != null)
			main.post(new Runnable() {
				@Override
				public void run() {
					l.onStateChanged(PlayerCore.this, st);
				}
			});
	}

	public synchronized int GetPlayerState() {
		return state;
	}

	public synchronized void Stop() {
		session++;
		StopRecord();
		sound = talk = false;
		frame = null;
		if (state != STATE_STOP) setState(STATE_STOP);
	}

	/** Writes the current frame as a JPEG; false when not playing or on a write error. */
	public synchronized boolean SnapShot(String path) {
		if (state != STATE_PLAYING || frame == null) return false;
		try (FileOutputStream out = new FileOutputStream(path)) {
			return frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return false;
		}
	}

	/** Records the frames (a motion-JPEG stream) into the file until StopRecord. */
	public synchronized boolean StartRecord(String path) {
		if (state != STATE_PLAYING || record != null) return false;
		try {
			record = new FileOutputStream(path);
			if (frame != null) frame.compress(Bitmap.CompressFormat.JPEG, 80, record);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public synchronized boolean StopRecord() {
		if (record == null) return false;
		try {
			record.close();
		} catch (IOException ignored) {
		}
		record = null;
		return true;
	}

	public synchronized boolean IsRecording() {
		return record != null;
	}

	public synchronized boolean OpenSound() {
		sound = state == STATE_PLAYING;
		return sound;
	}

	public synchronized void CloseSound() {
		sound = false;
	}

	public synchronized boolean IsSoundOpen() {
		return sound;
	}

	public synchronized boolean GetIsVoicePause() {
		return !sound;
	}

	/** Talk goes to a live (not playback) channel only. */
	public synchronized boolean StartTalk() {
		talk = state == STATE_PLAYING && file == null;
		return talk;
	}

	public synchronized void StopTalk() {
		talk = false;
	}

	public synchronized boolean IsTalking() {
		return talk;
	}

	/** Moves the live channel's camera by speed steps; 0 done, -1 not playing live. */
	public synchronized int SetPtz(int cmd, int speed) {
		if (state != STATE_PLAYING || file != null) return -1;
		Platform.Channel ch = Platform.get().channel(nodeId);
		if (ch == null) return -1;
		int step = Math.max(1, speed);
		switch (cmd) {
		case PTZ_UP: ch.tilt += step; break;
		case PTZ_DOWN: ch.tilt -= step; break;
		case PTZ_LEFT: ch.pan -= step; break;
		case PTZ_RIGHT: ch.pan += step; break;
		case PTZ_UP_LEFT: ch.tilt += step; ch.pan -= step; break;
		case PTZ_UP_RIGHT: ch.tilt += step; ch.pan += step; break;
		case PTZ_DOWN_LEFT: ch.tilt -= step; ch.pan -= step; break;
		case PTZ_DOWN_RIGHT: ch.tilt -= step; ch.pan += step; break;
		case PTZ_ZOOM_IN: zoom += step; break;
		case PTZ_ZOOM_OUT: zoom = Math.max(0, zoom - step); break;
		}
		return 0;
	}

	/** 0 ok, -1 unknown or offline device; the first argument is not used. */
	public int CameraGetAlarmMotionEx(int reserved, String nodeId, TAlarmMotionDetect motion) {
		if (PlayerClient.online(nodeId) == null) return -1;
		Platform.Channel ch = Platform.get().channel(nodeId);
		motion.iChNo = ch.no;
		motion.iLevel = ch.motion_level;
		motion.bIfEnable = ch.motion_enable;
		return 0;
	}

	public int CameraSetAlarmMotion(String nodeId, TAlarmMotionDetect motion) {
		if (PlayerClient.online(nodeId) == null) return -1;
		Platform.Channel ch = Platform.get().channel(nodeId);
		synchronized (Platform.get()) {
			ch.motion_level = motion.iLevel;
			ch.motion_enable = motion.bIfEnable;
		}
		return 0;
	}
}
