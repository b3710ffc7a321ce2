/*
 * Follows the reset-password path from the login screen: the code the server issued for PHONE is
 * read back from WatchServer, a new password is set, and logging in with it must reach the main
 * screen. The code is typed only after waitFor sees it, since the screen's request has to reach
 * the server first.
 */
package com.ixronor.lianqin.ui.login;

import static org.junit.Assert.assertTrue;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.ui.main.MainActivity;

import org.junit.Test;

import server.WatchServer;

public class ForgetPasswordActivityTest extends ScreenTest {

    @Test
    public void codeSetsANewPasswordThatLogsIn() {
        click(open(LoginPasswordActivity.class, null), R.id.forget_password);
        ForgetPasswordActivity screen = open(ForgetPasswordActivity.class, waitForStarted(ForgetPasswordActivity.class));
        type(screen, R.id.edit_mobile, PHONE);
        click(screen, R.id.txt_get_code);
        waitFor(() -> WatchServer.lastCode(PHONE) != null);
        type(screen, R.id.edit_verify, WatchServer.lastCode(PHONE));
        type(screen, R.id.edit_password, "654321");
        click(screen, R.id.btn_login);
        waitForToast("修改成功");
        // A successful reset closes the screen.
        assertTrue(screen.isFinishing());
        LoginPasswordActivity login = open(LoginPasswordActivity.class, null);
        type(login, R.id.edit_mobile, PHONE);
        type(login, R.id.edit_verify, "654321");
        click(login, R.id.btn_login);
        waitForStarted(MainActivity.class);
    }
}
