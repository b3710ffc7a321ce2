package com.ixronor.lianqin.ui.location;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.ixronor.lianqin.AppTestBase;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.ui.login.LoginPasswordActivity;
import com.ixronor.lianqin.ui.main.MainActivity;
import com.ixronor.lianqin.util.MHttpUtil;

import org.junit.After;
import org.junit.Before;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the location and alarm tests: what the server holds, and what the map stand-in keeps.
 */
public abstract class LocationTestBase extends AppTestBase {

    /** xUtils' @Event drops a click within 300 ms of the last one, also across tests. */
    @Before
    @After
    public void letTheLastClickAge() throws InterruptedException {
        Thread.sleep(300);
    }

    protected static void tap(Activity screen, int id) throws InterruptedException {
        Thread.sleep(300);
        click(screen, id);
    }

    /** Logs in through the login screen without opening the MainActivity it starts; returns its Intent. */
    protected static Intent signIn() throws InterruptedException {
        LoginPasswordActivity login = open(LoginPasswordActivity.class, null);
        type(login, R.id.edit_mobile, PHONE);
        type(login, R.id.edit_verify, PASSWORD);
        tap(login, R.id.btn_login);
        return waitForStarted(MainActivity.class);
    }

    /** Posts to the server replacement as the logged-in guardian, for wearer 1 unless personId is given. */
    protected static JSONObject ask(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder("accessToken=" + MApp.me.getAccessToken() + "&personId=1");
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(MHttpUtil.getAbsoluteUrl(path)).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** A server point typed GPS, on the map. */
    protected static LatLng onMap(JSONObject point) {
        return new CoordinateConverter(null).from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(point.getDoubleValue("latitude"), point.getDoubleValue("longitude"))).convert();
    }

    /** The circles, polygons and polylines on the map (the stand-in keeps them unexposed). */
    protected static List<Object> overlays(AMap map) {
        return new ArrayList<>((List<?>) get(map, "mOverlays"));
    }

    protected static Object get(Object o, String field) {
        try {
            Field f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
