/*
 * A splash screen that plays an entrance animation on its image and routes the user from the
 * animation callbacks. At the start it restores the logged-in user from the local database, or
 * clears the cached user. At the end it sends a first-time user to the guide, a restored user to
 * the main screen and anyone else to password login, then closes itself. The start callback fires
 * before the end callback, so MApp.me is settled before routing reads it.
 */
package com.ixronor.lianqin.ui.start;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.model.User;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.ui.login.LoginPasswordActivity;
import com.ixronor.lianqin.ui.main.MainActivity;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.SharePreferenceUtil;
import com.orhanobut.logger.Logger;

import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_launch)
public class LaunchActivity extends MBaseActivity {
    @ViewInject(R.id.img_pic)
    ImageView mImgPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mIsFullScreen = true;
        super.onCreate(savedInstanceState);
        initBackground();
    }

    private void initBackground() {
        //读取本地保存用户登陆信息，如果有就直接读取用户信息，没有清空用户信息
        Animation entrance = AnimationUtils.loadAnimation(mContext, R.anim.entrance);
        entrance.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                String account = SharePreferenceUtil.getInstance(mContext).getSetting("account", "");
                boolean loginSuccess = SharePreferenceUtil.getInstance(mContext).getSetting("loginSucess", false);
                // Restoring happens only when an account is saved and the flag stored under the
                // key "loginSucess" is true; the key is read exactly as spelled here.
                if (!TextUtils.isEmpty(account) && loginSuccess) {
                    try {
                        List<User> list = MApp.dbManager.selector(User.class).where("account", "=", account).findAll();
                        Logger.e("--->" + list.size());
                        // With several rows for the account, the last one is taken. With none,
                        // MApp.me keeps its earlier value, and a database error is only printed.
                        if (!MCommonUtil.isEmpty(list)) {
                            MApp.me = list.get(list.size() - 1);
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                } else {
                    MApp.me = null;
                    MApp.user = null;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag defaults to true, so a fresh install opens the guide once. It is
                // cleared before leaving, so later launches skip the guide.
                boolean isFirst = SharePreferenceUtil.getInstance(mContext).getSetting("isFirst", true);
                if (isFirst) {
                    SharePreferenceUtil.getInstance(mContext).setSetting("isFirst", false);
                    startActivity(new Intent(mContext, GuideActivity.class));
                } else {
                    boolean isLogin = MApp.me != null ? true : false;
                    if (isLogin) {
                        startActivity(new Intent(mContext, MainActivity.class));
                    } else {
                        startActivity(new Intent(mContext, LoginPasswordActivity.class));
                    }
                }
                // Finishing in every branch removes the splash from the back stack.
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mImgPic.startAnimation(entrance);
    }
}
