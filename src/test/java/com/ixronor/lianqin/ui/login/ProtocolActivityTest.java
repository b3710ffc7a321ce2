/*
 * Checks that the agreement link on the login screen opens a web view on the bundled protocol.html
 * asset. The asset itself must hold the agreement heading text.
 */
package com.ixronor.lianqin.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ixronor.lianqin.R;

import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;

public class ProtocolActivityTest extends ScreenTest {

    @Test
    public void agreementLinkShowsTheBundledPage() throws IOException {
        click(open(LoginPasswordActivity.class, null), R.id.txt_xy);
        ProtocolActivity screen = open(ProtocolActivity.class, waitForStarted(ProtocolActivity.class));
        WebView web = screen.findViewById(R.id.webview);
        assertEquals("file:///android_asset/protocol.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream page = screen.getAssets().open("protocol.html")) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("用户协议"));
        }
    }
}
