/*
 * Stand-in for Umeng push (a push service, not rebuilt): the served SDK's classes fail the desktop
 * JVM's verifier under Robolectric. With no push server, registration fails through the callback.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent sInstance;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "no push service");
    }

    public void onAppStart() {
    }
}
