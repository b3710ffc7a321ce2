/*
 * Stand-in for Umeng analytics (a statistics service, not rebuilt): the served SDK's classes fail
 * the desktop JVM's verifier under Robolectric. It keeps the calls' data in memory and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    private static final List<String> sEvents = new ArrayList<>();

    public static void onResume(Context context) {
        sEvents.add("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        sEvents.add("pause " + context.getClass().getSimpleName());
    }

    public static void onProfileSignIn(String userId) {
        sEvents.add("signIn " + userId);
    }

    public static void reportError(Context context, Throwable e) {
        sEvents.add("error " + e);
    }
}
