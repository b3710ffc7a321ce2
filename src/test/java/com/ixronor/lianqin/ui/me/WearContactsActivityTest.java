/*
 * Checks the current watch's contact list reached from the Me tab: the logged-in admin is listed
 * first, the delete and hand-on-admin swipe buttons work through confirm dialogs, and the list
 * reloads from the server. row lays the list out before reading a child. Child 0 of a row is its
 * content, while child 1 holds the swipe buttons that menu searches.
 */
package com.ixronor.lianqin.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.model.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** E8 the watch's contacts, E10 deleting one, E11 handing the admin role on. */
public class WearContactsActivityTest extends MeTestBase {

    @Test
    public void listShowsMeFirstAsAdmin() {
        WearContactsActivity list = contacts(meTab(PHONE), 3);
        ViewGroup me = row(list, 0);
        assertEquals(PHONE, text(me, R.id.txt_mobile));
        assertEquals(View.VISIBLE, me.findViewById(R.id.txt_admin).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.txt_admin).getVisibility());
        // Tapping a non-admin contact's content opens that guardian's info with the contact as
        // USER.
        row(list, 1).getChildAt(0).performClick();
        User tapped = waitForStarted(GuardianInfoActivity.class).getParcelableExtra("USER");
        assertEquals("13900139000", tapped.getPhone());
    }

    @Test
    public void deleteAfterConfirmReloadsWithoutTheContact() {
        WearContactsActivity list = contacts(meTab(PHONE), 3);
        Dialog before = ShadowDialog.getLatestDialog();
        menu(list, 0, "删除");
        // Deleting my own admin row shows no dialog, so the latest dialog is unchanged.
        assertSame(before, ShadowDialog.getLatestDialog());
        menu(list, 2, "删除");
        confirm("确定要删除该联系人吗？");
        waitFor(() -> list.mList.size() == 2);
        // After the reload the third contact is gone and 13900139000 keeps the second row.
        assertEquals("13900139000", text(row(list, 1), R.id.txt_mobile));
    }

    @Test
    public void handingAdminOnShowsTheNewAdminFirstInTheirList() {
        WearContactsActivity list = contacts(meTab(PHONE), 3);
        menu(list, 1, "转让管理员");
        confirm("确定要转让管理员？");
        waitForToast("转让管理员成功");
        waitFor(() -> list.mList.get(1).getIsAdmin() == 1);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.txt_admin).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.txt_admin).getVisibility());
        // The new admin's row loses its arrow, and tapping it starts no screen.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.img_right).getVisibility());
        row(list, 1).getChildAt(0).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Logging in as the new admin, the same three contacts load with that admin first.
        WearContactsActivity theirs = contacts(meTab("13900139000"), 3);
        assertEquals("13900139000", text(row(theirs, 0), R.id.txt_mobile));
        assertEquals(View.VISIBLE, row(theirs, 0).findViewById(R.id.txt_admin).getVisibility());
        assertEquals(PHONE, text(row(theirs, 1), R.id.txt_mobile));
    }
}
