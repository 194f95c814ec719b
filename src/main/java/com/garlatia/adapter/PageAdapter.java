/*
 * Serves a fixed array of prebuilt views as pager pages, adding each to the pager when needed and
 * removing it when discarded.
 */
package com.garlatia.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * One live-view page per panel.
 */
public class PageAdapter extends PagerAdapter {
	private final View[] pages;

	public PageAdapter(View[] pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages[position];
		// A view can have only one parent, so a page still attached elsewhere is detached before
		// being added.
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
