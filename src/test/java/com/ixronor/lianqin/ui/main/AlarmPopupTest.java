/*
 * Checks the alarm pop-up that MainActivity shows after login: its rows, confirming a new alarm, a
 * confirm the server has already handled, and feedback on alarms already in hand. The helpers pick
 * this screen's own pop-up out of every dialog shown so far, wait until it has the expected row
 * count, and lay out list rows so their buttons can be clicked. Server state is read back through
 * ask on the alarm list by status NOT, ING or END, so each test checks both what the screen showed
 * and what the server stored.
 */
package com.ixronor.lianqin.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.model.User;
import com.ixronor.lianqin.model.event.MainEvent;
import com.ixronor.lianqin.ui.location.LocationTestBase;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.SharePreferenceUtil;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AlarmPopupTest extends LocationTestBase {

    /** The last pop-up of this screen (screens of earlier tests stay on the event bus). */
    private static Dialog latest(Activity owner) {
        // Shown dialogs pile up across screens, so the loop keeps the last match in the whole
        // list; that is the newest pop-up owned by this activity, or null if it has none.
        Dialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A dialog's context wraps the activity, so the owner is compared by identity through
            // getBaseContext; the cast requires every shown dialog's context to be a
            // ContextWrapper.
            if (((ContextWrapper) d.getContext()).getBaseContext() == owner) last = d;
        }
        return last;
    }

    /** Waits for a pop-up of the screen, other than the given one, with rows alarms. */
    private static ListView popup(Activity owner, Dialog before, int rows) {
        // Passing the earlier dialog as before makes the wait skip it, so a shown-again pop-up
        // counts only once a new Dialog instance shows; null accepts the first one. It must also
        // be showing with exactly rows items.
        waitFor(() -> latest(owner) != before && latest(owner).isShowing()
                && ((ListView) latest(owner).findViewById(R.id.lv)).getCount() == rows);
        return latest(owner).findViewById(R.id.lv);
    }

    private static View row(ListView list, int position) {
        // populateItems lays out the adapter's rows in the shadow list, so getChildAt can return a
        // real row view with its buttons.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private static JSONArray alarms(String status) throws Exception {
        // start 0 asks for the list from its beginning; data is the array of alarms with the given
        // status.
        return ask(MHttpUtil.GET_PERSON_ALARM_LIST, "type", status, "start", "0").getJSONArray("data");
    }

    @Test
    public void confirmsANewAlarmAfterLoadAndOnATabSwitch() throws Exception {
        MainActivity main = login();
        // After login exactly one unconfirmed SOS alarm is expected, and its row text is built
        // from that alarm's startDateTime.
        ListView list = popup(main, null, 1);
        JSONObject sos = alarms("NOT").getJSONObject(0);
        assertEquals("爷爷在" + sos.getString("startDateTime") + "发起SOS报警", text(row(list, 0), R.id.txt_content));

        Dialog first = latest(main);
        // A tab switch must close the first dialog and show a new one that still has the single
        // alarm.
        main.findViewById(R.id.tab_rb_discovery).performClick();
        list = popup(main, first, 1);
        assertFalse(first.isShowing());
        row(list, 0).findViewById(R.id.btn_ok).performClick();
        waitForToast("确认成功");
        assertFalse(latest(main).isShowing());
        // Confirming moves the alarm from NOT to ING under the same id, with the logged-in phone
        // stored as disposePhone.
        assertEquals(0, alarms("NOT").size());
        JSONObject confirmed = alarms("ING").getJSONObject(0);
        assertEquals(sos.getIntValue("id"), confirmed.getIntValue("id"));
        assertEquals(PHONE, confirmed.getString("disposePhone"));
    }

    @Test
    public void anAlarmConfirmedMeanwhileLeavesWithTheServersMessage() throws Exception {
        MainActivity main = login();
        ListView list = popup(main, null, 1);
        // The alarm is confirmed on the server before the tap, so the app's own confirm meets a
        // handled alarm. It must show the server's message, not the success toast, and still close
        // the pop-up.
        ask(MHttpUtil.CONFIRM_ALARM, "id", alarms("NOT").getJSONObject(0).getString("id"));
        row(list, 0).findViewById(R.id.btn_ok).performClick();
        waitForToast("该报警已处理");
        assertFalse(ShadowToast.showedToast("确认成功"));
        assertFalse(latest(main).isShowing());
    }

    @Test
    public void reportsHowEachAlarmInHandWasHandled() throws Exception {
        // The signIn intent is used twice: this first MainActivity is built by hand so it can be
        // destroyed once its pop-up is up.
        Intent intent = signIn();
        ActivityController<MainActivity> before = Robolectric.buildActivity(MainActivity.class, intent).setup();
        popup(before.get(), null, 1);
        // Confirming on the server puts the SOS alarm in hand, so the next start lists it for
        // feedback next to a heart-rate alarm, two rows in all.
        ask(MHttpUtil.CONFIRM_ALARM, "id", alarms("NOT").getJSONObject(0).getString("id"));
        before.pause().stop().destroy();

        MainActivity main = open(MainActivity.class, intent);
        ListView list = popup(main, null, 2);
        assertEquals("爷爷的SOS警报处理反馈", text(row(list, 0), R.id.txt_title));
        assertEquals("爷爷的心率警报发起心率报警", text(row(list, 1), R.id.txt_title));
        // The heart-rate row's txt_done is tapped first; the SOS row is then sent with the
        // feedback it already shows.
        row(list, 1).findViewById(R.id.txt_done).performClick();
        row(list, 0).findViewById(R.id.btn_ok).performClick();
        waitForToast("反馈成功");
        // After the first send, position 0 holds the heart-rate row, and its txt_done text must be
        // white.
        assertEquals(Color.WHITE, ((TextView) row(list, 0).findViewById(R.id.txt_done)).getCurrentTextColor());
        // Clearing recorded toasts keeps the second wait from passing on the first feedback's
        // toast.
        ShadowToast.reset();
        row(list, 0).findViewById(R.id.btn_ok).performClick();
        waitForToast("反馈成功");
        assertFalse(latest(main).isShowing());
        assertEquals(0, alarms("ING").size());
        // The END list is checked in order: the SOS alarm with one feedback, then the heart-rate
        // alarm with the feedback chosen through txt_done.
        JSONArray done = alarms("END");
        assertEquals("SOS", done.getJSONObject(0).getString("alarmType"));
        assertEquals("平安无事", done.getJSONObject(0).getString("disposeFeedBack"));
        assertEquals("送医处理", done.getJSONObject(1).getString("disposeFeedBack"));
    }

    @Test
    public void anUnconfirmedAlarmFoundAfterTheFallbackIsToConfirm() throws Exception {
        Intent intent = signIn();
        SharePreferenceUtil settings = SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        // Wearer 2 is stored as the selected wearer before MainActivity starts.
        settings.setSetting("personId", 2);
        MainActivity main = open(MainActivity.class, intent);
        // wearer 2 has no unconfirmed alarm, so the alarms in hand were asked for instead
        waitFor(() -> !settings.getSetting("getNotCheck", true));
        User first = JSON.parseObject(ask(MHttpUtil.GET_PERSON_LIST).getJSONArray("data").getString(0), User.class);
        // Wearer 1 from the server's person list is posted with code 1001, then code 1003 is
        // posted; afterwards a pop-up with wearer 1's one unconfirmed SOS alarm must appear.
        EventBus.getDefault().post(new MainEvent(1001, first));
        EventBus.getDefault().post(new MainEvent(1003));
        ListView list = popup(main, null, 1);
        assertEquals("爷爷在" + alarms("NOT").getJSONObject(0).getString("startDateTime") + "发起SOS报警",
                text(row(list, 0), R.id.txt_content));
    }
}
