package com.ixronor.lianqin.ui.location;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.ixronor.lianqin.AppTestBase;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.util.MHttpUtil;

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

    /** Posts to the server replacement as the logged-in guardian, for wearer 1, and returns its reply. */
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
