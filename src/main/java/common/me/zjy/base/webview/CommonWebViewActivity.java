/*
 * Shows a web page in a WebView with a toolbar title and a loading bar. onCreate sets the layout
 * before binding the views. onResload turns JavaScript on, exposes a WebAppInterface for this
 * activity as the page object android, and adds a chrome client that tracks loading progress. It
 * then loads the url extra, or loads nothing when that extra is absent.
 */
package common.me.zjy.base.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorlera.edit.R;

import common.me.zjy.base.BaseActivity;

/**
 * 通用网页：标题取 extra "title"，地址取 extra "url"；页面可调用 WebAppInterface（名为 android）。
 */
public class CommonWebViewActivity extends BaseActivity {

    TextView toolbarTitle;
    WebView mWebView;
    ProgressBar progressBar;
    LinearLayout ll_incl;

    void on1() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common_webview);
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onResload() {
        toolbarTitle.setText(getIntent().getStringExtra("title"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new WebAppInterface(this), "android");
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides only at 100 and shows again as soon as a new load reports lower
                // progress.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }
}
