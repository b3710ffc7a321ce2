package com.ixronor.lianqin.ui.discovery;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.util.MCommonUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * A web page: loads the "url" extra in the WebView with id webview and shows the "title" extra
 * as the title. Links open inside the page, and back steps back through its history first.
 * Subclasses with their own layout must hold the same WebView id.
 */
@ContentView(R.layout.activity_common_web)
public class CommonWebActivity extends MBaseActivity {

    @ViewInject(R.id.webview)
    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitle.setText(getIntent().getStringExtra("title"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (!MCommonUtil.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
