/*
 * Stand-in for Umeng's common SDK set-up (a statistics and push service, not rebuilt): the served
 * SDK's classes fail the desktop JVM's verifier under Robolectric.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean sInit;

    public static void init(Context context, int deviceType, String pushSecret) {
        sInit = true;
    }

    public static boolean isInit() {
        return sInit;
    }
}
