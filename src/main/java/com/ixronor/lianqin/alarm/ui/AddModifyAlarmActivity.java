/*
 * Edits one reminder's time, type, repeat days and remark, loading the local row when editing. On
 * save with no selected elder (MApp.user null), the row is written locally at once. Otherwise the
 * reminder goes to the server through postNetwork, and parseJson writes the local row only after a
 * "retv" of "0". Deleting works the same way, except that a reminder with server Id 0 is removed
 * locally only. Repeat days come back from SelectRepeatActivity through onActivityResult.
 */
package com.ixronor.lianqin.alarm.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.adapter.BaseImageAdapter;
import com.ixronor.lianqin.adapter.SelectAlarmTypeAdapter;
import com.ixronor.lianqin.alarm.Alarm;
import com.ixronor.lianqin.alarm.Alarms;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.AlarmType;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.ui.me.SelectRepeatActivity;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.ToastUtil;
import com.ixronor.lianqin.view.CustomDeleteDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Adds ("isAdd") or edits one reminder: time, type, repeat days and remark. Saving sends it to
 * the watch through SET_ALARM as AlarmListActivity does, then writes it to the local store; an
 * edited one can also be deleted. "alarm_id" is the local row and "Id" the server's record.
 */
@ContentView(R.layout.activity_add_modify_alarm)
public class AddModifyAlarmActivity extends MBaseActivity {

    /**
     * Matched in onActivityResult to pick out the repeat picker's reply.
     */
    private static final int REQUEST_REPEAT = 1;

    @ViewInject(R.id.time_picker)
    TimePicker mTimePicker;
    @ViewInject(R.id.gv)
    GridView mGv;
    @ViewInject(R.id.txt_repeat)
    TextView mTxtRepeat;
    @ViewInject(R.id.edit_remark)
    EditText mEditRemark;
    @ViewInject(R.id.btn_delete)
    Button mBtnDelete;

    private boolean mIsAdd;
    private Alarm mAlarm;
    private SelectAlarmTypeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsAdd = getIntent().getBooleanExtra("isAdd", true);
        mAlarm = mIsAdd ? null : Alarms.getAlarm(getContentResolver(), getIntent().getIntExtra("alarm_id", -1));
        // Also reached when editing but getAlarm finds no row (for instance alarm_id missing, so
        // -1), which turns the screen into adding a new reminder.
        if (mAlarm == null) {
            mIsAdd = true;
            mAlarm = new Alarm();
            mAlarm.enabled = true;
            mAlarm.vibrate = true;
            // A new reminder starts enabled, vibrating and with the system's default alarm sound.
            mAlarm.alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        } else {
            // The server record id is not in the local row, so it comes from the intent; without
            // the extra it is 0, which the delete path treats as local only.
            mAlarm.Id = getIntent().getIntExtra("Id", 0);
            // In add mode the picker is not set and keeps its own starting time.
            mTimePicker.setCurrentHour(mAlarm.hour);
            mTimePicker.setCurrentMinute(mAlarm.minutes);
            mBtnDelete.setVisibility(View.VISIBLE);
        }
        mTxtTitle.setText(mIsAdd ? "添加提醒" : "编辑提醒");
        mTimePicker.setIs24HourView(true);

        // Order matters: position p holds type p+1, matching Alarm.type codes 1 to 6.
        List<AlarmType> types = new ArrayList<>();
        types.add(new AlarmType("闹钟", R.mipmap.icon_clock_mini));
        types.add(new AlarmType("吃药", R.mipmap.icon_medicine_mini));
        types.add(new AlarmType("打针", R.mipmap.icon_injection_mini));
        types.add(new AlarmType("生日", R.mipmap.icon_birthday_mini));
        types.add(new AlarmType("测量", R.mipmap.icon_measure_mini));
        types.add(new AlarmType("纪念日", R.mipmap.icon_anniversary_mini));
        mAdapter = new SelectAlarmTypeAdapter(mContext, types, R.layout.item_alarm_type);
        // Type n (1 to 6) is the n-th cell.
        mAdapter.setSelectedPos(Math.max(mAlarm.type - 1, 0));
        mAdapter.setOnCustomClickListener(new BaseImageAdapter.OnCustomClickListener() {
            @Override
            public void onClick(View v, int position) {
                mAdapter.setSelectedPos(position);
                // Redraws the grid so the highlight moves to the tapped cell.
                mAdapter.notifyDataSetChanged();
            }
        });
        mGv.setAdapter(mAdapter);

        mTxtRepeat.setText(mAlarm.daysOfWeek.toString(mContext, true));
        mEditRemark.setText(mAlarm.label);
    }

    @Event({R.id.rlyout_repeat, R.id.btn_save, R.id.btn_delete})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlyout_repeat:
                Intent intent = new Intent(mContext, SelectRepeatActivity.class);
                // Seven flags, Monday first, from the bit mask.
                intent.putExtra("dayOfWeek", mAlarm.daysOfWeek.getBooleanArray());
                startActivityForResult(intent, REQUEST_REPEAT);
                break;
            case R.id.btn_save:
                save();
                break;
            case R.id.btn_delete:
                showDeleteDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REPEAT && resultCode == RESULT_OK) {
            boolean[] days = data.getBooleanArrayExtra("dayOfWeek");
            // Flag i sets or clears bit i, so days cleared in the picker are removed too.
            for (int i = 0; i < days.length; i++) {
                mAlarm.daysOfWeek.set(i, days[i]);
            }
            mTxtRepeat.setText(mAlarm.daysOfWeek.toString(mContext, true));
        }
    }

    private void save() {
        mAlarm.hour = mTimePicker.getCurrentHour();
        mAlarm.minutes = mTimePicker.getCurrentMinute();
        // Grid position 0 to 5 becomes type 1 to 6.
        mAlarm.type = mAdapter.getSelectedPos() + 1;
        mAlarm.label = mEditRemark.getText().toString().trim();
        // With no selected elder nothing goes to the server and the local row is written straight
        // away.
        if (MApp.user == null) {
            saveLocal();
            return;
        }
        // Repetition "0" is no repeat, else the days 1 (Monday) to 7 joined by commas.
        StringBuilder repetition = new StringBuilder();
        boolean[] days = mAlarm.daysOfWeek.getBooleanArray();
        for (int i = 0; i < days.length; i++) {
            if (days[i]) {
                // Flag i becomes day number i+1; e.g. Monday, Wednesday and Sunday (bits 0, 2, 6)
                // give "1,3,7".
                repetition.append(repetition.length() == 0 ? "" : ",").append(i + 1);
            }
        }
        // Hour and minute are not zero-padded, so 7:05 becomes "7:5:00".
        AlarmListActivity.AlarmClock entity = new AlarmListActivity.AlarmClock(mAlarm.Id, mAlarm.type,
                repetition.length() == 0 ? "0" : repetition.toString(),
                mAlarm.hour + ":" + mAlarm.minutes + ":00", mAlarm.label, mAlarm.enabled ? 1 : 0);
        // Nothing is stored locally until parseJson sees success; a rejected or failed request
        // leaves the screen open and the store unchanged.
        postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.SET_ALARM),
                CommonManager.the().getSetAlarmClockRp(MApp.user.getPersonId(), entity), MHttpUtil.SET_ALARM);
    }

    private void saveLocal() {
        if (mIsAdd) {
            Alarms.addAlarm(mContext, mAlarm);
        } else {
            Alarms.setAlarm(mContext, mAlarm);
        }
        finish();
    }

    private void showDeleteDialog() {
        CustomDeleteDialog.Builder builder = new CustomDeleteDialog.Builder(mContext);
        builder.setTitle("确定删除该提醒吗？");
        final CustomDeleteDialog dialog = builder.create();
        builder.setRightButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
                // A reminder never sent to the server (Id 0) is only in the local store.
                if (MApp.user != null && mAlarm.Id != 0) {
                    postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.DELETE_ALARM),
                            CommonManager.the().getDeleteAlarmRp(MApp.user.getPersonId(), mAlarm.Id), MHttpUtil.DELETE_ALARM);
                } else {
                    // A local-only delete closes the screen at once without waiting for a reply.
                    Alarms.deleteAlarm(mContext, mAlarm.id);
                    finish();
                }
            }
        });
        builder.update();
        dialog.show();
    }

    @Override
    public void parseJson(int code, JSONObject response, String tag, int id, Object model) throws JSONException {
        super.parseJson(code, response, tag, id, model);
        // Any reply other than retv "0", including the connection-failure reply, changes nothing
        // here.
        if (!response.optString("retv").equals("0")) {
            return;
        }
        if (MHttpUtil.SET_ALARM.equals(tag)) {
            ToastUtil.show(mContext, "修改提醒成功");
            // saveLocal picks insert or update from mIsAdd and then closes the screen.
            saveLocal();
        } else if (MHttpUtil.DELETE_ALARM.equals(tag)) {
            ToastUtil.show(mContext, "删除成功");
            Alarms.deleteAlarm(mContext, mAlarm.id);
            finish();
        }
    }
}
