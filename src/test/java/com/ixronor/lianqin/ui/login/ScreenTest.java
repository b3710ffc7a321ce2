package com.ixronor.lianqin.ui.login;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixronor.lianqin.AppTestBase;
import com.ixronor.lianqin.util.MHttpUtil;

import de.greenrobot.event.EventBus;

import org.junit.After;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * AppTestBase for the start and login tests: clicks spaced as a user's, and afterwards the test's
 * screens, never destroyed, left on an EventBus of their own, so they don't answer the next test's events.
 */
public abstract class ScreenTest extends AppTestBase {

    @After
    public void newEventBus() throws ReflectiveOperationException {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Clicks once the 300 ms are over in which xUtils drops another @Event click. */
    protected static void click(Activity activity, int id) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        AppTestBase.click(activity, id);
    }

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
