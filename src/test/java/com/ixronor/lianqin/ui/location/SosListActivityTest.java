/*
 * Tests the alarm list screen over its status choices (ING, NOT and END in the server's terms) and
 * the detail screen of one alarm. Rows come from asynchronous replies, so row waits until a row's
 * text matches, forcing the shadow ListView to create its children on each check. pull drives the
 * pull-to-refresh view with raw touch events and waits for its header or footer indicator to hide.
 * choose picks a status from the dialog that txt_right opens. The first test confirms a NOT alarm
 * on the server and refreshes to see it join the list; the second opens an ended SOS alarm and
 * checks its details and the wearer's current GPS position.
 */
package com.ixronor.lianqin.ui.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.util.MHttpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SosListActivityTest extends LocationTestBase {

    /**
     * The pull-to-refresh view holds the ListView as its child at index 1.
     */
    private static ListView rows(SosListActivity screen) {
        return (ListView) ((ViewGroup) screen.findViewById(R.id.lv)).getChildAt(1);
    }

    /** Row i of the list (after the pull-to-refresh header) once its view id shows value. */
    private static View row(SosListActivity screen, int i, int id, String value) {
        ListView list = rows(screen);
        waitFor(() -> {
            // populateItems makes the shadow list create its child views so getChildAt can return
            // them; index i + 1 skips the header.
            shadowOf(list).populateItems();
            return list.getCount() > i + 1 && text(list.getChildAt(i + 1), id).equals(value);
        });
        return list.getChildAt(i + 1);
    }

    private static int icon(View row) {
        // getCreatedFromResId gives the resource id the drawable was made from, which the tests
        // compare with mipmap ids.
        return shadowOf(((ImageView) row.findViewById(R.id.img_pic)).getDrawable()).getCreatedFromResId();
    }

    /** Pulls the list down (dy > 0) or up, and waits for the reply. */
    private static void pull(SosListActivity screen, float dy) {
        View view = screen.findViewById(R.id.lv);
        // A pull down starts one pixel below the top and a pull up one pixel above the bottom, so
        // the gesture begins at the edge it pulls from.
        float y = dy > 0 ? 1 : view.getHeight() - 1;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // All three events share time t; DOWN is at y, while MOVE and UP are both at y + dy.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, action == MotionEvent.ACTION_DOWN ? y : y + dy, 0));
        }
        // Child 0 is the header indicator and child 2 the footer's; visible right after the
        // gesture means a load started, and GONE means its reply was handled.
        View indicator = ((ViewGroup) view).getChildAt(dy > 0 ? 0 : 2);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        waitFor(() -> indicator.getVisibility() == View.GONE);
    }

    private static void choose(Activity screen, int type) {
        click(screen, R.id.txt_right);
        ShadowDialog.getLatestDialog().findViewById(type).performClick();
    }

    private static String heartTitle(JSONObject alarm) {
        // The rate is formatted as a float, so 120 reads "120.0".
        return "超出预警设置值,心率" + alarm.getFloatValue("heartRateValue") + "次/分钟";
    }

    private static String sosTitle(LatLng at) {
        // Coordinates are printed with six decimals.
        return String.format("在%.6f,%.6f附近发出SOS求救", at.latitude, at.longitude);
    }

    @Test
    public void listsTheAlarmsOfEachStatusPageByPage() throws Exception {
        login();
        SosListActivity screen = open(SosListActivity.class, null);
        // The first ING alarm is a heart-rate alarm, expected at row 0 when the screen opens.
        JSONObject heart = ask(MHttpUtil.GET_PERSON_ALARM_LIST, "type", "ING").getJSONArray("data").getJSONObject(0);
        View inHand = row(screen, 0, R.id.txt_title, heartTitle(heart));
        assertEquals("李明已知晓", text(inHand, R.id.txt_content));
        assertEquals(heart.getString("startDateTime"), text(inHand, R.id.txt_time));

        JSONObject sos = ask(MHttpUtil.GET_PERSON_ALARM_LIST, "type", "NOT").getJSONArray("data").getJSONObject(0);
        // Confirming the NOT alarm on the server moves it into this list; after the pull down it
        // comes first with the unread icon and the heart row second.
        ask(MHttpUtil.CONFIRM_ALARM, "id", sos.getString("id"));
        pull(screen, 500);
        LatLng at = new LatLng(sos.getDoubleValue("latitude"), sos.getDoubleValue("longitude"));
        assertEquals(R.mipmap.icon_sos_notread, icon(row(screen, 0, R.id.txt_title, sosTitle(at))));
        row(screen, 1, R.id.txt_title, heartTitle(heart));
        // the SOS row's view, reused for the heart-rate row before its address comes, keeps the latter
        View reused = rows(screen).getAdapter().getView(1, null, rows(screen));
        rows(screen).getAdapter().getView(2, reused, rows(screen));
        // Gives a late address reply for the SOS row time to land; the reused view's title must
        // still be the heart row's.
        waitFor(() -> true);
        assertEquals(heartTitle(heart), text(reused, R.id.txt_title));
        // Pulling up at the end adds nothing: the count of 3 is the header plus the two alarms.
        pull(screen, -500);
        assertEquals(3, rows(screen).getCount());

        choose(screen, R.id.txt_done);
        JSONArray done = ask(MHttpUtil.GET_PERSON_ALARM_LIST, "type", "END").getJSONArray("data");
        // In the END list, the confirmed SOS comes first with the unread-style icon replaced by
        // the read one, and the heart row matches the second ended alarm.
        View sosDone = row(screen, 0, R.id.txt_content, "李红确认为确认误报");
        assertEquals(sosTitle(at), text(sosDone, R.id.txt_title));
        assertEquals(R.mipmap.icon_sos_readed, icon(sosDone));
        assertEquals(R.mipmap.icon_xinlv_readed, icon(row(screen, 1, R.id.txt_title, heartTitle(done.getJSONObject(1)))));

        choose(screen, R.id.txt_undo);
        // A count of 1 means only the header remains, with no alarms.
        waitFor(() -> rows(screen).getCount() == 1);
    }

    @Test
    public void showsOneAlarmAndWhereTheWearerIs() throws Exception {
        login();
        SosListActivity screen = open(SosListActivity.class, null);
        choose(screen, R.id.txt_done);
        JSONObject sos = ask(MHttpUtil.GET_PERSON_ALARM_LIST, "type", "END").getJSONArray("data").getJSONObject(0);
        row(screen, 0, R.id.txt_content, "李红确认为确认误报");
        // Position 1 is the first alarm, after the header.
        rows(screen).performItemClick(null, 1, 0);
        SosDetailActivity detail = open(SosDetailActivity.class, waitForStarted(SosDetailActivity.class));

        assertEquals("SOS警报详情", text(detail, R.id.txt_title));
        assertEquals(sos.getString("startDateTime"), text(detail, R.id.txt_time));
        assertEquals("李红已经知晓", text(detail, R.id.txt_dispose));
        assertEquals("已确认：确认误报", text(detail, R.id.txt_check_info));
        assertEquals(sos.getString("endDateTime"), text(detail, R.id.txt_check_time));
        // The wearer's current position is converted by onMap; the single marker and the camera
        // centre must sit on it, while the location label uses the converted SOS point.
        LatLng now = onMap(ask(MHttpUtil.GET_CURRENT_GPS).getJSONObject("data"));
        waitFor(() -> detail.aMap.getMapScreenMarkers().size() == 1
                && text(detail, R.id.txt_location).equals(sosTitle(onMap(sos))));
        assertEquals(now.latitude, detail.aMap.getMapScreenMarkers().get(0).getPosition().latitude, 0);
        assertEquals(now.longitude, detail.aMap.getCameraPosition().target.longitude, 0);
    }
}
