/*
 * Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting), which is not served here:
 * the bar chart view the layouts hold (see BarLineChartBase). Shadows, value placement and
 * highlighting are not drawn, so those switches are accepted and not used.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    /**
     * With fit bars on, the x range reaches half a bar beyond the outer entries, so no bar is cut.
     */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
        notifyDataSetChanged();
    }
}
