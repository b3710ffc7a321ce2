/*
 * Runs SMS-code login: the user requests a code, types it, and the phone number and code are
 * posted as a login request. next() checks the input and posts USER_LOGIN. parseJson then handles
 * each reply in turn: a login reply with status 0 posts GET_PERSON_LIST, that reply stores the
 * first person's id in mPersonId and posts GET_INFO, and the info reply opens either MainActivity
 * or the profile form. getCode starts the MyCount countdown on the code button and asks SMSSDK to
 * send a code. mEventHandler is registered in onCreate and unregistered in onDestroy, and it sends
 * a completed code submission through mHandler back into next().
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

import com.alibaba.fastjson.JSON;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.User;
import com.ixronor.lianqin.model.event.MainEvent;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.ui.main.MainActivity;
import com.ixronor.lianqin.ui.me.WearPersonInfoActivity;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.SharePreferenceUtil;
import com.ixronor.lianqin.util.ToastUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.MD5;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends MBaseActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();
    @ViewInject(R.id.edit_mobile)
    EditText mEditMobile;
    @ViewInject(R.id.edit_verify)
    EditText mEditCode;
    @ViewInject(R.id.txt_get_code)
    TextView mTxtCode;
    @ViewInject(R.id.tv_version)
    TextView tvVersion;

    protected String mCode;
    /**
     * Holds the countdown that getCode created, so that onDestroy can cancel it.
     */
    protected MyCount mCountTimer;

    /**
     * Set from the person-list reply and read when the info reply opens the profile form. It holds
     * a real id only after GET_PERSON_LIST has succeeded and stays 0 before that.
     */
    private int mPersonId;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already set when the base class's
        // onCreate runs.
        mIsFullScreen = true;
        super.onCreate(savedInstanceState);
        // Must stay paired with the unregister call in onDestroy, or SMSSDK keeps calling back
        // into a destroyed screen.
        SMSSDK.registerEventHandler(mEventHandler);
        // Prefills the account that parseJson saved after the last successful login. With the ""
        // default, the cursor goes to position 0; otherwise setSelection puts it after the last
        // digit.
        String account = SharePreferenceUtil.getInstance(this).getSetting("account", "");
        mEditMobile.setText(account);
        mEditMobile.setSelection(account.length());
        tvVersion.setText(String.format("当前版本:%s", "1.4.1-debug"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the "loginSucess" flag to false each time this screen comes to the front.
        SharePreferenceUtil.getInstance(this).setSetting("loginSucess", false);
    }

    /**
     * Overrides the base handler with an empty body and does not call super, so MainEvent events
     * cause no action on this screen.
     */
    @Override
    public void onEventMainThread(MainEvent event) {

    }

    /**
     * xUtils sends clicks on the listed ids here, and the switch dispatches on the view id.
     * Switching to password login finishes this screen, while the agreement screen opens on top of
     * it so Back returns here.
     */
    @Event({2131296432, R.id.btn_login, R.id.txt_get_code, R.id.txt_xy, R.id.txt_no_wear})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                next();
                break;
            case R.id.txt_get_code:
                getCode();
                break;
            case R.id.txt_no_wear:
                Intent intent = new Intent(mContext, LoginPasswordActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.txt_xy:
                intent = new Intent(mContext, ProtocolActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Checks the phone number first, then checks that a code was entered. Either failure shows a
     * toast and sends no request.
     */
    private void next() {
        String mobile = mEditMobile.getText().toString().trim();
        String code = mEditCode.getText().toString().trim();

        if (MCommonUtil.isEmpty(mobile) || !MCommonUtil.isMobile(mobile)) {
            ToastUtil.show(mContext, "请输入正确的手机号码");
            return;
        }

        if (MCommonUtil.isEmpty(code)) {
            ToastUtil.show(mContext, "请输入验证码");
            return;
        }

        // Reports the sign-in to Umeng under an MD5 of "l_" plus the mobile, so the raw number is
        // not used as the profile id.
        MobclickAgent.onProfileSignIn(MD5.md5("l_" + mobile));
        // The USER_LOGIN tag passed as the last argument comes back as the request argument of
        // parseJson and selects the branch there.
        postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.USER_LOGIN),
                CommonManager.the().getLoginRp(mobile, code),
                MHttpUtil.USER_LOGIN);
    }

    /**
     * Calls super first, then branches on the request tag. Each branch acts only when retv is "0";
     * any other retv ends the handling here.
     */
    @Override
    public void parseJson(int statusCode, JSONObject response, String request, int position, Object object) throws JSONException {
        super.parseJson(statusCode, response, request, position, object);
        if (MHttpUtil.USER_LOGIN.equals(request)) {
            if (response.optString("retv").equals("0")) {
                String token = response.optJSONObject("data").optString("accessToken");
                int status = response.optJSONObject("data").optInt("status");
                // The saved account is the field's text at the moment the reply arrives.
                String account = mEditMobile.getText().toString().trim();
                MApp.me = new User();
                MApp.me.setAccount(account);
                MApp.me.setAccessToken(token);
                SharePreferenceUtil.getInstance(this).setSetting("account", account);
                // Status 0 continues the chain. Status 1 opens ScanCodeActivity without finishing
                // this screen. Any other status does nothing further.
                if (status == 0) {
                    postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_PERSON_LIST),
                            CommonManager.the().getPersonListRp(), MHttpUtil.GET_PERSON_LIST);
                } else if (status == 1) {
                    Intent intent = new Intent(mContext, ScanCodeActivity.class);
                    startActivity(intent);
                }
            }

        } else if (request.equals(MHttpUtil.GET_PERSON_LIST)) {
            if (response.optString("retv").equals("0")) {
                // Only the first person in the returned list is used; its id feeds both mPersonId
                // and the GET_INFO request.
                List<User> mListUser = JSON.parseArray(response.optJSONArray("data").toString(), User.class);
                if (!MCommonUtil.isEmpty(mListUser)) {
                    User user = mListUser.get(0);
                    mPersonId = user.getPersonId();
                    postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_INFO),
                            CommonManager.the().getInfoRp(user.getPersonId()),
                            MHttpUtil.GET_INFO);
                } else {
                    ToastUtil.show(mContext, "获取联系人列表失败");
                }
            }

        } else if (request.equals(MHttpUtil.GET_INFO)) {

            if (response.optString("retv").equals("0")) {
                // Becomes true in three cases: the reply has no data object, the data parses to
                // null, or the parsed user has an empty ID card.
                boolean isNeedFillInfo = false;
                if (response.optJSONObject("data") != null) {
                    User mUseInfo = JSON.parseObject(response.optJSONObject("data").toString(), User.class);
                    if (mUseInfo != null) {
                        if (!TextUtils.isEmpty(mUseInfo.getIdCard())) {
                            Intent intent = new Intent(mContext, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            isNeedFillInfo = true;
                        }
                    } else {
                        isNeedFillInfo = true;
                    }
                } else {
                    isNeedFillInfo = true;
                }


                if (isNeedFillInfo) {
                    Intent intent = new Intent(mContext, WearPersonInfoActivity.class);
                    // isNext is set to true, and personId comes from the earlier person-list
                    // reply.
                    intent.putExtra("isNext", true);
                    intent.putExtra("personId", mPersonId);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    /**
     * Requires an 11-character phone and a 4-character code before submitting; for example, a code
     * of "12345" gets the error toast. The result reaches mEventHandler.
     */
    private void submitVerificationCode() {
        String country = "86";
        String phone = mEditMobile.getText().toString().trim();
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

        SMSSDK.submitVerificationCode(country, phone, code);
    }


    /**
     * 获取验证码
     */
    private void getCode() {
        String phone = mEditMobile.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(mContext, "不能为空");
            return;
        }
        if (!MCommonUtil.isMobile(phone)) {
            ToastUtil.show(mContext, "请输入正确的手机号码");
            return;
        }

        // Counts down 60000 ms in 1000 ms ticks, so the button stays disabled for about a minute.
        mCountTimer = new MyCount(60000, 1000);
        mCountTimer.start();
        // Clears any old code so that a stale entry is not sent with the new one.
        mEditCode.setText("");
        String country = "86";
        SMSSDK.getVerificationCode(country, phone, new OnSendMessageHandler() {
            @Override
            public boolean onSendMessage(String s, String s1) {
                return false;
            }
        });
    }

    /**
     * Message 100 runs next() on the looper of the thread that built this activity, which moves
     * the SMSSDK callback onto that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                next();
            }
        }
    };

    /**
     * A completed code submission posts message 100 and so triggers login. Other completed events
     * are ignored. A non-complete result casts data to Throwable and reports it to Bugly and
     * Umeng.
     */
    private EventHandler mEventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    mHandler.sendEmptyMessage(100);

                }
            } else {
                CrashReport.postCatchedException((Throwable) data);
                MobclickAgent.reportError(LoginActivity.this, (Throwable) data);
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterEventHandler(mEventHandler);
        // Cancelling stops later ticks from writing to mTxtCode after the screen is gone.
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
    }

    /**
     * 获取验证码按钮的倒计时
     */
    private class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button's label and enables it again once the countdown ends.
            mTxtCode.setText(R.string.get_code);
            mTxtCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder; for example, 45300 ms left shows "45s".
            mTxtCode.setText(millisUntilFinished / 1000 + "s");
            mTxtCode.setEnabled(false);
        }
    }

}
