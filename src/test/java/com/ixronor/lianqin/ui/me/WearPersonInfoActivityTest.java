/*
 * Drives the wearer's profile and the pressure calibration screen from the Me tab against the test
 * server. Tests open them through row and set values with input and choose on the latest dialog or
 * popup. They reopen the profile after backToMe to read back what was saved. The stores and
 * provinces these pickers need arrive later, so tests wait for them before opening those pickers.
 */
package com.ixronor.lianqin.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixronor.lianqin.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WearPersonInfoActivityTest extends MeTabTestBase {

    /** E2: the admin opens the wearer's profile from the Me tab; what is saved shows on the next open. */
    @Test
    public void wearerProfileIsSavedAndShownAgain() {
        loginToMe(PHONE);
        WearPersonInfoActivity info = row(R.id.rlyout_info, WearPersonInfoActivity.class);
        // Opened from the Me tab, the bottom button is the save button.
        assertEquals("保存", text(info, R.id.btn_next));
        assertEquals("李建国", text(info, R.id.txt_name));
        // The ID number is expected masked in its last four digits.
        assertEquals("44030519500307****", text(info, R.id.txt_id));
        assertEquals("1950-03-07", text(info, R.id.txt_birthday));
        assertEquals("65", text(info, R.id.txt_weight));
        assertEquals("80/120", text(info, R.id.txt_press));
        assertEquals("南山颐康服务中心", text(info, R.id.txt_store));
        waitFor(() -> info.mList != null && !info.mListCountry.isEmpty());

        click(info, R.id.rlyout_nick);
        input("阿公");
        click(info, R.id.rlyout_tel);
        input("13900139000");
        click(info, R.id.rlyout_height);
        // Height item 122 is expected to read back as 172.
        choose(122);
        click(info, R.id.rlyout_weight);
        // The weight picker has two wheels, and items 34 and 2 are expected back as 64.2.
        choose(34, 2);
        click(info, R.id.rlyout_blood_type);
        choose(2);
        click(info, R.id.rlyout_area);
        // The third wheel has no item 1 until the first city's counties have come.
        waitFor(() -> info.options3Items.get(0).get(0).size() > 1); // the counties are in
        choose(0, 0, 1);
        click(info, R.id.rlyout_store);
        // The items (0, 0, 1, 0) are expected back as the store checked after reopening.
        choose(0, 0, 1, 0);
        click(info, R.id.btn_next);
        waitForToast("修改成功");
        assertTrue(info.isFinishing());

        backToMe();
        WearPersonInfoActivity again = row(R.id.rlyout_info, WearPersonInfoActivity.class);
        // The store text is filled after the store list loads, so the other fields are read only
        // once it matches.
        waitFor(() -> "福田颐康服务中心".equals(text(again, R.id.txt_store)));
        assertEquals("阿公", text(again, R.id.txt_nick));
        assertEquals("13900139000", text(again, R.id.txt_phone));
        assertEquals("172", text(again, R.id.txt_height));
        assertEquals("64.2", text(again, R.id.txt_weight)); // the fraction is kept, as shown and sent again
        assertEquals("AB", text(again, R.id.txt_blood));
        assertEquals("福田区", text(again, R.id.txt_area));
    }

    /** E3: calibrated from the wearer's profile, the values return to it and are saved with it. */
    @Test
    public void calibratedPressureIsSavedWithTheProfile() {
        loginToMe(PHONE);
        WearPersonInfoActivity info = row(R.id.rlyout_info, WearPersonInfoActivity.class);
        waitFor(() -> info.mList != null && info.areaId != -1);
        click(info, R.id.rlyout_pressure);
        // The calibration is started from the profile, and its intent is taken to open it by hand.
        Intent started = waitForStarted(PresureCalibrationActivity.class);
        PresureCalibrationActivity calibration = open(PresureCalibrationActivity.class, started);
        assertEquals("80", text(calibration, R.id.edit_s));
        assertEquals("120", text(calibration, R.id.edit_ss));
        type(calibration, R.id.edit_s, "85");
        type(calibration, R.id.edit_ss, "132");
        click(calibration, R.id.txt_right);
        assertTrue(calibration.isFinishing());
        // Robolectric does not return results on its own, so the calibration's result is handed
        // back to the profile here.
        shadowOf(info).receiveResult(started, shadowOf(calibration).getResultCode(), shadowOf(calibration).getResultIntent());
        assertEquals("85/132", text(info, R.id.txt_press));
        click(info, R.id.btn_next);
        waitForToast("修改成功");

        backToMe();
        WearPersonInfoActivity again = row(R.id.rlyout_info, WearPersonInfoActivity.class);
        waitFor(() -> "85/132".equals(text(again, R.id.txt_press)));
    }

    /** A contact who is neither admin nor allowed gets the code's message and no screen. */
    @Test
    public void contactWithoutPermissionIsRefused() {
        loginToMe("13900139000");
        // slowly waits before the tap, and performClick returns true because the row has a
        // listener even when it refuses.
        assertTrue(slowly(me().findViewById(R.id.rlyout_info)).performClick());
        assertEquals("无权查看佩戴人信息,请联系管理员", ShadowToast.getTextOfLatestToast());
        // The refusal is only a toast, and no screen starts.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Phones and the nickname are checked in the dialog, which stays open on a refusal. */
    @Test
    public void dialogChecks() {
        loginToMe(PHONE);
        WearPersonInfoActivity info = row(R.id.rlyout_info, WearPersonInfoActivity.class);
        click(info, R.id.rlyout_watch_phone);
        // Seven digits is refused and the dialog stays open.
        input("1470000");
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(info, R.id.rlyout_nick);
        input("老爷子啊啊");
        assertEquals("长度不能超过4", ShadowToast.getTextOfLatestToast());
        // The nickname keeps its loaded value after the refused input.
        assertEquals("爷爷", text(info, R.id.txt_nick));
    }

    /** Opened from the Me tab, the calibration shows the wearer's values, refuses an empty one, and just closes. */
    @Test
    public void calibrationFromTheMeTab() {
        loginToMe(PHONE);
        PresureCalibrationActivity calibration = row(R.id.rlyout_pressure, PresureCalibrationActivity.class);
        assertEquals("80", text(calibration, R.id.edit_s));
        assertEquals("120", text(calibration, R.id.edit_ss));
        // Emptying the second value is refused with a toast and the screen stays.
        type(calibration, R.id.edit_ss, "");
        click(calibration, R.id.txt_right);
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(calibration.isFinishing());
        type(calibration, R.id.edit_ss, "125");
        click(calibration, R.id.txt_right);
        // Opened from the Me tab, a valid confirm just finishes the screen.
        assertTrue(calibration.isFinishing());
    }
}
