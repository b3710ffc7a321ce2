/*
 * Runs password login: the phone and password are checked, posted as USER_LOGIN, and the replies
 * are handled in turn by parseJson to choose the next screen. A login reply with status 0 posts
 * GET_PERSON_LIST, the first person's id is stored in mPersonId and used for GET_INFO, and the
 * info reply opens MainActivity or the profile form. Status 1 opens the scan-code screen instead.
 * Links switch to SMS-code login or open the agreement, registration and password recovery
 * screens, and the last saved account prefills the mobile field.
 */
package com.ixronor.lianqin.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.User;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.ui.main.MainActivity;
import com.ixronor.lianqin.ui.me.WearPersonInfoActivity;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.SharePreferenceUtil;
import com.ixronor.lianqin.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录
 */
@ContentView(R.layout.activity_login_password)
public class LoginPasswordActivity extends MBaseActivity {
    private static final String TAG = LoginPasswordActivity.class.getSimpleName();
    @ViewInject(R.id.edit_mobile)
    EditText mEditMobile;
    @ViewInject(R.id.edit_verify)
    EditText mEditPassword;
    @ViewInject(R.id.tv_version)
    TextView tvVersion;

    /**
     * Filled when the person-list reply arrives and passed as the personId extra if the profile
     * form opens. It is 0 until then.
     */
    private int mPersonId;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class's onCreate runs with the flag already in
        // place.
        mIsFullScreen = true;
        super.onCreate(savedInstanceState);
        // Puts the account saved by the last successful login into the field and moves the cursor
        // to its end; the "" default gives position 0.
        String account = SharePreferenceUtil.getInstance(this).getSetting("account", "");
        mEditMobile.setText(account);
        mEditMobile.setSelection(account.length());

        tvVersion.setText(String.format("当前版本:%s", "1.4.1-debug"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the "loginSucess" flag each time this screen comes to the front.
        SharePreferenceUtil.getInstance(this).setSetting("loginSucess", false);
    }

    /**
     * Switching to SMS-code login finishes this screen. The agreement, registration and recovery
     * screens open on top of it, so Back returns here.
     */
    @Event({2131296432, R.id.btn_login, R.id.txt_no_wear, R.id.txt_xy, R.id.btn_register, R.id.forget_password})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                next();
                break;
            case R.id.txt_no_wear:
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.txt_xy:
                intent = new Intent(mContext, ProtocolActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_register:
                intent = new Intent(mContext, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.forget_password:
                intent = new Intent(mContext, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The checks run in order: phone format, then a non-empty password, then MCommonUtil.isLength
     * with bounds 6 and 16. The first failure shows a toast and stops before any request is sent.
     */
    private void next() {
        String mobile = mEditMobile.getText().toString().trim();
        String password = mEditPassword.getText().toString().trim();

        if (MCommonUtil.isEmpty(mobile) || !MCommonUtil.isMobile(mobile)) {
            ToastUtil.show(mContext, "请输入正确的手机号码");
            return;
        }

        if (MCommonUtil.isEmpty(password)) {
            ToastUtil.show(mContext, "请输入密码");
            return;
        }

        if (!MCommonUtil.isLength(password, 6, 16)) {
            ToastUtil.show(mContext, "密码长度不对");
            return;
        }

        // The USER_LOGIN tag comes back as the request argument of parseJson.
        postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.USER_LOGIN),
                CommonManager.the().getLoginPassword(mobile, password),
                MHttpUtil.USER_LOGIN);
    }

    /**
     * Calls super first, then branches on the request tag. Nothing happens in a branch unless retv
     * is "0".
     */
    @Override
    public void parseJson(int statusCode, JSONObject response, String request, int position, Object object) throws JSONException {
        super.parseJson(statusCode, response, request, position, object);
        if (MHttpUtil.USER_LOGIN.equals(request)) {
            if (response.optString("retv").equals("0")) {
                String token = response.optJSONObject("data").optString("accessToken");
                // Status 0 continues to the person list, status 1 opens ScanCodeActivity without
                // finishing, and any other value stops here.
                int status = response.optJSONObject("data").optInt("status");
                String account = mEditMobile.getText().toString().trim();
                MApp.me = new User();
                MApp.me.setAccount(account);
                MApp.me.setAccessToken(token);
                // Saves the field's current text so that both login screens prefill it next time.
                SharePreferenceUtil.getInstance(this).setSetting("account", account);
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
                List<User> mListUser = JSON.parseArray(response.optJSONArray("data").toString(), User.class);
                if (!MCommonUtil.isEmpty(mListUser)) {
                    // Only the first listed person is used for the info request.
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

            // An ID card on file leads to the main screen. Otherwise the profile form opens with
            // isNext set to true.
            if (response.optString("retv").equals("0")) {
                // Set to true when data is missing, parses to null, or has an empty ID card.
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
                    // personId carries the value stored from the person-list reply.
                    intent.putExtra("isNext", true);
                    intent.putExtra("personId", mPersonId);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
