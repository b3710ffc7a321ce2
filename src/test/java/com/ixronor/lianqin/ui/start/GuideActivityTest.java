/*
 * Checks the end of the first-run guide: launching opens the guide, its pager has three pages, and
 * the button on the last page starts the password login and finishes the guide.
 */
package com.ixronor.lianqin.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.ui.login.LoginPasswordActivity;
import com.ixronor.lianqin.ui.login.ScreenTest;

import org.junit.Test;

public class GuideActivityTest extends ScreenTest {

    @Test
    public void lastPageButtonOpensTheLogin() {
        open(LaunchActivity.class, null);
        GuideActivity guide = open(GuideActivity.class, waitForStarted(GuideActivity.class));
        ViewPager pager = guide.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the third and last page, since pager positions start at 0.
        pager.setCurrentItem(2);
        // The pager only builds pages near the current one, so the button may not exist until page
        // 2 has been laid out.
        waitFor(() -> guide.findViewById(R.id.btn_ok) != null);
        click(guide, R.id.btn_ok);
        waitForStarted(LoginPasswordActivity.class);
        assertTrue(guide.isFinishing());
    }
}
