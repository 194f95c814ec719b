/*
 * Shows an about/help screen. The back button closes it, and the website item opens the URL stored
 * in the web_site string with an ACTION_VIEW intent. A WebView displays about.html from the app's
 * assets, with JavaScript off and zoom allowed.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dalbetra.R;

import java.util.Locale;

public class AcHelp extends Activity {

	private Button backButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_about);

		backButton = (Button) findViewById(R.id.back_btn);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AcHelp.this.finish();
			}
		});
		
		findViewById(R.id.website).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An implicit intent, so the system picks any app able to view the URL.
				Intent intent = new Intent();  
		        intent.setData(Uri.parse(getString(R.string.web_site)));  
		        intent.setAction(Intent.ACTION_VIEW);  
		        AcHelp.this.startActivity(intent); //启动浏览器
			}
		});

		TextView tvAbout = (TextView)findViewById(R.id.tv_about);

		WebView webView = (WebView)findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(false);
		webView.getSettings().setSupportZoom(true);
		webView.loadUrl("file:///android_asset/about.html");
	}

	/**
	 * Builds a tag such as "en-US" from the default locale; a locale with no country yields "en-".
	 */
	private String getLocaleTag() {
		Locale locale = Locale.getDefault();
		return String.format("%s-%s", locale.getLanguage(), locale.getCountry());
	}
}
