/*
 * Tests the password login screen. A seeded account loads its wearer, and bad input shows the
 * screen's own check toasts. A wrong password shows the server's message and starts no screen. An
 * account whose wearer has no profile yet is sent to the profile form; that account is registered
 * and bound through the API before logging in.
 */
package com.ixronor.lianqin.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.ui.me.WearPersonInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import server.WatchServer;

public class LoginPasswordActivityTest extends ScreenTest {

    @Test
    public void seededAccountLogsInAndLoadsTheWearer() {
        login();
        assertEquals(PHONE, MApp.me.getAccount());
        // The seeded account's wearer is person 1.
        assertEquals(1, MApp.user.getPersonId().intValue());
    }

    @Test
    public void badInputShowsTheCheckMessagesAndAWrongPasswordTheServers() {
        LoginPasswordActivity screen = open(LoginPasswordActivity.class, null);
        // Each case gets one field wrong: a ten-digit phone, an empty password or a five-character
        // password; the toast is read right after the click, with no wait.
        String[][] cases = {{"1380013800", PASSWORD, "请输入正确的手机号码"}, {PHONE, "", "请输入密码"},
                {PHONE, "12345", "密码长度不对"}};
        for (String[] c : cases) {
            type(screen, R.id.edit_mobile, c[0]);
            type(screen, R.id.edit_verify, c[1]);
            click(screen, R.id.btn_login);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // The phone from the last case is still valid, so a wrong six-character password passes
        // the checks and is refused by the server.
        type(screen, R.id.edit_verify, "654321");
        click(screen, R.id.btn_login);
        waitForToast("账号或密码错误");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wearerWithoutIdCardOpensTheProfileForm() throws IOException {
        String phone = "13600136000";
        post("securityCode/requestSecurityCode", "phone=" + phone);
        // The data in the register reply carries the access token used to bind the free watch
        // directly.
        String token = post("register", "account=" + phone + "&password=" + PASSWORD + "&code="
                + WatchServer.lastCode(phone)).getJSONObject("data").getString("accessToken");
        post("device/bind", "accessToken=" + token + "&sn=860000000000003");

        LoginPasswordActivity screen = open(LoginPasswordActivity.class, null);
        type(screen, R.id.edit_mobile, phone);
        type(screen, R.id.edit_verify, PASSWORD);
        click(screen, R.id.btn_login);
        Intent form = waitForStarted(WearPersonInfoActivity.class);
        // The newly bound wearer 3 has no profile yet, so login opens the form for it with isNext
        // set.
        assertEquals(3, form.getIntExtra("personId", 0));
        assertTrue(form.getBooleanExtra("isNext", false));
    }
}
