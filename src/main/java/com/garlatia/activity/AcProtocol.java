/*
 * Displays the privacy policy in a WebView, choosing the page by the device locale. The progress
 * bar is shown when a page starts loading and hidden when it finishes or fails; a failure also
 * shows a toast. Tapping the back view closes the screen.
 */
package com.garlatia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garlatia.entity.ToastUtils;
import com.garlatia.utils.LocaleUtil;
import com.dalbetra.R;

/**
 * 隐私策略
 * 
 */
public class AcProtocol extends Activity implements View.OnClickListener {
	private WebView webView;
	private ProgressBar progressBar;
	LocaleUtil localeUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_protocol);
		localeUtil = new LocaleUtil(getApplicationContext());
		findViewById(R.id.back_register).setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.pro_pb);
		webView = (WebView) findViewById(R.id.web_protocol);
		// The client is set before setupWebView starts loading, so the first page's start and
		// finish callbacks reach the progress bar.
		webView.setWebViewClient(webViewClient);
		setupWebView();
	}

	/**
	 * As a field initializer this runs at construction, before onCreate, so it is already non-null
	 * when onCreate installs it.
	 */
	WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			progressBar.setVisibility(View.GONE);
			ToastUtils.showMessage(getApplicationContext(), getResources().getString(R.string.webview_load_error));
		}
	};
	@SuppressLint("SetJavaScriptEnabled")
	void setupWebView() {
		// Initial zoom of 200 percent; built-in zoom controls below still let the user change it.
		webView.setInitialScale(200);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		settings.setSupportZoom(true);// 支持缩放
			// A Chinese locale gets the Chinese page; every other locale gets the English one.
			if (localeUtil.isChineseLocale()) {
				webView.loadUrl("http://docs.example/appdoc/app/privacy.html");
			} else {
				webView.loadUrl("http://docs.example/appdoc/app/privacy_en.html");
			}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_register:
			this.finish();
			break;

		default:
			break;
		}
	}

}
