/*
 * Looks up a binding code typed by the user and routes on its status. bind posts a GET_SN_STATUS
 * request, and parseJson reads status, adminPhone and adminName from the reply's data object.
 * Status 0 opens SelectCharacterActivity as a first binding, status 1 opens InputCodeActivity with
 * the admin's details, and status 2 only shows a toast. Replies with a non-"0" retv count toward a
 * limit of five, which bind checks before each new request.
 */
package com.ixronor.lianqin.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_input_sn)
public class InputSNActivity extends MBaseDestoryActivity {
    @ViewInject(R.id.edit_sn)
    EditText mEditSn;
    /**
     * Counts non-"0" replies for this activity instance only; it starts at 0 for each new instance
     * and is never decreased here.
     */
    private int mCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitle.setText("输入绑定码");
    }

    @Event(value = {R.id.btn_switch, R.id.btn_bind})
    private void onClick(View view) {
        Intent intent = null;
        int id = view.getId();
        if (id == R.id.btn_switch) {
            finish();
        } else if (id == R.id.btn_bind) {
            bind();
        }
        if (intent != null) {
            startActivity(intent);
            finish();
        }
    }

    private void bind() {
        String mSn = mEditSn.getText().toString().trim();
        if (TextUtils.isEmpty(mSn)) {
            ToastUtil.show(mContext, "请输入绑定码");
            return;
        } else if (mCount >= 5) {
            ToastUtil.show(mContext, "您连续5次输入错误绑定码，请1小时后再绑定");
            return;
        }
        postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_SN_STATUS), CommonManager.the().getSnStatusRp(mSn), MHttpUtil.GET_SN_STATUS);
    }

    @Override
    public void parseJson(int requestCode, JSONObject jObj, String tag, int actionCode, Object cacheData) throws JSONException {
        super.parseJson(requestCode, jObj, tag, actionCode, cacheData);
        if (MHttpUtil.GET_SN_STATUS.equals(tag)) {
            String retv = jObj.optString("retv");
            if (retv.equals("0")) {
                int status = jObj.optJSONObject("data").optInt("status");
                String phone = jObj.optJSONObject("data").optString("adminPhone");
                String name = jObj.optJSONObject("data").optString("adminName");
                Intent intent = null;
                //status 0:未绑定
                if (status == 0) {
                    intent = new Intent(mContext, SelectCharacterActivity.class);

                    // The sn is read again from the field when the reply arrives, without
                    // trimming.
                    intent.putExtra("sn", mEditSn.getText().toString());
                    // type -1 together with firstBind true marks an sn that has no binding yet.
                    intent.putExtra("type", -1);
                    intent.putExtra("firstBind", true);
                } else if (status == 1) {
                    intent = new Intent(mContext, InputCodeActivity.class);
                    intent.putExtra("sn", mEditSn.getText().toString());
                    // type 1 is carried through InputCodeActivity and then on to
                    // SelectCharacterActivity.
                    intent.putExtra("type", 1);
                    intent.putExtra("adminPhone", phone);
                    intent.putExtra("adminName", name);
                } else if (status == 2) {
                    ToastUtil.show(mContext, "本人已绑定");
                    return;
                }
                // A status other than 0, 1 or 2 leaves intent null, so nothing opens.
                if (intent != null)
                    startActivity(intent);
            } else {
                // Only a non-"0" retv counts as a failure; a "0" reply with status 2 does not.
                mCount++;
            }
        }
    }
}
