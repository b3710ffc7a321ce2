package com.ixronor.lianqin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.ui.login.LoginPasswordActivity;
import com.ixronor.lianqin.ui.main.MainActivity;
import com.ixronor.lianqin.util.AsyncHttpUtil;
import com.ixronor.lianqin.util.MHttpUtil;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.WatchServer;

/**
 * Runs the app's screens against the server replacement, started afresh on a free port for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** the seeded guardian, admin of wearers 1 and 2 */
    protected static final String PHONE = "13800138000";
    protected static final String PASSWORD = "123456";

    protected WatchServer server;

    @Before
    public void startServer() throws Exception {
        server = WatchServer.start(0);
        // one request at a time: the library runs all requests in one shared HttpContext, and two
        // at once can read each other's connection from it (a rare "Connection has been shut down")
        ThreadPoolExecutor oneAtATime = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        oneAtATime.allowCoreThreadTimeOut(true);
        AsyncHttpUtil.getAsyncHttpClient().setThreadPool(oneAtATime);
        MHttpUtil.HOST = "http://127.0.0.1:" + server.port() + "/api/";
        MApp.me = null;
        MApp.user = null;
    }

    /**
     * Lets the requests still on their way finish and reach their screens (else their replies would
     * reach the next test), stops the server, and leaves the test's screens (never destroyed) on an
     * EventBus of their own, so they don't answer the next test's events.
     */
    @After
    public void stopServer() throws ReflectiveOperationException {
        ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncHttpUtil.getAsyncHttpClient().getThreadPool();
        waitFor(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper, with the server's replies as they come, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next screen the app starts, and checks it is of the given class. */
    protected static Intent waitForStarted(Class<? extends Activity> screen) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Waits for a toast with the given text. */
    protected static void waitForToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent == null ? null : intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks once the 300 ms are over in which xUtils drops another @Event click. */
    protected static void click(Activity activity, int id) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        View view = activity.findViewById(id);
        assertNotNull(view);
        assertTrue(view.performClick());
    }

    /** Logs the seeded guardian in through the login screen and opens MainActivity until the wearer is loaded. */
    protected MainActivity login() {
        return login(PHONE, PASSWORD);
    }

    protected MainActivity login(String phone, String password) {
        LoginPasswordActivity screen = open(LoginPasswordActivity.class, null);
        type(screen, R.id.edit_mobile, phone);
        type(screen, R.id.edit_verify, password);
        click(screen, R.id.btn_login);
        Intent main = waitForStarted(MainActivity.class);
        MainActivity activity = open(MainActivity.class, main);
        waitFor(() -> MApp.user != null && MApp.user.getPersonId() != null);
        return activity;
    }
}
