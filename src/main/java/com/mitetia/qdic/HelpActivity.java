/*
 * Loads the bundled help page into a WebView, with a spinner while it loads. The WebViewClient
 * callbacks share one flag, mLoadFailed, that decides whether the finished page is shown. Reload
 * hides the message and loads the page again.
 */
package com.mitetia.qdic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * Shows the help page that ships in the assets; a failed load shows the message with reload.
 */
public class HelpActivity extends BaseActivity {
    private static final String HELP_URL = "file:///android_asset/help.html";

    @BindView(R.id.activity_help_webview)
    WebView mWebView;
    @BindView(R.id.activity_help_progress)
    ProgressBar mProgress;
    @BindView(R.id.activity_help_message)
    LinearLayout mMessage;

    /**
     * Reset when a load starts and set on an error, so onPageFinished, which may still run after a
     * failed load, keeps the WebView hidden.
     */
    private boolean mLoadFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mLoadFailed = false;
                mProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgress.setVisibility(View.GONE);
                mWebView.setVisibility(mLoadFailed ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                mLoadFailed = true;
                mProgress.setVisibility(View.GONE);
                // A failed request sets the flag and swaps the page for the message.
                mWebView.setVisibility(View.GONE);
                mMessage.setVisibility(View.VISIBLE);
            }
        });
        loadHelp();
    }

    private void loadHelp() {
        // The message is hidden before loading; onPageFinished or onReceivedError decides what
        // shows next.
        mMessage.setVisibility(View.GONE);
        mWebView.loadUrl(HELP_URL);
    }

    @OnClick(R.id.activity_help_reload)
    public void onUpdateClick(View view) {
        loadHelp();
    }
}
