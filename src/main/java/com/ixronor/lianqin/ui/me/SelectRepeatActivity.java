/*
 * Lets the user pick the weekdays an alarm repeats on. It takes a boolean array from the
 * "dayOfWeek" extra, shows localized weekday names starting with Monday, and hands both to the
 * adapter. When the screen closes, preFinish requires at least one day to be checked and returns
 * the array as the result.
 */
package com.ixronor.lianqin.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.adapter.SelectRepeatAdapter;
import com.ixronor.lianqin.alarm.ui.AddModifyAlarmActivity;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.util.ToastUtil;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_select_repeat)
public class SelectRepeatActivity extends MBaseActivity {

    @ViewInject(R.id.lv)
    ListView mLv;
    private String[] weekdays;
    private String[] values;

    private boolean[] daysOfWeek;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitle.setText(R.string.repeat);
        // getWeekdays() is indexed by the Calendar constants, Sunday as 1 through Saturday as 7,
        // with index 0 empty. The array below reorders the names so Monday comes first.
        weekdays = new DateFormatSymbols().getWeekdays();
        values = new String[]{
                weekdays[Calendar.MONDAY],
                weekdays[Calendar.TUESDAY],
                weekdays[Calendar.WEDNESDAY],
                weekdays[Calendar.THURSDAY],
                weekdays[Calendar.FRIDAY],
                weekdays[Calendar.SATURDAY],
                weekdays[Calendar.SUNDAY],
        };

        // The caller must supply this array; preFinish iterates over it.
        daysOfWeek = getIntent().getBooleanArrayExtra("dayOfWeek");

        setAdapter();

    }

    private void setAdapter() {
        List<String> list = Arrays.asList(values);
        SelectRepeatAdapter adapter = new SelectRepeatAdapter(mContext, list, R.layout.item_select_repeat);
        adapter.setDaysOfWeek(daysOfWeek);
        mLv.setAdapter(adapter);
    }

    /**
     * Returns false after a toast when no entry is true, for example all seven false. Otherwise it
     * sets RESULT_OK with the array and returns true.
     */
    @Override
    protected boolean preFinish() {
        boolean isCheck = false;
        for (boolean day : daysOfWeek) {
            if (day) {
                isCheck = true;
            }
        }
        if (!isCheck) {
            ToastUtil.show(this, "至少要选择一项重复项");
            return false;
        }
        Intent intent = new Intent(mContext, AddModifyAlarmActivity.class);
        // The array is sent back under the same "dayOfWeek" key it arrived with.
        intent.putExtra("dayOfWeek", daysOfWeek);
        setResult(RESULT_OK, intent);
        return true;
    }
}
