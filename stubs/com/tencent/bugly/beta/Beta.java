/*
 * Stand-in for Bugly's upgrade check (an update service, not rebuilt): with no update server
 * there is never a newer version, so a check finds none.
 */
package com.tencent.bugly.beta;

public class Beta {
    public static void checkUpgrade() {
    }
}
