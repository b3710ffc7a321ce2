/*
 * Shows the app settings screen and routes each row click: feedback, common problems and about
 * open their own screens, update asks the Bugly Beta SDK to check for an upgrade, and logout ends
 * the session. Logout posts the logout request, deletes the stored User rows and clears the
 * in-memory user fields, broadcasts a logout event, then opens the password login screen and
 * closes this one.
 */
package com.ixronor.lianqin.ui.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.User;
import com.ixronor.lianqin.model.event.MainEvent;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.ui.login.LoginPasswordActivity;
import com.ixronor.lianqin.util.Const;
import com.ixronor.lianqin.util.MHttpUtil;
import com.tencent.bugly.beta.Beta;

import org.xutils.ex.DbException;
import com.loopj.android.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * App设置
 *
 */
@ContentView(R.layout.activity_app_set)
public class AppSetActivity extends MBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTxtTitle.setText("App设置");
    }

    @Event({
            R.id.btn_logout, R.id.rlyout_feedback, R.id.rlyout_update, R.id.rlyout_problem, R.id.rlyout_about
    })
    private void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_logout: //退出登录
                String url = MHttpUtil.getAbsoluteUrl(MHttpUtil.USER_LOGOUT);
                RequestParams params = CommonManager.the().getCommonNoParamsRp();
                // Posted before local data is cleared, so the request is built while the session
                // still exists; this class adds no handling of its reply.
                postNetwork(url, params, MHttpUtil.USER_LOGOUT);
                try {
                    // If the delete throws, the stack trace is printed and MApp.me and MApp.user
                    // are left as they were, but the logout event and navigation to login still
                    // run.
                    MApp.dbManager.delete(User.class);
                    MApp.me = null;
                    MApp.user = null;
                } catch (DbException e) {
                    e.printStackTrace();
                }

                // Screens subscribed to the event bus learn of the logout through the MSG_LOGOUT
                // message.
                mEventBus.post(new MainEvent(Const.MSG_LOGOUT));
                intent = new Intent(mContext, LoginPasswordActivity.class);
                // finish() only marks this screen to close; the login intent set above is still
                // started after the switch.
                finish();
                break;

            case R.id.rlyout_feedback: //意见反馈
                intent = new Intent(mContext, FeedBackActivity.class);
                break;

            case R.id.rlyout_update: //检查更新
                Beta.checkUpgrade();
                break;

            case R.id.rlyout_problem: //常见问题
                intent = new Intent(mContext, ProblemActivity.class);
                break;

            case R.id.rlyout_about: //关于我们
                intent = new Intent(mContext, AboutActivity.class);
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }
}
