/*
 * Shows the web page at a given URL inside a WebView with a close button. onSign passes the URL as
 * an extra, and onCreate finishes at once when it is missing or empty.
 */
package com.pelvovik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrivio.publik.BaseActivity;
import com.pelvovik.R;

/**
 * 音乐授权说明(网页)
 */
public class MusicSignActivity extends BaseActivity {

    private static final String EXTRA_URL = "extra_url";

    public static void onSign(Context context, String url) {
        Intent intent = new Intent(context, MusicSignActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_sign);
        $(R.id.btnClose).setOnClickListener(v -> finish());
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no URL there is nothing to show, so the screen closes without touching the WebView.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        WebView webView = $(R.id.wv_sign);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
