package com.ixronor.lianqin.ui.me;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixronor.lianqin.R;

import org.junit.Test;

/** E4: the Me tab's daily step target picker. */
public class StepTargetTest extends MeTabTestBase {

    @Test
    public void stepTargetIsSetAndReadBack() {
        loginToMe(PHONE);
        waitFor(() -> openedAt() == 7); // the seeded 8000
        choose(11);
        waitForToast("设置成功");
        waitFor(() -> openedAt() == 11);
    }

    @Test
    public void backClosesThePickerFirst() {
        loginToMe(PHONE);
        openedAt();
        main.get().onBackPressed();
        assertFalse(picker().isShowing());
        assertFalse(main.get().isFinishing());
    }

    /** Opens the picker and gives the item it starts at. */
    private int openedAt() {
        assertTrue(slowly(me().findViewById(R.id.rlyout_step)).performClick());
        return picker().getWheelOptions().getWv_option1().getCurrentItem();
    }
}
