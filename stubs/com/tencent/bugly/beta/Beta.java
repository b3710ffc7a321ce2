/*
 * Stand-in for Bugly's upgrade check (an update service, not rebuilt): with no update server
 * there is never a newer version, so a manual check answers as the service does then, with a
 * short toast saying that this is the latest version.
 */
package com.tencent.bugly.beta;

import android.content.Context;
import android.widget.Toast;

public class Beta {
    /** The application's context, handed on by Bugly.init. */
    public static Context context;

    public static void checkUpgrade() {
        Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
    }
}
