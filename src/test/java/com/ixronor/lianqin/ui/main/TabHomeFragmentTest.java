/*
 * Tests MainActivity's home tab against what the server reports: the wearer overview,
 * pull-to-refresh, switching wearers from the home or Me tab, the no-wearer case, a wearer with no
 * ID card, and dialing the emergency number. shown joins twelve text fields with "|". assertShows
 * builds the same string from GET_INFO and GET_HEALTH_PREVIEW, so one equality covers every field
 * and waitFor can poll until loading settles. choose takes the untagged wearer DialogFragment
 * through a pick and a confirm.
 */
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
import com.ixronor.lianqin.ui.login.LoginPasswordActivity;
import com.ixronor.lianqin.ui.me.WearPersonInfoActivity;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TabHomeFragmentTest extends HealthTestBase {

    private static int battery(MainActivity main) {
        // The battery view's background resource id tells which image is shown, so it can be
        // compared with an R.mipmap constant.
        return shadowOf(main.findViewById(R.id.txt_electricity).getBackground()).getCreatedFromResId();
    }

    private static String shown(MainActivity main) {
        // Every value is followed by "|", so an empty field still holds its place; two fields "a"
        // and "" give "a||".
        String shown = "";
        for (int id : new int[]{R.id.txt_name, R.id.txt_tel, R.id.txt_birthday, R.id.txt_weight, R.id.txt_press_value,
                R.id.txt_press_time, R.id.txt_ecg_value, R.id.txt_heart_value, R.id.txt_sugar_value, R.id.txt_step_value,
                R.id.txt_sleep_value, R.id.txt_sleep_time}) {
            shown += text(main, id) + "|";
        }
        return shown;
    }

    /** Waits until the home tab shows the wearer's name, details and overview as the server has them. */
    private static void assertShows(MainActivity main, int personId, String name) {
        JSONObject info = ask(MHttpUtil.GET_INFO, "personId", personId).getJSONObject("data");
        JSONObject p = ask(MHttpUtil.GET_HEALTH_PREVIEW, "personId", personId).getJSONObject("data");
        JSONObject bp = p.getJSONObject("bloodPressure"), sleep = p.getJSONObject("sleep");
        // Weight is integer-divided by 1000 before Kg, so 65500 gives 65Kg. Sleep adds light and
        // deep minutes and shows hours to one decimal, so 270 + 90 = 360 minutes gives 6.0.
        String expected = name + "|" + info.get("exigencyPhone") + "|" + info.get("age") + "|" + info.getIntValue("weight") / 1000
                + "Kg|" + bp.get("sbp") + "/" + bp.get("dbp") + "|" + bp.get("dateTime") + "|" + p.getJSONObject("ecg").get("stressIndex")
                + "|" + p.getJSONObject("heartRate").get("value") + "|" + p.getJSONObject("bloodGlucose").get("value")
                + "|" + p.getJSONObject("step").get("value") + "|"
                + String.format("%.1f", (sleep.getIntValue("lightSleep") + sleep.getIntValue("deepSleep")) / 60f)
                + "|" + sleep.get("date") + "|";
        // The fields fill in as replies arrive, so the whole string is polled rather than read
        // once.
        waitFor(() -> shown(main).equals(expected));
    }

    /** Picks the wearer at the position in the switch dialog and confirms. */
    private static void choose(MainActivity main, int position) {
        // The wearer dialog is looked up by the empty tag, and its view may not exist yet, hence
        // the second wait.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("") != null);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("");
        waitFor(() -> dialog.getView().findViewById(R.id.gv) != null);
        GridView grid = dialog.getView().findViewById(R.id.gv);
        // performItemClick with a freshly built row view fires the grid's item listener as a tap
        // would; the position is also passed as the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        dialog.getView().findViewById(R.id.right_btn).performClick();
        // Waiting for the tag to clear means the dialog is gone before the caller checks the
        // result.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("") == null);
    }

    @Test
    public void homeShowsTheWearersOverview() {
        MainActivity main = login();
        assertShows(main, 1, "爷爷");
    }

    @Test
    public void pullingDownReloadsTheOverview() {
        MainActivity main = login();
        waitFor(() -> text(main, R.id.txt_sugar_value).length() > 0);
        // A 9.9 reading is added on the server after the first load, so only a reload can bring it
        // onto the screen.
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
        // After the switch, the battery background must become the bg_electriciting image.
        waitFor(() -> battery(main) == R.mipmap.bg_electriciting);
        // the app opened again shows the wearer chosen last
        MApp.user = null;
        // With MApp.user cleared, the wait needs both a reloaded user and the wearer chosen last
        // on screen.
        MainActivity again = open(MainActivity.class, null);
        waitFor(() -> MApp.user != null && text(again, R.id.txt_name).equals("奶奶"));
    }

    @Test
    public void meTabSwitchRowOpensTheSameChoice() {
        MainActivity main = login();
        tap(main, R.id.tab_rb_me);
        click(main, R.id.rlyout_switch);
        choose(main, 1);
        waitFor(() -> text(main, R.id.txt_name).equals("奶奶"));
        // The choice is also checked in MApp.user, not only in the name shown.
        assertEquals(2, MApp.user.getPersonId().intValue());
    }

    @Test
    public void meTabWearerRowWaitsForAWearer() {
        // Login is driven by hand so the MainActivity intent is not opened yet; the unbinds below
        // happen before the main screen asks for its wearers.
        LoginPasswordActivity login = open(LoginPasswordActivity.class, null);
        type(login, R.id.edit_mobile, PHONE);
        type(login, R.id.edit_verify, PASSWORD);
        click(login, R.id.btn_login);
        Intent intent = waitForStarted(MainActivity.class);
        // both wearers unbound meanwhile: the list comes back empty and no wearer is selected
        ask(MHttpUtil.UNBIND, "personId", 1);
        ask(MHttpUtil.UNBIND, "personId", 2);
        MainActivity main = open(MainActivity.class, intent);
        tap(main, R.id.tab_rb_me);
        click(main, R.id.rlyout_info);
        // No started activity means the wearer row ignored the tap while no wearer was selected.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wearerWithoutIdCardIsSentToFillInTheProfile() {
        login();
        // Binding a third watch by its serial adds wearer 3, who is then stored as the selected
        // wearer before start.
        ask(MHttpUtil.BIND, "sn", "860000000000003");
        SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setSetting("personId", 3);
        open(MainActivity.class, null);
        Intent form = waitForStarted(WearPersonInfoActivity.class);
        // The extra is read with true as its default, so this passes only if the app put false in
        // the intent.
        assertFalse(form.getBooleanExtra("isNext", true));
        waitForToast("请先完善信息");
    }

    @Test
    public void telRowDialsTheEmergencyNumber() {
        MainActivity main = login();
        waitFor(() -> text(main, R.id.txt_tel).length() > 0);
        click(main, R.id.llayout_tel);
        // The row must start ACTION_DIAL with a tel: URI built from the wearer's exigencyPhone in
        // GET_INFO.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + ask(MHttpUtil.GET_INFO, "personId", 1).getJSONObject("data").getString("exigencyPhone"),
                dial.getDataString());
    }
}
