/*
 * Tests the health report screen for a date range: the default range from week start to today, an
 * earlier start that widens the report, and the date checks. count removes every non-digit and
 * parses what is left, so each section's text gives its measurement count.
 */
package com.ixronor.lianqin.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.util.MCommonUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** E5: the health report for a date range. */
public class HealthStatisticsActivityTest extends MeTabTestBase {

    /**
     * The six section views that must each start with the measurement label once the wider range
     * is loaded.
     */
    private static final int[] SECTIONS = {R.id.txt_heart, R.id.txt_ecg, R.id.txt_press, R.id.txt_sugar, R.id.txt_step,
            R.id.txt_sleep};

    @Test
    public void reportForThisWeekAndThenALongerRange() {
        loginToMe(PHONE);
        HealthStatisticsActivity stat = row(R.id.rlyout_stat, HealthStatisticsActivity.class);
        assertEquals(MCommonUtil.getCurrentYMD(), text(stat, R.id.txt_end));
        assertEquals(MCommonUtil.getWeekStartTime(Calendar.getInstance()), text(stat, R.id.txt_start));
        waitFor(() -> text(stat, R.id.txt_heart).startsWith("有效测量"));
        // This week's heart-rate count is the baseline the longer range must exceed.
        int week = count(text(stat, R.id.txt_heart));

        click(stat, R.id.txt_start);
        // chooseDay takes a 1-based month, so this is 1 January 2017.
        chooseDay(2017, 1, 1);
        assertEquals("2017-01-01", text(stat, R.id.txt_start));
        click(stat, R.id.btn_ok);
        waitFor(() -> count(text(stat, R.id.txt_heart)) > week);
        for (int id : SECTIONS) {
            assertTrue(text(stat, id).startsWith("有效测量 "));
        }
        // More than seven step entries shows the range reaches past a single week.
        assertTrue(count(text(stat, R.id.txt_step)) > 7);
    }

    /** A day after today is refused in the picker; an end before the start is refused before asking. */
    @Test
    public void rangeChecks() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // assumeTrue skips the test when tomorrow falls in another year, as on the last day of a
        // year.
        assumeTrue(tomorrow.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR));
        loginToMe(PHONE);
        HealthStatisticsActivity stat = row(R.id.rlyout_stat, HealthStatisticsActivity.class);
        String today = text(stat, R.id.txt_end);
        click(stat, R.id.txt_end);
        // Calendar.MONTH is zero-based, so 1 is added to match chooseDay.
        chooseDay(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DATE));
        assertEquals("不能选择大于今天的日期", ShadowToast.getTextOfLatestToast());
        assertEquals(today, text(stat, R.id.txt_end));

        // The end-date picker is still in use, so 2017-01-01 sets an end that falls before the
        // start.
        chooseDay(2017, 1, 1);
        click(stat, R.id.btn_ok);
        assertEquals("结束日期要大于开始日期", ShadowToast.getTextOfLatestToast());
    }

    private static int count(String text) {
        // Every digit group is joined before parsing; a text with 12 as its only digits gives 12,
        // but "3 and 4" would give 34.
        return Integer.parseInt(text.replaceAll("\\D", ""));
    }
}
