/*
 * Builds the "me" tab, where each tapped row opens a screen, posts a MainEvent on the shared event
 * bus, or sends a network request. Replies come back through parseJson, which tells them apart by
 * comparing responseUrl with the same MHttpUtil constants passed to postNetwork. The selected
 * wearer in MApp.user and the account in MApp.me are app-wide state read here, and MApp.me is
 * refreshed from the server and saved to the local database. The step goal is fetched when the
 * view is created, offered in a 1000 to 20000 picker, written back, and then fetched again.
 * Unbinding a watch reloads the wearer list, and an empty list sends the user to the password
 * login screen and closes the host activity.
 */
package com.ixronor.lianqin.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.alarm.ui.AlarmListActivity;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.User;
import com.ixronor.lianqin.model.event.MainEvent;
import com.ixronor.lianqin.ui.base.MBaseFragment;
import com.ixronor.lianqin.ui.login.LoginPasswordActivity;
import com.ixronor.lianqin.ui.me.AddWearActivity;
import com.ixronor.lianqin.ui.me.CallInquireActivity;
import com.ixronor.lianqin.ui.me.HealthAlarmActivity;
import com.ixronor.lianqin.ui.me.HealthStatisticsActivity;
import com.ixronor.lianqin.ui.me.PersonInfoActivity;
import com.ixronor.lianqin.ui.me.PresureCalibrationActivity;
import com.ixronor.lianqin.ui.me.WearContactsActivity;
import com.ixronor.lianqin.ui.me.WearPersonInfoActivity;
import com.ixronor.lianqin.ui.me.WearSetActivity;
import com.ixronor.lianqin.util.Const;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.SharePreferenceUtil;
import com.ixronor.lianqin.util.ToastUtil;
import com.ixronor.lianqin.view.CustomDeleteDialog;
import com.bigkoo.pickerview.OptionsPopupWindow;
import com.bigkoo.pickerview.lib.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * description：我的
 */
@ContentView(R.layout.fragment_tab_me)
public class TabMeFragment extends MBaseFragment {


    @ViewInject(R.id.txt_name)
    TextView mTextName;
    @ViewInject(R.id.img_pic)
    ImageView mImgPic;
    @ViewInject(R.id.rlyout_step)
    RelativeLayout mRlayoutStep;
    /**
     * Defaults to 1000, the picker's lowest entry, until the server returns a target;
     * showStepTarget turns it into a row as (target - 1000) / 1000, so 1000 maps to row 0.
     */
    private int mStepTarget = 1000;
    /**
     * A new window is built on every tap of the step row, and this field keeps only the latest
     * one; it is null until the first tap.
     */
    OptionsPopupWindow mPopStep;

    /**
     * 目标步数范围
     */
    private ArrayList<String> options1Items = new ArrayList<>();


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The step goal is fetched once per view creation and only when a wearer is selected,
        // since the request needs MApp.user's person id; the reply sets mStepTarget in parseJson.
        super.onViewCreated(view, savedInstanceState);
        if (MApp.user!=null){
            postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_STEP_TARGET), CommonManager.the().getStepTargetRp(MApp.user.getPersonId()), MHttpUtil.GET_STEP_TARGET);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        String url = SharePreferenceUtil.getInstance(mContext).getSetting(MApp.me.getAccount()+"", "");
        imagefromNetwork(mImgPic,"file://"+url,null);
        // Runs on every resume, so the profile is reloaded each time the tab comes back into view;
        // the reply updates MApp.me and the name text in parseJson.
        postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_USER_INFO),CommonManager.the().getGuardianInfoRp(),MHttpUtil.GET_USER_INFO);

    }

    @Event({2131296432, 2131296606, 2131296604, 2131296586, 2131296568, 2131296608, 2131296611, 2131296590, 2131296567,
            2131296592, 2131296581, 2131296597, 2131296561, 2131296603})
    private void onClick(View view) {
        // intent stays null for rows that act in place (switching watch, step goal, unbinding) or
        // are refused; only a non-null intent is started at the end.
        Intent intent = null;
        switch (view.getId()) {
            //切换手表
            case R.id.rlyout_switch:
                // The switch itself is left to whoever subscribes to MainEvent; this fragment only
                // posts the message code.
                mEventBus.post(new MainEvent(Const.MSG_SWITCH_WEAR));
                break;
            case R.id.rlayout_top:
                intent = new Intent(mContext, PersonInfoActivity.class);
                break;
            case R.id.rlyout_stat:  //健康统计
                intent = new Intent(mContext, HealthStatisticsActivity.class);
                break;
            case R.id.rlyout_health://健康提醒
                intent = new Intent(mContext, HealthAlarmActivity.class);
                break;
            case R.id.rlyout_pay://话费查询
                intent = new Intent(mContext, CallInquireActivity.class);
                break;
            case R.id.rlyout_set: //手表设置
                intent = new Intent(mContext, WearSetActivity.class);
                break;
            case R.id.rlyout_info://手表人信息
                // Only wearers with permission 1 or the admin flag 1 can be opened. Otherwise
                // intent stays null and only the toast appears; with no wearer selected, nothing.
                if (MApp.user == null) break;
                if (MApp.user.getPermission()==1||MApp.user.getIsAdmin()==1) {
                    intent = new Intent(mContext, WearPersonInfoActivity.class);
                    intent.putExtra("isNext",false);
                }else{
                    ToastUtil.show(getActivity(),"无权查看佩戴人信息,请联系管理员");
                }

                break;
            case R.id.rlyout_wear_contact: //手表通讯录
                intent = new Intent(mContext, WearContactsActivity.class);
                break;
            case R.id.rlyout_pressure://压力校准
                // With no wearer selected nothing opens; otherwise the wearer's dbp and sbp go
                // along as extras, with fromMe set to true.
                if (MApp.user != null) {
                    intent = new Intent(mContext, PresureCalibrationActivity.class);
                    intent.putExtra("dbp",MApp.user.getDbp());
                    intent.putExtra("sbp",MApp.user.getSbp());
                    intent.putExtra("fromMe",true);
                }
                break;
            case R.id.rlyout_step: //每日步数目标
                showStepTarget();
                break;
            case R.id.rlyout_unbind_wear://解除手表绑定
                if (MApp.user!=null){
                    // The confirmation title uses the wearer's pet name and falls back to the real
                    // name when the pet name is empty.
                    if (!MCommonUtil.isEmpty(MApp.user.getPetName())){
                        showUnbindWearDialog("是否解除与"+MApp.user.getPetName()+"手表的绑定");

                    }else{
                        showUnbindWearDialog("是否解除与"+MApp.user.getRealName()+"手表的绑定");

                    }

                }
                break;
            case R.id.rlyout_add_wear://手表添加
                intent = new Intent(mContext, AddWearActivity.class);
                break;
            case R.id.rlyout_add_remind://智能提醒
                intent = new Intent(mContext, AlarmListActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void parseJson(int retcode, JSONObject source, String responseUrl, int id, Object extra) throws
            JSONException {
        // The base class sees every reply first; each branch below acts only when "retv" is the
        // string "0", and other codes get no further handling here.
        super.parseJson(retcode, source, responseUrl, id, extra);
        if (responseUrl.equals(MHttpUtil.GET_USER_INFO)) {
            if (source.optString("retv").equals("0")) {
                // The data object is mapped to User with fastjson and its profile fields are
                // copied onto MApp.me one by one, so fields not copied, such as the account, keep
                // their local values.
                User user = JSON.parseObject(source.optJSONObject("data").toString(), User.class);
                if (user != null) {
                    MApp.me.setName(user.getName());
                    MApp.me.setIdCard(user.getIdCard());
                    MApp.me.setPhone(user.getPhone());
                    MApp.me.setAge(user.getAge());
                    MApp.me.setJob(user.getJob());
                    MApp.me.setSex(user.getSex());
                    MApp.me.setArea(user.getArea());
                    MApp.me.setAddress(user.getAddress());
                    MApp.me.setJob(user.getJob());
                    MApp.me.setJobId(user.getJobId());
                    MApp.me.setCity_id(user.getCity_id());
                    MApp.me.setAreaId(user.getArea_id());
                    try {
                        // A database failure is only printed, and the screen is still updated from
                        // the reply.
                        MApp.dbManager.saveOrUpdate(MApp.me);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // The name view shows the phone number from the reply, not the name.
                    mTextName.setText(user.getPhone());
                }
            }

        } else if (responseUrl.equals(MHttpUtil.GET_STEP_TARGET)) {  //返回目标步数
            if (source.optString("retv").equals("0")) {
                // Only the stored value changes; the picker reads it the next time it opens.
                mStepTarget = source.optJSONObject("data").optInt("targetValue");

            }
        } else if (responseUrl.equals(MHttpUtil.SET_STEP_TARGET)) {  //返回设置目标步数
            if (source.optString("retv").equals("0")) {
                // On success the target is not set locally but fetched again, so mStepTarget takes
                // the value the server stored.
                ToastUtil.show(mContext,"设置成功");
                //重新获取步数目标
                postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_STEP_TARGET), CommonManager.the().getStepTargetRp(MApp.user.getPersonId()), MHttpUtil.GET_STEP_TARGET);
            }
        }else if (responseUrl.equals(MHttpUtil.UNBIND)){  //解绑
            if (source.optString("retv").equals("0")) {
                ToastUtil.show(mContext,"解绑成功");
                // After an unbind the wearer list is reloaded, and its reply decides between
                // updating the list and going back to login.
                postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_PERSON_LIST), CommonManager.the().getPersonListRp(), MHttpUtil.GET_PERSON_LIST);
            }
        }else if (responseUrl.equals(MHttpUtil.GET_PERSON_LIST)){  //获取手表人列表

            if (source.optString("retv").equals("0")) {
               // A non-empty list is posted with MSG_SET_LIST_USER for subscribers; an empty one
               // means no watch is left, so the login password screen starts and the host activity
               // finishes.
               List<User> list = JSON.parseArray(source.optJSONArray("data").toString(), User.class);
                //判断是否是新用户
                if (!MCommonUtil.isEmpty(list)){
                    mEventBus.post(new MainEvent(Const.MSG_SET_LIST_USER,list));
                }else{
                    Intent intent = new Intent(mContext,LoginPasswordActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }

            }
        }
    }

    public OptionsPopupWindow getPopStep(){
        // Gives out the latest picker window, or null before showStepTarget has run.
        return mPopStep;
    }

    private void showStepTarget() {
        // The twenty entries 1000, 2000 … 20000 are built once and reused on later taps.
        if (options1Items.size() == 0) {
            for (int i = 1000; i <= 20000; i += 1000) {
                options1Items.add(i + "");
            }
        }
        mPopStep = new OptionsPopupWindow(mContext);
        mPopStep.setPicker(options1Items, null, true);
        ((ArrayWheelAdapter) mPopStep.getWheelOptions().getWv_option1().getAdapter()).setLimit(false);
        mPopStep.setLabels("", "", "");//设置选择的三级单位
        //获取默认数值
        mPopStep.setSelectOptions((mStepTarget - 1000) / 1000, 0, 0);
        mPopStep.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            //返回的分别是三个级别的选中位置
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, int options4) {
                if (MApp.user != null) {
                    // The row turns back into steps as 1000 + options1 * 1000, so row 4 sends
                    // 5000; with no wearer selected nothing is sent.
                    postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.SET_STEP_TARGET), CommonManager.the().getSetStepTargetRp(MApp.user.getPersonId(),1000 + options1 * 1000), MHttpUtil.SET_STEP_TARGET);
                }
            }
        });
        // Anchored to the step row, at the bottom of the screen.
        mPopStep.showAtLocation(mRlayoutStep, Gravity.BOTTOM, 0, 0);
    }

    //解除手表绑定dialog
    private void showUnbindWearDialog(String name) {
        CustomDeleteDialog.Builder builder = new CustomDeleteDialog.Builder(mContext);
        builder.setTitle(name);
        final CustomDeleteDialog dialog = builder.create();
        builder.setRightButton("确定!", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialogInterface, int i) {
                // Sends the current wearer's person id with the account phone; the reply is
                // handled in parseJson's UNBIND branch.
                postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.UNBIND), CommonManager.the().getUnbindRp(MApp.user.getPersonId(),MApp.me.getPhone()), MHttpUtil.UNBIND);
                dialog.dismiss();
            }
        });
        builder.update();
        dialog.show();
    }
}
