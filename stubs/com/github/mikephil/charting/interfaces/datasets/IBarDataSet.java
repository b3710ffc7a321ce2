/*
 * Stand-in for MPAndroidChart's bar data set interface (com.github.mikephil.charting), which is
 * not served here. It gives the chart the entries and colours to draw.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public interface IBarDataSet {

    List<BarEntry> getValues();

    /**
     * Colour of the stack part with this index; the colours repeat when there are fewer of them.
     */
    int getColor(int index);
}
