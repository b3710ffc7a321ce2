/*
 * Shows the user agreement: it sets the title text and loads the bundled protocol.html page into
 * the WebView.
 */
package com.ixronor.lianqin.ui.login;

import android.os.Bundle;
import android.webkit.WebView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.ui.base.MBaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户协议
 */
@ContentView(R.layout.activity_protocol)
public class ProtocolActivity extends MBaseActivity {

    @ViewInject(R.id.webview)
    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitle.setText("用户协议");
        webview.loadUrl("file:///android_asset/protocol.html");
    }
}
