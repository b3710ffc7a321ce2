/*
 * Stand-in for MPAndroidChart's BarEntry (com.github.mikephil.charting), which is not served here:
 * one bar at x, either a single value or a stack whose first value is drawn lowest.
 */
package com.github.mikephil.charting.data;

public class BarEntry {

    private final float mX;
    private final float[] mYVals;

    public BarEntry(float x, float y) {
        this(x, new float[]{y});
    }

    public BarEntry(float x, float[] yVals) {
        mX = x;
        mYVals = yVals;
    }

    public float getX() {
        return mX;
    }

    /**
     * The height of the whole bar, the sum of the stack.
     */
    public float getY() {
        float sum = 0;
        for (float v : mYVals) {
            sum += v;
        }
        return sum;
    }

    public float[] getYVals() {
        return mYVals;
    }
}
