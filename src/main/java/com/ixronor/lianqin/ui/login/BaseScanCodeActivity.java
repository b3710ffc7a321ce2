/*
 * Scans a QR code, asks the server for the status of the decoded device code, and opens the next
 * binding screen based on that status. handleDecode stores the text in mCode and posts
 * GET_SN_STATUS. parseJson reads the status, admin name and admin phone from the reply, then
 * starts either the first-bind role screen or the invite-code screen, passing mCode along. The
 * activity stays registered with EventBus from onCreate to onDestroy and closes itself when a
 * logged-in event arrives. Failed replies either send the user to password login or show the
 * error.
 */
package com.ixronor.lianqin.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.http.NetworkCallback;
import com.ixronor.lianqin.http.NetworkImpl;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.event.MainEvent;
import com.ixronor.lianqin.util.Const;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.ToastUtil;
import com.google.zxing.Result;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;
import com.way.zxing.activity.CaptureActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseScanCodeActivity extends CaptureActivity implements NetworkCallback {

    protected NetworkImpl networkImpl;
    /**
     * Holds the last decoded text, so the status reply can forward it as the "sn" extra.
     */
    protected String mCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is assigned before super.onCreate, so the value is already in place when the
        // parent's onCreate runs.
        mLayoutRes = R.layout.activity_scan_code;
        super.onCreate(savedInstanceState);
        mTxtTitle.setText("扫描二维码");
        EventBus.getDefault().register(this);
        // The activity is passed as both context and callback, and postNetwork sends every request
        // through this instance.
        networkImpl = new NetworkImpl(this, this);
        networkImpl.initSetting();

        // Manual entry opens InputSNActivity without closing the scanner; the scanner closes
        // later, when a logged-in event arrives.
        findViewById(R.id.btn_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, InputSNActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void handleDecode(Result rawResult) {
        super.handleDecode(rawResult);

        if (rawResult != null) {
            mCode = rawResult.getText();
            ToastUtil.show(mContext, "扫描成功 " + mCode);
            // An empty decode result is still toasted but is never sent to the server.
            if (!MCommonUtil.isEmpty(mCode)) {
                postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_SN_STATUS),
                        CommonManager.the().getSnStatusRp(mCode), MHttpUtil.GET_SN_STATUS);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(MainEvent event) {
        event.getBundle();
        if (event.getType() == Const.MSG_LOGINED) {
            finish();
        }
    }

    @Override
    public void parseJson(int code, JSONObject response, String tag, int pos, Object data) throws JSONException {
        Logger.json(response.toString());
        // A non-"0" retv is handled here whatever the tag. The long-time-not-login code broadcasts
        // MSG_TOKEN_FAILE and opens password login; any other code shows the code and the message.
        if (!response.optString("retv").equals("0")) {
            if (response.optString("retv").equals(MHttpUtil.RETV_LONG_TIME_NOT_LOGIN)) {
                // 跳转到登录页面
                EventBus.getDefault().post(new MainEvent(Const.MSG_TOKEN_FAILE));
                Intent intent = new Intent(mContext, LoginPasswordActivity.class);
                startActivity(intent);
            } else {
                ToastUtil.show(mContext, response.optString("retv") + " " + response.optString("msg"));
            }
        } else if (MHttpUtil.GET_SN_STATUS.equals(tag)) {
            if (response.optString("retv").equals("0")) {
                int status = response.optJSONObject("data").optInt("status");
                String adminPhone = response.optJSONObject("data").optString("adminPhone");
                String adminName = response.optJSONObject("data").optString("adminName");
                Intent intent = null;
                if (status == 0) {
                    // 该设备码尚未绑定，跳到选择角色页面，firstBind
                    intent = new Intent(mContext, SelectCharacterActivity.class);
                    intent.putExtra("sn", mCode);
                    intent.putExtra("type", -1);    // 首次绑定
                    intent.putExtra("firstBind", true);
                } else if (status == 1) {
                    // 该设备码已被绑定 && 不是本人，跳到输入邀请码界面，adminPhone
                    intent = new Intent(mContext, InputCodeActivity.class);
                    intent.putExtra("sn", mCode);
                    intent.putExtra("type", 1);
                    intent.putExtra("adminPhone", adminPhone);
                    intent.putExtra("adminName", adminName);
                } else if (status == 2) {
                    // 本人已绑定，不用跳转了
                    ToastUtil.show(mContext, "本人已绑定");
                }
                // Only statuses 0 and 1 create an intent, so status 2 or any other value keeps the
                // scanner open.
                if (intent != null) {
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void postNetwork(String url, RequestParams params, String tag) {
        // Every request is a POST with position -1 and null data, so parseJson always receives pos
        // -1 and data null from here.
        networkImpl.loadData(url, params, tag, -1, null, NetworkImpl.Request.Post, false);
    }

}
