package com.garlatia.entity;

/**
 * A tile's bounds inside its page, in pixels.
 */
public class ViewRegion {
	public int left, top, right, bottom;
}
