/*
 * Formats axis values as whole numbers grouped by thousands, so 1234.6 becomes "1,235".
 */
package com.ixronor.lianqin.util;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * 功能 : y轴数值显示形式转换，取整数并按千位分组，例如 12000 显示为 12,000
 */
public class MyAxisValueFormatter implements IAxisValueFormatter {

    private DecimalFormat mFormat = new DecimalFormat("#,##0");

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return mFormat.format(value);
    }
}
