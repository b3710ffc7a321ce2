/*
 * Stand-in for Tencent Bugly (a crash-report and upgrade service, not rebuilt): the served SDK's
 * classes fail the desktop JVM's verifier under Robolectric.
 */
package com.tencent.bugly;

import android.content.Context;

import com.tencent.bugly.beta.Beta;

public class Bugly {
    public static void init(Context context, String appId, boolean debug) {
        Beta.context = context.getApplicationContext();
    }
}
