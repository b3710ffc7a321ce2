/*
 * Shows the about screen and fills the version label from the app's own versionName, read through
 * PackageManager for this package.
 */
package com.ixronor.lianqin.ui.set;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.ui.base.MBaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 关于我们
 *
 */
@ContentView(R.layout.activity_about_us)
public class AboutActivity extends MBaseActivity {

    @ViewInject(R.id.txt_version)
    TextView mTxtVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTxtTitle.setText("关于我们");
        PackageManager pm = getPackageManager();
        PackageInfo pInfo;
        try {
            // If the lookup throws, the exception is dropped and the label keeps whatever text the
            // layout gives it.
            pInfo = pm.getPackageInfo(this.getPackageName(), 0);
            String version = pInfo.versionName;
            // A leading space is added, so versionName "2.1" is shown as "版本： 2.1".
            version = String.format(" %s", version);
            mTxtVersion.setText(String.format("版本：%s", version));
        } catch (Exception e) {
        }
    }
}
