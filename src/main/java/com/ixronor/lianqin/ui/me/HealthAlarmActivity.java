/*
 * Loads the signed-in person's health alarm settings, shows them for editing and saves them back.
 * onCreate requests the current settings. parseJson maps the reply onto the HealthAlarm bean and
 * fills the switch and the six limit fields from it. Saving goes through next(), which checks the
 * two heart-rate fields and then posts all the values. A successful save closes the screen, and a
 * failed one shows a toast and stays open.
 */
package com.ixronor.lianqin.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 健康报警
 */
@ContentView(R.layout.activity_health_alarm)
public class HealthAlarmActivity extends MBaseActivity {

    /**
     * Last settings parsed from the server; it is only read to fill the fields.
     */
    private HealthAlarm mAlarm;

    @ViewInject(R.id.cb_alarm)
    CheckBox mCbAlarm;
    @ViewInject(R.id.edit_heart_min)
    EditText mEditHMin;
    @ViewInject(R.id.edit_heart_max)
    EditText mEditHMax;
    @ViewInject(R.id.edit_s_min)
    EditText mEditSMin;
    @ViewInject(R.id.edit_s_max)
    EditText mEditSMax;
    @ViewInject(R.id.edit_ss_min)
    EditText mEditSSMin;
    @ViewInject(R.id.edit_ss_max)
    EditText mEditSSMax;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitle.setText(R.string.health_alarm);
        // The load is skipped when MApp.user is null, and so is the save in next().
        if (MApp.user != null)
            postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_HEALTH_WARN), CommonManager.the()
                    .getHealthWarnRp(MApp.user.getPersonId()), MHttpUtil.GET_HEALTH_WARN);
    }

    @Event(R.id.btn_save)
    private void onClick(View view) {
        Intent intent = null;
        boolean isFBack = false;
        // Only the save button is bound to this handler, and it runs next().
        if (view.getId() == R.id.btn_save) {
            next();
        }
        if (isFBack) {
            startActivity(intent);
            finish();
        }
    }

    /**
     * 设置
     */
    private void next() {
        // The switch is sent as 1 when checked and 0 otherwise, matching how parseJson reads
        // getIsOpen().
        int isOpen = mCbAlarm.isChecked() ? 1 : 0;
        String hmaxs = mEditHMax.getText().toString().trim();
        String hmins = mEditHMin.getText().toString().trim();
        // Both heart-rate fields are required, unlike the blood-pressure fields, which fall back
        // to -1 when empty.
        if (MCommonUtil.isEmpty(hmaxs) || MCommonUtil.isEmpty(hmins)) {
            ToastUtil.show(mContext, "不能为空");
            return;
        }
        int hmax = Integer.parseInt(hmaxs);
        int hmin = Integer.parseInt(hmins);
        // The maximum is rejected below 100 and the minimum above 60, so 100 and 60 themselves
        // pass; for example, 120 and 50 are sent, while 99 and 50 stop at this first check.
        if (hmax < 100) {
            ToastUtil.show(mContext, "心率最高值要>100");
            return;
        }
        if (hmin > 60) {
            ToastUtil.show(mContext, "心率最低值要<60");
            return;
        }
        // The four blood-pressure limits are sent as shown; an empty one goes as -1, the value for
        // a limit not set.
        if (MApp.user != null)
            postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.SET_HEALTH_WARN), CommonManager.the()
                    .getSetHealthWarnRp(MApp.user.getPersonId(), isOpen, hmax, hmin, limit(mEditSMax),
                            limit(mEditSMin), limit(mEditSSMax), limit(mEditSSMin)), MHttpUtil.SET_HEALTH_WARN);
    }

    /**
     * Reads one optional limit field: empty or blank text gives -1, otherwise its integer value,
     * so "90" gives 90.
     */
    private int limit(EditText edit) {
        String s = edit.getText().toString().trim();
        return MCommonUtil.isEmpty(s) ? -1 : Integer.parseInt(s);
    }


    @Override
    public void parseJson(int code, JSONObject root, String tag, int id,
            Object paramObject) throws JSONException {
        super.parseJson(code, root, tag, id, paramObject);
        if (tag.equals(MHttpUtil.GET_HEALTH_WARN)) {
            if (root.optString("retv").equals("0")) {
                // fastjson maps the data object onto HealthAlarm; any field the reply leaves out
                // keeps the int default 0 in the bean.
                mAlarm = JSON.parseObject(root.optJSONObject("data").toString(), HealthAlarm.class);
                if (mAlarm != null) {
                    mCbAlarm.setChecked(mAlarm.getIsOpen() == 1);
                    // Each value is written as its decimal text, so a stored -1 shows as "-1" and
                    // goes back unchanged on the next save.
                    mEditHMax.setText(mAlarm.getMaxHeartRateValue() + "");
                    mEditHMin.setText(mAlarm.getMinHeartRateValue() + "");
                    mEditSMax.setText(mAlarm.getMaxDbpValue() + "");
                    mEditSMin.setText(mAlarm.getMinDbpValue() + "");
                    mEditSSMax.setText(mAlarm.getMaxSdpValue() + "");
                    mEditSSMin.setText(mAlarm.getMinSdpValue() + "");
                }
            }
        } else if (tag.equals(MHttpUtil.SET_HEALTH_WARN)) {
            if (root.optString("retv").equals("0")) {
                ToastUtil.show(mContext, "设置健康报警成功");
                // On success the screen closes; on failure it stays open with the entered values
                // kept, so the user can try again.
                finish();
            } else {
                ToastUtil.show(mContext, "设置健康报警失败");
            }
        }
    }

    /**
     * Bean for the data object of the health alarm reply; fastjson fills it through the setters,
     * and parseJson reads it through the getters.
     */
    public static class HealthAlarm {
        /**
         * A value of 1 means the alarm is on: parseJson checks the box only for 1, and next()
         * sends 1 when the box is checked.
         */
        private int isOpen;
        private int maxHeartRateValue;
        private int minHeartRateValue;
        private int maxDbpValue;
        private int minDbpValue;
        private int maxSdpValue;
        private int minSdpValue;

        public int getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }

        public int getMaxHeartRateValue() {
            return maxHeartRateValue;
        }

        public void setMaxHeartRateValue(int maxHeartRateValue) {
            this.maxHeartRateValue = maxHeartRateValue;
        }

        public int getMinHeartRateValue() {
            return minHeartRateValue;
        }

        public void setMinHeartRateValue(int minHeartRateValue) {
            this.minHeartRateValue = minHeartRateValue;
        }

        public int getMaxDbpValue() {
            return maxDbpValue;
        }

        public void setMaxDbpValue(int maxDbpValue) {
            this.maxDbpValue = maxDbpValue;
        }

        public int getMinDbpValue() {
            return minDbpValue;
        }

        public void setMinDbpValue(int minDbpValue) {
            this.minDbpValue = minDbpValue;
        }

        public int getMaxSdpValue() {
            return maxSdpValue;
        }

        public void setMaxSdpValue(int maxSdpValue) {
            this.maxSdpValue = maxSdpValue;
        }

        public int getMinSdpValue() {
            return minSdpValue;
        }

        public void setMinSdpValue(int minSdpValue) {
            this.minSdpValue = minSdpValue;
        }
    }
}
