/*
 * Tests the screen listing balance messages for the watch SIM. The list loads, a new query shows a
 * waiting dialog, and its answer appears either after waiting or on the next open if the user
 * leaves. rows takes the wrapped adapter out of the inner ListView of the lv container. first
 * reads the top message, where the newest answer is expected.
 */
package com.ixronor.lianqin.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.model.CallInquire;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** E7: the watch SIM's balance messages, and a new query. */
public class CallInquireActivityTest extends MeTabTestBase {

    @Test
    public void newQueryIsListedAfterWaiting() {
        loginToMe(PHONE);
        CallInquireActivity inquire = row(R.id.rlyout_pay, CallInquireActivity.class);
        // Two messages are listed before any query, the top one with 58.10元.
        waitFor(() -> rows(inquire).getCount() == 2);
        assertTrue(first(inquire).contains("58.10元"));
        click(inquire, R.id.txt_news);
        // While a query is out, the button text reads 查询中....
        assertEquals("查询中...", text(inquire, R.id.txt_news));
        Dialog dialog = ShadowDialog.getLatestDialog();
        long tapped = System.currentTimeMillis();
        dialog.findViewById(R.id.left_btn).performClick(); // 再看看
        // Timing the left-button click checks that it returns within a second instead of holding
        // the main thread until the answer comes.
        assertTrue("the screen waits without freezing", System.currentTimeMillis() - tapped < 1000);
        // Three seconds of main-looper time let the answer arrive; then a third message heads the
        // list and the button text is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> rows(inquire).getCount() == 3);
        assertTrue(first(inquire).contains("56.30元"));
        assertEquals("查询手表话费", text(inquire, R.id.txt_news));
    }

    @Test
    public void leavingRightAwayListsTheAnswerOnTheNextOpen() {
        loginToMe(PHONE);
        CallInquireActivity inquire = row(R.id.rlyout_pay, CallInquireActivity.class);
        click(inquire, R.id.txt_news);
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick(); // 马上离开
        // The right button must finish the screen at once, before any answer.
        assertTrue(inquire.isFinishing());

        backToMe();
        CallInquireActivity again = row(R.id.rlyout_pay, CallInquireActivity.class);
        // The answer to the query sent before leaving must be listed when the screen opens again.
        waitFor(() -> rows(again).getCount() == 3);
        assertTrue(first(again).contains("56.30元"));
    }

    /** The rows under the list's pull header. */
    private static ListAdapter rows(Activity activity) {
        ViewGroup list = activity.findViewById(R.id.lv);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof ListView) {
                // Because of the header, the ListView's adapter is a HeaderViewListAdapter;
                // getWrappedAdapter gives only the data rows.
                return ((HeaderViewListAdapter) ((ListView) list.getChildAt(i)).getAdapter()).getWrappedAdapter();
            }
        }
        // Reached only when lv has no direct ListView child.
        throw new AssertionError("no list");
    }

    private static String first(Activity activity) {
        return ((CallInquire) rows(activity).getItem(0)).getContent();
    }
}
