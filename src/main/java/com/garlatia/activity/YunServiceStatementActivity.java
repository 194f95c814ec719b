/*
 * Shows a web page in an embedded WebView and copies that page's title into a header text view.
 * onCreate wires a back button that closes the screen, reads the target address from the launching
 * intent, configures the WebView and attaches a client whose onPageFinished updates the title.
 * Only then does it start the load.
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

public class YunServiceStatementActivity extends Activity {
    WebView webView;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_statement);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        titleView = (TextView) findViewById(R.id.tv_title);
        // Null when the intent carries no extra under this key; the value goes straight to loadUrl
        // below.
        String url = getIntent().getStringExtra("go2Url");
        WebSettings webSettings = webView.getSettings();
        // Each load bypasses the WebView cache, so the page is fetched afresh every time the
        // screen opens.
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
                // Skips the title update once the activity is finishing, because the page can
                // complete after the user has pressed back.
                if (!isFinishing()) {
                    // Show the page title, or nothing when the page has none
                    CharSequence tempTitle = view.getTitle();
                    CharSequence title = "";
                    if (!TextUtils.isEmpty(tempTitle)) {
                        title = view.getTitle();
                    }
                    titleView.setText(title);
                }
            }
        });
        // The client is set before this call so that onPageFinished also fires for this first
        // page.
        webView.loadUrl(url);
    }
}
