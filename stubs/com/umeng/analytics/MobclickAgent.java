/*
 * Stand-in for Umeng's com.umeng.analytics.MobclickAgent (analytics SDK, not served; nothing is
 * sent anywhere). It keeps the page collection mode the app sets.
 */
package com.umeng.analytics;

public class MobclickAgent {
	public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

	private static PageMode pageMode = PageMode.AUTO;

	public static void setPageCollectionMode(PageMode mode) {
		pageMode = mode;
	}
}
