/*
 * Confirms that each of the three card screens is declared in the manifest, opens without an
 * intent onto a layout holding a chart view, and does not finish at once.
 */
package com.ixronor.lianqin.ui.card;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.ComponentName;

import com.ixronor.lianqin.AppTestBase;
import com.ixronor.lianqin.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Nothing in the app starts the card screens; each opens onto its layout when started. */
public class CardScreensTest extends AppTestBase {

    @Test
    public void eachCardScreenIsRegisteredAndOpens() throws Exception {
        for (Class<? extends Activity> screen : java.util.Arrays.asList(
                CardDetailActivity.class, CardRecordActivity.class, CardStatisticsActivity.class)) {
            // PackageManager.getActivityInfo throws NameNotFoundException for an activity the
            // manifest does not declare, which fails the test.
            RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                    new ComponentName(RuntimeEnvironment.getApplication(), screen), 0);
            Activity activity = open(screen, null);
            assertNotNull(activity.findViewById(R.id.chart));
            assertFalse(activity.isFinishing());
        }
    }
}
