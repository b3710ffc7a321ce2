/*
 * Drives the app under Robolectric from its launch screen onward. It prints the server host, then
 * each screen's class name and the visible texts gathered by collect. After each screen is set up,
 * the main looper is idled until the application records a newly started activity, and that
 * intent's component is built and set up as the next screen. The walk stops when no start is seen
 * within the wait.
 */
package com.ixronor.lianqin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixronor.lianqin.ui.start.LaunchActivity;
import com.ixronor.lianqin.util.MHttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start under Robolectric, the app's host here (run by scripts/start.sh, not by `mvn test`):
 * launches LaunchActivity as the launcher does and prints each screen it reaches and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void start() throws Exception {
        System.out.println("== server: " + MHttpUtil.HOST);
        Activity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        while (screen != null) {
            StringBuilder texts = new StringBuilder();
            collect(screen.getWindow().getDecorView(), texts);
            System.out.println("== " + screen.getClass().getSimpleName() + ":" + texts);
            Intent next = null;
            // At most 500 rounds of idling plus a 20 ms sleep, roughly ten seconds, so background
            // replies have time to post the work that starts the next screen.
            for (int i = 0; i < 500 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Thread.sleep(20);
            }
            // The class named by the intent's component is loaded and built with that same intent,
            // so its extras reach the new screen.
            screen = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree, and empty texts
        // are skipped too, so only words actually shown are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
