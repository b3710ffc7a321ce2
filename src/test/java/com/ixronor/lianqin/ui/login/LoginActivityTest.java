/*
 * Logs in with an SMS code, reached through the no-watch link on the password screen. It also
 * checks the get-code button's countdown: the button is disabled and shows a seconds label while
 * the countdown runs, and is restored once time has run out.
 */
package com.ixronor.lianqin.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.ui.main.MainActivity;

import org.junit.Test;

import java.time.Duration;

import server.WatchServer;

public class LoginActivityTest extends ScreenTest {

    @Test
    public void smsCodeFromTheServerLogsIn() {
        click(open(LoginPasswordActivity.class, null), R.id.txt_no_wear);
        LoginActivity screen = open(LoginActivity.class, waitForStarted(LoginActivity.class));
        type(screen, R.id.edit_mobile, PHONE);
        click(screen, R.id.txt_get_code);
        TextView getCode = screen.findViewById(R.id.txt_get_code);
        waitFor(() -> WatchServer.lastCode(PHONE) != null);
        assertFalse(getCode.isEnabled());
        // The label is digits followed by s, the seconds left.
        assertTrue(getCode.getText().toString().matches("\\d+s"));

        type(screen, R.id.edit_verify, WatchServer.lastCode(PHONE));
        click(screen, R.id.btn_login);
        waitForStarted(MainActivity.class);

        // Idling the main looper for 61 seconds runs the countdown out, so the button is enabled
        // again and shows its original text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());
        assertEquals(screen.getString(R.string.get_code), getCode.getText().toString());
    }
}
