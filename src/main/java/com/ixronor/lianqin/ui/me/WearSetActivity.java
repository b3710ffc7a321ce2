/*
 * Shows the watch settings screen: on creation it asks the server whether the logged-in person is
 * an admin, and only a positive reply reveals the bottom section. Clicks either open the watch
 * QR-code screen or ask for confirmation before sending a factory-reset request. Both network
 * replies come back through parseJson and are told apart by the tag string passed to postNetwork,
 * so the same tag constant must be used on both sides.
 */
package com.ixronor.lianqin.ui.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.ToastUtil;
import com.ixronor.lianqin.view.CustomDeleteDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_wear_set)
public class WearSetActivity extends MBaseActivity {

    /**
     * Bottom area made visible only after the admin check returns isAdmin equal to 1; otherwise it
     * keeps the visibility given in the layout.
     */
    @ViewInject(R.id.llayout_bottom)
    LinearLayout mLlayoutBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTxtTitle.setText("手表设置");

        // With no logged-in user no admin request is sent, so the bottom area is never revealed.
        if (MApp.user != null) {
            postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.IS_ADMIN), CommonManager.the().getCommonPersonIdRp(MApp.user.getPersonId()), MHttpUtil.IS_ADMIN);
        }
    }

    @Event({R.id.rlyout_code, R.id.rlyout_change,
            R.id.rlyout_reset})
    private void onClick(View v) {
        // Only the QR-code case sets an intent; the other cases leave it null, so nothing is
        // started at the end.
        Intent intent = null;
        switch (v.getId()) {

            case R.id.rlyout_code: {//手表二维码
                intent = new Intent(mContext, WearCodeActivity.class);
                break;
            }
            case R.id.rlyout_change: {//更换手表

                break;
            }
            case R.id.rlyout_reset: {//恢复出厂初始设置,弹出提示框，点击确定之后,提示恢复初始设置完成
                showResetDialog();

                break;
            }

        }

        if (intent != null) {
            startActivity(intent);

        }
    }


    /**
     * 恢复出厂初始设置
     */
    private void showResetDialog() {


        final CustomDeleteDialog.Builder resetBuilder = new CustomDeleteDialog.Builder(mContext);
        resetBuilder.setTitle("您确定恢复出厂设置吗？");
        // Held in a final local so the button listener below can dismiss it after sending the
        // request.
        final CustomDeleteDialog dialog = resetBuilder.create();
        // 设置右边按钮
        resetBuilder.setRightButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                        //网络请求恢复初始设置
                        if (MApp.user != null) {
                            // The reset request is sent only when a user is logged in, but the
                            // dialog is dismissed either way.
                            postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.REMOVE_WATECH), CommonManager.the().getCommonPersonIdRp(MApp.user.getPersonId()), MHttpUtil.REMOVE_WATECH);

                        }
                        dialog.dismiss();
                    }

                });
        resetBuilder.update();
        dialog.show();
    }

    @Override
    public void parseJson(int i, JSONObject response, String tag, int pos, Object extra) throws JSONException {
        super.parseJson(i, response, tag, pos, extra);

        // The tag picks which request this reply answers; for both requests only a retv of "0"
        // leads to any action, and other values are ignored without a message.
        if(tag.equals(MHttpUtil.REMOVE_WATECH)){
            if(response.optString("retv").equals("0")){
                ToastUtil.show(mContext,"手表恢复初始设置成功");
                // After a successful reset the screen closes, returning to whatever opened it.
                finish();
            }
        }else if(tag.equals(MHttpUtil.IS_ADMIN)){
            if(response.optString("retv").equals("0")){
                // Only an isAdmin of exactly 1 shows the bottom area; 0 or a missing key (optInt
                // gives 0) leaves it as laid out.
                if(response.optJSONObject("data").optInt("isAdmin") ==1){
                    mLlayoutBottom.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
