package com.ixronor.lianqin.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.bigkoo.pickerview.lib.WheelView;
import com.ixronor.lianqin.AppTestBase;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.ui.main.MainActivity;
import com.ixronor.lianqin.ui.me.MBaseInputActivity;
import com.ixronor.lianqin.ui.me.WearPersonInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import server.WatchServer;

import static java.nio.charset.StandardCharsets.UTF_8;

/** Steps of binding a watch and setting it up, as a user takes them. */
abstract class BindTestBase extends AppTestBase {
    static final String FREE_SN = "860000000000003";
    private static long lastTap;

    /** Registers the phone on the server (the register screen is another job's). */
    void newAccount(String phone) {
        post("securityCode/requestSecurityCode", "phone=" + phone);
        post("register", "account=" + phone + "&password=" + PASSWORD + "&code=" + WatchServer.lastCode(phone));
    }

    /** Asks the server as the logged-in guardian; returns the reply, which must succeed. */
    String post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/" + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write((form + (MApp.me == null ? "" : "&accessToken=" + MApp.me.getAccessToken())).getBytes(UTF_8));
            }
            String reply = new String(c.getInputStream().readAllBytes(), UTF_8);
            assertTrue(reply, reply.contains("\"retv\":\"0\""));
            return reply;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs a phone with no watch in through the login screen; returns the scanner it opens. */
    static Intent loginToScanner(String phone) {
        LoginPasswordActivity screen = open(LoginPasswordActivity.class, null);
        type(screen, R.id.edit_mobile, phone);
        type(screen, R.id.edit_verify, PASSWORD);
        tap(screen, R.id.btn_login);
        return waitForStarted(ScanCodeActivity.class);
    }

    /** A tap a moment after the last one: xUtils drops a click within 300 ms of another. */
    static void tap(Activity screen, int id) {
        waitOutLastTap();
        click(screen, id);
    }

    /** Other tests click too: a test starts and ends clear of their clicks. */
    @Before
    @After
    public void spaceTests() {
        lastTap = System.currentTimeMillis();
        waitOutLastTap();
    }

    private static void waitOutLastTap() {
        try {
            Thread.sleep(Math.max(0, lastTap + 320 - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        lastTap = System.currentTimeMillis();
    }

    /** The next screen started, of any kind. */
    static Intent started() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    static void waitForToastAfter(Runnable action, String text) {
        ShadowToast.reset();
        action.run();
        waitForToast(text);
    }

    static void pickRole(Activity screen, int position) {
        GridView grid = screen.findViewById(R.id.gv);
        View cell = grid.getAdapter().getView(position, null, grid);
        assertTrue(cell.findViewById(R.id.txt_name).performClick());
    }

    /** Types into the open input dialog and confirms it. */
    static void answer(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edt)).setText(text);
        assertTrue(dialog.findViewById(R.id.right_btn).performClick());
    }

    /** Opens a picker row (again, until its list has come), turns the wheels and confirms. */
    static void choose(Activity screen, int row, int... items) {
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        OptionsPopupWindow[] popup = new OptionsPopupWindow[1];
        waitFor(() -> {
            tap(screen, row);
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != before && p instanceof OptionsPopupWindow && (popup[0] = (OptionsPopupWindow) p).isShowing();
        });
        ViewGroup wheels = (ViewGroup) ((ViewGroup) popup[0].getWheelOptions().getView()).getChildAt(1);
        waitFor(() -> {
            for (int k = 0; k < items.length; k++) {
                WheelView wheel = (WheelView) wheels.getChildAt(k);
                if (wheel.getAdapter().getItemsCount() == 0 || wheel.getAdapter().getItem(0).isEmpty()) return false;
            }
            return true;
        });
        popup[0].getWheelOptions().setCurrentItems(items);
        assertTrue(((ViewGroup) popup[0].getWheelOptions().getTitleBar()).getChildAt(2).performClick());
    }

    /** Chooses a role and binds; a first bind goes on to the wearer's profile. */
    static Intent bindAs(SelectCharacterActivity select, int role, Class<? extends Activity> next) {
        pickRole(select, role);
        tap(select, R.id.btn_ok);
        return waitForStarted(next);
    }

    /** Fills the first-setup profile and goes on to the contacts. */
    static Intent fillProfile(WearPersonInfoActivity form, String tel) {
        // the screen loads the areas (province, city, county) as it opens, into the lists its
        // pickers share: a picker used before the last reply would lose its rows to them
        waitFor(() -> {
            try {
                Field counties = MBaseInputActivity.class.getDeclaredField("mListCountry");
                counties.setAccessible(true);
                return !((List<?>) counties.get(form)).isEmpty();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        tap(form, R.id.rlyout_name);
        answer("李奶奶");
        tap(form, R.id.rlyout_id);
        answer("440305194502021248");
        choose(form, R.id.rlyout_sex, 1);
        tap(form, R.id.rlyout_tel);
        answer(tel);
        tap(form, R.id.rlyout_watch_phone);
        answer("14700000003");
        choose(form, R.id.rlyout_height, 110);
        choose(form, R.id.rlyout_weight, 25, 5);
        choose(form, R.id.rlyout_blood_type, 2);
        tap(form, R.id.rlyout_address);
        answer("桃园路9号");
        waitForToastAfter(() -> tap(form, R.id.btn_next), "请选择地区");
        choose(form, R.id.rlyout_area, 0, 0, 1);
        waitForToastAfter(() -> tap(form, R.id.btn_next), "请选择服务门店");
        choose(form, R.id.rlyout_store, 0, 0, 0, 0);
        tap(form, R.id.btn_next);
        return waitForStarted(AddContactActivity.class);
    }

    /** From the end of setup to the main screen. */
    static void start(StartActivity start, int personId) {
        tap(start, R.id.btn_start);
        showsWearer(waitForStarted(MainActivity.class), personId);
    }

    /** Opens the main screen until its wearer is loaded, and checks who it is. */
    static void showsWearer(Intent main, int personId) {
        MApp.user = null;
        open(MainActivity.class, main);
        waitFor(() -> MApp.user != null && MApp.user.getPersonId() != null);
        assertEquals(personId, MApp.user.getPersonId().intValue());
    }
}
