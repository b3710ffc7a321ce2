package com.ixronor.lianqin.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.ui.home.HealthTestBase;
import com.ixronor.lianqin.ui.me.WearPersonInfoActivity;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TabHomeFragmentTest extends HealthTestBase {

    private static int battery(MainActivity main) {
        return shadowOf(main.findViewById(R.id.txt_electricity).getBackground()).getCreatedFromResId();
    }

    /** Waits until the home tab shows the wearer's name and overview, and checks them against the server. */
    private static void assertShows(MainActivity main, int personId, String name) {
        waitFor(() -> text(main, R.id.txt_name).equals(name) && text(main, R.id.txt_step_time).length() > 0);
        JSONObject info = ask(MHttpUtil.GET_INFO, "personId", personId).getJSONObject("data");
        JSONObject p = ask(MHttpUtil.GET_HEALTH_PREVIEW, "personId", personId).getJSONObject("data");
        JSONObject bp = p.getJSONObject("bloodPressure"), sleep = p.getJSONObject("sleep");
        assertEquals(info.getString("exigencyPhone"), text(main, R.id.txt_tel));
        assertEquals(info.getString("age"), text(main, R.id.txt_birthday));
        assertEquals(info.getIntValue("weight") / 1000 + "Kg", text(main, R.id.txt_weight));
        assertEquals(bp.get("sbp") + "/" + bp.get("dbp"), text(main, R.id.txt_press_value));
        assertEquals(bp.get("dateTime"), text(main, R.id.txt_press_time));
        assertEquals(p.getJSONObject("ecg").get("stressIndex") + "", text(main, R.id.txt_ecg_value));
        assertEquals(p.getJSONObject("heartRate").get("value") + "", text(main, R.id.txt_heart_value));
        assertEquals(p.getJSONObject("bloodGlucose").get("value") + "", text(main, R.id.txt_sugar_value));
        assertEquals(p.getJSONObject("step").get("value") + "", text(main, R.id.txt_step_value));
        assertEquals(String.format("%.1f", (sleep.getIntValue("lightSleep") + sleep.getIntValue("deepSleep")) / 60f),
                text(main, R.id.txt_sleep_value));
        assertEquals(sleep.get("date"), text(main, R.id.txt_sleep_time));
    }

    /** Picks the wearer at the position in the switch dialog and confirms. */
    private static void choose(MainActivity main, int position) {
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("") != null);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("");
        waitFor(() -> dialog.getView().findViewById(R.id.gv) != null);
        if (position >= 0) {
            GridView grid = dialog.getView().findViewById(R.id.gv);
            grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        }
        dialog.getView().findViewById(R.id.right_btn).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("") == null);
    }

    @Test
    public void homeShowsTheWearersOverviewAndBattery() {
        MainActivity main = login();
        assertShows(main, 1, "爷爷");
        assertEquals(R.mipmap.bg_electricity_03, battery(main));
    }

    @Test
    public void pullingDownReloadsTheOverview() {
        MainActivity main = login();
        waitFor(() -> text(main, R.id.txt_sugar_value).length() > 0);
        ask(MHttpUtil.ADD_BLOOD_GLUCOSE, "personId", 1, "bloodGlucoseValue", "9.9");
        pullDown(main.findViewById(R.id.main_refresh_view));
        waitFor(() -> text(main, R.id.txt_sugar_value).equals("9.9"));
    }

    @Test
    public void switchingTheWearerReloadsHomeAndIsKept() {
        MainActivity main = login();
        waitFor(() -> text(main, R.id.txt_name).equals("爷爷"));
        click(main, R.id.txt_right);
        choose(main, 1);
        assertShows(main, 2, "奶奶");
        assertEquals(R.mipmap.bg_electriciting, battery(main));
        // the app opened again shows the wearer chosen last
        MApp.user = null;
        MainActivity again = open(MainActivity.class, null);
        waitFor(() -> MApp.user != null && text(again, R.id.txt_name).equals("奶奶"));
    }

    @Test
    public void meTabSwitchRowOpensTheSameChoice() {
        MainActivity main = login();
        tap(main, R.id.tab_rb_me);
        press(main, R.id.rlyout_switch);
        choose(main, 1);
        waitFor(() -> text(main, R.id.txt_name).equals("奶奶"));
        assertEquals(2, MApp.user.getPersonId().intValue());
    }

    @Test
    public void confirmingWithoutAChoiceKeepsTheWearer() {
        MainActivity main = login();
        click(main, R.id.txt_right);
        choose(main, -1);
        assertEquals(1, MApp.user.getPersonId().intValue());
        assertEquals(1, SharePreferenceUtil.getInstance(main).getSetting("personId", -1));
    }

    @Test
    public void wearerWithoutIdCardIsSentToFillInTheProfile() {
        login();
        ask(MHttpUtil.BIND, "sn", "860000000000003");
        SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setSetting("personId", 3);
        open(MainActivity.class, null);
        Intent form = waitForStarted(WearPersonInfoActivity.class);
        assertFalse(form.getBooleanExtra("isNext", true));
        waitForToast("请先完善信息");
    }

    @Test
    public void telRowDialsTheEmergencyNumber() {
        MainActivity main = login();
        waitFor(() -> text(main, R.id.txt_tel).length() > 0);
        press(main, R.id.llayout_tel);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + ask(MHttpUtil.GET_INFO, "personId", 1).getJSONObject("data").getString("exigencyPhone"),
                dial.getDataString());
    }
}
