/*
 * Checks the heart-rate, step and sleep screens against the server replacement. Each test opens a
 * screen from the home rows of one logged-in MainActivity, asks the server itself for the same
 * data, and waits until the screen's texts and chart bars match. stats turns server statistics
 * into the bar strings the chart should hold, and day and daysOfMonth compute the dates and axis
 * lengths a period should show. arc reads the texts drawn by the progress arc.
 */
package com.ixronor.lianqin.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.ui.login.LoginPasswordActivity;
import com.ixronor.lianqin.ui.main.MainActivity;
import com.ixronor.lianqin.util.MHttpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** B4 heart rate, B9 steps and B10 sleep: the latest values and the charts of a period. */
public class ChartScreensTest extends HealthTestBase {

    private MainActivity main;

    private <T extends Activity> T openFromHome(int row, Class<T> screen) {
        // One login per test; later screens in the same test open from the same main screen.
        main = main == null ? login() : main;
        click(main, row);
        return open(screen, waitForStarted(screen));
    }

    /** Now moved by the amount of the field, in the pattern. */
    private static String day(int field, int amount, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        // For example, day(Calendar.DATE, -1, "MM月dd日") gives yesterday's month and day as the
        // screen labels it.
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    private static int daysOfMonth(int amount) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, amount);
        // Gives the length of the month moved by amount, e.g. 28 for a February outside a leap
        // year. The month chart's axis must end there.
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** The server's statistics as the chart's bars: x from the index as the type places it; heart rate stacks min and span. */
    private static List<String> stats(String path, String type, String start, String end) {
        JSONArray rows = ask(path, "personId", 1, "type", type, "startDate", start, "endDate", end).getJSONArray("data");
        List<String> bars = new ArrayList<>();
        for (JSONObject r : rows.toJavaList(JSONObject.class)) {
            int i = r.getIntValue("index"), min = r.getIntValue("minHeartRateValue");
            // Index 0 of a DAYS reply sits at x 1, and index 0 of a week sits last at 7. Other
            // types keep their index.
            float x = type.equals("DAYS") ? i + 1 : type.equals("INTERVAL") && i == 0 ? 7 : i;
            // Step rows give one value. Heart-rate rows stack min and max - min, never under 1:
            // min 60 with max 95 gives [60.0, 35.0], and min 60 with max 60 gives [60.0, 1.0].
            float[] y = r.containsKey("stepValue") ? new float[]{r.getIntValue("stepValue")}
                    : new float[]{min, Math.max(1, r.getIntValue("maxHeartRateValue") - min)};
            // Each bar becomes x=values, e.g. 1.0=[60.0, 35.0], compared as strings with bars(a).
            bars.add(x + "=" + Arrays.toString(y));
        }
        return bars;
    }

    /** The texts the arc draws: its value and its unit. */
    private static List<String> arc(Activity a) {
        // The arc view draws onto a 200 by 200 bitmap so the shadow canvas records each text, in
        // order.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        a.findViewById(R.id.bar).draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    @Test
    public void heartRateShowsTheLatestReadingAndTodaysChart() {
        HeartRateActivity a = openFromHome(R.id.llayout_heart_rate, HeartRateActivity.class);
        JSONObject hr = ask(MHttpUtil.GET_HEART_RATE, "personId", 1).getJSONObject("data");
        List<String> today = stats(MHttpUtil.GET_HEART_RATE_STATISTICS, "DAYS", day(Calendar.DATE, 0, "yyyy-MM-dd"), "");
        // The server calls are made before the wait, so the screen's own replies must end up
        // matching both the hint and today's bars.
        waitFor(() -> text(a, R.id.txt_tip).equals(hr.getString("hint")) && bars(a).equals(today));
        assertEquals(hr.getString("heartRateValue") + hr.getString("dateTime"), text(a, R.id.txt_value) + text(a, R.id.txt_time));
    }

    @Test
    public void arrowsAndTabsStepThroughThePeriods() {
        HeartRateActivity a = openFromHome(R.id.llayout_heart_rate, HeartRateActivity.class);
        String path = MHttpUtil.GET_HEART_RATE_STATISTICS;
        List<String> first = stats(path, "DAYS", day(Calendar.DATE, 0, "yyyy-MM-dd"), "");
        waitFor(() -> bars(a).equals(first));
        click(a, R.id.img_left);
        assertEquals(day(Calendar.DATE, -1, "MM月dd日"), text(a, R.id.txt_day));
        List<String> yesterday = stats(path, "DAYS", day(Calendar.DATE, -1, "yyyy-MM-dd"), "");
        waitFor(() -> bars(a).equals(yesterday));
        // A past day's chart has 24 bars.
        assertEquals(24, yesterday.size());
        click(a, R.id.img_right);
        assertEquals(day(Calendar.DATE, 0, "MM月dd日"), text(a, R.id.txt_day));
        // today's reply comes in before the next tab asks, as it would for a user
        List<String> today = stats(path, "DAYS", day(Calendar.DATE, 0, "yyyy-MM-dd"), "");
        waitFor(() -> bars(a).equals(today));

        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so (d + 5) % 7 counts days since Monday:
        // Monday 2 gives 0 and Sunday 1 gives 6. The week shown runs from that Monday to six days
        // later.
        int fromMonday = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        tap(a, R.id.rb_week);
        assertEquals(day(Calendar.DATE, -fromMonday, "MM月dd日") + " - " + day(Calendar.DATE, 6 - fromMonday, "MM月dd日"),
                text(a, R.id.txt_day));
        List<String> week = stats(path, "INTERVAL", day(Calendar.DATE, -fromMonday, "yyyy-MM-dd"),
                day(Calendar.DATE, 6 - fromMonday, "yyyy-MM-dd"));
        waitFor(() -> bars(a).equals(week));

        tap(a, R.id.rb_month);
        List<String> month = stats(path, "MONTH", day(Calendar.MONTH, 0, "yyyy-MM"), "");
        waitFor(() -> bars(a).equals(month));
        // The month chart's x axis ends at the month's last day, and the year chart's at 12.
        assertEquals(daysOfMonth(0), axisMax(a), 0);
        click(a, R.id.img_left);
        assertEquals(day(Calendar.MONTH, -1, "MM月"), text(a, R.id.txt_day));
        List<String> before = stats(path, "MONTH", day(Calendar.MONTH, -1, "yyyy-MM"), "");
        waitFor(() -> bars(a).equals(before));
        assertEquals(daysOfMonth(-1), axisMax(a), 0);

        tap(a, R.id.rb_year);
        assertEquals(day(Calendar.YEAR, 0, "yyyy年"), text(a, R.id.txt_day));
        List<String> year = stats(path, "YEAR", day(Calendar.YEAR, 0, "yyyy"), "");
        // An empty year reply would match an empty chart before anything loaded, so the wait also
        // requires bars.
        waitFor(() -> !year.isEmpty() && bars(a).equals(year));
        assertEquals(12, axisMax(a), 0);
    }

    @Test
    public void anEndedSessionTakesTheHeartRateScreenToLogin() {
        main = login();
        click(main, R.id.llayout_heart_rate);
        Intent intent = waitForStarted(HeartRateActivity.class);
        // The session is ended on the server after the screen is requested but before it opens.
        // Its first requests are therefore refused, and it sends the user to the password login
        // and finishes.
        ask(MHttpUtil.USER_LOGOUT);
        HeartRateActivity a = open(HeartRateActivity.class, intent);
        waitForStarted(LoginPasswordActivity.class);
        waitFor(a::isFinishing);
    }

    @Test
    public void stepsShowTodayAgainstTheTargetWithDistanceAndCalories() {
        StepActivity a = openFromHome(R.id.llayout_step, StepActivity.class);
        JSONObject step = ask(MHttpUtil.GET_STEP, "personId", 1).getJSONObject("data");
        List<String> today = stats(MHttpUtil.GET_STEP_STATISTICS, "DAYS", day(Calendar.DATE, 0, "yyyy-MM-dd"), "");
        waitFor(() -> text(a, R.id.txt_tip).equals(step.getString("hint")) && bars(a).equals(today));
        int steps = step.getIntValue("stepValue");
        // Distance is height × steps × 0.37 / 100 metres. Height 170 and 10000 steps give 6290 m,
        // shown as 6.290千米, and 6290 × 0.069 = 434.01, shown as 434.0大卡.
        double metres = ask(MHttpUtil.GET_INFO, "personId", 1).getJSONObject("data").getIntValue("height") * steps * 0.37 / 100;
        assertEquals(String.format("%.3f千米", metres / 1000), text(a, R.id.txt_distance));
        assertEquals(String.format("%.1f大卡", (float) (metres * 0.069)), text(a, R.id.txt_cal));
        // The arc draws the step count, then the target line.
        assertEquals(Arrays.asList("" + steps, "目标" + step.getIntValue("targetValue") + "步"), arc(a));
    }

    @Test
    public void sleepShowsTheNight() {
        SleepActivity a = openFromHome(R.id.llayout_sleep, SleepActivity.class);
        JSONObject total = ask(MHttpUtil.GET_SLEEP_STATISTICS, "personId", 1, "type", "DAYS", "startDate",
                day(Calendar.DATE, 0, "yyyy-MM-dd")).getJSONObject("data").getJSONObject("total");
        int deep = total.getIntValue("deepDuration"), light = total.getIntValue("lightDuration");
        waitFor(() -> text(a, R.id.txt_tip).equals(total.getString("hint")) && !bars(a).isEmpty());
        // Minutes become hours to one decimal: deep 90 and light 270 read 6.0, 深睡1.5h and 浅睡4.5h.
        assertEquals(String.format("%.1f|深睡%.1fh|浅睡%.1fh", (deep + light) / 60f, deep / 60f, light / 60f),
                text(a, R.id.txt_value) + "|" + text(a, R.id.txt_s_sleep) + "|" + text(a, R.id.txt_q_sleep));
        // one bar a minute from 20:00, light in the first stack slot and deep in the second
        List<String> bars = bars(a);
        // Each minute is counted by its bar's stack: light minutes as [6.0, 0.0] and deep minutes
        // as [0.0, 6.0].
        assertEquals(light, bars.stream().filter(b -> b.endsWith("=[6.0, 0.0]")).count());
        assertEquals(deep, bars.stream().filter(b -> b.endsWith("=[0.0, 6.0]")).count());
        // 720 minutes is twelve hours of axis from 20:00.
        assertEquals(720, axisMax(a), 0);
    }

    @Test
    public void aDayWithoutReadingsClearsTheChartAndTheTotals() {
        StepActivity step = openFromHome(R.id.llayout_step, StepActivity.class);
        waitFor(() -> !bars(step).isEmpty());
        // The right arrow moves from today to the next day, which has no readings.
        click(step, R.id.img_right);
        waitFor(() -> bars(step).isEmpty() && text(step, R.id.txt_distance).equals("0.000千米"));
        // Calories of 0.0 and an arc value of 0 follow the cleared distance.
        assertEquals("0.0大卡0", text(step, R.id.txt_cal) + arc(step).get(0));

        SleepActivity sleep = openFromHome(R.id.llayout_sleep, SleepActivity.class);
        waitFor(() -> !bars(sleep).isEmpty());
        click(sleep, R.id.img_right);
        // The sleep screen shows its no-data tip and zero totals.
        waitFor(() -> bars(sleep).isEmpty() && text(sleep, R.id.txt_tip).equals("暂无睡眠数据"));
        assertEquals("0.0深睡0.0h浅睡0.0h", text(sleep, R.id.txt_value) + text(sleep, R.id.txt_s_sleep) + text(sleep, R.id.txt_q_sleep));
    }
}
