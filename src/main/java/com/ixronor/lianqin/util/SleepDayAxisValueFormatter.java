/*
 * Labels a chart's x axis across a 12-hour night window from 20:00 to 08:00, at 60 axis units per
 * hour. The constructor builds the 13 hour labels and fixes the axis to the range 0 to 720.
 */
package com.ixronor.lianqin.util;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能 : X轴时间定义
 */
public class SleepDayAxisValueFormatter implements IAxisValueFormatter {
    /**
     * 24小时数据列表
     */
    private List<String> mListTimes;
    /**
     * 图表
     */
    private BarLineChartBase<?> mChart;

    public SleepDayAxisValueFormatter(BarLineChartBase<?> chart) {
        this.mChart = chart;
        XAxis xAxis = mChart.getXAxis();
        mListTimes = new ArrayList<>();
        //时间从20点开始到早上8点
        for (int i = 20; i < 24; i++) {
            mListTimes.add(i + ":00");
        }
        for (int i = 0; i < 9; i++) {
            mListTimes.add("0" + i + ":00");
        }

        //最小值和最大值（最大值是720，最小值是0）一个小时对应60。
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(720);
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        //x轴每60个单位对应一个小时刻度
        int index = (int) value / 60;

        if (index > mListTimes.size() - 1) {
            return "";
        } else {
            return mListTimes.get(index);
        }

    }
}
