package com.ixronor.lianqin.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.ui.location.LocationTestBase;
import com.ixronor.lianqin.ui.login.LoginPasswordActivity;
import com.ixronor.lianqin.util.MHttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AlarmPopupTest extends LocationTestBase {

    /** Waits for a pop-up other than the given one, with rows alarms. */
    private static ListView popup(Dialog before, int rows) {
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv)).getCount() == rows);
        return ShadowDialog.getLatestDialog().findViewById(R.id.lv);
    }

    private static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private static JSONArray alarms(String status) throws Exception {
        return ask(MHttpUtil.GET_PERSON_ALARM_LIST, "type", status, "start", "0").getJSONArray("data");
    }

    @Test
    public void confirmsANewAlarmAfterLoadAndOnATabSwitch() throws Exception {
        MainActivity main = login();
        ListView list = popup(null, 1);
        JSONObject sos = alarms("NOT").getJSONObject(0);
        assertEquals("爷爷在" + sos.getString("startDateTime") + "发起SOS报警",
                ((TextView) row(list, 0).findViewById(R.id.txt_content)).getText().toString());

        Dialog first = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.tab_rb_discovery).performClick();
        list = popup(first, 1);
        assertFalse(first.isShowing());
        row(list, 0).findViewById(R.id.btn_ok).performClick();
        waitForToast("确认成功");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, alarms("NOT").size());
        JSONObject confirmed = alarms("ING").getJSONObject(0);
        assertEquals(sos.getIntValue("id"), confirmed.getIntValue("id"));
        assertEquals(PHONE, confirmed.getString("disposePhone"));
    }

    @Test
    public void anAlarmConfirmedMeanwhileLeavesWithTheServersMessage() throws Exception {
        login();
        ListView list = popup(null, 1);
        ask(MHttpUtil.CONFIRM_ALARM, "id", alarms("NOT").getJSONObject(0).getString("id"));
        row(list, 0).findViewById(R.id.btn_ok).performClick();
        waitForToast("该报警已处理");
        assertFalse(ShadowToast.showedToast("确认成功"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void reportsHowEachAlarmInHandWasHandled() throws Exception {
        LoginPasswordActivity login = open(LoginPasswordActivity.class, null);
        type(login, R.id.edit_mobile, PHONE);
        type(login, R.id.edit_verify, PASSWORD);
        click(login, R.id.btn_login);
        Intent intent = waitForStarted(MainActivity.class);
        ActivityController<MainActivity> before = Robolectric.buildActivity(MainActivity.class, intent).setup();
        popup(null, 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ask(MHttpUtil.CONFIRM_ALARM, "id", alarms("NOT").getJSONObject(0).getString("id"));
        before.pause().stop().destroy();

        open(MainActivity.class, intent);
        ListView list = popup(confirm, 2);
        assertEquals("爷爷的SOS警报处理反馈",
                ((TextView) row(list, 0).findViewById(R.id.txt_title)).getText().toString());
        assertEquals("爷爷的心率警报发起心率报警",
                ((TextView) row(list, 1).findViewById(R.id.txt_title)).getText().toString());
        JSONArray inHand = alarms("ING");
        row(list, 1).findViewById(R.id.txt_done).performClick();
        row(list, 0).findViewById(R.id.btn_ok).performClick();
        waitForToast("反馈成功");
        ShadowToast.reset();
        row(list, 0).findViewById(R.id.btn_ok).performClick();
        waitForToast("反馈成功");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, alarms("ING").size());
        JSONArray done = alarms("END");
        assertEquals(inHand.getJSONObject(0).getIntValue("id"), done.getJSONObject(0).getIntValue("id"));
        assertEquals("平安无事", done.getJSONObject(0).getString("disposeFeedBack"));
        assertEquals("送医处理", done.getJSONObject(1).getString("disposeFeedBack"));
    }
}
