/*
 * Tests the heart-rate alarm threshold screen: saved values show again when it reopens, a save
 * with no wearer loaded stays on the screen, and the max and min checks refuse bad input. row
 * opens the screen from the Me tab. The fields fill from the server later, so each test that logs
 * in waits for the max field before typing.
 */
package com.ixronor.lianqin.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.ixronor.lianqin.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** E6: the heart-rate alarm thresholds. */
public class HealthAlarmActivityTest extends MeTabTestBase {

    @Test
    public void thresholdsAreSavedAndShownAgain() {
        loginToMe(PHONE);
        HealthAlarmActivity alarm = row(R.id.rlyout_health, HealthAlarmActivity.class);
        // Before any change the screen shows 120 and 50 with the alarm box checked.
        waitFor(() -> "120".equals(text(alarm, R.id.edit_heart_max)));
        assertEquals("50", text(alarm, R.id.edit_heart_min));
        assertTrue(((CheckBox) alarm.findViewById(R.id.cb_alarm)).isChecked());
        type(alarm, R.id.edit_heart_max, "130");
        type(alarm, R.id.edit_heart_min, "45");
        type(alarm, R.id.edit_ss_max, "150");
        // The click turns the box off, and the reopened screen must show it unchecked.
        alarm.findViewById(R.id.cb_alarm).performClick();
        click(alarm, R.id.btn_save);
        waitForToast("设置健康报警成功");
        assertTrue(alarm.isFinishing());

        backToMe();
        HealthAlarmActivity again = row(R.id.rlyout_health, HealthAlarmActivity.class);
        waitFor(() -> "130".equals(text(again, R.id.edit_heart_max)));
        assertEquals("45", text(again, R.id.edit_heart_min));
        assertFalse(((CheckBox) again.findViewById(R.id.cb_alarm)).isChecked());
        // edit_s_max and edit_ss_min were left untouched and must read 90 after the reopen.
        assertEquals("90", text(again, R.id.edit_s_max));
        assertEquals("150", text(again, R.id.edit_ss_max));
        assertEquals("90", text(again, R.id.edit_ss_min));
    }

    /** With no wearer loaded, a save sends nothing and the screen stays. */
    @Test
    public void saveWithoutWearerStays() {
        // Opened directly, with no login and no intent, so no wearer is loaded.
        HealthAlarmActivity alarm = open(HealthAlarmActivity.class, null);
        type(alarm, R.id.edit_heart_max, "120");
        type(alarm, R.id.edit_heart_min, "50");
        click(alarm, R.id.btn_save);
        assertFalse(alarm.isFinishing());
    }

    /** Empty, max below 100 and min above 60 are refused before anything is sent; 100 and 60 themselves pass. */
    @Test
    public void thresholdChecks() {
        loginToMe(PHONE);
        HealthAlarmActivity alarm = row(R.id.rlyout_health, HealthAlarmActivity.class);
        waitFor(() -> "120".equals(text(alarm, R.id.edit_heart_max)));
        // Each row holds max, min and the expected toast; the latest toast is read right after the
        // click, since these checks run before any request.
        String[][] cases = {{"", "50", "不能为空"}, {"99", "50", "心率最高值要>100"}, {"120", "61", "心率最低值要<60"}};
        for (String[] c : cases) {
            type(alarm, R.id.edit_heart_max, c[0]);
            type(alarm, R.id.edit_heart_min, c[1]);
            click(alarm, R.id.btn_save);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertFalse(alarm.isFinishing());
        }
        // The edge values 100 and 60 are accepted and the save goes through.
        type(alarm, R.id.edit_heart_max, "100");
        type(alarm, R.id.edit_heart_min, "60");
        click(alarm, R.id.btn_save);
        waitForToast("设置健康报警成功");
    }
}
