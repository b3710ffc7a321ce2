package com.ixronor.lianqin.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixronor.lianqin.AppTestBase;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.ui.login.AddSelectCharacterActivity;
import com.ixronor.lianqin.ui.main.MainActivity;

import org.robolectric.shadows.ShadowDialog;

/**
 * Reaches the Me tab's screens the way a user does: login, the Me tab, a row.
 */
abstract class MeTestBase extends AppTestBase {

    /** Logs in, opens the Me tab and waits for my guardian info (my phone) to arrive. */
    protected MainActivity meTab(String phone) {
        MainActivity main = login(phone, PASSWORD);
        main.findViewById(R.id.tab_rb_me).performClick();
        waitFor(() -> MApp.me.getPhone() != null);
        return main;
    }

    /** Clicks a row of the Me tab and opens the screen it starts. */
    protected static <T extends Activity> T openRow(MainActivity main, int row, Class<T> screen) {
        click(main, row);
        return open(screen, waitForStarted(screen));
    }

    /** The contact list of the current watch, once loaded with the given number of rows. */
    protected static WearContactsActivity contacts(MainActivity main, int rows) {
        WearContactsActivity list = openRow(main, R.id.rlyout_wear_contact, WearContactsActivity.class);
        waitFor(() -> list.mList.size() == rows && list.mLv.getAdapter() != null);
        return list;
    }

    /** The child view of a list or grid, laid out on a screen-sized area. */
    protected static ViewGroup child(AbsListView lv, int position) {
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        return (ViewGroup) lv.getChildAt(position);
    }

    protected static ViewGroup row(WearContactsActivity list, int position) {
        return child(list.mLv, position);
    }

    /** Picks the role at this position in the role picker the caller has just started, and hands it back. */
    protected static void pickRole(Activity caller, int position) {
        Intent request = waitForStarted(AddSelectCharacterActivity.class);
        AddSelectCharacterActivity picker = open(AddSelectCharacterActivity.class, new Intent(request));
        child((GridView) picker.findViewById(R.id.gv), position).findViewById(R.id.txt_name).performClick();
        click(picker, R.id.btn_ok);
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** Clicks the swipe-menu button with this text on the row. */
    protected static void menu(WearContactsActivity list, int position, String item) {
        ViewGroup buttons = (ViewGroup) row(list, position).getChildAt(1);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (item.contentEquals(((TextView) buttons.getChildAt(i)).getText())) {
                buttons.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /** The text of a view on a row. */
    protected static String text(ViewGroup row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks the confirm button of the dialog on screen, checking its title. */
    protected static void confirm(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(title, ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.right_btn).performClick();
    }
}
