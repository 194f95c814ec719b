package com.garlatia.ui.component;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * A SwipeRefreshLayout whose pull starts only when the given view (e.g. a list inside its content)
 * is scrolled to the top.
 */
public class SimpleSwipeRefreshLayout extends SwipeRefreshLayout {
	private View viewGroup;

	public SimpleSwipeRefreshLayout(Context context) {
		super(context);
	}

	public SimpleSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewGroup(View viewGroup) {
		this.viewGroup = viewGroup;
	}

	@Override
	public boolean canChildScrollUp() {
		if (viewGroup != null) {
			return viewGroup.canScrollVertically(-1);
		}
		return super.canChildScrollUp();
	}
}
