/*
 * Tests the location tab: the wearer's last position on the map and in the text fields, the links
 * to the safe area, history and SOS list screens, clearing when a wearer has no position, and a
 * session refusal that arrives after the screen is gone. Expected positions come from
 * GET_CURRENT_GPS passed through onMap. They are compared with the marker and the camera target to
 * within 1e-9.
 */
package com.ixronor.lianqin.ui.main;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.model.User;
import com.ixronor.lianqin.model.event.MainEvent;
import com.ixronor.lianqin.ui.location.LocationHistoryActivity;
import com.ixronor.lianqin.ui.location.LocationTestBase;
import com.ixronor.lianqin.ui.location.SetSafeAreaActivity;
import com.ixronor.lianqin.ui.location.SosListActivity;
import com.ixronor.lianqin.ui.login.LoginPasswordActivity;
import com.ixronor.lianqin.util.AsyncHttpUtil;
import com.ixronor.lianqin.util.MHttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

import de.greenrobot.event.EventBus;

public class TabLocationFragmentTest extends LocationTestBase {

    @Test
    public void showsWhereTheWearerIsAndLeadsOn() throws Exception {
        MainActivity main = login();
        main.findViewById(R.id.tab_rb_location).performClick();
        AMap map = ((MapView) main.findViewById(R.id.map_view)).getMap();
        waitFor(() -> map.getMapScreenMarkers().size() == 1);
        JSONObject gps = ask(MHttpUtil.GET_CURRENT_GPS).getJSONObject("data");
        // The expected coordinates are onMap applied to the server's fix, not the raw fields.
        LatLng at = onMap(gps);
        assertEquals(at.latitude, map.getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(at.longitude, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(gps.getString("dateTime"), text(main, R.id.txt_time));
        // The location line shows both coordinates with six decimals, such as
        // 39.900000,116.400000, and it is polled because it fills in later.
        waitFor(() -> text(main, R.id.txt_location).equals(String.format("%.6f,%.6f", at.latitude, at.longitude)));

        tap(main, R.id.txt_safe_area);
        waitForStarted(SetSafeAreaActivity.class);
        tap(main, R.id.txt_history);
        waitForStarted(LocationHistoryActivity.class);
        tap(main, R.id.txt_sos);
        waitForStarted(SosListActivity.class);

        // a wearer with no position yet: the server's refusal clears the last wearer's
        ask(MHttpUtil.BIND, "sn", "860000000000003");
        // Index 2 of the person list is the newly bound third wearer; after it is posted with code
        // 1001, the marker and the time must clear and the no-position message must show.
        User none = JSON.parseObject(ask(MHttpUtil.GET_PERSON_LIST).getJSONArray("data").getString(2), User.class);
        EventBus.getDefault().post(new MainEvent(1001, none));
        waitFor(() -> map.getMapScreenMarkers().isEmpty() && text(main, R.id.txt_location).equals("暂无位置信息"));
        assertEquals("", text(main, R.id.txt_time));
    }

    /** The session ended elsewhere; its refusal reaches the tab after the user has left the screen. */
    @Test
    public void anEndedSessionAnsweredAfterLeavingOpensLogin() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, signIn()).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null); // the last of the home screen's replies
        // Ending the session on the server makes the app's next request be refused.
        ask(MHttpUtil.USER_LOGOUT);
        // A task blocked on this latch is put into the HTTP client's pool before the tab's request
        // is sent; the latch opens only after the activity is destroyed.
        CountDownLatch slowNetwork = new CountDownLatch(1);
        AsyncHttpUtil.getAsyncHttpClient().getThreadPool().execute(() -> {
            try {
                slowNetwork.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        main.get().findViewById(R.id.tab_rb_location).performClick();
        // The screen is destroyed before countDown, so the refusal is handled with no live
        // activity, and login must still open.
        main.pause().stop().destroy();
        slowNetwork.countDown();
        waitForStarted(LoginPasswordActivity.class);
    }
}
