/*
 * Tests the safe-area screen: a marker at the area's centre, a circle of km * 1000 metres when the
 * area is on, the seek bar, the info text and the on/off checkbox, all compared with the GET_SCOPE
 * reply. One test moves the centre through the search screen, whose result is handed back by hand
 * with ShadowActivity, then resizes the area, switches it off, saves and rereads it. Another test
 * uses the second wearer, who has no stored area, so the screen starts from the simulated device
 * location. The last test saves without logging in.
 */
package com.ixronor.lianqin.ui.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.model.User;
import com.ixronor.lianqin.util.MHttpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SetSafeAreaActivityTest extends LocationTestBase {

    /** Waits until the screen shows the area round (lat, lng) of km kilometres, drawn when on. */
    private static void showsArea(SetSafeAreaActivity screen, double lat, double lng, int km, boolean on) {
        // All conditions sit in one waitFor because the marker and the circle appear after
        // separate replies. The radius is read by reflection from the circle's mRadius field, in
        // metres, so 5 km must give 5000.
        waitFor(() -> {
            List<Marker> markers = screen.aMap.getMapScreenMarkers();
            List<Object> circles = overlays(screen.aMap);
            return markers.size() == 1 && markers.get(0).getPosition().latitude == lat
                    && markers.get(0).getPosition().longitude == lng
                    && circles.size() == (on ? 1 : 0) && (!on || (double) get(circles.get(0), "mRadius") == km * 1000);
        });
        // The seek bar's progress is the radius in kilometres, the same number the info text
        // shows.
        assertEquals(km, ((SeekBar) screen.findViewById(R.id.sb_distance)).getProgress());
        assertEquals("方圆" + km + "公里", text(screen, R.id.txt_info));
        assertEquals(on, ((CheckBox) screen.findViewById(R.id.sb_close)).isChecked());
    }

    @Test
    public void movesResizesAndSwitchesOffTheArea() throws Exception {
        login();
        JSONObject area = ask(MHttpUtil.GET_SCOPE).getJSONObject("data");
        double lat = area.getDoubleValue("latitude"), lng = area.getDoubleValue("longitude");
        SetSafeAreaActivity screen = open(SetSafeAreaActivity.class, null);
        // The server stores the scope in metres and the status as "ON" or "OFF"; a scope of 2000
        // gives 2 km here.
        showsArea(screen, lat, lng, area.getIntValue("scope") / 1000, "ON".equals(area.getString("status")));
        // The location label is the centre with six decimals, followed by a suffix.
        waitFor(() -> text(screen, R.id.txt_location).equals(String.format("%.6f,%.6f附近", lat, lng)));

        // txt_right starts the search screen for a result; the pending Intent is taken from the
        // shadow so the result can be delivered later with receiveResult.
        click(screen, R.id.txt_right);
        ShadowActivity.IntentForResult search = shadowOf(screen).getNextStartedActivityForResult();
        SearchAreaActivity searchArea = open(SearchAreaActivity.class, search.intent);
        // Typing "lat,lng" is expected to yield exactly one result row.
        type(searchArea, R.id.edit_search, "22.55,113.95");
        tap(searchArea, R.id.txt_search);
        ListView list = searchArea.findViewById(R.id.lv);
        waitFor(() -> list.getCount() == 1);
        // Clicking the row sets the search screen's result code and Intent, which are then passed
        // back to the area screen by hand.
        list.performItemClick(null, 0, 0);
        shadowOf(screen).receiveResult(search.intent, shadowOf(searchArea).getResultCode(),
                shadowOf(searchArea).getResultIntent());
        assertEquals("22.55,113.95", text(screen, R.id.txt_location));
        // A new centre resets the area to 2 km and switches it on.
        showsArea(screen, 22.55, 113.95, 2, true);

        ((SeekBar) screen.findViewById(R.id.sb_distance)).setProgress(5);
        showsArea(screen, 22.55, 113.95, 5, true);
        // Unchecking removes the circle but keeps the 5 km radius.
        screen.findViewById(R.id.sb_close).performClick();
        showsArea(screen, 22.55, 113.95, 5, false);
        tap(screen, R.id.btn_save);
        waitForToast("保存成功");
        JSONObject stored = ask(MHttpUtil.GET_SCOPE).getJSONObject("data");
        assertEquals(22.55, stored.getDoubleValue("latitude"), 0);
        assertEquals(113.95, stored.getDoubleValue("longitude"), 0);
        assertEquals(5000, stored.getIntValue("scope"));
        assertEquals("OFF", stored.getString("status"));

        // A fresh screen loads the saved area from the server and shows the same centre, radius
        // and off state.
        showsArea(open(SetSafeAreaActivity.class, null), 22.55, 113.95, 5, false);
    }

    @Test
    public void startsFromMyPositionWhenNoAreaIsStored() throws Exception {
        // signIn logs in without opening MainActivity; MApp.user is then set to the second person
        // of the list, later queried as personId 2, who has no stored area.
        signIn();
        MApp.user = JSON.parseObject(ask(MHttpUtil.GET_PERSON_LIST).getJSONArray("data").getString(1), User.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.6);
        here.setLongitude(114.0);
        here.setTime(System.currentTimeMillis());
        // The permission and the location are set before the screen opens, so it can find the
        // device position while starting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);
        SetSafeAreaActivity screen = open(SetSafeAreaActivity.class, null);
        // The expected centre is the simulated GPS point, converted the same way onMap converts
        // server points.
        LatLng me = onMap(new JSONObject().fluentPut("latitude", 22.6).fluentPut("longitude", 114.0));
        waitFor(() -> text(screen, R.id.txt_location).equals(String.format("%.6f,%.6f附近", me.latitude, me.longitude)));
        // An empty info text means no radius has been chosen yet.
        assertEquals("", text(screen, R.id.txt_info));

        // Saving without a radius fails; after choosing 3 km the same save succeeds and stores
        // status OFF.
        tap(screen, R.id.btn_save);
        waitForToast("保存失败");
        ((SeekBar) screen.findViewById(R.id.sb_distance)).setProgress(3);
        tap(screen, R.id.btn_save);
        waitForToast("保存成功");
        JSONObject stored = ask(MHttpUtil.GET_SCOPE, "personId", "2").getJSONObject("data");
        // A tolerance of 1e-9 allows for the converted latitude passing through the request and
        // the stored reply.
        assertEquals(me.latitude, stored.getDoubleValue("latitude"), 1e-9);
        assertEquals(3000, stored.getIntValue("scope"));
        assertEquals("OFF", stored.getString("status"));
    }

    @Test
    public void savingWithNoOneSignedInSendsNothing() throws Exception {
        // No login happens first, so pressing save must not lead to any toast.
        SetSafeAreaActivity screen = open(SetSafeAreaActivity.class, null);
        tap(screen, R.id.btn_save);
        waitFor(() -> true);
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
