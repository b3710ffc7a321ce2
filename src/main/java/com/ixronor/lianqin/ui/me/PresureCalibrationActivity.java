/*
 * Edits a pair of blood-pressure calibration values: the starting values come from "sbp" and "dbp"
 * extras, and the title bar's right button saves. mEditS holds dbp and mEditSs holds sbp. When
 * opened from the "me" screen, saving just closes; otherwise the two numbers go back to the caller
 * as the result.
 */
package com.ixronor.lianqin.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pressure_calibration)
public class PresureCalibrationActivity extends MBaseActivity {
    @ViewInject(R.id.edit_s)
    EditText mEditS;

    @ViewInject(R.id.edit_ss)
    EditText mEditSs;

    /**
     * -1 means the extra was not supplied.
     */
    private int sbp, dbp;

    private boolean mIsFromMe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sbp = this.getIntent().getIntExtra("sbp", -1);
        dbp = this.getIntent().getIntExtra("dbp", -1);
        mIsFromMe = this.getIntent().getBooleanExtra("fromMe", false);
        // The fields are filled only when sbp was given. If sbp is present but dbp is not, mEditS
        // shows "-1".
        if (sbp > -1) {
            mEditS.setText(dbp + "");
            mEditSs.setText(sbp + "");
        }
        mTxtTitle.setText(R.string.blood_pressure_calibration);
        mTxtRight.setText(R.string.save);
        mTxtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Both fields must be non-empty after trimming, otherwise a toast is shown and the screen
     * stays open. On the fromMe path no result is set, so the entered values are not passed back.
     */
    private void save() {
        String dbpText = mEditS.getText().toString().trim();
        String sbpText = mEditSs.getText().toString().trim();
        if (!MCommonUtil.isEmpty(dbpText) && !MCommonUtil.isEmpty(sbpText)) {
            if (mIsFromMe) {
                finish();
            } else {
                // The intent only carries the result extras back. For example, mEditSs "120" and
                // mEditS "80" return sbp=120 and dbp=80 with RESULT_OK.
                Intent intent = new Intent(mContext, WearPersonInfoActivity.class);
                intent.putExtra("sbp", Integer.parseInt(mEditSs.getText().toString()));
                intent.putExtra("dbp", Integer.parseInt(mEditS.getText().toString()));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else {
            ToastUtil.show(mContext, "不能为空");
        }
    }
}
