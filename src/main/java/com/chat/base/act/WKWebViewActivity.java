package com.chat.base.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import apkmanager.stringen.v1.StringDecoder;

/**
 * The in-app browser: shows the page whose address the intent carries (the extra the workplace
 * puts), following its links in place.
 */
public class WKWebViewActivity extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
