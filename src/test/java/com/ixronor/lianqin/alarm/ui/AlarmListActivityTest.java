/*
 * Exercises the reminder list and its add and edit screens against the server replacement, where
 * wearer 1 starts with three reminders at 6:30, 8:00 and 19:30. Each test logs in through
 * AppTestBase, reaches the list from the Me tab and acts on rows or buttons. It then reopens the
 * list and waits in serverRows until every row carries a server id before reading it. post talks
 * to the server directly, either to set up state by emptying or filling the list, or to check what
 * the app sent.
 */
package com.ixronor.lianqin.alarm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static java.nio.charset.StandardCharsets.UTF_8;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixronor.lianqin.AppTestBase;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.alarm.Alarm;
import com.ixronor.lianqin.alarm.Alarms;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.ui.main.MainActivity;
import com.ixronor.lianqin.ui.me.SelectRepeatActivity;
import com.ixronor.lianqin.util.MHttpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AlarmListActivityTest extends AppTestBase {

    /** Opens the reminders from the Me tab. */
    private static AlarmListActivity openList(MainActivity main) {
        // The add-remind row exists only once the Me tab has been shown, hence the wait before
        // clicking it.
        main.findViewById(R.id.tab_rb_me).performClick();
        waitFor(() -> main.findViewById(R.id.rlyout_add_remind) != null);
        click(main, R.id.rlyout_add_remind);
        return open(AlarmListActivity.class, waitForStarted(AlarmListActivity.class));
    }

    /** Posts to the server replacement as the logged-in guardian, for wearer 1. */
    private static JSONObject post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(MHttpUtil.getAbsoluteUrl(path)).openConnection();
        c.setDoOutput(true);
        // The token comes from the user that login() left in MApp.me, so post needs a prior login.
        // form is appended after personId=1 and may be empty.
        c.getOutputStream().write(("accessToken=" + MApp.me.getAccessToken() + "&personId=1&" + form).getBytes(UTF_8));
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), UTF_8));
        }
    }

    /** Waits until the list shows the server's reminders (each with its server id). */
    private static ListView serverRows(AlarmListActivity screen, int count) {
        ListView list = screen.findViewById(R.id.alarms_list);
        waitFor(() -> {
            // Rows are only readable once the adapter holds the expected count, no layout is
            // pending and the ListView has created children for getChildAt.
            if (list.getAdapter().getCount() != count || list.isLayoutRequested() || list.getChildCount() == 0) {
                return false;
            }
            for (int i = 0; i < count; i++) {
                // A row with Id 0 has not been filled from the server yet, so the wait continues
                // until each of the count rows has one.
                if (((Alarm) list.getAdapter().getItem(i)).Id == 0) {
                    return false;
                }
            }
            return true;
        });
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean on(View row) {
        return ((CheckBox) row.findViewById(R.id.clock_onoff)).isChecked();
    }

    private static int icon(View row) {
        // Compares by the resource the drawable was created from, which the tests check against
        // R.mipmap ids.
        return shadowOf(((ImageView) row.findViewById(R.id.img_type)).getDrawable()).getCreatedFromResId();
    }

    /** A click on an @Event view; xUtils drops one that follows another within 300 ms. */
    private static void tap(Activity activity, int id) throws InterruptedException {
        // 350 ms clears the 300 ms window by 50 ms, even when the previous click was on the line
        // before.
        Thread.sleep(350);
        click(activity, id);
    }

    private static AlarmListActivity reopen() {
        // An empty intent builds a fresh list screen, which loads the reminders again instead of
        // reusing the open one.
        return open(AlarmListActivity.class, new Intent());
    }

    private static AddModifyAlarmActivity edit(ListView list, int row) {
        // Position and id are both the row index; the click must open the editor in edit mode.
        list.performItemClick(list.getChildAt(row), row, row);
        Intent intent = waitForStarted(AddModifyAlarmActivity.class);
        // The default is true, so the assertion only passes when the extra was explicitly set to
        // false.
        assertFalse(intent.getBooleanExtra("isAdd", true));
        return open(AddModifyAlarmActivity.class, intent);
    }

    @Test
    public void theServersRemindersShowInTimeOrder() {
        AlarmListActivity screen = openList(login());
        ListView list = serverRows(screen, 3);
        View first = list.getChildAt(0), second = list.getChildAt(1), third = list.getChildAt(2);
        assertEquals("6:30", text(first, R.id.timeDisplay));
        assertEquals("起床", text(first, R.id.txt_type));
        assertEquals("不重复", text(first, R.id.daysOfWeek));
        assertFalse(on(first));
        assertEquals("8:00", text(second, R.id.timeDisplay));
        assertEquals("每天", text(second, R.id.daysOfWeek));
        assertEquals("吃降压药", text(second, R.id.txt_type));
        assertTrue(on(second));
        assertEquals("19:30", text(third, R.id.timeDisplay));
        assertEquals("Mon Wed Fri", text(third, R.id.daysOfWeek));
        assertEquals(R.mipmap.icon_measure_mini, icon(third));
        // With reminders present, the empty-list tip stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.llayout_tip).getVisibility());
    }

    @Test
    public void aReminderAddedFromTheEmptyListIsSentAndListed() throws Exception {
        MainActivity main = login();
        // Every reminder of wearer 1 is deleted on the server first, so the list opens empty and
        // shows the tip.
        for (Object clock : post(MHttpUtil.GET_ALARM_LIST, "").getJSONArray("data")) {
            post(MHttpUtil.DELETE_ALARM, "id=" + ((JSONObject) clock).getIntValue("id"));
        }
        AlarmListActivity screen = openList(main);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llayout_tip).getVisibility());
        tap(screen, R.id.btn_add_remind);
        Intent intent = waitForStarted(AddModifyAlarmActivity.class);
        assertTrue(intent.getBooleanExtra("isAdd", false));
        AddModifyAlarmActivity add = open(AddModifyAlarmActivity.class, intent);
        TimePicker picker = add.findViewById(R.id.time_picker);
        picker.setCurrentHour(7);
        picker.setCurrentMinute(5);
        AbsListView types = add.findViewById(R.id.gv);
        // The type grid fills asynchronously. Its second cell (index 1) is the type whose icon the
        // saved row later shows as icon_medicine_mini.
        waitFor(() -> types.getChildCount() == 6);
        types.getChildAt(1).findViewById(R.id.txt_type).performClick();

        tap(add, R.id.rlyout_repeat);
        Intent days = waitForStarted(SelectRepeatActivity.class);
        SelectRepeatActivity repeat = open(SelectRepeatActivity.class, days);
        // Going back with no day selected is refused with a toast, and the screen stays open.
        shadowOf(repeat).clickMenuItem(android.R.id.home);
        waitForToast("至少要选择一项重复项");
        assertFalse(repeat.isFinishing());
        ListView weekdays = repeat.findViewById(R.id.lv);
        // Cells 5 and 6 are the days the editor then shows as Sat Sun.
        weekdays.getChildAt(5).findViewById(R.id.cb_select).performClick();
        weekdays.getChildAt(6).findViewById(R.id.cb_select).performClick();
        shadowOf(repeat).clickMenuItem(android.R.id.home);
        assertTrue(repeat.isFinishing());
        // The repeat screen was built separately, so its result code and intent are handed to the
        // add screen by hand, keyed by the intent that started it.
        shadowOf(add).receiveResult(days, shadowOf(repeat).getResultCode(), shadowOf(repeat).getResultIntent());
        assertEquals("Sat Sun", text(add.getWindow().getDecorView(), R.id.txt_repeat));

        type(add, R.id.edit_remark, "散步");
        tap(add, R.id.btn_save);
        // The save toast reads the same for an add as for an edit.
        waitForToast("修改提醒成功");
        assertTrue(add.isFinishing());

        View row = serverRows(reopen(), 1).getChildAt(0);
        assertEquals("7:05", text(row, R.id.timeDisplay));
        // The list names Saturday plus Sunday 周末, while the editor showed Sat Sun. The remark
        // replaces the type's name in the row.
        assertEquals("周末", text(row, R.id.daysOfWeek));
        assertEquals("散步", text(row, R.id.txt_type));
        assertEquals(R.mipmap.icon_medicine_mini, icon(row));
        assertTrue(on(row));
    }

    @Test
    public void anEditedReminderIsSentAndListed() throws Exception {
        ListView list = serverRows(openList(login()), 3);
        // Row 1 is the 8:00 daily reminder. Only its minute and remark change, so the reopened row
        // reads 8:15 and keeps 每天.
        AddModifyAlarmActivity edit = edit(list, 1);
        TimePicker picker = edit.findViewById(R.id.time_picker);
        assertEquals(8, (int) picker.getCurrentHour());
        assertEquals("吃降压药", text(edit.getWindow().getDecorView(), R.id.edit_remark));
        picker.setCurrentMinute(15);
        type(edit, R.id.edit_remark, "吃药");
        tap(edit, R.id.btn_save);
        waitForToast("修改提醒成功");

        View row = serverRows(reopen(), 3).getChildAt(1);
        assertEquals("8:15", text(row, R.id.timeDisplay));
        assertEquals("吃药", text(row, R.id.txt_type));
        assertEquals("每天", text(row, R.id.daysOfWeek));
    }

    @Test
    public void aReminderTurnedOnOrOffIsSentWithItsDays() {
        ListView list = serverRows(openList(login()), 3);
        // Row 0 starts off and row 2 starts on, and each toggle sends one change. The second wait
        // counts two toasts because the first was not reset.
        list.getChildAt(0).findViewById(R.id.clock_onoff).performClick();
        waitForToast("修改提醒成功");
        list.getChildAt(2).findViewById(R.id.clock_onoff).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);

        list = serverRows(reopen(), 3);
        assertTrue(on(list.getChildAt(0)));
        // Turning a reminder on or off leaves its repeat days as they were: none for row 0, Mon
        // Wed Fri for row 2.
        assertEquals("不重复", text(list.getChildAt(0), R.id.daysOfWeek));
        assertFalse(on(list.getChildAt(2)));
        assertEquals("Mon Wed Fri", text(list.getChildAt(2), R.id.daysOfWeek));
    }

    @Test
    public void aLocalReminderIsTurnedOnWithNoOneLoggedIn() {
        // There is no login() call here, so the toggle acts on the local store, which is read back
        // through Alarms by the id addAlarm set.
        Alarm clock = new Alarm();
        clock.hour = 7;
        Alarms.addAlarm(RuntimeEnvironment.getApplication(), clock);
        ListView list = reopen().findViewById(R.id.alarms_list);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.clock_onoff).performClick();
        assertTrue(Alarms.getAlarm(RuntimeEnvironment.getApplication().getContentResolver(), clock.id).enabled);
    }

    @Test
    public void theMasterSwitchTurnsAllOnInTheLocalStoreOnly() {
        AlarmListActivity screen = openList(login());
        ListView list = serverRows(screen, 3);
        // The master switch changes every row in the local store: all three boxes become checked
        // and column 5 of every stored row reads 1.
        screen.findViewById(R.id.sb_close).performClick();
        waitFor(() -> !list.isLayoutRequested());
        for (int i = 0; i < 3; i++) {
            assertTrue(on(list.getChildAt(i)));
        }
        try (Cursor c = Alarms.getAlarmsCursor(screen.getContentResolver())) {
            while (c.moveToNext()) {
                assertEquals(1, c.getInt(5));
            }
        }
        // The server was not told, so a fresh list shows the 6:30 reminder still off.
        assertFalse(on(serverRows(reopen(), 3).getChildAt(0)));
    }

    @Test
    public void aDeletedReminderLeavesTheListAndTheServer() throws Exception {
        ListView list = serverRows(openList(login()), 3);
        AddModifyAlarmActivity edit = edit(list, 2);
        tap(edit, R.id.btn_delete);
        // The delete button asks first; right_btn of the latest dialog confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        waitForToast("删除成功");
        assertTrue(edit.isFinishing());

        list = serverRows(reopen(), 2);
        // With 19:30 gone, 8:00 remains the second of two rows, and the server also lists two.
        assertEquals("8:00", text(list.getChildAt(1), R.id.timeDisplay));
        assertEquals(2, post(MHttpUtil.GET_ALARM_LIST, "").getJSONArray("data").size());
    }

    @Test
    public void theTitleAddButtonOpensAReminderBelowTenOnly() throws Exception {
        AlarmListActivity screen = openList(login());
        serverRows(screen, 3);
        // With three reminders, the title button opens a new one in add mode.
        click(screen, R.id.txt_right);
        assertTrue(waitForStarted(AddModifyAlarmActivity.class).getBooleanExtra("isAdd", false));
        // Seven more reminders, at 9:00 through 9:06, bring the server to ten. The title button
        // then only shows the limit toast and starts nothing.
        for (int i = 0; i < 7; i++) {
            post(MHttpUtil.SET_ALARM, "time=9:0" + i + ":00");
        }
        screen = reopen();
        serverRows(screen, 10);
        click(screen, R.id.txt_right);
        waitForToast("当前设置提醒已经超过最大限制");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
