package com.ixronor.lianqin.ui.login;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixronor.lianqin.AppTestBase;
import com.ixronor.lianqin.util.MHttpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * AppTestBase for the start and login tests, with a form post straight to the server replacement.
 */
public abstract class ScreenTest extends AppTestBase {

    /** A form post straight to the server replacement (for what other jobs' screens would do). */
    protected static JSONObject post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(MHttpUtil.HOST + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), UTF_8));
        }
    }
}
