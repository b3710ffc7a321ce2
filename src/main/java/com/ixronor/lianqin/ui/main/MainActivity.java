/*
 * Hosts the four main tabs after login and drives the alarm queries. On creation it posts a login
 * event, stores the account and a login flag in shared preferences, and saves the current user to
 * the database. It then builds the tab fragments and rewrites the shared action-bar buttons
 * whenever the checked tab changes. Each tab change posts MSG_GET_ALARM_REAL, a type
 * onEventMainThread turns into an alarm-list request, and parseJson reads the reply and may send a
 * follow-up query. The "getNotCheck" preference and the mIsAgain and mIsGetAlarm flags are shared
 * between event handling and parsing, and decide which status is queried and which dialog shows
 * the results.
 */
package com.ixronor.lianqin.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.adapter.IconViewPagerFragmentAdapter;
import com.ixronor.lianqin.adapter.TabFragmentAdapter;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.PersonAlarm;
import com.ixronor.lianqin.model.event.MainEvent;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.ui.home.PopUserFragment;
import com.ixronor.lianqin.ui.me.FavoriteActivity;
import com.ixronor.lianqin.ui.set.AppSetActivity;
import com.ixronor.lianqin.util.Const;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.SharePreferenceUtil;
import com.ixronor.lianqin.util.ToastUtil;
import com.ixronor.lianqin.view.BadgeView;
import com.ixronor.lianqin.view.CustomDeleteDialog;
import com.ixronor.lianqin.view.CustomDialog;
import com.bigkoo.pickerview.OptionsPopupWindow;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends MBaseActivity {
    /**
     * The checked id of this group picks the tab content, and mOnClick also reads it to decide
     * what each action-bar button does.
     */
    @ViewInject(R.id.rg_tabs)
    RadioGroup mRgTabs;
    TabFragmentAdapter mTabAdapter;

    /**
     * The order is fixed by initTabs: 0 home, 1 location, 2 discovery, 3 me. showDialog,
     * showPopupUser and onBackPressed cast by these indexes, so reordering the tabs breaks those
     * casts.
     */
    List<Fragment> mListFragments = new ArrayList<Fragment>();
    /**
     * Becomes true once a tab change has triggered a query, and stays true, which stops
     * parseJson's fallback "ING" query on empty results.
     */
    private boolean mIsAgain;//再次验证
    /**
     * Once true, parseJson's fallback query is not sent again for the life of this activity.
     */
    private boolean mIsGetAlarm;//是否搜索报警信息
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // MApp.me must already hold the logged-in user here, since its account is stored below and
        // the object is saved to the database.
        mEventBus.post(new MainEvent(Const.MSG_LOGINED));
        SharePreferenceUtil.getInstance(this).setSetting("account", MApp.me.getAccount());
        SharePreferenceUtil.getInstance(this).setSetting("loginSucess", true);//登录成功
        try {
            // A database failure only prints the stack trace, and startup continues.
            MApp.dbManager.saveOrUpdate(MApp.me);//保存登录用户信息
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Besides the home look, this installs mOnClick on all three buttons. The tab listener
        // later changes only icons, text and visibility, so these click handlers stay in place for
        // every tab.
        setHomeActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        initTabs();
    }

    /**
     * Neither super nor any state is saved, fragment state included, so a recreated activity
     * starts from the fresh fragments built in initTabs.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不保存状态
    }

    private void initTabs() {
        Fragment fragment = new TabHomeFragment();
        mListFragments.add(fragment);
        fragment = new TabLocationFragment();
        mListFragments.add(fragment);
        fragment = new TabDiscoveryFragment();
        mListFragments.add(fragment);
        fragment = new TabMeFragment();
        mListFragments.add(fragment);

        mTabAdapter = new TabFragmentAdapter(this, mListFragments, R.id.flayout_tab_content, mRgTabs, 0);

        // The badge sits on the right button, but every tab branch below hides it.
        final BadgeView badge = new BadgeView(mContext, mTxtRight);

        mTabAdapter.setOnRgsExtraCheckedChangedListener(new TabFragmentAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                // Any tab change refreshes the alarms through onEventMainThread, which also sets
                // mIsAgain and so disables the fallback query in parseJson.
                mEventBus.post(new MainEvent(Const.MSG_GET_ALARM_REAL));//发送报警主线程消息
                if (checkedId == R.id.tab_rb_home) {
                    setHomeActionBar();
                    badge.hide();
                } else if (checkedId == R.id.tab_rb_location) {
                    mTxtLeft.setVisibility(View.INVISIBLE);
                    mTxtRight.setVisibility(View.VISIBLE);
                    mTxtTitle.setText(R.string.title_location);
                    mTxtLeft.setText("");
                    mTxtRight.setText("");
                    //添加图片

                    Drawable set = getResources().getDrawable(R.mipmap.icon_switch_48);
                    // setCompoundDrawables draws only within the bounds already set on the
                    // drawable, so without setBounds the icon would have zero size.
                    set.setBounds(0,0, set.getMinimumWidth(), set.getMinimumHeight());
                    mTxtRight.setCompoundDrawables(null, null, set, null);
                    mTxtLeft.setCompoundDrawables(null, null, null, null);
                    mTxtRight2.setCompoundDrawables(null, null, null, null);

                    badge.hide();
                } else if (checkedId == R.id.tab_rb_discovery) {
                    // Both buttons are hidden on this tab, and mOnClick has no action for txt_left
                    // or txt_right here anyway.
                    mTxtLeft.setVisibility(View.INVISIBLE);
                    mTxtRight.setVisibility(View.INVISIBLE);
                    mTxtTitle.setText(R.string.title_discovery);
                    mTxtRight2.setCompoundDrawables(null, null, null, null);

                    badge.hide();

                } else if (checkedId == R.id.tab_rb_me) {
                    // The settings icon on the left and the favorites icon on the right match
                    // mOnClick, which opens AppSetActivity and FavoriteActivity for this tab.
                    mTxtLeft.setVisibility(View.VISIBLE);
                    mTxtRight.setVisibility(View.VISIBLE);

                    Drawable img= mContext.getResources().getDrawable(R.mipmap.icon_set_52);
                    img.setBounds(0,0,img.getMinimumWidth(),img.getMinimumHeight());
                    mTxtLeft.setCompoundDrawables(img,null,null,null);

                    mTxtRight2.setCompoundDrawables(null,null,null,null);

                    img = mContext.getResources().getDrawable(R.mipmap.icon_collection_52);
                    img.setBounds(0,0,img.getMinimumWidth(),img.getMinimumHeight());
                    mTxtRight.setCompoundDrawables(img,null,null,null);
                    mTxtRight.setText("");

                    mTxtTitle.setText("");
                    mTxtLeft.setText("");
                    badge.setText("1");
                    badge.hide();
                }
            }
        });
    }

    //设置HomeActionBar
    private void setHomeActionBar(){
        mTxtLeft.setVisibility(View.VISIBLE);
        mTxtRight.setVisibility(View.VISIBLE);
        Drawable set = getResources().getDrawable(R.mipmap.icon_switch_48);
        set.setBounds(0,0, set.getMinimumWidth(), set.getMinimumHeight());
        mTxtLeft.setCompoundDrawables(null, null, null, null);
        mTxtLeft.setOnClickListener(mOnClick);
        mTxtRight.setCompoundDrawables(null, null, set, null);
        mTxtRight2.setCompoundDrawables(null, null, null, null);
        mTxtRight.setOnClickListener(mOnClick);
        mTxtRight2.setOnClickListener(mOnClick);
        mTxtTitle.setText(R.string.title_home);
        mTxtLeft.setText("");
        mTxtRight.setText("");

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The action depends on both the clicked view and the checked tab. For example, txt_right
     * opens FavoriteActivity on the me tab, shows the user dialog on home or location, and does
     * nothing on discovery.
     */
    private View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            int id = mRgTabs.getCheckedRadioButtonId();
            switch (v.getId()) {
                case R.id.txt_left:
                    if(id == R.id.tab_rb_me)
                        intent = new Intent(mContext, AppSetActivity.class);
                    break;
                case R.id.txt_right:
                    if(id == R.id.tab_rb_me){
                        intent = new Intent(mContext, FavoriteActivity.class);
                    }else if(id == R.id.tab_rb_home){//选择用户
                        showDialog();
                    }else if(id == R.id.tab_rb_location){
                        showDialog();
                    }
                    break;
                case R.id.txt_right2:
                    if(id == R.id.tab_rb_me)
                        intent = new Intent(mContext, FavoriteActivity.class);
                    break;
            }
            // Dialog paths and unmatched combinations leave intent null, so nothing is started.
            if(intent != null)
                startActivity(intent);
        }
    };

    @Override
    public void onBackPressed() {
        // Index 3 is the me tab. If its step picker is showing, back only closes it and the
        // activity stays open.
        TabMeFragment fragment = (TabMeFragment) mListFragments.get(3);
        OptionsPopupWindow pop = fragment.getPopStep();
        if(pop != null && pop.isShowing()){
            pop.dismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //主线程消息
    @Override
    public void onEventMainThread(MainEvent event) {
        super.onEventMainThread(event);
        event.getBundle();
        // MSG_GET_ALARM_REAL reuses the last stored query mode, while MSG_GET_ALARM always resets
        // it to "NOT".
        switch (event.getType()) {
            case Const.MSG_LOGOUT:
                finish();
                break;
            case Const.MSG_GET_ALARM_REAL://获取报警信息，更新获取状态
                mIsAgain = true;
                // With the default true, the query asks for "NOT". After parseJson's fallback has
                // stored false, each tab change keeps asking for "ING" until MSG_GET_ALARM resets
                // the flag.
                boolean getNotCheck = SharePreferenceUtil.getInstance(mContext).getSetting("getNotCheck", true);
                postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_PERSON_ALARM_LIST),
                        CommonManager.the().getPersonAlarmListRp(MApp.user.getPersonId(), getNotCheck ? "NOT" : "ING", 0), MHttpUtil.GET_PERSON_ALARM_LIST);
                break;
            case Const.MSG_SWITCH_WEAR://弹出对话框，选择用户
                showDialog();
                break;
            case Const.MSG_GET_ALARM://获取未确认状态的报警信息
                // The request needs a selected user for its person id, so the event is ignored
                // when there is none.
                if(MApp.user != null){
                    SharePreferenceUtil.getInstance(mContext).setSetting("getNotCheck", true);
                    postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_PERSON_ALARM_LIST),
                            CommonManager.the().getPersonAlarmListRp(MApp.user.getPersonId(), "NOT", 0), MHttpUtil.GET_PERSON_ALARM_LIST);
                }
                break;
        }


    }

    //对话框弹窗
    private void showDialog(){
        // The user list comes from the home tab at index 0 and is handed to CustomDialog for
        // picking.
        List<com.ixronor.lianqin.model.User> list = ((TabHomeFragment)mListFragments.get(0)).getListUser();
        CustomDialog dialog = new CustomDialog();
        dialog.setList(list);
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Splits the home tab's users into pages of four, one PopUserFragment per page, shown in a
     * pager with a dot indicator; an empty list shows nothing. For example, 9 users give 9 % 4 =
     * 1, so 9 / 4 + 1 = 3 pages holding 4, 4 and 1.
     */
    private void showPopupUser(){
        List<com.ixronor.lianqin.model.User> list = ((TabHomeFragment)mListFragments.get(0)).getListUser();
        if(MCommonUtil.isEmpty(list)) return;
        List<Fragment> fragments = new ArrayList<>();
        int size = 0;
        if(list.size() % 4 == 0){
            size = list.size() / 4;
        }else{
            size = list.size() / 4 + 1;
        }
        for (int i = 0; i < size; i++) {
            PopUserFragment fragment = new PopUserFragment();
            List<com.ixronor.lianqin.model.User> l = new ArrayList<>();
            // The j < list.size() check stops the last, partial page at the end of the list.
            for(int j = i * 4; j < (i + 1) * 4 && j < list.size(); j++){
                // Only the name and the person id are copied; intValue() unboxes the id, so a null
                // id would throw here.
                l.add(new com.ixronor.lianqin.model.User(list.get(j).getName(), list.get(j).getPersonId().intValue()));
            }
            fragment.setList(l);
            fragments.add(fragment);
        }
        CustomDeleteDialog.Builder builder = new CustomDeleteDialog.Builder(mContext);
        View view = getLayoutInflater().inflate(R.layout.activity_guide_circle_indicator_viewpager,null);
        ViewPager viewPager =  (ViewPager) view.findViewById(R.id.view_pager);
        CirclePageIndicator indicator =  (CirclePageIndicator) view.findViewById(R.id.circle_indicator);
        builder.setRightButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        IconViewPagerFragmentAdapter adapter = new IconViewPagerFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);

        builder.setContentView(view);
        builder.create().show();
    }

    private void showPopupUser(View view){
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_home_user, null);
        // The final true makes the popup focusable; the touch interceptor below returns false so
        // outside touches still reach the popup.
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popupWindow.showAsDropDown(view);
    }

    //数据解析
    @Override
    public void parseJson(int code, JSONObject jobj, String tag, int id, Object extra) throws JSONException {
        // Replies are routed by the tag passed to postNetwork, not by the code parameter.
        super.parseJson(code, jobj, tag, id, extra);
        if(tag.equals(MHttpUtil.GET_PERSON_ALARM_LIST)){//获取报警信息列表
            // Success is taken from the "retv" string in the body, not from the code parameter.
            if(jobj.optString("retv").equals("0")){
                // optJSONArray returns null when "data" is missing, and toString on it would then
                // throw.
                List<PersonAlarm> list = JSON.parseArray(jobj.optJSONArray("data").toString(), PersonAlarm.class);
                if(!MCommonUtil.isEmpty(list)){
                    // The stored flag names the query last sent: false for "ING", whose results
                    // go through this branch, true for "NOT". Only alarms whose dispose phone
                    // equals the logged-in user's phone are shown.
                    if(!SharePreferenceUtil.getInstance(mContext).getSetting("getNotCheck", true)){//处置状态
                        List<PersonAlarm> l = new ArrayList<PersonAlarm>();
                        for (PersonAlarm alarm : list) {
                            // Comparison runs on the alarm's value, so an alarm with a null
                            // dispose phone would throw here.
                            if(alarm.getDisposePhone().equals(MApp.me.getAccount())){
                                l.add(alarm);
                            }
                        }
                        if(!MCommonUtil.isEmpty(l)){
                            showAlarmDoDialog(l);
                        }
                    }
                    else{//未确认状态
                        // The flag is already true in this branch; writing it again keeps later
                        // tab-driven queries on "NOT".
                        SharePreferenceUtil.getInstance(mContext).setSetting("getNotCheck",true);
                        //获取到数据，弹出alarmDialog，如果再未确认状态再次进入弹出dialog，将此状态置为true
                        showAlarmDialog(list);
                    }
                }else{//没有数据,查询置顶为处置状态
                    // The fallback runs only before any tab change, with a user selected, and at
                    // most once. For example, an empty "NOT" result at startup stores false and
                    // sends one "ING" query, whose alarms then go to showAlarmDoDialog through the
                    // branch above.
                    if(mIsAgain) return;
                    if(MApp.user == null) return;
                    if(!mIsGetAlarm){
                        mIsGetAlarm = true;
                        SharePreferenceUtil.getInstance(mContext).setSetting("getNotCheck", false);
                        postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_PERSON_ALARM_LIST),
                                CommonManager.the().getPersonAlarmListRp(MApp.user.getPersonId(), "ING", 0), MHttpUtil.GET_PERSON_ALARM_LIST);
                    }
                }
            }
        }else if(tag.equals(MHttpUtil.CONFIRM_ALARM)){
            // Only success is reported; any other "retv" gives no feedback.
            if(jobj.optString("retv").equals("0")){
                ToastUtil.show(mContext, "确认成功");
            }
        }else if(tag.equals(MHttpUtil.ALARM_FEEDBACK)){
            if(jobj.optString("retv").equals("0")){
                ToastUtil.show(mContext, "反馈成功");
            }
        }
    }
}
