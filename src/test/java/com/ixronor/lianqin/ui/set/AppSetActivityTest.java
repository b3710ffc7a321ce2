/*
 * Exercises the app settings screen reached from the Me tab's title button: feedback, the update
 * check, and the FAQ and about pages, each against the test WatchServer. Feedback tests read what
 * the server kept through its private feedback list, so a refused send leaves it empty. Lists are
 * read only after waitForRows sees the server's rows in the adapter and at least one child laid
 * out.
 */
package com.ixronor.lianqin.ui.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixronor.lianqin.AppTestBase;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.ui.discovery.CommonWebActivity;
import com.ixronor.lianqin.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.WatchServer;

public class AppSetActivityTest extends AppTestBase {

    /** Logs in and opens the app settings from the Me tab's title button. */
    private AppSetActivity appSet() {
        // login() signs in with the test base's default account.
        MainActivity main = login();
        main.findViewById(R.id.tab_rb_me).performClick();
        click(main, R.id.txt_left);
        return open(AppSetActivity.class, waitForStarted(AppSetActivity.class));
    }

    /** A click on an @Event view; xUtils drops one that follows another within 300 ms. */
    private static void tap(android.app.Activity activity, int id) throws InterruptedException {
        // 350 ms leaves a margin over the 300 ms window so the click is not dropped.
        Thread.sleep(350);
        click(activity, id);
    }

    /** The row views of a list once the server's rows are in it. */
    private static void waitForRows(AbsListView list, int count) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() > 0);
    }

    @SuppressWarnings("unchecked")
    private List<JSONObject> feedbackHeld() throws Exception {
        // The server keeps each sent feedback in a private field, read here by reflection from the
        // server that AppTestBase provides.
        java.lang.reflect.Field f = WatchServer.class.getDeclaredField("feedback");
        f.setAccessible(true);
        return (List<JSONObject>) f.get(server);
    }

    @Test
    public void feedbackOfAChosenTypeIsSentAndHeld() throws Exception {
        click(appSet(), R.id.rlyout_feedback);
        FeedBackActivity screen = open(FeedBackActivity.class, waitForStarted(FeedBackActivity.class));
        AbsListView grid = screen.findViewById(R.id.gv);
        waitForRows(grid, 4);
        assertEquals("使用问题", ((TextView) grid.getChildAt(1).findViewById(R.id.txt_name)).getText().toString());
        // This chooses the second type, which is expected to send typeId 2.
        grid.getChildAt(1).findViewById(R.id.txt_name).performClick();
        type(screen, R.id.edit_content, "  表带容易松  ");
        click(screen, R.id.btn_send);
        waitForToast("反馈成功");
        assertTrue(screen.isFinishing());
        JSONObject held = feedbackHeld().get(0);
        assertEquals(2, held.getIntValue("typeId"));
        // The surrounding spaces are trimmed before sending.
        assertEquals("表带容易松", held.getString("content"));
    }

    @Test
    public void feedbackNeedsATypeThenAText() throws Exception {
        click(appSet(), R.id.rlyout_feedback);
        FeedBackActivity screen = open(FeedBackActivity.class, waitForStarted(FeedBackActivity.class));
        AbsListView grid = screen.findViewById(R.id.gv);
        waitForRows(grid, 4);
        type(screen, R.id.edit_content, "表带容易松");
        click(screen, R.id.btn_send);
        // With no type chosen, the send is refused before the text is checked.
        waitForToast("请选择反馈类型");
        grid.getChildAt(0).findViewById(R.id.txt_name).performClick();
        type(screen, R.id.edit_content, "   ");
        // tap waits first, because this send follows the earlier one closely enough for xUtils to
        // drop it otherwise.
        tap(screen, R.id.btn_send);
        waitForToast("反馈详情不能为空");
        // Neither refused send reached the server.
        assertTrue(feedbackHeld().isEmpty());
    }

    @Test
    public void updateCheckFindsTheLatestVersionAndStartsNoScreen() {
        AppSetActivity screen = appSet();
        click(screen, R.id.rlyout_update);
        waitForToast("当前已是最新版本");
        // Being up to date starts no screen and leaves the settings open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void faqFixedRowsShowTheirTextAndServerRowsOpenTheirPage() {
        click(appSet(), R.id.rlyout_problem);
        ProblemActivity screen = open(ProblemActivity.class, waitForStarted(ProblemActivity.class));
        // A fixed row opens the detail screen with its title and text.
        click(screen, R.id.rlyout_sos_alarm);
        ProblemDetailActivity detail = open(ProblemDetailActivity.class, waitForStarted(ProblemDetailActivity.class));
        assertEquals("手表如何进行SOS报警", ((TextView) detail.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("手表上长按红色SOS按键2秒以上，触发SOS报警",
                ((TextView) detail.findViewById(R.id.txt_content)).getText().toString());

        ListView list = screen.findViewById(R.id.lv);
        waitForRows(list, 3);
        assertEquals("为什么收不到报警提醒", ((TextView) list.getChildAt(1).findViewById(R.id.txt_name)).getText().toString());
        // The second server row, clicked as position 1 with id 1, opens a web page with its title
        // and a URL ending in /files/faq/2.html.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent page = waitForStarted(CommonWebActivity.class);
        assertEquals("为什么收不到报警提醒", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").endsWith("/files/faq/2.html"));
    }

    @Test
    public void aboutShowsThePackageVersion() {
        click(appSet(), R.id.rlyout_about);
        AboutActivity screen = open(AboutActivity.class, waitForStarted(AboutActivity.class));
        // The version text is expected to come from the package's version name.
        assertEquals("版本： 1.4.1-debug", ((TextView) screen.findViewById(R.id.txt_version)).getText().toString());
    }
}
