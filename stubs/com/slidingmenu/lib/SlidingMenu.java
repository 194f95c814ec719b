/*
 * Stand-in for the SlidingMenu library's com.slidingmenu.lib.SlidingMenu (not served), with the
 * members the app calls. A menu view lies behind the content; showing the menu slides the
 * content aside by the behind width. A drag from the margin (or anywhere, in full-screen touch
 * mode) opens it, a tap on the moved content closes it.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout behind, above;
	private int mode = LEFT, touchModeAbove = TOUCHMODE_MARGIN, marginThreshold;
	private float fadeDegree, downX;
	private boolean menuShowing, dragging;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(GONE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		this.mode = mode;
		((LayoutParams) behind.getLayoutParams()).gravity = mode == LEFT ? Gravity.LEFT : Gravity.RIGHT;
		behind.requestLayout();
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setBehindWidth(int width) {
		behind.getLayoutParams().width = width;
		behind.requestLayout();
	}

	public void setTouchmodeMarginThreshold(int threshold) {
		marginThreshold = threshold;
	}

	/** Toggles the menu. */
	public void toggle() {
		show(!menuShowing);
	}

	public void showContent() {
		show(false);
	}

	private void show(boolean menu) {
		menuShowing = menu;
		dragging = false;
		behind.setVisibility(menu ? VISIBLE : GONE);
		behind.setAlpha(1);
		above.setTranslationX(menu ? direction() * behind.getLayoutParams().width : 0);
	}

	private int direction() {
		return mode == LEFT ? 1 : -1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = x;
			dragging = false;
			// A tap on the content moved aside closes the menu.
			return menuShowing && (mode == LEFT ? x > behind.getLayoutParams().width
					: x < getWidth() - behind.getLayoutParams().width);
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE && !menuShowing
				&& (touchModeAbove == TOUCHMODE_FULLSCREEN
						|| (mode == LEFT ? downX < marginThreshold : downX > getWidth() - marginThreshold))
				&& (x - downX) * direction() > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			dragging = true;
			behind.setVisibility(VISIBLE);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches no child took start a drag here too.
		if (!dragging && ev.getAction() == MotionEvent.ACTION_MOVE)
			onInterceptTouchEvent(ev);
		int width = behind.getLayoutParams().width;
		float moved = Math.max(0, Math.min(width, (ev.getX() - downX) * direction()));
		if (dragging && ev.getAction() == MotionEvent.ACTION_MOVE) {
			above.setTranslationX(direction() * moved);
			behind.setAlpha(1 - fadeDegree * (1 - moved / width));
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			show(dragging && moved > width / 2f);
		}
		return true;
	}
}
