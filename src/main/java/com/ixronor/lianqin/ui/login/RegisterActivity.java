/*
 * Two separate actions share one click handler. Requesting an SMS code locks the code button for
 * 60 seconds. Submitting validates the fields in order and posts the registration. The reply comes
 * back through parseJson, which on success replaces the global MApp.me with a fresh User holding
 * only the account and token, then saves the account in preferences before moving on. onDestroy
 * cancels the countdown so it stops touching views after the screen closes.
 */
package com.ixronor.lianqin.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.User;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.SharePreferenceUtil;
import com.ixronor.lianqin.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 注册: phone number, SMS code and a password of 6 to 16 characters. The REGISTER reply logs the
 * new account in as USER_LOGIN's does ({accessToken}), and a new account has no watch yet, so
 * the scanner opens next.
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends MBaseActivity {

    @ViewInject(R.id.edit_mobile)
    EditText mEditMobile;
    @ViewInject(R.id.edit_verify)
    EditText mEditCode;
    @ViewInject(R.id.edit_password)
    EditText mEditPassword;
    @ViewInject(R.id.txt_get_code)
    TextView mTxtCode;

    /**
     * Kept so onDestroy can cancel a running countdown; it stays null until a code is first
     * requested.
     */
    private CountDownTimer mCountTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitle.setText("注册");
    }

    @Event({R.id.txt_get_code, R.id.btn_register})
    private void onClick(View view) {
        if (view.getId() == R.id.txt_get_code) {
            getCode();
        } else if (view.getId() == R.id.btn_register) {
            next();
        }
    }

    private void getCode() {
        String phone = mEditMobile.getText().toString().trim();
        // A bad number is rejected before the timer is built, so no lockout follows a typo.
        if (!MCommonUtil.isMobile(phone)) {
            ToastUtil.show(mContext, "请输入正确的手机号码");
            return;
        }
        // Runs 60 000 ms with a 1 000 ms tick: the label counts down from about 60s, and the
        // button stays disabled until onFinish restores it.
        mCountTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTxtCode.setText(millisUntilFinished / 1000 + "s");
                // Disabled on every tick rather than once; the first tick fires right after start,
                // so the button is off for the whole run.
                mTxtCode.setEnabled(false);
            }

            @Override
            public void onFinish() {
                mTxtCode.setText(R.string.get_code);
                mTxtCode.setEnabled(true);
            }
        };
        // The timer starts before the SMS request is made and runs whatever the request's outcome.
        mCountTimer.start();
        // 86 is the calling code for mainland China, so only numbers there are reachable through
        // this call.
        SMSSDK.getVerificationCode("86", phone, new OnSendMessageHandler() {
            @Override
            public boolean onSendMessage(String country, String phone) {
                // Returns false for every number; no per-number check is made here.
                return false;
            }
        });
    }

    private void next() {
        String account = mEditMobile.getText().toString().trim();
        String code = mEditCode.getText().toString().trim();
        String password = mEditPassword.getText().toString().trim();
        // The checks run in order and stop at the first failure, so each tap shows at most one
        // toast; the password sent to the server is the trimmed text.
        if (!MCommonUtil.isMobile(account)) {
            ToastUtil.show(mContext, "请输入正确的手机号码");
        } else if (MCommonUtil.isEmpty(code)) {
            ToastUtil.show(mContext, "请输入验证码");
        } else if (MCommonUtil.isEmpty(password)) {
            ToastUtil.show(mContext, "请输入密码");
        } else if (!MCommonUtil.isLength(password, 6, 16)) {
            ToastUtil.show(mContext, "密码长度不对");
        } else {
            postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.REGISTER),
                    CommonManager.the().getRegisterRp(account, code, password), MHttpUtil.REGISTER);
        }
    }

    @Override
    public void parseJson(int code, JSONObject response, String tag, int pos, Object data) throws JSONException {
        super.parseJson(code, response, tag, pos, data);
        // Only a REGISTER reply with retv "0" acts here; any other tag or value does nothing in
        // this override.
        if (MHttpUtil.REGISTER.equals(tag) && response.optString("retv").equals("0")) {
            // The account is read from the field again, so editing it while the request is in
            // flight changes the stored account.
            String account = mEditMobile.getText().toString().trim();
            MApp.me = new User();
            MApp.me.setAccount(account);
            // The success reply must carry a data object; optJSONObject returns null when it is
            // absent, and this chained call would then throw.
            MApp.me.setAccessToken(response.optJSONObject("data").optString("accessToken"));
            SharePreferenceUtil.getInstance(this).setSetting("account", account);
            ToastUtil.show(mContext, "注册成功");
            // The new User has no personId, which matches sending a fresh account to the scanner
            // instead of the main screen.
            startActivity(new Intent(mContext, ScanCodeActivity.class));
            // finish takes registration off the back stack, so pressing back on the scanner does
            // not return here.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
    }
}
