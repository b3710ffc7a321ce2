/*
 * Shows the user's reminder alarms, keeps the local alarm store in step with the server's list,
 * and pushes on/off changes back to the server. onResume reads the local alarms through a cursor
 * into mList, binds a fresh AlarmAdapter over that same list, then asks the server for the list if
 * a user is logged in. parseJson handles the answers: a non-empty server list replaces every local
 * alarm and the contents of mList. A row's switch goes through saveAlarm, which maps an Alarm to
 * an AlarmClock and posts it. onPause closes the cursor that onResume opened.
 */
package com.ixronor.lianqin.alarm.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.adapter.BaseImageAdapter;
import com.ixronor.lianqin.adapter.MBaseAdapter;
import com.ixronor.lianqin.alarm.Alarm;
import com.ixronor.lianqin.alarm.Alarms;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.ToastUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 提醒闹钟设置
 */
@ContentView(R.layout.activity_alarm_clock)
public class AlarmListActivity extends MBaseActivity {
    private LayoutInflater mFactory;
    @ViewInject(R.id.alarms_list)
    ListView mLv;

    /**
     * Single list shared by the adapter, the row listeners and the server handler; it is cleared
     * and refilled in place, so the adapter keeps pointing at the same object and positions index
     * straight into it.
     */
    private List<Alarm> mList = new ArrayList<>();
    @ViewInject(R.id.btn_add_remind)
    Button mBtnAddRemind;
    @ViewInject(R.id.llayout_tip)
    LinearLayout mLlayoutTip;

    @ViewInject(R.id.sb_close)
    CheckBox mCbOpenClose;

    /**
     * Name of the private preferences file that init opens into mPrefs.
     */
    public static final String PREFERENCES = "AlarmClock";

    /**
     * Shared SharedPreferences
     */
    private SharedPreferences mPrefs;
    /**
     * Cursor on the database of alarms.
     */
    private Cursor mCursor;
    @ViewInject(R.id.txt_remind)
    TextView mTxtRemind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        mTxtTitle.setText(R.string.remind);
        mFactory = LayoutInflater.from(this);
        mPrefs = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Handles the list and set responses; for the list, a "retv" of "0" with a non-empty "data"
     * array replaces the local alarms, while an empty array only shows the tip layout and leaves
     * local alarms and mList as they were.
     */
    @Override
    public void parseJson(int code, JSONObject jobj, String url, int id, Object model) throws JSONException {
        super.parseJson(code, jobj, url, id, model);
        if (url.equals(MHttpUtil.GET_ALARM_LIST)) {
            // 获取提醒列表 成功
            if (jobj.optString("retv").equals("0")) {
                // Each JSON object becomes an AlarmClock through its no-arg constructor and
                // setters.
                List<AlarmClock> list = JSON.parseArray(jobj.optJSONArray("data").toString(), AlarmClock.class);
                //若列表不为空
                if (!MCommonUtil.isEmpty(list)) {
                    // Runs before mList is cleared, because the local row ids to delete are only
                    // known from the current contents of mList.
                    for (Alarm a : mList) {
                        Alarms.deleteAlarm(mContext, a.id);
                    }

                    List<Alarm> alarms = new ArrayList<>();
                    for (AlarmClock clock : list) {
                        Alarm alarm = new Alarm();
                        alarm.Id = clock.getId();
                        // isOpen 1 means enabled; every other value, 0 included, gives a disabled
                        // alarm.
                        alarm.enabled = clock.getIsOpen() == 1 ? true : false;
                        alarm.label = clock.getRemark();
                        alarm.silent = false;
                        alarm.vibrate = true;
                        Alarm.DaysOfWeek daysOfWeek = new Alarm.DaysOfWeek(0);
                        // Repetition is a comma list of 1 to 7; each number n above zero sets day
                        // index n - 1. For example "1,3" sets indices 0 and 2, while "0" or an
                        // empty string leaves no day set.
                        if (!MCommonUtil.isEmpty(clock.getRepetition())) {
                            String[] days = clock.getRepetition().split(",");
                            if (!MCommonUtil.isEmpty(days)) {
                                for (int i = 0; i < days.length; i++) {
                                    if (!MCommonUtil.isEmpty(days[i]) && Integer.parseInt(days[i]) > 0) {
                                        daysOfWeek.set(Integer.parseInt(days[i]) - 1, true);
                                    }
                                }
                            }
                            alarm.daysOfWeek = daysOfWeek;
                        } else {
                            alarm.daysOfWeek = daysOfWeek;
                        }
                        alarm.type = clock.getAlarmClockTypeId();
                        // Only a three-part time is read: "07:30:00" gives hour 7 and minutes 30.
                        // Any other shape leaves hour and minutes at the Alarm's defaults.
                        String[] arr = clock.getTime().split(":");
                        if (!MCommonUtil.isEmpty(arr) && arr.length == 3) {
                            alarm.hour = Integer.parseInt(arr[0]);
                            alarm.minutes = Integer.parseInt(arr[1]);
                        }
                        // The server holds no ringtone, so every alarm rebuilt from it uses the
                        // system default alarm sound.
                        alarm.alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                        Alarms.addAlarm(mContext, alarm);
                        alarms.add(alarm);
                    }

                    // The new alarms are sorted before they are copied into mList, so the order
                    // comes from Alarm's compareTo and not from the server.
                    mList.clear();
                    Collections.sort(alarms);
                    mList.addAll(alarms);
                    ((AlarmAdapter) mLv.getAdapter()).notifyDataSetChanged();

                    // The add button in the title bar is set up only here, after a non-empty
                    // server list has arrived.
                    mLlayoutTip.setVisibility(View.GONE);
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_add_54);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTxtRight.setCompoundDrawables(drawable, null, null, null);
                    mTxtRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Caps the list at 10 alarms; at 10 or more a toast is shown and the
                            // add screen is not opened.
                            if (mList.size() >= 10) {
                                ToastUtil.show(mContext, "当前设置提醒已经超过最大限制");
                                return;
                            }
                            addNewAlarm();
                        }
                    });
                } else {
                    // An empty server list shows the tip layout with its add button.
                    mLlayoutTip.setVisibility(View.VISIBLE);
                }
            }
        } else if (url.equals(MHttpUtil.SET_ALARM)) {
            //设置闹钟
            if (jobj.optString("retv").equals("0")) {
                // Only a success toast is shown; the local alarm was already changed before the
                // request was sent.
                ToastUtil.show(mContext, "修改提醒成功");
            }
        }
    }

    /**
     * Reloads from the local store on each return to the screen, so changes made in the add/modify
     * screen show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        mList.clear();
        // The cursor stays open while the activity is resumed so the observer below can requery
        // it; onPause closes it.
        mCursor = Alarms.getAlarmsCursor(getContentResolver());

        mList.addAll(parseAlarm(mCursor));

        // On a change in the alarm data the open cursor is requeried; mList itself is not refilled
        // here, only on the next onResume or server answer.
        mCursor.registerContentObserver(new ContentObserver(new Handler()) {
            @Override
            public boolean deliverSelfNotifications() {
                return super.deliverSelfNotifications();
            }

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // After onPause has closed the cursor a late notification must not requery it, so
                // the handler returns early.
                if (mCursor.isClosed()) {
                    return;
                }
                mCursor.requery();
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
            }
        });

        // Builds a new adapter over mList on every resume and re-registers the list and master
        // switch listeners.
        updateLayout();


        // The server request needs a person id, so without a logged-in user only the local alarms
        // are shown.
        if (MApp.user != null) {
            postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_ALARM_LIST), CommonManager.the().getAlarmClockRp(MApp.user.getPersonId()), MHttpUtil.GET_ALARM_LIST);
        }
    }

    /**
     * Closes the cursor opened in the matching onResume; a cursor is opened on each resume, so one
     * is released on each pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mCursor != null) {
            mCursor.close();
        }
    }

    /**
     * Binds one alarm per row: time, on/off switch, type icon, repeat days and label.
     */
    private class AlarmAdapter extends MBaseAdapter<Alarm> {
        public AlarmAdapter(Context context, List<Alarm> list, int resLayout) {
            super(context, list, resLayout);
        }

        @Override
        public View getChildView(final int position, View convertView, ViewGroup parent) {
            // Reads from the activity's mList, which is the same list the adapter was built with
            // in updateLayout.
            Alarm alarm = mList.get(position);
            TextView txtTime = BaseImageAdapter.ViewHolder.get(convertView, R.id.timeDisplay);
            TextView amPmView = BaseImageAdapter.ViewHolder.get(convertView, R.id.am_pm);
            ImageView imgType = BaseImageAdapter.ViewHolder.get(convertView, R.id.img_type);

            // Minutes are padded to two digits and hours are not: hour 7, minutes 5 show as
            // "7:05".
            txtTime.setText(alarm.hour + ":" + (alarm.minutes < 10 ? "0" + alarm.minutes : alarm.minutes));

            final CheckBox clockOnOff = BaseImageAdapter.ViewHolder.get(convertView, R.id.clock_onoff);
            clockOnOff.setChecked(alarm.enabled);
            clockOnOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list may have been refilled with fewer items since this row was bound,
                    // so a stale position is ignored.
                    if (position > mList.size() - 1) {
                        return;
                    }
                    Alarm alarm = mList.get(position);
                    // Changes the local alarm first and then sends the new state to the server
                    // through saveAlarm.
                    Alarms.enableAlarm(mContext, alarm.id, clockOnOff.isChecked());
                    saveAlarm(alarm, clockOnOff.isChecked());
                }
            });
            // Type ids 1 to 6 each pick an icon; any other id leaves the image view unchanged.
            switch (alarm.type) {
                case 1:
                    imgType.setImageResource(R.mipmap.icon_clock_mini);
                    break;
                case 2:
                    imgType.setImageResource(R.mipmap.icon_medicine_mini);
                    break;
                case 3:
                    imgType.setImageResource(R.mipmap.icon_injection_mini);
                    break;
                case 4:
                    imgType.setImageResource(R.mipmap.icon_birthday_mini);
                    break;
                case 5:
                    imgType.setImageResource(R.mipmap.icon_measure_mini);
                    break;
                case 6:
                    imgType.setImageResource(R.mipmap.icon_anniversary_mini);
                    break;
                default:
                    break;
            }
            TextView daysOfWeekView = BaseImageAdapter.ViewHolder.get(convertView, R.id.daysOfWeek);
            // An empty repeat string hides the days view but keeps its space, so the row layout
            // does not shift.
            String daysOfWeekStr = alarm.daysOfWeek.toString(mContext, true);
            if (daysOfWeekStr != null && daysOfWeekStr.length() != 0) {
                // The coded values 31 and 96 get the fixed workday and weekend labels in place of
                // the list of day names.
                if (alarm.daysOfWeek.getCoded() == 31) {
                    daysOfWeekView.setText("工作日");
                } else if (alarm.daysOfWeek.getCoded() == 96) {
                    daysOfWeekView.setText("周末");
                } else {
                    daysOfWeekView.setText(daysOfWeekStr);
                }
                daysOfWeekView.setVisibility(View.VISIBLE);
            } else {
                daysOfWeekView.setVisibility(View.INVISIBLE);
            }

            TextView labelView = BaseImageAdapter.ViewHolder.get(convertView, R.id.txt_type);
            // A null or empty label is hidden the same way, with INVISIBLE rather than GONE.
            if (alarm.label != null && alarm.label.length() != 0) {
                labelView.setText(alarm.label);
                labelView.setVisibility(View.VISIBLE);
            } else {
                labelView.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }


    /**
     * Replaces the adapter and sets the row click and master switch listeners; it is called from
     * onResume after mList has been filled.
     */
    private void updateLayout() {
        AlarmAdapter alarmAdapter = new AlarmAdapter(mContext, mList, R.layout.item_alarm_clock);
        mLv.setAdapter(alarmAdapter);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, AddModifyAlarmActivity.class);
                // Both ids are passed: the local row id for the store and the server Id used when
                // saving.
                intent.putExtra("alarm_id", mList.get(position).id);
                intent.putExtra("Id", mList.get(position).Id);
                intent.putExtra("isAdd", false);
                startActivity(intent);
            }
        });
        // The master switch sets enabled on every alarm in mList, applies it to the local store
        // through Alarms.enableAlarm and redraws the rows.
        mCbOpenClose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).enabled = isChecked;
                    Alarms.enableAlarm(mContext, mList.get(i).id, isChecked);
                }
                ((AlarmAdapter) mLv.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    /**
     * Only add_alarm and btn_add_remind open the add screen; any other bound view reaching this
     * handler does nothing.
     */
    @Event(value = {2131296299, 2131296278, 2131296554, 2131296314})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_alarm:
            case R.id.btn_add_remind:
                addNewAlarm();
                break;
        }
    }

    /**
     * Opens the add/modify screen in add mode; no alarm ids are passed, unlike a row click.
     */
    private void addNewAlarm() {
        Intent i = new Intent(mContext, AddModifyAlarmActivity.class);
        i.putExtra("isAdd", true);
        startActivity(i);
    }

    /**
     * Turns each cursor row into an Alarm; fields are read by column position, so the column order
     * of the alarms query must stay as used here.
     */
    private List<Alarm> parseAlarm(Cursor cursor) {
        List<Alarm> alarms = new ArrayList<>();
        // A null cursor or one with no rows gives an empty list rather than an error.
        if (cursor == null || !cursor.moveToFirst()) {
            return alarms;
        }
        do {
            Alarm alarm = new Alarm();
            // Columns by index: 0 id, 1 hour, 2 minutes, 3 coded days, 4 time, 5 enabled, 6
            // vibrate, 7 label, 8 alert, 9 type.
            alarm.id = cursor.getInt(0);
            alarm.enabled = cursor.getInt(5) == 1;
            alarm.hour = cursor.getInt(1);
            alarm.minutes = cursor.getInt(2);
            alarm.daysOfWeek = new Alarm.DaysOfWeek(
                    cursor.getInt(3));
            alarm.time = cursor.getLong(4);
            alarm.vibrate = cursor.getInt(6) == 1;
            alarm.label = cursor.getString(7);
            alarm.type = cursor.getInt(9);

            // The text "silent" marks an alarm with no sound and no alert Uri; any other text is
            // parsed as a ringtone Uri.
            String alertString = cursor.getString(8);
            if ("silent".equals(alertString)) {
                Log.v("wangxianming", "Alarm is marked as silent");
                alarm.silent = true;
            } else {
                if (alertString != null && alertString.length() != 0) {
                    alarm.alert = Uri.parse(alertString);
                }

                // If the database alert is null or it failed to parse, use the
                // default alert.
                if (alarm.alert == null) {
                    alarm.alert = RingtoneManager.getDefaultUri(
                            RingtoneManager.TYPE_ALARM);
                }
            }
            alarms.add(alarm);
        } while (cursor.moveToNext());

        return alarms;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Save alarm.
     */
    private void saveAlarm(Alarm alarm, boolean isCheck) {
        // Maps the alarm to the server's AlarmClock shape; the server Id is taken from alarm.Id,
        // so it is set only for alarms that came from the server.
        AlarmClock entity = new AlarmClock();
        entity.setIsOpen(isCheck ? 1 : 0);
        // Fields are joined without padding: hour 7, minutes 5 give "7:5:00".
        entity.setTime(alarm.hour + ":" + alarm.minutes + ":00");
        entity.setAlarmClockTypeId(alarm.type);
        entity.setRemark(alarm.label);
        entity.setId(alarm.Id);
        String daysStr = alarm.daysOfWeek.toString(mContext, true);
        // The days are sorted into three cases by comparing their display text with the never and
        // every-day strings: "0" for never, the full list for every day, otherwise the set days.
        if (daysStr.equals(mContext.getText(R.string.never))) { //不重复
            entity.setRepetition("0");
        } else if (daysStr.equals(mContext.getText(R.string.every_day))) { //每天
            entity.setRepetition("1,2,3,4,5,6,7");
        } else {//重复
            // A new AlarmClock has a null repetition, so it starts as "" before each set day
            // appends ",n".
            if (entity.getRepetition() == null) {
                entity.setRepetition("");
            }
            boolean[] array = alarm.daysOfWeek.getBooleanArray();
            if (array[0]) {
                entity.setRepetition(entity.getRepetition() + "," + 1);
            }
            if (array[1]) {
                entity.setRepetition(entity.getRepetition() + "," + 2);
            }
            if (array[2]) {
                entity.setRepetition(entity.getRepetition() + "," + 3);
            }
            if (array[3]) {
                entity.setRepetition(entity.getRepetition() + "," + 4);
            }
            if (array[4]) {
                entity.setRepetition(entity.getRepetition() + "," + 5);
            }
            if (array[5]) {
                entity.setRepetition(entity.getRepetition() + "," + 6);
            }
            if (array[6]) {
                entity.setRepetition(entity.getRepetition() + "," + 7);
            }
            // Drops the leading comma: days 1 and 3 build ",1,3", which is sent as "1,3".
            entity.setRepetition(entity.getRepetition().substring(1, entity.getRepetition().length()));
        }
        // Only sent while a user is logged in, as the list request is; otherwise only the local
        // alarm changes.
        if (MApp.user != null) {
            postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.SET_ALARM), CommonManager.the().getSetAlarmClockRp(MApp.user.getPersonId(), entity), MHttpUtil.SET_ALARM);
        }
        Logger.e(entity.toString());
    }

    /**
     * AlarmClock is the shape of one alarm in the server's JSON. fastjson fills it through the no-arg
     * constructor and the setters, so field and accessor names must match the server keys.
     */
    public static class AlarmClock {
        /**
         * Id is the server's id for the alarm, apart from the local row id that Alarm keeps in id.
         */
        private int Id;//唯一id
        private int alarmClockTypeId;//闹钟类型id
        private String repetition;//重复日期( 0 代表不重复,1,2,3,4,5,6,7 分别代表周一到周日)
        private String time;//闹钟时间
        private String remark;//闹钟备注
        private int isOpen;//是否打开( 0 代表否,1 代表是)

        public AlarmClock() {
        }

        /**
         * Sets all six fields at once; the JSON parsing in parseJson goes through the no-arg
         * constructor instead.
         */
        public AlarmClock(int id, int alarmClockTypeId, String repetition, String time, String remark, int isOpen) {
            Id = id;
            this.alarmClockTypeId = alarmClockTypeId;
            this.repetition = repetition;
            this.time = time;
            this.remark = remark;
            this.isOpen = isOpen;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getAlarmClockTypeId() {
            return alarmClockTypeId;
        }

        public void setAlarmClockTypeId(int alarmClockTypeId) {
            this.alarmClockTypeId = alarmClockTypeId;
        }

        public String getRepetition() {
            return repetition;
        }

        public void setRepetition(String repetition) {
            this.repetition = repetition;
        }

        public int getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }

        @Override
        public String toString() {
            return "AlarmClock{" +
                    "Id=" + Id +
                    ", alarmClockTypeId=" + alarmClockTypeId +
                    ", repetition='" + repetition + '\'' +
                    ", time='" + time + '\'' +
                    ", remark='" + remark + '\'' +
                    ", isOpen=" + isOpen +
                    '}';
        }
    }
}
