/*
 * Drives the blood pressure, ECG and blood sugar screens opened from the home screen and checks
 * each one against the server's own replies, fetched through ask. Each test logs in through
 * openFromHome, waits until the tip text and the first ten history rows have arrived, then
 * compares the latest reading and the first row field by field. Paging is exercised with pullUp,
 * which loads the next ten rows, and pullDown, which reloads from the start. The sugar tests also
 * type into the add dialog and then ask the server whether the value was stored, so later latest
 * and page calls see the change.
 */
package com.ixronor.lianqin.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.util.MHttpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** B5 blood pressure, B6 ECG, B7 blood sugar (latest reading and paged history) and B8 adding a sugar reading. */
public class HistoryScreensTest extends HealthTestBase {

    /**
     * Logs in and clicks the home row first, because waitForStarted waits for the Intent that this
     * click produces; the screen is then opened from that Intent.
     */
    private <T extends Activity> T openFromHome(int row, Class<T> screen) {
        click(login(), row);
        return open(screen, waitForStarted(screen));
    }

    /**
     * Wearer 1's latest reading; for these paths "data" holds a single object, not an array.
     */
    private static JSONObject latest(String path) {
        return ask(path, "personId", 1).getJSONObject("data");
    }

    /**
     * One page of wearer 1's history from offset start; the tests treat a page as ten rows, so
     * start 10 is the second page.
     */
    private static JSONArray page(String path, int start) {
        return ask(path, "personId", 1, "start", start).getJSONArray("data");
    }

    /** "yyyy-MM-dd HH:mm:ss" as the rows show it. */
    private static String time(JSONObject reading) {
        // substring(5, length - 3) drops the leading "yyyy-" and the trailing ":ss", so the rows'
        // "MM-dd HH:mm" is what remains.
        String t = reading.getString("dateTime");
        return t.substring(5, t.length() - 3);
    }

    /**
     * Shared opening of the sugar tests. The header value is compared as the string of a double,
     * so a stored 6 is expected to read "6.0".
     */
    private SugarActivity openSugar() {
        SugarActivity a = openFromHome(R.id.llayout_sugar, SugarActivity.class);
        JSONObject sugar = latest(MHttpUtil.GET_BLOOD_SUGAR);
        // The tip and the rows come from separate replies, so both must hold before any view is
        // read.
        waitFor(() -> text(a, R.id.txt_tip).equals(sugar.getString("hint")) && rows(a) == 10);
        assertEquals("" + sugar.getDoubleValue("bloodGlucoseValue"), text(a, R.id.txt_value));
        assertEquals(sugar.getString("dateTime"), text(a, R.id.txt_time));
        return a;
    }

    /** Types the value into the add dialog and confirms. */
    private static void add(SugarActivity a, String value) {
        // getLatestDialog returns the most recently shown dialog, so it has to be read right after
        // the click that opens it.
        click(a, R.id.txt_right);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edt)).setText(value);
        dialog.findViewById(R.id.right_btn).performClick();
        // The dialog closes on confirm even for input the screen does not send, which the empty
        // and "." cases below rely on.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bloodPressureShowsTheLatestAndPagesTheHistoryToTheEnd() {
        BloodPressureActivity a = openFromHome(R.id.llayout_press, BloodPressureActivity.class);
        JSONObject bp = latest(MHttpUtil.GET_BLOOD_PRESSURE);
        waitFor(() -> text(a, R.id.txt_tip).equals(bp.getString("hint")) && rows(a) == 10);
        // The header reads systolic over diastolic, while the rows put dbp in txt_value1 and sbp
        // in txt_value2.
        assertEquals(bp.get("sbp") + "/" + bp.get("dbp"), text(a, R.id.txt_value));
        assertEquals(bp.getString("dateTime"), text(a, R.id.txt_time));
        JSONObject first = page(MHttpUtil.GET_BLOOD_HISTORY, 0).getJSONObject(0);
        assertEquals(first.getString("dbp"), row(a, 0, R.id.txt_value1));
        assertEquals(first.getString("sbp"), row(a, 0, R.id.txt_value2));
        assertEquals(time(first), row(a, 0, R.id.txt_value3));

        // The first pull up loads the second page, whose first reading must land at row index 10.
        pullUp(a);
        waitFor(() -> rows(a) == 20);
        assertEquals(time(page(MHttpUtil.GET_BLOOD_HISTORY, 10).getJSONObject(0)), row(a, 10, R.id.txt_value3));
        // The end toast is still absent after two pages, so the server is expected to hold more
        // than twenty readings.
        assertFalse(ShadowToast.showedToast("已全部加载"));
        // Each round waits for either more rows or the end toast, so a final pull that adds
        // nothing still ends the loop.
        while (!ShadowToast.showedToast("已全部加载")) {
            int held = rows(a);
            pullUp(a);
            waitFor(() -> rows(a) > held || ShadowToast.showedToast("已全部加载"));
        }
        // every reading the server holds is in the list, once
        assertEquals(0, page(MHttpUtil.GET_BLOOD_HISTORY, rows(a)).size());
        // With n rows shown, offset n returns nothing and offset n - 1 returns exactly one
        // reading, so the list holds the whole history.
        assertEquals(1, page(MHttpUtil.GET_BLOOD_HISTORY, rows(a) - 1).size());
    }

    @Test
    public void ecgShowsTheLatestIndexesAndTheHistory() {
        EcgActivity a = openFromHome(R.id.llayout_ecg, EcgActivity.class);
        JSONObject ecg = latest(MHttpUtil.GET_ECG), first = page(MHttpUtil.GET_ECG_HISTORY, 0).getJSONObject(0);
        waitFor(() -> text(a, R.id.txt_tip).equals(ecg.getString("hint")) && rows(a) == 10);
        // the stress index is the big value; the fatigue index goes to txt_press
        assertEquals(ecg.get("stressIndex") + "|" + ecg.get("fatigueIndex") + "|" + ecg.get("hrv") + "|" + ecg.get("mentalAge")
                        + "|" + ecg.get("dateTime"), text(a, R.id.txt_value) + "|" + text(a, R.id.txt_press) + "|"
                        + text(a, R.id.txt_hrv) + "|" + text(a, R.id.txt_age) + "|" + text(a, R.id.txt_time));
        // The row order (hrv, stress, fatigue, mental age, time) differs from the header's order.
        assertEquals(first.get("hrv") + "|" + first.get("stressIndex") + "|" + first.get("fatigueIndex") + "|" + first.get("mentalAge")
                        + "|" + time(first), row(a, 0, R.id.txt_value1) + "|" + row(a, 0, R.id.txt_value2) + "|"
                        + row(a, 0, R.id.txt_value3) + "|" + row(a, 0, R.id.txt_value4) + "|" + row(a, 0, R.id.txt_value5));
    }

    @Test
    public void sugarShowsTheLatestAndPullingDownReloadsTheHistory() {
        SugarActivity a = openSugar();
        JSONObject first = page(MHttpUtil.GET_BLOOD_SUGAR_HISTORY, 0).getJSONObject(0);
        // Rows print the value as a float string; for 7.7 that is "7.7".
        assertEquals("" + first.getFloatValue("bloodGlucoseValue"), row(a, 0, R.id.txt_value1));
        assertEquals(time(first), row(a, 0, R.id.txt_value2));
        // Two pages are loaded first so that the reload can be seen dropping back to ten rows.
        pullUp(a);
        waitFor(() -> rows(a) == 20);
        // a reading the watch sent meanwhile comes first after pulling down, and the list starts over
        ask(MHttpUtil.ADD_BLOOD_GLUCOSE, "personId", 1, "bloodGlucoseValue", "7.7");
        // Scrolls to the top so the pull-down gesture starts at the list's head.
        list(a).setSelection(0);
        waitFor(() -> true);
        pullDown(a.findViewById(R.id.lv));
        // After the reload the list is back to ten rows and the server-side 7.7 reading comes
        // first.
        waitFor(() -> rows(a) == 10 && row(a, 0, R.id.txt_value1).equals("7.7"));
    }

    @Test
    public void addingASugarReadingSendsItAndShowsItFirst() {
        SugarActivity a = openSugar();
        // The header and row 0 show 6.8 and the row count becomes 11 before the success toast is
        // awaited, so the screen inserts the reading into the ten loaded rows itself.
        add(a, "6.8");
        assertEquals("6.8", text(a, R.id.txt_value));
        assertEquals("6.8", row(a, 0, R.id.txt_value1));
        assertEquals(11, rows(a));
        waitForToast("添加成功");
        assertEquals(6.8, latest(MHttpUtil.GET_BLOOD_SUGAR).getDoubleValue("bloodGlucoseValue"), 0);
    }

    @Test
    public void anEmptyOrRefusedSugarReadingIsNotStored() {
        SugarActivity a = openSugar();
        String before = latest(MHttpUtil.GET_BLOOD_SUGAR).getString("dateTime");
        // The empty and "." inputs leave the list at ten rows; "0" brings the failure toast; the
        // unchanged latest dateTime shows that none of the three was stored.
        add(a, "");
        add(a, ".");
        assertEquals(10, rows(a));
        add(a, "0");
        waitForToast("添加失败");
        assertEquals(before, latest(MHttpUtil.GET_BLOOD_SUGAR).getString("dateTime"));
    }
}
