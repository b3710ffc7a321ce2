/*
 * Stand-in for MPAndroidChart's BarDataSet (com.github.mikephil.charting), which is not served
 * here: the entries of one series with its label, colours and stack labels.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Stack labels and the draw-values switch are stored but never read, so they change nothing in the
 * drawn chart.
 */
public class BarDataSet implements IBarDataSet {

    private List<BarEntry> mValues;
    private final String mLabel;
    private int[] mColors = {Color.rgb(140, 234, 255)};
    private String[] mStackLabels = {};
    private boolean mDrawValues = true;

    public BarDataSet(List<BarEntry> values, String label) {
        mValues = values;
        mLabel = label;
    }

    public void setValues(List<BarEntry> values) {
        mValues = values;
    }

    @Override
    public List<BarEntry> getValues() {
        return mValues;
    }

    public void setColors(int... colors) {
        mColors = colors;
    }

    @Override
    public int getColor(int index) {
        return mColors[index % mColors.length];
    }

    public void setStackLabels(String[] labels) {
        mStackLabels = labels;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }
}
