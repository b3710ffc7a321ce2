package com.ixronor.lianqin.ui.start;

import com.ixronor.lianqin.AppTestBase;
import com.ixronor.lianqin.ui.login.LoginPasswordActivity;

import org.junit.Test;

public class LaunchActivityTest extends AppTestBase {

    @Test
    public void firstRunShowsTheGuideThenTheLogin() {
        open(LaunchActivity.class, null);
        waitForStarted(GuideActivity.class);
        open(LaunchActivity.class, null);
        waitForStarted(LoginPasswordActivity.class);
    }
}
