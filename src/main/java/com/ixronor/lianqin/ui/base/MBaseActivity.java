/*
 * Base activity that the screens extend. onCreate sets up optional full screen, the push and
 * analytics hooks, EventBus registration, a NetworkImpl, image options, a portrait lock and xUtils
 * view injection. Unless full screen is on, setContentView wraps each page under a shared toolbar
 * layout. Requests go out through postNetwork, and parseJson handles error codes: a session error
 * posts a MainEvent that finishes the activities keeping the base handler, then opens the password
 * login. Two alarm dialogs list PersonAlarm entries and send one request per confirmed row, and
 * they share one dialog field.
 */
package com.ixronor.lianqin.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.adapter.BaseImageAdapter;
import com.ixronor.lianqin.adapter.PopDoSosAdapter;
import com.ixronor.lianqin.adapter.PopSosAdapter;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.http.ImageLoadTool;
import com.ixronor.lianqin.http.NetworkCallback;
import com.ixronor.lianqin.http.NetworkImpl;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.PersonAlarm;
import com.ixronor.lianqin.model.event.MainEvent;
import com.ixronor.lianqin.ui.login.LoginPasswordActivity;
import com.ixronor.lianqin.util.Const;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.ToastUtil;
import com.ixronor.lianqin.view.CustomDeleteDialog;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * @说明: 全局基类
 */
public class MBaseActivity extends AppCompatActivity implements NetworkCallback {

    //共有变量
    protected EventBus mEventBus;
    protected Activity mContext;
    protected LayoutInflater mInflater;
    protected Toolbar mToolbar;

    protected TextView mTxtLeft;
    protected TextView mTxtTitle;
    protected TextView mTxtRight;
    protected TextView mTxtRight2;




    /**
     * Must be set before onCreate runs, for example in a subclass field initializer, because both
     * onCreate and setContentView read it; in full screen the toolbar and title fields stay null.
     */
    protected boolean mIsFullScreen;
    protected ProgressDialog processDia;

    /**
     * 加载图片
     */
    protected ImageLoadTool imageLoadTool = new ImageLoadTool();
    protected DisplayImageOptions mOptions;

    protected NetworkImpl networkImpl;

    protected DialogPlus mDialogPlus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and before any content is set,
        // because requesting them later throws.
        if (mIsFullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        mContext = this;
        // Subclasses must call setContentView only after super.onCreate, because setContentView
        // needs mInflater, which is set here.
        mInflater = LayoutInflater.from(mContext);
        mEventBus = EventBus.getDefault();
        // onDestroy undoes this registration. Until then, EventBus delivers each MainEvent to
        // onEventMainThread on the UI thread.
        mEventBus.register(this);

        networkImpl = new NetworkImpl(this, this);
        networkImpl.initSetting();

        /***
         * 设置图片加载选项
         */
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        x.view().inject(this);


    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so the analytics library can track this
        // page's time on screen.
        MobclickAgent.onResume(this);

    }

    /**
     * 设置状态栏 颜色
     */
    public void setWindowStatusBarColor(int color) {
        // color is a resource id resolved through getResources().getColor. Before Lollipop nothing
        // changes, and any exception, such as one from an unknown id, is printed and swallowed.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = mContext.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(mContext.getResources().getColor(color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (mIsFullScreen) {
            // This calls the View overload, which is not overridden here, so there is no
            // recursion.
            View view = mInflater.inflate(layoutResID, null);
            setContentView(view);
        } else {
            LinearLayout root = (LinearLayout) mInflater.inflate(
                    R.layout.view_main, null);
            //获取ToolBar
            mToolbar = (Toolbar) root.findViewById(R.id.toolbar);
            mTxtLeft = (TextView) root.findViewById(R.id.txt_left);
            mTxtTitle = (TextView) root.findViewById(R.id.txt_title);
            mTxtRight = (TextView) root.findViewById(R.id.txt_right);
            mTxtRight2 = (TextView) root.findViewById(R.id.txt_right2);

            mToolbar.setTitle("");
            mTxtRight2.setText("");
            mTxtRight2.setCompoundDrawables(null, null, null, null);
            //设置layout
            ViewGroup view = (ViewGroup) mInflater.inflate(layoutResID, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Index 1 puts the page right after the first child of view_main's root; addView
            // throws if the root has no child yet.
            root.addView(view, 1, params);
            setContentView(root);
            setSupportActionBar(mToolbar);

        }
    }

    /**
     * MSG_TOKEN_FAILE, which parseJson posts on a session error, finishes this activity and every
     * other registered one that keeps this handler; other types are ignored here.
     */
    public void onEventMainThread(MainEvent ev) {
        Bundle data = ev.getBundle();
        switch (ev.getType()) {

            // 关闭界面
            case Const.MSG_TOKEN_FAILE:
                finish();
                break;


            default:
                break;

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The home button finishes the activity only when the preFinish hook allows it, and the
        // event counts as handled either way.
        if (i == android.R.id.home) {
            if (preFinish()) {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void dissAlertDialog() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }


    /**
     * Hook that a subclass can override to return false and keep the activity open when the home
     * button is pressed.
     */
    protected boolean preFinish() {
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate so the bus stops holding and notifying this
        // destroyed activity.
        mEventBus.unregister(this);
    }


    /**
     * 加载图片
     *
     * @param imageView
     * @param url
     */
    protected void imagefromNetwork(ImageView imageView, String url, DisplayImageOptions options) {
        imageLoadTool.loadImage(imageView, url, options);
    }

    protected AlertDialog mAlertDialog;

    /**
     * Any reply whose retv is not the string 0 counts as an error: B0002 broadcasts
     * MSG_TOKEN_FAILE and opens LoginPasswordActivity, and any other code shows the reply's msg as
     * a toast. A reply with retv 0 passes through untouched, so subclasses handle success after
     * calling this.
     */
    @Override
    public void parseJson(int code, JSONObject jsonObject, String tag, int id, Object model) throws JSONException {
        Logger.json(jsonObject.toString());
        // The loading hook is closed before any branch, so an error reply never leaves it showing.
        closeLoadingDialog();
        if (!jsonObject.optString("retv").equals("0")) {

            if (jsonObject.optString("retv").equals("B0002")) {
                mEventBus.post(new MainEvent(Const.MSG_TOKEN_FAILE));
                Intent intent = new Intent(mContext, LoginPasswordActivity.class);
                startActivity(intent);
            } else {
                ToastUtil.show(mContext, jsonObject.optString("msg"));
            }
            return;
        }

    }
    /**
     * Shared by both alarm dialogs, so opening one first dismisses the other if it is showing.
     */
    protected Dialog dialog;
    protected Dialog mDialog;
    /**
     * Each click sends a confirm request, removes that row from the caller's own list and
     * refreshes. The dialog closes once the list is empty, and since setCancelable(false) stops
     * the back key, confirming every row is the only way out.
     */
    protected void showAlarmDialog(List<PersonAlarm> list) {
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();;
            dialog = null;
        }
        View view;
        CustomDeleteDialog.Builder builder = new CustomDeleteDialog.Builder(mContext);
        dialog = builder.create();
        view = getLayoutInflater().inflate(R.layout.dialog_pop_alarm, null);
        ListView lv = (ListView) view.findViewById(R.id.lv);
        PopSosAdapter adapter = new PopSosAdapter(mContext, list, R.layout.item_pop_sos);
        lv.setAdapter(adapter);

        adapter.setOnCustomClickListener(new BaseImageAdapter.OnCustomClickListener() {
            @Override
            public void onClick(View v, int position) {
                // The alarm is read before list.remove shifts later rows up. With three rows,
                // confirming position 1 sends that alarm's id and leaves two rows, with the old
                // third row now at position 1.
                PersonAlarm alarm = list.get(position);
                switch (v.getId()) {
                    case R.id.btn_ok:
                        postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.CONFIRM_ALARM), CommonManager.the().getConfirmAlarmRp(MApp.user.getPersonId(), alarm.getId()), MHttpUtil.CONFIRM_ALARM);
                        list.remove(position);
                        adapter.notifyDataSetChanged();
                        if (list.size() == 0) {
                            dialog.dismiss();
                        }
                        break;
                }
            }
        });

        builder.setContentView(view);
        builder.getLayoutBottom().setVisibility(View.GONE);
        builder.update();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Same flow as showAlarmDialog, but with the title and divider hidden. Each row sends a
     * feedback request that also carries the adapter's per-row value from getIndexArray, an array
     * kept parallel to the list.
     */
    protected void showAlarmDoDialog(List<PersonAlarm> list) {
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();;
            dialog = null;
        }
        View view;
        CustomDeleteDialog.Builder builder = new CustomDeleteDialog.Builder(mContext);
        dialog = builder.create();
        view = getLayoutInflater().inflate(R.layout.dialog_pop_alarm, null);
        view.findViewById(R.id.txt_title).setVisibility(View.GONE);
        view.findViewById(R.id.view_divider).setVisibility(View.GONE);
        ListView lv = (ListView) view.findViewById(R.id.lv);
        PopDoSosAdapter adapter = new PopDoSosAdapter(mContext, list, R.layout.item_pop_alarm_do);
        lv.setAdapter(adapter);

        adapter.setOnCustomClickListener(new BaseImageAdapter.OnCustomClickListener() {
            @Override
            public void onClick(View v, int position) {
                PersonAlarm alarm = list.get(position);
                switch (v.getId()) {
                    case R.id.btn_ok:
                        postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.ALARM_FEEDBACK), CommonManager.the().getAlarmFeedbackRp(MApp.user.getPersonId(), adapter.getIndexArray()[position], alarm.getId()), MHttpUtil.ALARM_FEEDBACK);
                        // With four rows and position 1 removed, list.size() becomes 3 and the
                        // copy moves entries 2 and 3 into slots 1 and 2, leaving slot 3 as it was.
                        // The removal must come first so that the copy length works out as the
                        // size minus the position.
                        list.remove(position);
                        // The labels of the later rows move up with them.
                        System.arraycopy(adapter.getIndexArray(), position + 1, adapter.getIndexArray(), position, list.size() - position);
                        adapter.notifyDataSetChanged();
                        if (list.size() == 0) {
                            dialog.dismiss();
                        }
                        break;
                }
            }
        });

        builder.setContentView(view);
        builder.getLayoutBottom().setVisibility(View.GONE);
        builder.update();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 网络请求接口地址， 参数展示
     *
     * @param url
     * @param params
     * @param tag
     */
    @Override
    public void postNetwork(String url, RequestParams params, String tag) {
        // params must not be null, because its toString is logged first. The request goes out
        // asynchronously with tag passed along as loadData's tag, as the alarm dialogs do with
        // MHttpUtil.CONFIRM_ALARM and ALARM_FEEDBACK.
        Logger.d("url=" + url);
        Logger.d("postNetwork------>" + params.toString());
        showLoadingDialog();
        networkImpl.loadData(url, params, tag, -1, null, NetworkImpl.Request.Post, false);
    }





    /**
     * 显示加载动画
     */
    protected void showLoadingDialog(Context mContext, String content, boolean bool) {
        // Any earlier dialog goes through the closeLoadingDialog hook first. Taps outside never
        // close the new dialog, and bool decides whether the back key can.
        closeLoadingDialog();
        processDia = new ProgressDialog(mContext, R.style.loadingDialog);
        processDia.setCanceledOnTouchOutside(false);//设置点击外部是否可以关闭
        processDia.setCancelable(bool);
        processDia.setIndeterminate(true);
        processDia.setMessage(content);
        processDia.show();
    }

    /**
     * These no-argument hooks are empty here; postNetwork and parseJson call them, so a subclass
     * can override them to show and hide its own indicator.
     */
    protected void showLoadingDialog() {
    }

    protected void closeLoadingDialog() {
    }



    protected void showContentDialog(Holder holder, boolean cancelable, DialogPlus.Gravity gravity,
                                     OnClickListener onClickListener, OnItemClickListener onItemClickListener,
                                     OnDismissListener onDismissListener, OnCancelListener onCancelListener) {

        // Replaces any DialogPlus already open, so at most one shown through this method stays
        // open.
        if (mDialogPlus != null) {
            mDialogPlus.dismiss();
            mDialogPlus = null;
        }

        DialogPlus.Builder builder = new DialogPlus.Builder(this);

        builder.setContentHolder(holder)
                .setCancelable(cancelable)
                .setGravity(gravity)
                .setOnClickListener(onClickListener)
                .setOnItemClickListener(onItemClickListener)
                .setOnDismissListener(onDismissListener)
                .setOnCancelListener(onCancelListener);

        mDialogPlus = builder.create();
        mDialogPlus.show();


    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
