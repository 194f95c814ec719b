/*
 * Wraps Android toasts: show gives a short text toast and showMessage a long one, each from a
 * string resource or a plain string, and showText is the string form of show. showDirection turns
 * the single up-arrow drawable to the PTZ direction and shows it as a toast over the video area.
 */
package com.garlatia.entity;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalbetra.R;

public class ToastUtils {

	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	public static void showMessage(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showText(Context context, String text) {
		show(context, text);
	}

	/**
	 * Shows the PTZ direction as an arrow in the middle of the area (of the screen in landscape).
	 * Codes: 9 up, 10 down, 11 left, 12 right, 35 up-left, 36 up-right, 37 down-left, 38
	 * down-right.
	 */
	public static void showDirection(Context context, Rect area, byte direction, boolean isLand) {
		float angle;
		// Angles are degrees clockwise from up, so code 9 and any code not listed fall to 0 and
		// the arrow points up.
		switch (direction) {
		case 10: angle = 180; break;
		case 11: angle = 270; break;
		case 12: angle = 90; break;
		case 35: angle = 315; break;
		case 36: angle = 45; break;
		case 37: angle = 225; break;
		case 38: angle = 135; break;
		default: angle = 0; break;
		}
		ImageView arrow = new ImageView(context);
		arrow.setImageResource(R.drawable.ptz_up);
		arrow.setRotation(angle);
		Toast toast = new Toast(context);
		toast.setView(arrow);
		toast.setDuration(Toast.LENGTH_SHORT);
		if (isLand) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			// In portrait the x offset moves the arrow from screen centre to the area's centre; a
			// 1080 px wide screen and centerX 300 give -240.
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, area.centerX() - context.getResources().getDisplayMetrics().widthPixels / 2, area.centerY());
		}
		toast.show();
	}
}
