package com.ixronor.lianqin.ui.me;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.bigkoo.pickerview.lib.WheelOptions;
import com.bigkoo.pickerview.lib.WheelView;
import com.ixronor.lianqin.AppTestBase;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.ui.login.LoginPasswordActivity;
import com.ixronor.lianqin.ui.main.MainActivity;
import com.ixronor.lianqin.ui.main.TabMeFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * The Me tab after a login through the login screen, its rows, and the pickers and input dialogs its screens open.
 */
public abstract class MeTabTestBase extends AppTestBase {

    /** kept so that returning to the Me tab (pause, resume) can be run */
    protected ActivityController<MainActivity> main;

    protected View loginToMe(String phone) {
        LoginPasswordActivity screen = open(LoginPasswordActivity.class, null);
        type(screen, R.id.edit_mobile, phone);
        type(screen, R.id.edit_verify, PASSWORD);
        click(screen, R.id.btn_login);
        main = Robolectric.buildActivity(MainActivity.class, waitForStarted(MainActivity.class)).setup();
        waitFor(() -> MApp.user != null && MApp.user.getPersonId() != null);
        main.get().findViewById(R.id.tab_rb_me).performClick();
        waitFor(() -> MApp.me.getPhone() != null);
        return me();
    }

    /** The Me tab's view. */
    protected View me() {
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof TabMeFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no Me tab");
    }

    /** Back on the Me tab after the screen it opened closed. */
    protected void backToMe() {
        main.pause().resume();
    }

    /** Taps a row of the Me tab and opens the screen it starts. */
    protected <T extends Activity> T row(int id, Class<T> screen) {
        assertTrue(slowly(me().findViewById(id)).performClick());
        return open(screen, waitForStarted(screen));
    }

    protected static View slowly(View view) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return view;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types into the latest input dialog and confirms it. */
    protected static void input(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edt)).setText(text);
        dialog.findViewById(R.id.right_btn).performClick();
    }

    protected static OptionsPopupWindow picker() {
        return (OptionsPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Turns the wheels of the latest picker to these items and confirms. */
    protected static void choose(int... items) {
        WheelOptions wheels = picker().getWheelOptions();
        wheels.setCurrentItems(items);
        ((ViewGroup) wheels.getTitleBar()).getChildAt(2).performClick();
    }

    /** Turns the latest date picker (years up to this one) to this day and confirms. */
    protected static void chooseDay(int year, int month, int day) {
        ViewGroup view = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup wheels = (ViewGroup) view.getChildAt(1);
        WheelView years = (WheelView) wheels.getChildAt(0);
        years.setCurrentItem(years.getAdapter().getItemsCount() - 1 - Calendar.getInstance().get(Calendar.YEAR) + year);
        ((WheelView) wheels.getChildAt(1)).setCurrentItem(month - 1);
        ((WheelView) wheels.getChildAt(2)).setCurrentItem(day - 1);
        ((ViewGroup) view.getChildAt(0)).getChildAt(2).performClick();
    }
}
