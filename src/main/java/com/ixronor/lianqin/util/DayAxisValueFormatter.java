/*
 * Labels a chart's x axis for the view chosen by the type string: hours of a day, days of a month,
 * months of a year, or week days. The constructor builds that type's label list and fixes the axis
 * range to its indices. getFormattedValue maps each axis value to a label by truncating it to an
 * index. Every list starts with a blank at index 0, so the first real label sits at 1.
 */
package com.ixronor.lianqin.util;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能 : x，y轴的数据显示形式转换
 */
public class DayAxisValueFormatter implements IAxisValueFormatter {
    /**
     * 星期数据
     */
    protected String[] mWeeks = new String[]{" ", "星期一", "二", "三", "四", "五", "六", "日",};
    /**
     * 24小时数据列表
     */
    private List<String> mListTimes = new ArrayList<>();
    /**
     * 每月的天数, or the months of a year
     */
    private List<String> mListDays = new ArrayList<>();
    private String type;
    /**
     * 图表
     */
    private BarLineChartBase<?> mChart;

    public DayAxisValueFormatter(BarLineChartBase<?> chart, String type, int year, int month) {
        this.mChart = chart;
        this.type = type;

        XAxis xAxis = chart.getXAxis();
        // 日期的情况, and 一年的情况: months 1 to 12
        if ("MONTH".equals(type) || "YEAR".equals(type)) {
            mListDays.clear();
            mListDays.add(" ");
            boolean months = "YEAR".equals(type);
            // month is 1-based. For example, month 4 gives 30 days, labels " " and "1" to "30",
            // and an axis maximum of 30. YEAR gives "1月" to "12月" and a maximum of 12.
            int days = months ? 12 : getDaysForMonth(year, month);
            for (int i = 1; i <= days; i++) {
                this.mListDays.add(i + (months ? "月" : ""));
            }

            xAxis.setAxisMinimum(0f);
            xAxis.setAxisMaximum(mListDays.size() - 1);
        }
        // 星期的情况
        if ("INTERVAL".equals(type)) {
            //自定义的字符串是从下标为“1”的开始，
            xAxis.setAxisMinimum(0f);
            // mWeeks has 8 entries, so the axis runs from 0 to 7.
            xAxis.setAxisMaximum(mWeeks.length - 1);
        }
        // 一天的情况
        if ("DAYS".equals(type)) {
            mListTimes.clear();
            mListTimes.add(" ");
            for (int i = 0; i < 24; i++) {
                // Hours 0 to 9 get a leading zero, so after the blank the list runs "00:00" to
                // "23:00": 25 entries and an axis maximum of 24.
                if (i <= 9) {
                    mListTimes.add("0" + i + ":00");
                } else {
                    mListTimes.add(i + ":00");
                }
            }

            xAxis.setAxisMinimum(0f);
            xAxis.setAxisMaximum(mListTimes.size() - 1);
        }
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The cast drops the fraction, so 3.7 reads label 3.
        int index = (int) value;

        if ("DAYS".equals(type)) {
            if (index > mListTimes.size() - 1) {
                // An index past the last label pulls the axis maximum back to the last index and
                // redraws, showing no text for that value.
                mChart.getXAxis().setAxisMaxValue(mListTimes.size() - 1);
                mChart.invalidate();
                return "";
            } else {
                return mListTimes.get(index);
            }
        } else if ("MONTH".equals(type) || "YEAR".equals(type)) {
            if (index > mListDays.size() - 1) {
                mChart.getXAxis().setAxisMaxValue(mListDays.size() - 1);
                mChart.invalidate();
                return "";
            } else {
                return mListDays.get(index);
            }

        } else {
            // Any type other than DAYS, MONTH or YEAR, including INTERVAL, lands here and uses the
            // week labels.
            if (index > mWeeks.length - 1) {
                mChart.getXAxis().setAxisMaxValue(mWeeks.length - 1);
                mChart.invalidate();
                return "";
            } else {
                return mWeeks[index];
            }
        }
    }

    private int getDaysForMonth(int y, int m) {
        // Any month other than 2, 4, 6, 9 or 11, including values outside 1 to 12, gets 31.
        int days = 31;

        if (m == 2) {
            days = 28;
            //判断是否为瑞年，闰年是29天
            if ((y % 4 == 0 && y % 100 != 0) || (y % 100 == 0 && y % 400 == 0)) {
                days = 29;
            }
        } else if (m == 4 || m == 6 || m == 9 || m == 11) {
            //4,6,9,11月都是30天
            days = 30;
        }

        return days;
    }
}
