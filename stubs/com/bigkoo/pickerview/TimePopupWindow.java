/*
 * Stand-in for the Android-PickerView fork's TimePopupWindow (com.bigkoo.pickerview), which is not
 * served here: a popup with year, month and day wheels over a range of years, the day wheel
 * following the month's length. Confirm hands the date and {year, month (1-12), day} to the
 * listener and closes the popup.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bigkoo.pickerview.lib.WheelOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimePopupWindow extends PopupWindow {

    public enum Type { YEAR_MONTH_DAY }

    private final WheelOptions mWheelOptions;
    private final Calendar mTime = Calendar.getInstance();
    private int mStartYear = 1900, mEndYear = 2100;
    private OnTimeSelectListener mListener;

    public TimePopupWindow(Context context, Type type) {
        super(context);
        mWheelOptions = new WheelOptions(context, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int[] items = mWheelOptions.getCurrentItems();
                int[] ymd = {mStartYear + items[0], items[1] + 1, items[2] + 1};
                Calendar date = Calendar.getInstance();
                date.clear();
                date.set(ymd[0], ymd[1] - 1, ymd[2]);
                if (mListener != null) {
                    mListener.onTimeSelect(date.getTime(), ymd);
                }
                dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mWheelOptions.setLabels("年", "月", "日");
        setContentView(mWheelOptions.getView());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
        build();
    }

    /**
     * The years offered, both included.
     */
    public void setRange(int startYear, int endYear) {
        mStartYear = startYear;
        mEndYear = endYear;
        build();
    }

    public void setTime(Date date) {
        mTime.setTime(date);
        select();
    }

    private void build() {
        List<String> years = new ArrayList<>();
        List<String> months = numbers(12);
        List<List<String>> monthsOfYears = new ArrayList<>();
        List<List<List<String>>> daysOfYears = new ArrayList<>();
        Map<Integer, List<String>> dayLists = new HashMap<>();
        Calendar c = Calendar.getInstance();
        for (int y = mStartYear; y <= mEndYear; y++) {
            years.add("" + y);
            monthsOfYears.add(months);
            List<List<String>> days = new ArrayList<>();
            for (int m = 0; m < 12; m++) {
                c.clear();
                c.set(y, m, 1);
                int n = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                if (!dayLists.containsKey(n)) {
                    dayLists.put(n, numbers(n));
                }
                days.add(dayLists.get(n));
            }
            daysOfYears.add(days);
        }
        mWheelOptions.setPicker(years, monthsOfYears, daysOfYears, null, true);
        select();
    }

    private static List<String> numbers(int n) {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            list.add("" + i);
        }
        return list;
    }

    private void select() {
        mWheelOptions.setCurrentItems(mTime.get(Calendar.YEAR) - mStartYear, mTime.get(Calendar.MONTH),
                mTime.get(Calendar.DAY_OF_MONTH) - 1);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    public interface OnTimeSelectListener {

        void onTimeSelect(Date date, int[] ymd);
    }
}
