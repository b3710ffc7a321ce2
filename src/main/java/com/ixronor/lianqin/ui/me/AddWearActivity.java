/*
 * Reuses the scanning screen of BaseScanCodeActivity to add a watch, changing only the title to
 * the add-watch text and showing the up arrow in the action bar.
 */
package com.ixronor.lianqin.ui.me;

import android.os.Bundle;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.ui.login.BaseScanCodeActivity;

/**
 * description：手表添加页面
 */
public class AddWearActivity extends BaseScanCodeActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTxtTitle.setText(R.string.add_wear);

    }


}
