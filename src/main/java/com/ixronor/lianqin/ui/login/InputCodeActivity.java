/*
 * Collects an invitation code from a device's administrator. onCreate reads sn, type and the
 * admin's phone and name from the launching intent. btn_code asks the server to send a code to
 * that admin and locks the button for 60 seconds. btn_ok hands the typed code, with sn and type,
 * on to SelectCharacterActivity. The server's answer to the code request is only reported as a
 * toast in parseJson. An SMSSDK handler, registered in onCreate and removed in onDestroy, turns a
 * completed code submission into message 100, which calls next.
 */
package com.ixronor.lianqin.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_input_code)
public class InputCodeActivity extends MBaseDestoryActivity {
    private String mPhone;
    private String mSn;
    private int mType;
    @ViewInject(R.id.txt_name)
    TextView mTxtName;
    @ViewInject(R.id.edit_code)
    EditText mEditCode;
    @ViewInject(R.id.txt_code)
    TextView mTxtCode;
    @ViewInject(R.id.btn_code)
    Button mBtnCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SMSSDK.registerEventHandler(mEventHandler);
        mTxtTitle.setText("填写验证码");

        Intent intent = getIntent();
        mSn = intent.getStringExtra("sn");
        // Defaults to -1 when the extra is absent; InputSNActivity passes 1.
        mType = intent.getIntExtra("type", -1);
        mPhone = intent.getStringExtra("adminPhone");
        // String concatenation shows "null" if adminPhone or adminName is missing from the intent.
        mTxtCode.setText("管理员号码：" + mPhone);
        String name = intent.getStringExtra("adminName");
        mTxtName.setText("请向管理员 " + name + " 索要验证码");
    }

    @Event(value = {R.id.btn_ok, R.id.btn_code})
    private void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_ok) {
            next();
        } else if (id == R.id.btn_code) {
            requestSecurityCode();
        }
    }

    @Override
    public void parseJson(int requestCode, JSONObject jObj, String tag, int actionCode, Object cacheData) throws JSONException {
        super.parseJson(requestCode, jObj, tag, actionCode, cacheData);
        if (MHttpUtil.REQUEST_SECURITY_CODE.equals(tag)) {
            String retv = jObj.optString("retv");
            // Any retv other than "0", including a missing one (optString gives ""), shows the
            // failure toast.
            if (retv.equals("0")) {
                ToastUtil.show(mContext, "验证码已发送,请联系管理员索要");
            } else {
                ToastUtil.show(mContext, "验证码发送失败,请稍后再试哦");
            }
        }
    }

    private void requestSecurityCode() {
        // Started before the request is posted, so the button stays disabled for 60 seconds even
        // if the request fails.
        mCountTimer = new MyCount(1000 * 60, 1000);
        mCountTimer.start();
        mEditCode.setText("");
        // The request carries both the signed-in user's account and the admin's phone from the
        // intent.
        String phone = MApp.me.getAccount();
        postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.REQUEST_SECURITY_CODE), CommonManager.the().requestSecurityCodeRp(phone, mPhone), MHttpUtil.REQUEST_SECURITY_CODE);

    }


    private void getCode() {
        final String countryCode = "86";
        String phone = mPhone;

        mCountTimer = new MyCount(1000 * 60, 1000);
        mCountTimer.start();
        mEditCode.setText("");
        SMSSDK.getVerificationCode(countryCode, phone, new OnSendMessageHandler() {
            @Override
            public boolean onSendMessage(String s, String s1) {
                return false;
            }
        });

    }

    /**
     * Only a completed submit-verification-code event is forwarded to mHandler; other results have
     * their data cast to Throwable and its stack trace printed.
     */
    private EventHandler mEventHandler = new EventHandler() {
        public void afterEvent(int event, int result, Object data) {
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    mHandler.sendEmptyMessage(100);
                }
            } else {
                ((Throwable) data).printStackTrace();
            }
        }
    };

    /**
     * Message 100 calls next(), which repeats the empty check before moving on.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    next();
                    break;
            }
        }

        ;
    };

    private void next() {
        // Not trimmed, so a code of only spaces counts as non-empty and is passed on as typed.
        String code = mEditCode.getText().toString();
        if (MCommonUtil.isEmpty(code)) {
            ToastUtil.show(mContext, "不能为空");
            return;
        }
        Intent intent = new Intent(mContext, SelectCharacterActivity.class);
        intent.putExtra("sn", mSn);
        intent.putExtra("type", mType);
        intent.putExtra("inviteCode", code);
        // This activity is not finished, so back returns here with the code still filled in.
        startActivity(intent);
    }


    protected MyCount mCountTimer;
    protected String mCode;

    /**
     * Drives mBtnCode: each tick shows the remaining whole seconds (e.g. 30,900 ms shows "30s")
     * and keeps it disabled, and finish restores the label.
     */
    private class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mBtnCode.setText(R.string.get_code);
            mBtnCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mBtnCode.setText(millisUntilFinished / 1000 + "s");
            mBtnCode.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterEventHandler(mEventHandler);
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
    }
}
