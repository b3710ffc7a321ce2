/*
 * Unbinds the guardian from the current watch twice through the Me tab's row. After the first
 * confirm the person id turns to 2 and the next confirm names the other wearer. With no watch
 * left, the login screen starts and the main activity finishes.
 */
package com.ixronor.lianqin.ui.me;

import static org.junit.Assert.assertTrue;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.ui.login.LoginPasswordActivity;
import com.ixronor.lianqin.ui.main.MainActivity;

import org.junit.Test;

/** E14 unbinding myself from the current watch (the Me tab's row). */
public class UnbindMyselfTest extends MeTestBase {

    @Test
    public void nextWatchBecomesCurrentThenLoginOpensWithNoneLeft() {
        MainActivity main = meTab(PHONE);
        click(main, R.id.rlyout_unbind_wear);
        confirm("是否解除与爷爷手表的绑定");
        waitForToast("解绑成功");
        waitFor(() -> MApp.user.getPersonId() == 2);

        click(main, R.id.rlyout_unbind_wear);
        confirm("是否解除与奶奶手表的绑定");
        waitForStarted(LoginPasswordActivity.class);
        assertTrue(main.isFinishing());
    }
}
