/*
 * Resets a password by phone number. getCode asks SMSSDK to text a verification code and starts a
 * 60-second countdown on the get-code text. next checks the phone, code and password and then
 * posts the forget-password request. parseJson closes the screen once the server answers retv "0".
 * SMSSDK results arrive on mEventHandler, which forwards a completed code submission as message
 * 100 to mHandler so that next runs through the main-thread Handler. The handler is registered in
 * onCreate, and onDestroy unregisters it and cancels any running countdown.
 */
package com.ixronor.lianqin.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.event.MainEvent;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.SharePreferenceUtil;
import com.ixronor.lianqin.util.ToastUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.MD5;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_forget_password)
public class ForgetPasswordActivity extends MBaseActivity {

    private static final String TAG = "LoginActivity";

    private int mPersonId;
    @ViewInject(R.id.edit_password)
    EditText editPassword;
    @ViewInject(R.id.edit_mobile)
    EditText mEditMobile;
    @ViewInject(R.id.edit_verify)
    EditText mEditCode;
    @ViewInject(R.id.tv_version)
    TextView tvVersion;

    @ViewInject(R.id.txt_get_code)
    TextView mTxtCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base class's own
        // setup runs.
        mIsFullScreen = true;
        super.onCreate(savedInstanceState);

        // Registered before any SMS call can be made; the same instance is unregistered in
        // onDestroy.
        SMSSDK.registerEventHandler(mEventHandler);

        // Pre-fills the last saved account, or "" if none, and puts the cursor at its end
        // (position 0 when empty).
        String account = SharePreferenceUtil.getInstance(this).getSetting("account", "");
        mEditMobile.setText(account);
        mEditMobile.setSelection(account.length());
        tvVersion.setText(String.format("当前版本:%s", "1.4.1-debug"));
    }

    @Override
    public void onEventMainThread(MainEvent event) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the loginSucess flag every time this screen returns to the foreground.
        SharePreferenceUtil.getInstance(this).setSetting("loginSucess", false);
    }

    /**
     * edit_mobile is bound here but matches no branch below, so tapping it does nothing in this
     * method.
     */
    @Event(value = {R.id.btn_login, R.id.txt_no_wear, R.id.txt_xy, R.id.txt_get_code, R.id.edit_mobile})
    private void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_login) {
            next();
        } else if (id == R.id.txt_get_code) {
            getCode();
        } else if (id == R.id.txt_no_wear) {
            Intent intent = new Intent(mContext, LoginPasswordActivity.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.txt_xy) {
            Intent intent = new Intent(mContext, ProtocolActivity.class);
            startActivity(intent);
        }
    }

    private void next() {
        String account = mEditMobile.getText().toString().trim();
        String code = mEditCode.getText().toString().trim();
        String password = editPassword.getText().toString().trim();

        // Checks run in order and stop at the first failure, so only one toast shows per tap; the
        // password length is checked with 6 and 16 as the bounds.
        if (MCommonUtil.isEmpty(account) || !MCommonUtil.isMobile(account)) {
            ToastUtil.show(mContext, "请输入正确的手机号码");
            return;
        } else if (MCommonUtil.isEmpty(code)) {
            ToastUtil.show(mContext, "请输入验证码");
            return;
        } else if (MCommonUtil.isEmpty(password)) {
            ToastUtil.show(mContext, "请输入密码");
            return;
        } else if (!MCommonUtil.isLength(password, 6, 16)) {
            ToastUtil.show(mContext, "密码长度不对");
            return;
        }
        // The analytics sign-in id is the MD5 of "l_" plus the account, not the raw phone number.
        MobclickAgent.onProfileSignIn(MD5.md5("l_" + account));
        // The FORGET_PASSWORD tag is what parseJson matches to pick out this response.
        postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.FORGET_PASSWORD), CommonManager.the().getForgetPassword(account, code, password), MHttpUtil.FORGET_PASSWORD);
    }

    @Override
    public void parseJson(int requestCode, JSONObject jObj, String tag, int actionCode, Object cacheData) throws JSONException {
        super.parseJson(requestCode, jObj, tag, actionCode, cacheData);
        // Only retv "0" acts here; any other value leaves the screen open with nothing shown by
        // this method.
        if (MHttpUtil.FORGET_PASSWORD.equals(tag)) {
            String retv = jObj.optString("retv");
            if (retv.equals("0")) {
                ToastUtil.show(mContext, "修改成功");
                finish();
            }
        }
    }

    private void submitVerificationCode() {
        final String countryCode = "86";
        final String phone = mEditMobile.getText().toString().trim();
        String code = mEditCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtil.show(mContext, "请输入正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(mContext, "请输入验证码");
            return;
        }
        if (code.length() != 4) {
            ToastUtil.show(mContext, "验证码错误");
            return;
        }
        SMSSDK.submitVerificationCode(countryCode, phone, code);
    }


    private void getCode() {
        final String countryCode = "86";
        final String phone = mEditMobile.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(mContext, "不能为空");
            return;
        }
        if (!MCommonUtil.isMobile(phone)) {
            ToastUtil.show(mContext, "请输入正确的手机号码");
            return;
        }
        // 60,000 ms in 1,000 ms ticks; started before the SMS request, so the text stays locked
        // for the full minute whatever the send result.
        mCountTimer = new MyCount(1000 * 60, 1000);
        mCountTimer.start();
        // Clears any earlier code so a new one is typed fresh.
        mEditCode.setText("");
        SMSSDK.getVerificationCode(countryCode, phone, new OnSendMessageHandler() {
            @Override
            public boolean onSendMessage(String s, String s1) {
                return false;
            }
        });

    }

    /**
     * Only a completed submit-verification-code event is forwarded; any non-complete result has
     * its data cast to Throwable and reported to both Bugly and Umeng.
     */
    private EventHandler mEventHandler = new EventHandler() {
        public void afterEvent(int event, int result, Object data) {
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    mHandler.sendEmptyMessage(100);
                }
            } else {
                //错误
                CrashReport.postCatchedException((Throwable) data);
                MobclickAgent.reportError(ForgetPasswordActivity.this, (Throwable) data);
            }
        }
    };
    /**
     * Message 100 runs next() again, so a confirmed code still goes through the same field checks
     * before the request is posted.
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


    /**
     * Held in a field so onDestroy can cancel it; each getCode call replaces it with a new timer.
     */
    protected MyCount mCountTimer;
    protected String mCode;

    /**
     * Drives the get-code text: every tick shows the remaining whole seconds and keeps it
     * disabled, and finish restores the label and re-enables it.
     */
    private class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mTxtCode.setText(R.string.get_code);
            mTxtCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 42,500 ms left shows "42s".
            mTxtCode.setText(millisUntilFinished / 1000 + "s");
            mTxtCode.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered so the SDK no longer calls into this destroyed activity; the timer is
        // cancelled so its ticks stop touching the views.
        SMSSDK.unregisterEventHandler(mEventHandler);
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
    }
}
