/*
 * Checks the footprint history screens day by day against the GET_FOOTPRINT points the server
 * holds. showsDay waits until the map's first marker sits at the day's first point, converted from
 * GPS by onMap, and the date label matches the day. pick opens the time popup from the date label,
 * sets a day and presses its confirm button. The tests step with the previous and next buttons and
 * pick days. They also check that a day after today is refused with a toast while the day already
 * shown stays on screen.
 */
package com.ixronor.lianqin.ui.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.bigkoo.pickerview.TimePopupWindow;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.util.MHttpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LocationHistoryActivityTest extends LocationTestBase {

    /**
     * The toast both screens show for a day after today, compared verbatim.
     */
    private static final String FUTURE = "不能选择大于今天的日期";

    /** The day's first point, on the map, as the server holds it. */
    private static LatLng firstOf(Calendar day) throws Exception {
        // The server takes the day as yyyy-MM-dd; the day must have at least one point, since
        // getJSONObject(0) is read unconditionally.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        JSONArray points = ask(MHttpUtil.GET_FOOTPRINT, "date", date).getJSONArray("data");
        return onMap(points.getJSONObject(0));
    }

    private static void showsDay(BaseMapActivity screen, Calendar day) throws Exception {
        AMap map = screen.aMap;
        LatLng first = firstOf(day);
        // Only the latitude is compared, exactly, because both sides come from the same
        // conversion.
        waitFor(() -> !map.getMapScreenMarkers().isEmpty()
                && map.getMapScreenMarkers().get(0).getPosition().latitude == first.latitude);
        // "E MM-dd" is a short weekday plus month and day in the default locale.
        assertEquals(new SimpleDateFormat("E MM-dd").format(day.getTime()),
                text(screen, R.id.txt_time));
    }

    private static void pick(BaseMapActivity screen, Calendar day) throws Exception {
        tap(screen, R.id.txt_time);
        // The popup is found as the application's latest popup window, so the tap on the label
        // must come first. Its confirm button is the third child of the content's first child.
        TimePopupWindow pop = (TimePopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.setTime(day.getTime());
        ((ViewGroup) ((ViewGroup) pop.getContentView()).getChildAt(0)).getChildAt(2).performClick();
    }

    @Test
    public void stepsThroughTheDaysOfTheFootprint() throws Exception {
        login();
        LocationHistoryActivity screen = open(LocationHistoryActivity.class, null);
        // day is mutated in step with the screen, so each add mirrors the button just pressed.
        Calendar day = Calendar.getInstance();
        showsDay(screen, day);

        tap(screen, R.id.btn_pre);
        day.add(Calendar.DATE, -1);
        showsDay(screen, day);
        tap(screen, R.id.btn_next);
        day.add(Calendar.DATE, 1);
        showsDay(screen, day);

        // After stepping back and forward, day is today again, so this picks nine days before
        // today through the popup.
        day.add(Calendar.DATE, -9);
        pick(screen, day);
        showsDay(screen, day);
    }

    @Test
    public void refusesAFutureDayAndClearsAnEmptyOne() throws Exception {
        login();
        LocationHistoryActivity screen = open(LocationHistoryActivity.class, null);
        Calendar today = Calendar.getInstance();
        showsDay(screen, today);

        // Next on today is refused with the toast; reset clears it so the following assertion only
        // sees the toast from picking tomorrow.
        tap(screen, R.id.btn_next);
        assertEquals(FUTURE, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        pick(screen, tomorrow);
        assertEquals(FUTURE, ShadowToast.getTextOfLatestToast());
        // After both refusals, today is still the day shown.
        showsDay(screen, today);

        Calendar empty = Calendar.getInstance();
        // A day forty days back is expected to have no points, so the map must lose every marker
        // rather than keep today's.
        empty.add(Calendar.DATE, -40);
        pick(screen, empty);
        waitFor(() -> screen.aMap.getMapScreenMarkers().isEmpty());
    }

    @Test
    public void theOldHistoryStepsBackFromTheDayShownAfterAFutureDay() throws Exception {
        login();
        // After a refused future pick, previous steps from today to yesterday, so the refusal left
        // the shown day unchanged.
        LocationHistoryOldActivity screen = open(LocationHistoryOldActivity.class, null);
        Calendar day = Calendar.getInstance();
        showsDay(screen, day);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        pick(screen, tomorrow);
        assertEquals(FUTURE, ShadowToast.getTextOfLatestToast());
        tap(screen, R.id.btn_pre);
        day.add(Calendar.DATE, -1);
        showsDay(screen, day);
    }
}
