package com.ixronor.lianqin.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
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
        if (main == null) {
            main = login();
        }
        press(main, row);
        return open(screen, waitForStarted(screen));
    }

    private static String day(Calendar c, String pattern) {
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    private static Calendar today(int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        return c;
    }

    /** The server's statistics of a period as the chart's bars: x from the index as the type places it. */
    private static List<String> stats(String path, String type, String start, String end, String... keys) {
        Object data = ask(path, "personId", 1, "type", type, "startDate", start, "endDate", end == null ? "" : end).get("data");
        JSONArray rows = data instanceof JSONArray ? (JSONArray) data : ((JSONObject) data).getJSONArray("list");
        List<String> bars = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            JSONObject r = rows.getJSONObject(i);
            int index = r.getIntValue("index");
            float x = type.equals("DAYS") ? index + 1 : type.equals("INTERVAL") && index == 0 ? 7 : index;
            float[] y = new float[keys.length];
            for (int k = 0; k < keys.length; k++) {
                y[k] = keys[k].startsWith("/") ? r.getFloatValue(keys[k].substring(1)) / 60 : r.getFloatValue(keys[k]);
            }
            if (keys.length == 2 && !keys[0].startsWith("/")) {
                y[1] = Math.max(1, y[1] - y[0]);
            }
            bars.add(x + "=" + Arrays.toString(y));
        }
        return bars;
    }

    private static List<String> heart(String type, String start, String end) {
        return stats(MHttpUtil.GET_HEART_RATE_STATISTICS, type, start, end, "minHeartRateValue", "maxHeartRateValue");
    }

    /** The texts the arc draws: its value and its unit. */
    private static List<String> arc(Activity a) {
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
        waitFor(() -> text(a, R.id.txt_tip).equals(hr.getString("hint")));
        assertEquals(hr.getString("heartRateValue"), text(a, R.id.txt_value));
        assertEquals(hr.getString("dateTime"), text(a, R.id.txt_time));
        List<String> expected = heart("DAYS", day(today(Calendar.DATE, 0), "yyyy-MM-dd"), null);
        waitFor(() -> bars(a).equals(expected));
    }

    @Test
    public void arrowsAndTabsStepThroughThePeriods() {
        HeartRateActivity a = openFromHome(R.id.llayout_heart_rate, HeartRateActivity.class);
        Calendar yesterday = today(Calendar.DATE, -1);
        press(a, R.id.img_left);
        assertEquals(day(yesterday, "MM月dd日"), text(a, R.id.txt_day));
        List<String> day = heart("DAYS", day(yesterday, "yyyy-MM-dd"), null);
        waitFor(() -> bars(a).equals(day));
        assertEquals(24, day.size());
        press(a, R.id.img_right);
        assertEquals(day(today(Calendar.DATE, 0), "MM月dd日"), text(a, R.id.txt_day));

        Calendar monday = today(Calendar.DATE, -((today(Calendar.DATE, 0).get(Calendar.DAY_OF_WEEK) + 5) % 7));
        Calendar sunday = (Calendar) monday.clone();
        sunday.add(Calendar.DATE, 6);
        tap(a, R.id.rb_week);
        assertEquals(day(monday, "MM月dd日") + " - " + day(sunday, "MM月dd日"), text(a, R.id.txt_day));
        List<String> week = heart("INTERVAL", day(monday, "yyyy-MM-dd"), day(sunday, "yyyy-MM-dd"));
        waitFor(() -> bars(a).equals(week));
        assertEquals(7, axisMax(a), 0);

        tap(a, R.id.rb_month);
        List<String> month = heart("MONTH", day(today(Calendar.DATE, 0), "yyyy-MM"), null);
        waitFor(() -> bars(a).equals(month));
        assertEquals(today(Calendar.DATE, 0).getActualMaximum(Calendar.DAY_OF_MONTH), axisMax(a), 0);
        Calendar before = today(Calendar.MONTH, -1);
        press(a, R.id.img_left);
        assertEquals(day(before, "MM月"), text(a, R.id.txt_day));
        List<String> last = heart("MONTH", day(before, "yyyy-MM"), null);
        waitFor(() -> bars(a).equals(last));
        assertEquals(before.getActualMaximum(Calendar.DAY_OF_MONTH), axisMax(a), 0);
    }

    @Test
    public void stepsShowTodayAgainstTheTargetWithDistanceAndCalories() {
        StepActivity a = openFromHome(R.id.llayout_step, StepActivity.class);
        JSONObject step = ask(MHttpUtil.GET_STEP, "personId", 1).getJSONObject("data");
        int steps = step.getIntValue("stepValue");
        List<String> expected = stats(MHttpUtil.GET_STEP_STATISTICS, "DAYS", day(today(Calendar.DATE, 0), "yyyy-MM-dd"), null, "stepValue");
        waitFor(() -> text(a, R.id.txt_tip).equals(step.getString("hint")) && bars(a).equals(expected));
        double metres = ask(MHttpUtil.GET_INFO, "personId", 1).getJSONObject("data").getIntValue("height") * steps * 0.37 / 100;
        assertEquals(MApp.user.getHeight() * steps * 0.37 / 100, metres, 0);
        assertEquals(String.format("%.3f", metres / 1000) + "千米", text(a, R.id.txt_distance));
        assertEquals(String.format("%.1f", (float) (metres * 0.069)) + "大卡", text(a, R.id.txt_cal));
        assertEquals(Arrays.asList("" + steps, "目标" + step.getIntValue("targetValue") + "步"), arc(a));
    }

    @Test
    public void sleepShowsTheNightAndTheWeek() {
        SleepActivity a = openFromHome(R.id.llayout_sleep, SleepActivity.class);
        JSONObject total = ask(MHttpUtil.GET_SLEEP_STATISTICS, "personId", 1, "type", "DAYS",
                "startDate", day(today(Calendar.DATE, 0), "yyyy-MM-dd")).getJSONObject("data").getJSONObject("total");
        int deep = total.getIntValue("deepDuration"), light = total.getIntValue("lightDuration");
        waitFor(() -> text(a, R.id.txt_tip).equals(total.getString("hint")) && !bars(a).isEmpty());
        assertEquals(String.format("深睡%.1fh", deep / 60f), text(a, R.id.txt_s_sleep));
        assertEquals(String.format("浅睡%.1fh", light / 60f), text(a, R.id.txt_q_sleep));
        assertEquals(String.format("%.1f", deep / 60f + light / 60f), text(a, R.id.txt_value));
        // one bar a minute of the night, light in the first stack slot and deep in the second
        List<String> bars = bars(a);
        assertEquals(light, bars.stream().filter(b -> b.endsWith("=[6.0, 0.0]")).count());
        assertEquals(deep, bars.stream().filter(b -> b.endsWith("=[0.0, 6.0]")).count());
        assertEquals(720, axisMax(a), 0);

        Calendar monday = today(Calendar.DATE, -((today(Calendar.DATE, 0).get(Calendar.DAY_OF_WEEK) + 5) % 7));
        Calendar sunday = (Calendar) monday.clone();
        sunday.add(Calendar.DATE, 6);
        tap(a, R.id.rb_week);
        List<String> week = stats(MHttpUtil.GET_SLEEP_STATISTICS, "INTERVAL", day(monday, "yyyy-MM-dd"),
                day(sunday, "yyyy-MM-dd"), "/lightDuration", "/deepDuration");
        waitFor(() -> bars(a).equals(week));
    }

    @Test
    public void aDayWithoutReadingsClearsTheChartAndTheTotals() {
        StepActivity step = openFromHome(R.id.llayout_step, StepActivity.class);
        waitFor(() -> !bars(step).isEmpty());
        press(step, R.id.img_right);
        waitFor(() -> bars(step).isEmpty() && text(step, R.id.txt_distance).equals("0.000千米"));
        assertEquals("0.0大卡", text(step, R.id.txt_cal));
        assertEquals("0", arc(step).get(0));

        SleepActivity sleep = openFromHome(R.id.llayout_sleep, SleepActivity.class);
        waitFor(() -> !bars(sleep).isEmpty());
        press(sleep, R.id.img_right);
        waitFor(() -> bars(sleep).isEmpty() && text(sleep, R.id.txt_tip).equals("暂无睡眠数据"));
        assertEquals("0.0", text(sleep, R.id.txt_value));
        assertTrue(text(sleep, R.id.txt_s_sleep).equals("深睡0.0h") && text(sleep, R.id.txt_q_sleep).equals("浅睡0.0h"));
    }
}
