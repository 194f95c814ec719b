/*
 * Holds the current page and the page count, set together through setCurrentPage, which redraws.
 * onDraw lays the dots out centred in one row. Nothing is drawn for zero or one page.
 */
package com.garlatia.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per live-view page, the current one filled.
 */
public class PageIndicatorView extends View {
	private int currentPage = 0;
	private int pageCount = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageIndicatorView(Context context) {
		super(context);
	}

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurrentPage(int currentPage, int pageCount) {
		this.currentPage = currentPage;
		this.pageCount = pageCount;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (pageCount <= 1) {
			return;
		}
		// Radius is a quarter of the height and centres are four radii apart. For example, with
		// height 20, width 100 and 3 pages, r is 5, step is 20 and x is 30, so the centres are at
		// 30, 50 and 70.
		float r = getHeight() / 4f;
		float step = r * 4;
		float x = (getWidth() - step * (pageCount - 1)) / 2;
		for (int i = 0; i < pageCount; i++) {
			paint.setColor(i == currentPage ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x + i * step, getHeight() / 2f, r, paint);
		}
	}
}
