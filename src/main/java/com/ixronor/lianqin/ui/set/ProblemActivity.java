/*
 * Shows a frequently-asked-questions screen made of two sources. On creation it sets the title and
 * posts a FAQ request tagged GET_FAQ. When that reply reaches parseJson with retv "0", its data
 * array is parsed into Problem objects and bound to the list, and tapping a row opens that
 * problem's URL in CommonWebActivity. Separately, a fixed set of clickable rows opens
 * ProblemDetailActivity with a title and text hard-coded per view id. The field mList is shared
 * between parseJson and the item click listener.
 */
package com.ixronor.lianqin.ui.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.adapter.ProblemAdapter;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.Problem;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.ui.discovery.CommonWebActivity;
import com.ixronor.lianqin.util.MHttpUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 常见问题
 */
@ContentView(R.layout.activity_problem)
public class ProblemActivity extends MBaseActivity {
    @ViewInject(R.id.lv)
    ListView mLv;
    /**
     * Null until the first successful FAQ reply. Each later successful reply replaces it, and the
     * item listener reads it at click time, so it always matches the adapter bound last.
     */
    List<Problem> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mTxtTitle is inherited from MBaseActivity, so the base class must have set up its views
        // before this line runs.
        mTxtTitle.setText("常见问题");

        // The same GET_FAQ constant serves as the path for the absolute URL and, below, as the
        // request tag.
        String url = MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_FAQ);
        // The tag passed here is what parseJson compares against to recognise the FAQ reply; the
        // request body comes from CommonManager.getFaqRp().
        postNetwork(url,CommonManager.the().getFaqRp(),MHttpUtil.GET_FAQ);
    }

    /**
     * xUtils binds this private method to clicks on every id listed here, so a new static question
     * row needs its id added both to this list and to the switch.
     */
    @Event(value = {R.id.rlyout_check, R.id.rlyout_alarm, R.id.rlyout_add, R.id.rlyout_active,
        R.id.rlyout_sim, R.id.rlyout_tel, R.id.rlyout_net, R.id.rlyout_fee, R.id.rlyout_safe,
        R.id.rlyout_sos_alarm, R.id.rlyout_heart_rate, R.id.rlyout_step,R.id.rlyout_ecg,
        R.id.rlyout_press, R.id.rlyout_sleep, R.id.rlyout_sim_open})
    private void onClick(View view) {
        // Built before the switch so each case only adds extras to one shared intent.
        Intent intent = new Intent(mContext, ProblemDetailActivity.class);
        // Each of the listed ids has a case that puts a "title" extra and a "content" extra; the
        // multi-line answers use "\n" to separate steps.
        switch (view.getId()) {
            case R.id.rlyout_add://如何设置手表联系人
                intent.putExtra("title", "如何设置手表联系人");
                intent.putExtra("content", "1.添加联系人：\n" +
                    "使用手机号码完成注册并绑定手表，这个号码会默认成为手表联系人。\n" +
                    "如需添加其他号码为联系人，添加流程如下\n" +
                    "进入APP—我的—手表通讯录界面。\n" +
                    "在此界面点击右上角+按钮，点+按钮后，可设置被添加人与手表的角色关系、姓名、电话号码,点击确认添加。\n" +
                    "2.设置管理员：\n" +
                    "第一个和手表绑定的联系人，默认为管理员\n" +
                    "管理员在通讯录列表，向左滑动，可点击转让管理员，管理员同时仅存在一个。\n" +
                    "3.删除联系人：\n" +
                    "管理员在通讯录列表，向左滑动，可点击删除联系人，\n" +
                    "仅管理员可以删除其它联系人");
                break;
            case R.id.rlyout_active://如何激活手表
                intent.putExtra("title", "如何激活手表");
                intent.putExtra("content", "请先确保有关SIM卡的要求都已满足，手表正常开机且显示有信号，否则无法绑定激活。\n" +
                    "下载链亲App：在App Store或应用宝等Android手机助手中搜索“链亲”进行下载\n" +
                    "打开App并用手机号码和短信验证码登录，进入添加手表页面，扫描手表或者说明书里的二维码，或者直接输入手表或者说明书里的绑定码（IMEI码），按照提醒步骤请正确填写必填的信息，完成激活手表，手表提示，激活成功，就可以使用手表了。如果激活失败，可以尝试重启手表或在其他时间地点再进行尝试。");
                break;
            case R.id.rlyout_alarm://如何处理报警消息
                intent.putExtra("title", "如何处理报警消息");
                intent.putExtra("content", "当手表触发sos报警或者心率异常报警时，您会收到APP推送通知提醒，点击进入APP后会弹窗提示，（多个警报会同时出现在警报列表）您收到消息立即确认后，立即沟通家人，确认家人安全，待确认家人安全后，您可以在APP点击处理反馈，您的操作反馈可以方便我们后续为您带来更好的服务体验。");
                break;
            case R.id.rlyout_check://如何添加手表提醒
                intent.putExtra("title", "如何添加手表提醒");
                intent.putExtra("content", "打开APP—我的-添加提醒，点击+或者添加提醒按钮，可以进入编辑提醒页面,上下滑动时间进行选择时间，点击可选择类别，重复周期，和备注，编辑好点击保存即可添加手表提醒。");
                break;
            case R.id.rlyout_net://如何判断手表联网是否正常
                intent.putExtra("title", "如何判断手表联网是否正常");
                intent.putExtra("content", "手表界面左上角信号格，大于等于1格，且手表可以正常拨打电话，表示手表联网正常。");
                break;
            case R.id.rlyout_fee://如何查询手表话费
                intent.putExtra("title", "如何查询手表话费");
                intent.putExtra("content", "打开APP—我的—话费查询，点击查询手表话费，等待手表话费查询短信下发，就可以知道当前手表话费余额。");
                break;
            case R.id.rlyout_safe://如何设置安全区域
                intent.putExtra("title", "如何设置安全区域");
                intent.putExtra("content", "打开APP—定位—安全区域，可以点击右上角搜索按钮，输入安全区域参考点，滑动距离选择按钮，就可以选择以参考点为半径的安全区范围。当手表超出安全区域范围，APP会收到提醒。");
                break;
            case R.id.rlyout_sim://SIM卡办理须知
                intent.putExtra("title", "SIM卡办理须知");
                intent.putExtra("content", "目前手表仅支持移动/联通的Nano SIM卡，SIM必须开通来电显示，短信和流量（流量需支持2G通信）来确保手表功能的正常使用，如果未开通可能出现：未开通来电显示，手表无法识别号码，会出现已经在联系人列表中的家庭成员被拒接；未开通短信，会出现无法激活、查询话费等问题；未开通流量：手表无法和手机APP进行绑定，以及数据传输。");
                break;
            case R.id.rlyout_sim_open://手表如何开关机
                intent.putExtra("title", "手表如何开关机");
                intent.putExtra("content", "手表关机状态长按黑色锁屏键2秒以上，手表开机\n" +
                    "手表开机状态长按黑色锁屏键2秒以上，手表关机");
                break;
            case R.id.rlyout_sleep://手表如何测量睡眠
                intent.putExtra("title", "手表如何测量睡眠");
                intent.putExtra("content", "手表插卡正常开机状态，手表会自动记录当天睡眠时长（昨天20：00到今天08：00的睡眠时长）");
                break;
            case R.id.rlyout_tel://手表如何拨打电话
                intent.putExtra("title", "手表如何拨打电话");
                intent.putExtra("content", "点击首页大健康的电话按钮，可以直接拨打手表电话\n" +
                    "点击定位里面的电话按钮，也可以直接拨打手表电话");
                break;
            case R.id.rlyout_sos_alarm://手表如何进行SOS报警
                intent.putExtra("title", "手表如何进行SOS报警");
                intent.putExtra("content", "手表上长按红色SOS按键2秒以上，触发SOS报警");
                break;
            case R.id.rlyout_heart_rate://手表如何测量心率
                intent.putExtra("title", "手表如何测量心率");
                intent.putExtra("content", "手表插卡正常开机状态，手表会每5分钟自动测量心率，可在APP大健康心率页面查看\n" +
                    "手表点击进入心率页面，也会自动测量当前心率");
                break;
            case R.id.rlyout_step://手表如何测量计步
                intent.putExtra("title", "手表如何测量计步");
                intent.putExtra("content", "手表插卡正常开机状态，手表会自动记录当天运动步数");
                break;
            case R.id.rlyout_ecg://手表如何测量心电
                intent.putExtra("title", "手表如何测量心电");
                intent.putExtra("content", "手表插卡正常开机状态，滑动至心电页面，点击进入，保持安静坐立状态，点击开始按钮，用两个手指分别按住手表两侧的银色电极按钮，倒计时3秒后，进入测量心电过程，保持测量姿势120秒，完成心电测量，手表测量结果显示疲劳指数。");
                break;
            case R.id.rlyout_press://手表如何测量血压
                intent.putExtra("title", "手表如何测量血压");
                intent.putExtra("content", "手表插卡正常开机状态，滑动至血压页面，点击进入，保持安静坐立状态，在第一次测量血压之前，需要点击设置按钮，设置性别，年龄，身高，体重等，再按照步骤进行血压校准。校准完毕后，点击开始按钮，用两个手指分别按住手表两侧的银色电极按钮，倒计时3秒后，进入测量心电过程，保持测量姿势25秒，完成心电测量，手表测量结果显示舒张压和收缩压，在APP大健康—血压页面，也可查看测量结果。");
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void parseJson(int code, JSONObject result, String tag, int id, Object requestObject) throws JSONException {
        // The base class handles the reply first, and the FAQ branch below then runs for every tag
        // it receives.
        super.parseJson(code, result, tag, id, requestObject);
        // Only a GET_FAQ reply with retv "0" rebuilds the list. Any other reply leaves the list
        // and adapter as they were.
        if (tag.equals(MHttpUtil.GET_FAQ) && result.optString("retv").equals("0")) {
            // fastjson re-parses the data array's JSON text into Problem objects, so field names
            // in the reply must match Problem's properties.
            mList = JSON.parseArray(result.optJSONArray("data").toString(), Problem.class);
            // A new adapter is created on every successful reply, replacing any previous one
            // rather than updating it.
            ProblemAdapter adapter = new ProblemAdapter(mContext, mList, R.layout.item_problem);
            mLv.setAdapter(adapter);

            // Registered again on each successful reply; the new listener replaces the old one.
            mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes mList, which is the same list given to the adapter, so
                    // the tapped row and the Problem read here match. For example, tapping the
                    // third row reads mList.get(2).
                    Problem problem = mList.get(position);
                    Intent intent = new Intent(mContext, CommonWebActivity.class);
                    // CommonWebActivity receives the problem's own URL and title, not the
                    // hard-coded text used by the static rows above.
                    intent.putExtra("url", problem.getUrl());
                    intent.putExtra("title", problem.getTitle());
                    startActivity(intent);
                }
            });
        }
    }
}
