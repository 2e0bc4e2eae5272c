/*
 * Shows a titled HTML page, fetched from the server, for a kind of content chosen by the launching
 * intent. onCreate binds the views and then calls onResload directly. onResload reads catid, title
 * and type, installs the WebView clients through setWeb, and lets type pick the title text and one
 * of three requests: act for course/one, act1 for news/one or act2 for article/index. All three
 * send catid as id. Each response's content string is rendered in the same WebView, and a chrome
 * client mirrors load progress on the progress bar.
 */
package com.dordeto.jianyi.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorlera.edit.R;
import com.dordeto.jianyi.model.CJWTDetailBean;
import com.dordeto.jianyi.model.JCDetailBean;
import com.dordeto.jianyi.util.StatusBarUtil;

import common.me.zjy.base.BaseActivity;
import common.me.zjy.base.server.CommonCallback;
import common.me.zjy.base.server.Router;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ResultActivity extends BaseActivity {

    @BindView(R.id.tv_title_top)
    TextView tv_title_top;

    @BindView(R.id.webProgressBar)
    ProgressBar progressBar;

    @BindView(R.id.web)
    WebView webView;
    String type="";
    String title = "";
    String catid = "";
    private ChromeClient webChromeClient;

    @OnClick(R.id.iv_bac)
    void to(View view)
    {
        switch (view.getId()) {
            case R.id.iv_bac:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResload() {

        // type decides everything below, and catid is sent unchanged as the id parameter.
        catid = getIntent().getStringExtra("catid");
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        // The clients are installed before any request starts, so the first page loaded already
        // uses them.
        setWeb();
        // A type that matches none of the cases leaves the title unset and sends no request, so
        // the page stays blank.
        switch (type)
        {
            // Only the 常见问题 and 教程 cases show the passed-in title; the other cases set fixed
            // titles.
            case "常见问题":
                tv_title_top.setText(title);
                act1();
                break;
            case "隐私政策":
                tv_title_top.setText("隐私保护指引");
                act2();
                break;
            case "关于我们":
                tv_title_top.setText("关于我们");
                act2();
                break;
            case "教程":
                tv_title_top.setText(title);
                act();
                break;
            case "玩法介绍":
                tv_title_top.setText("玩法介绍");
                act2();
                break;
            case "会员须知":
                tv_title_top.setText("软件许可及服务协议");
                act2();
                break;
        }
        // JavaScript must be enabled for the javascript: URL injected in onPageFinished to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_result);
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBarTextColor(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.defbac), 0);//设置通知栏颜色
        // onResload is called here, after binding, because it uses tv_title_top and webView.
        onResload();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    public void printer()
    {
        Bitmap image = BitmapFactory.decodeResource(getResources(), R.mipmap.defeat_avator);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageStr = baos.toByteArray();
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            try {
                // Example: at 40 the bar is shown with progress 40; at 100 it is hidden until a
                // new load reports less than 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值
                }
            } catch (Exception e) {
            }

        }
    }

    public void setWeb() {
        webChromeClient = new ChromeClient();
        StringBuilder sb = new StringBuilder();
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new WebViewClient() {
            /**
             * 重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A tel link is opened through an ACTION_VIEW intent instead of in the WebView.
                if (url.startsWith("tel:")) {
                    Intent myIntentDial = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    startActivity(myIntentDial);
                } else if (url.startsWith("mqqwpa") || url.startsWith("mqqapi")) {
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                }
                // Returning true for every URL stops the WebView's own handling, so a link with
                // any scheme other than tel, http or https leads nowhere.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The image-width script runs after every finished page, including each content
                // string loaded by the act methods; height auto keeps each image's aspect ratio.
                super.onPageFinished(view, url);

                //限制图片宽度以适应屏幕
                webView.loadUrl("javascript:(function(){" +
                        "var objs = document.getElementsByTagName('img'); " +
                        "for(var i=0;i<objs.length;i++)  " +
                        "{" +
                        "var img = objs[i];     "+
                        "  img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                        "}" +
                        "})()");

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

        });

    }
    public void act()
    {
        Map<String, String> map = new HashMap<>();
        map.put("id", catid);
        new Router<String>().CommonPost("course", "one", map, this)
                .execute(new CommonCallback<String>(this) {

                    @Override
                    public void onResponse(String response, int id) {
                        JCDetailBean userBean = buildGson().fromJson(response,JCDetailBean.class);
                        // The content is rendered as UTF-8 HTML with no base URL, so relative
                        // links in it resolve against about:blank.
                        webView.loadDataWithBaseURL(null, userBean.getResult().getContent(), "text/html", "utf-8", null);}
                });
    }
    public void act1()
    {
        Map<String, String> map = new HashMap<>();
        map.put("id", catid);
        new Router<String>().CommonPost("news", "one", map, this)
                .execute(new CommonCallback<String>(this) {

                    @Override
                    public void onResponse(String response, int id) {
                        // news/one replies are read through getData, unlike the getResult shape
                        // used for the other two endpoints.
                        CJWTDetailBean userBean = buildGson().fromJson(response,CJWTDetailBean.class);
                        webView.loadDataWithBaseURL(null, userBean.getData().getContent(), "text/html", "utf-8", null);}
                });
    }
    public void act2()
    {
        Map<String, String> map = new HashMap<>();
        map.put("id", catid);
        // Four of the type cases share this request, so the article shown depends only on catid.
        new Router<String>().CommonPost("article", "index", map, this)
                .execute(new CommonCallback<String>(this) {

                    @Override
                    public void onResponse(String response, int id) {
                        JCDetailBean userBean = buildGson().fromJson(response,JCDetailBean.class);
                        webView.loadDataWithBaseURL(null, userBean.getResult().getContent(), "text/html", "utf-8", null);}
                });
    }
}
