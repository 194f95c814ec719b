package com.garlatia.utils;

import android.content.Context;

import java.util.Locale;

/**
 * The language the app is shown in.
 */
public class LocaleUtil {
	private final Context context;

	public LocaleUtil(Context context) {
		this.context = context;
	}

	/** The language code of the current locale, e.g. "zh" or "en". */
	public String getLanguage() {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale.getLanguage();
	}

	public boolean isChineseLocale() {
		return "zh".equals(getLanguage());
	}
}
