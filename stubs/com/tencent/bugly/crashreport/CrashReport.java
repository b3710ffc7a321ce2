/*
 * Stand-in for Bugly's crash report (a crash-report service, not rebuilt): a caught exception is
 * printed instead of being sent.
 */
package com.tencent.bugly.crashreport;

public class CrashReport {
    public static void postCatchedException(Throwable e) {
        e.printStackTrace();
    }
}
