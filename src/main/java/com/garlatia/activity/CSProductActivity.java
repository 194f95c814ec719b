/*
 * Shows a web page in a WebView under a title bar with a back button. onCreate reads the page
 * address from the "go2Url" intent extra, turns on JavaScript and turns off caching, then loads
 * the page. Each time a page finishes loading, its document title is copied into the title view,
 * and the view is cleared when the page has no title.
 */
package com.garlatia.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalbetra.R;

public class CSProductActivity extends Activity {

    WebView webView;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_product);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.webview);
        titleView = findViewById(R.id.tv_title);
        String url = getIntent().getStringExtra("go2Url");
        WebSettings webSettings = webView.getSettings();
        // LOAD_NO_CACHE makes every load fetch from the network instead of reusing a stored copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The callback can still arrive after the back button has called finish(); in that
                // case the title view is left alone.
                if (!CSProductActivity.this.isFinishing()) {
                    titleView.setText(
                            !TextUtils.isEmpty(view.getTitle()) ?
                                    view.getTitle() : "");
                }
            }
        });
        webView.loadUrl(url);
    }
}
