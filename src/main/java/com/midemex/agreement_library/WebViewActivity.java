/*
 * Displays one agreement page in a WebView. open passes the title and URL as extras, and onCreate
 * reads them, loads the page and shows the title bar only for a non-empty title. Client callbacks
 * show and hide the progress bar on each page load, while chrome callbacks fill it and replace the
 * title with the page's own once it arrives.
 */
package com.midemex.agreement_library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Description: 协议网页页面
 */
public class WebViewActivity extends Activity {

    private ProgressBar mProgressBar;
    private TextView mTitleTv;
    private WebView mWebView;
    /**
     * Read from the "url" extra before initWebView, which loads it.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        mTitleTv = findViewById(R.id.web_view_title);
        mWebView = findViewById(R.id.web_view);
        mProgressBar = findViewById(R.id.web_view_progress_bar);
        url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        initWebView();

        // A null or empty title hides the title bar, and the page's own title may later replace or
        // hide it again.
        if (title == null || title.equals("")) {
            if (null != mTitleTv) {
                mTitleTv.setVisibility(View.GONE);
            }
        }else{
            if (null != mTitleTv) {
                mTitleTv.setText(title);
                mTitleTv.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onCancel(View view) {
        // Used as a click handler that closes only this page, returning to the consent screen that
        // opened it.
        finish();
    }

    public static void open(Activity activity,String title,String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Defers to the default, so links load inside this WebView rather than being handed to
            // another app.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            // Shown at each page start and hidden at finish, so every new page load shows it
            // again.
            if (null != mProgressBar) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            if (null != mProgressBar) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            // Follows the same rule as the extra title: an empty page title hides the bar, and
            // otherwise it overwrites the title passed in.
            if (title == null || title.equals("")) {
                if (null != mTitleTv) {
                    mTitleTv.setVisibility(View.GONE);
                }
            } else {
                if (null != mTitleTv) {
                    mTitleTv.setText(title);
                    mTitleTv.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            if (null != mProgressBar) {
                // newProgress runs from 0 to 100, which matches the progress bar's default
                // maximum.
                mProgressBar.setProgress(newProgress);
            }
        }
    };

    /**
     * 设置网页视图属性
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        if (mWebView != null) {
            mWebView.loadUrl(url);
            mWebView.addJavascriptInterface(this, "android");
            mWebView.setWebChromeClient(webChromeClient);
            mWebView.setWebViewClient(webViewClient);
            // Caching is disabled so each load fetches the page again, and JavaScript is enabled
            // for the page.
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Destroyed after super.onDestroy and set to null so the null checks elsewhere treat
            // it as gone.
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mWebView != null) {
            // Back steps through the page history first, and only with no history left does it
            // fall through and close the activity.
            if (mWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
                mWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
