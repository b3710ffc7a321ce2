/*
 * Tests a contact's detail screen, reached from the wearer's contact list: changing a contact's
 * relation, and granting a contact the right to see the wearer's info. tap clicks a row's first
 * child and opens the GuardianInfoActivity that the click started. Each contacts(main, n) call
 * passes the number of contacts expected at that point.
 */
package com.ixronor.lianqin.ui.me;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** E12 a contact's relation, E13 a contact's permission to see the wearer's info. */
public class GuardianInfoActivityTest extends MeTestBase {

    private static GuardianInfoActivity tap(WearContactsActivity list, int position) {
        row(list, position).getChildAt(0).performClick();
        return open(GuardianInfoActivity.class, waitForStarted(GuardianInfoActivity.class));
    }

    @Test
    public void changedRelationShowsInTheList() {
        MainActivity main = meTab(PHONE);
        WearContactsActivity list = contacts(main, 3);
        // The first contact's screen hides the permission row.
        assertEquals(View.GONE, tap(list, 0).findViewById(R.id.rl_is_read).getVisibility());
        GuardianInfoActivity info = tap(list, 1);
        assertEquals("李红的个人信息", ((TextView) info.findViewById(R.id.txt_title)).getText().toString());
        click(info, R.id.rlyout_relation);
        // Role 8 in the picker must give 朋友, and the contact list opened again must show it on row
        // 1.
        pickRole(info, 8);
        assertEquals("朋友", ((TextView) info.findViewById(R.id.tv_relation)).getText().toString());
        assertEquals("朋友", text(row(contacts(main, 3), 1), R.id.txt_role));
    }

    @Test
    public void grantedPermissionOpensTheWearerInfo() {
        // 13900139000 logs in as the other contact, who is refused until given the permission.
        MainActivity other = meTab("13900139000");
        click(other, R.id.rlyout_info);
        assertEquals("无权查看佩戴人信息,请联系管理员", ShadowToast.getTextOfLatestToast());

        GuardianInfoActivity info = tap(contacts(meTab(PHONE), 3), 1);
        CheckBox read = (CheckBox) info.findViewById(R.id.cb_is_read);
        assertEquals(false, read.isChecked());
        // The box starts unchecked; one click grants the permission, after which the other
        // contact's info row opens WearPersonInfoActivity.
        read.performClick();

        openRow(meTab("13900139000"), R.id.rlyout_info, WearPersonInfoActivity.class);
    }
}
