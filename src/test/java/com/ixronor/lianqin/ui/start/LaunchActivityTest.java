/*
 * Checks where the launch screen sends the user: the guide on the very first launch, the password
 * login on later launches, and the main screen once a login has been saved.
 */
package com.ixronor.lianqin.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.ui.login.LoginPasswordActivity;
import com.ixronor.lianqin.ui.login.ScreenTest;
import com.ixronor.lianqin.ui.main.MainActivity;

import org.junit.Test;

public class LaunchActivityTest extends ScreenTest {

    @Test
    public void firstRunShowsTheGuideThenTheLogin() {
        open(LaunchActivity.class, null);
        waitForStarted(GuideActivity.class);
        // The second launch skips the guide because it was already shown once.
        open(LaunchActivity.class, null);
        waitForStarted(LoginPasswordActivity.class);
    }

    @Test
    public void savedLoginOpensTheMainScreen() {
        open(LaunchActivity.class, null);
        waitForStarted(GuideActivity.class);
        login();
        // Clearing the in-memory user makes the next launch rebuild it from the saved login, which
        // the two assertions below then check.
        MApp.me = null;
        open(LaunchActivity.class, null);
        waitForStarted(MainActivity.class);
        assertEquals(PHONE, MApp.me.getAccount());
        assertNotNull(MApp.me.getAccessToken());
    }
}
