/*
 * Stand-in for MPAndroidChart's AxisBase (com.github.mikephil.charting), which is not served here:
 * an axis's range, line and label settings, and the labels its value formatter gives for the
 * current range.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    /**
     * At most this many labels are made; the step between them is a round number and a multiple
     * of the granularity.
     */
    private static final int LABEL_COUNT = 6;

    private IAxisValueFormatter mFormatter;
    private boolean mCustomMin, mCustomMax;
    private float mMin, mMax;
    private float mGranularity;
    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    private int mAxisLineColor = Color.GRAY;
    private float[] mEntries = {};
    private String[] mLabels = {};

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mFormatter = formatter;
    }

    public void setAxisMinimum(float min) {
        mCustomMin = true;
        mMin = min;
    }

    public void setAxisMaximum(float max) {
        mCustomMax = true;
        mMax = max;
    }

    public void setAxisMaxValue(float max) {
        setAxisMaximum(max);
    }

    public float getAxisMinimum() {
        return mMin;
    }

    public float getAxisMaximum() {
        return mMax;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    /**
     * Sets the range from the data (where no minimum or maximum was set) and makes the labels
     * through the value formatter.
     */
    public void computeLabels(float dataMin, float dataMax) {
        if (!mCustomMin) {
            mMin = dataMin;
        }
        if (!mCustomMax) {
            mMax = dataMax;
        }
        float range = mMax - mMin;
        float step = range / (LABEL_COUNT - 1);
        if (step > 0) {
            // rounded up to 1, 2 or 5 times a power of ten
            double magnitude = Math.pow(10, Math.floor(Math.log10(step)));
            double r = step / magnitude;
            step = (float) ((r <= 1 ? 1 : r <= 2 ? 2 : r <= 5 ? 5 : 10) * magnitude);
        }
        if (mGranularity > 0) {
            step = (float) Math.ceil(step / mGranularity) * mGranularity;
        }
        int count = step <= 0 ? 1 : (int) Math.floor(range / step + 1e-4) + 1;
        float[] entries = new float[count];
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            entries[i] = mMin + i * step;
            labels[i] = mFormatter != null ? mFormatter.getFormattedValue(entries[i], this)
                    : entries[i] == (int) entries[i] ? "" + (int) entries[i] : String.format("%.1f", entries[i]);
        }
        mEntries = entries;
        mLabels = labels;
    }

    public int getLabelCount() {
        return mLabels.length;
    }

    public float getLabelValue(int index) {
        return mEntries[index];
    }

    public String getFormattedLabel(int index) {
        return mLabels[index];
    }
}
