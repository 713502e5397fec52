/*
 * Screen with a title bar and one WebView, loading the URL and showing the title that actionStart
 * puts in the intent. Starting it without those extras leaves both values null. onCreate calls
 * initViews before initData because initData uses the views found there.
 */
package com.telnobex.pages.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.telnobex.R;
import com.telnobex.base.BaseActivity;

/**
 * 网页: 标题 + WebView
 */
public class WebViewActivity extends BaseActivity {

    private static final String KEY_URL = "key_url";
    private static final String KEY_TITLE = "key_title";

    private ImageView mIvBack;
    private TextView mTvTitle;
    private WebView mWebView;

    /**
     * Packs url and title under private keys that only initData reads back.
     */
    public static void actionStart(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initViews() {
        mIvBack = findViewById(R.id.iv_aw_back);
        mTvTitle = findViewById(R.id.tv_aw_title);
        mWebView = findViewById(R.id.wv_aw);
        // The back icon finishes the screen and is debounced against double taps.
        ClickUtils.applySingleDebouncing(mIvBack, v -> finish());
    }

    @Override
    protected void initData() {
        mTvTitle.setText(getIntent().getStringExtra(KEY_TITLE));
        // JavaScript is enabled for every page loaded here.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 页面内的跳转留在本页
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }
}
