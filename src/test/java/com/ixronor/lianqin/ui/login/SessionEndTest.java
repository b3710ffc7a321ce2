/*
 * Drives two ways a session ends and checks that the app falls back to the password login screen.
 * The first test logs out from the settings screen reached through the Me tab. It then checks the
 * local state: MApp.me is null and no User rows are stored. Through the inherited post helper it
 * also checks that the server now answers the old token with retv B0002, and that a later launch
 * opens login. The second test ends the token on the server behind the app's back; tapping a tab
 * must then lead to login and finish every screen that is open.
 */
package com.ixronor.lianqin.ui.login;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.model.User;
import com.ixronor.lianqin.ui.main.MainActivity;
import com.ixronor.lianqin.ui.set.AppSetActivity;
import com.ixronor.lianqin.ui.start.LaunchActivity;
import com.ixronor.lianqin.util.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;

/** Logging out from the app settings, and the server ending the session (retv B0002). */
public class SessionEndTest extends ScreenTest {

    @Test
    public void logoutEndsTheSessionAndTheNextStartAsksForLogin() throws Exception {
        MainActivity main = login();
        // The token is read now because MApp.me is null after logout, and the server check below
        // still needs it.
        String token = MApp.me.getAccessToken();
        // The pop-up is cleared before the Me tab is tapped, so the clicks below reach the main
        // screen.
        confirmTheAlarm();
        main.findViewById(R.id.tab_rb_me).performClick();
        click(main, R.id.txt_left);
        AppSetActivity settings = open(AppSetActivity.class, waitForStarted(AppSetActivity.class));
        click(settings, R.id.btn_logout);
        open(LoginPasswordActivity.class, waitForStarted(LoginPasswordActivity.class));
        assertTrue(main.isFinishing());
        assertNull(MApp.me);
        assertTrue(MApp.dbManager.findAll(User.class).isEmpty());
        // The server may answer the old token a little after the local logout, so this polls until
        // its retv reads B0002.
        waitFor(() -> "B0002".equals(retv("person/getPersonList", "accessToken=" + token)));

        // isFirst is cleared so the launch screen takes an ordinary start, where with no stored
        // user it must open login.
        SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setSetting("isFirst", false);
        open(LaunchActivity.class, null);
        waitForStarted(LoginPasswordActivity.class);
    }

    @Test
    public void unknownTokenClosesTheScreensAndOpensLogin() throws Exception {
        MainActivity main = login();
        AppSetActivity settings = open(AppSetActivity.class, null);
        // The session is ended directly on the server, so the app still holds the token and only
        // learns of it when a later call is refused.
        post("loginOut", "accessToken=" + MApp.me.getAccessToken());
        // The tab switch leads to a refused request; both the main screen and the settings screen
        // opened over it must finish.
        main.findViewById(R.id.tab_rb_location).performClick();
        waitForStarted(LoginPasswordActivity.class);
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
    }

    /** Confirms the alarm in MainActivity's pop-up, as the user must before going on. */
    private static void confirmTheAlarm() {
        // Main-looper work the dialog posted gets a second to run before its button is clicked.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitForToast("确认成功");
    }

    /**
     * Wraps post so it can be called inside a waitFor lambda, which cannot throw the checked
     * IOException; a failed request turns into an AssertionError and fails the test.
     */
    private static String retv(String path, String form) {
        try {
            return post(path, form).getString("retv");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
