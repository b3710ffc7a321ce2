/*
 * Tests adding a contact to the watch: a filled form adds the contact to the list, and the checks
 * stop at the first missing or wrong field. assertToast clicks the next button and compares the
 * latest toast, so each step fixes one more field right before the next check.
 */
package com.ixronor.lianqin.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.model.User;
import com.ixronor.lianqin.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** E9 adding a contact to the watch. */
public class InviteContactActivityTest extends MeTestBase {

    @Test
    public void addedContactShowsInTheList() {
        MainActivity main = meTab(PHONE);
        WearContactsActivity list = contacts(main, 3);
        list.findViewById(R.id.txt_right).performClick();
        InviteContactActivity invite = open(InviteContactActivity.class, waitForStarted(InviteContactActivity.class));
        click(invite, R.id.txt_role);
        // Role 3 must give 女婿, which is checked on the new row.
        pickRole(invite, 3);
        type(invite, R.id.edit_name, "赵强");
        type(invite, R.id.edit_mobile, "13600136000");
        click(invite, R.id.btn_next);
        waitForToast("添加成功");
        assertTrue(invite.isFinishing());
        // The list must now hold four contacts, the new one last at index 3.
        WearContactsActivity again = contacts(main, 4);
        assertEquals("13600136000", again.mList.get(3).getPhone());
        assertEquals("女婿", again.mList.get(3).getRelation());
    }

    @Test
    public void checksStopAtTheFirstMissingOrWrongField() {
        User known = new User(1, "李红", "13900139000", "女儿");
        // The list extra carries the known contacts that the duplicate check compares with.
        InviteContactActivity invite = open(InviteContactActivity.class,
                new Intent().putExtra("list", new ArrayList<>(Arrays.asList(known))));
        assertToast(invite, "请输入角色");
        ((android.widget.TextView) invite.findViewById(R.id.txt_role)).setText("朋友");
        assertToast(invite, "请输入姓名");
        type(invite, R.id.edit_name, "赵#强");
        assertToast(invite, "姓名不能包含特殊字符");
        type(invite, R.id.edit_name, "赵强");
        assertToast(invite, "请输入号码");
        // Ten digits are refused as a phone number.
        type(invite, R.id.edit_mobile, "1360013600");
        assertToast(invite, "请输入正确的手机号码");
        // A number already in the passed list is refused as a duplicate.
        type(invite, R.id.edit_mobile, "13900139000");
        assertToast(invite, "当前通讯录已有此联系人");
        assertFalse(invite.isFinishing());
    }

    private static void assertToast(InviteContactActivity invite, String text) {
        click(invite, R.id.btn_next);

        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
