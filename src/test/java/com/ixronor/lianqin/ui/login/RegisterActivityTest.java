/*
 * Registers a new phone through the register screen, using the code the server issued, then logs
 * in with the new password. An account with no watch lands on the scanner both times: right after
 * registering and after the later password login.
 */
package com.ixronor.lianqin.ui.login;

import com.ixronor.lianqin.R;

import org.junit.Test;

import server.WatchServer;

public class RegisterActivityTest extends ScreenTest {

    @Test
    public void newAccountRegistersAndLogsInToTheScanner() {
        String phone = "13600136000";
        click(open(LoginPasswordActivity.class, null), R.id.btn_register);
        RegisterActivity screen = open(RegisterActivity.class, waitForStarted(RegisterActivity.class));
        type(screen, R.id.edit_mobile, phone);
        click(screen, R.id.txt_get_code);
        waitFor(() -> WatchServer.lastCode(phone) != null);
        type(screen, R.id.edit_verify, WatchServer.lastCode(phone));
        type(screen, R.id.edit_password, PASSWORD);
        click(screen, R.id.btn_register);
        waitForToast("注册成功");
        waitForStarted(ScanCodeActivity.class);

        LoginPasswordActivity login = open(LoginPasswordActivity.class, null);
        type(login, R.id.edit_mobile, phone);
        type(login, R.id.edit_verify, PASSWORD);
        click(login, R.id.btn_login);
        waitForStarted(ScanCodeActivity.class);
    }
}
