/*
 * Opens the watch settings from the Me tab as a plain contact and as the admin. The contact can
 * show the watch's QR code page with its bound SN and a code image, and sees no bottom bar. The
 * admin's settings show the bottom bar with factory reset.
 */
package com.ixronor.lianqin.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronor.lianqin.R;

import org.junit.Test;

/** E15 the watch settings and the watch's QR code, E17 restoring the watch's factory settings. */
public class WearSetActivityTest extends MeTestBase {

    @Test
    public void qrCodeShowsTheWatchSn() {
        WearSetActivity set = openRow(meTab("13900139000"), R.id.rlyout_set, WearSetActivity.class);
        click(set, R.id.rlyout_code);
        WearCodeActivity code = open(WearCodeActivity.class, waitForStarted(WearCodeActivity.class));
        assertEquals("绑定码：860000000000001", ((TextView) code.findViewById(R.id.txt_sn)).getText().toString());
        assertNotNull(((ImageView) code.findViewById(R.id.img_code)).getDrawable());
        assertEquals(View.GONE, set.findViewById(R.id.llayout_bottom).getVisibility());
    }

    @Test
    public void adminRestoresTheWatchAfterConfirming() {
        WearSetActivity set = openRow(meTab(PHONE), R.id.rlyout_set, WearSetActivity.class);
        // The bottom bar becomes visible once the admin check replies, so the reset row is tapped
        // after it shows.
        waitFor(() -> set.findViewById(R.id.llayout_bottom).getVisibility() == View.VISIBLE);
        click(set, R.id.rlyout_reset);
        confirm("您确定恢复出厂设置吗？");
        waitForToast("手表恢复初始设置成功");
        assertTrue(set.isFinishing());
    }
}
