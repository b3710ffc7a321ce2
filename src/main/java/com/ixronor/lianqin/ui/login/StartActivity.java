package com.ixronor.lianqin.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.ui.main.MainActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * The end of first setup. Its button opens MainActivity as a fresh task, so the setup and login
 * screens under it close.
 */
@ContentView(R.layout.activity_start)
public class StartActivity extends MBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitle.setText("设置完成");
    }

    @Event(R.id.btn_start)
    private void onClick(View view) {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
