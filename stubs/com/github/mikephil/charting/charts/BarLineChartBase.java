/*
 * Stand-in for MPAndroidChart's BarLineChartBase (com.github.mikephil.charting), which is not
 * served here. It keeps the data, axes, legend and description the code sets, works out the axis
 * ranges and labels (through the axes' value formatters) whenever the data changes, and draws the
 * stacked bars with their labels. Zoom, scaling and highlighting are not offered: their switches
 * are accepted and not used.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Keeps the data, axes, legend and description, sets the x range from the data's x extent (widened
 * by half a bar when mFitBars is set), and draws stacked bars, x and left labels, axis lines and
 * the description. Unlike MPAndroidChart, it draws no legend, right axis, grid lines or value
 * texts, and cannot zoom, scale or highlight.
 */
public abstract class BarLineChartBase<T extends BarData> extends View {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mNoDataText = "No chart data available.";
    private T mData;
    protected boolean mFitBars;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setMaxVisibleValueCount(int count) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Removes the data; the chart then shows the no-data text.
     */
    public void clear() {
        mData = null;
        invalidate();
    }

    /**
     * Takes in changed entries: recomputes the axis ranges and labels, then redraws.
     */
    public void notifyDataSetChanged() {
        calculate();
        invalidate();
    }

    private boolean hasData() {
        return mData != null && !mData.isEmpty();
    }

    private void calculate() {
        if (!hasData()) {
            return;
        }
        float pad = mFitBars ? mData.getBarWidth() / 2 : 0;
        mXAxis.computeLabels(mData.getXMin() - pad, mData.getXMax() + pad);
        // Unless a minimum or maximum was set, the left axis runs from zero to the tallest stack,
        // while MPAndroidChart by default leaves extra space above the highest bar.
        mAxisLeft.computeLabels(0, mData.getYMax());
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            mPaint.setColor(Color.GRAY);
            mPaint.setTextSize(dp(12));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        calculate();
        float left = mAxisLeft.isEnabled() ? dp(36) : dp(8);
        float right = getWidth() - dp(8);
        float top = dp(8);
        float bottom = getHeight() - (mXAxis.isEnabled() ? dp(20) : dp(4));
        float xMin = mXAxis.getAxisMinimum();
        float sx = (right - left) / Math.max(mXAxis.getAxisMaximum() - xMin, 1e-3f);
        float yMin = mAxisLeft.getAxisMinimum();
        float sy = (bottom - top) / Math.max(mAxisLeft.getAxisMaximum() - yMin, 1e-3f);

        mPaint.setStyle(Paint.Style.FILL);
        float half = mData.getBarWidth() * sx / 2;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarDataSet set = mData.getDataSetByIndex(i);
            for (BarEntry e : set.getValues()) {
                float cx = left + (e.getX() - xMin) * sx;
                float base = bottom - (0 - yMin) * sy;
                float[] stack = e.getYVals();
                for (int k = 0; k < stack.length; k++) {
                    mPaint.setColor(set.getColor(k));
                    canvas.drawRect(cx - half, base - stack[k] * sy, cx + half, base, mPaint);
                    base -= stack[k] * sy;
                }
            }
        }
        if (mXAxis.isEnabled()) {
            drawLabels(canvas, mXAxis, Paint.Align.CENTER, left, bottom, sx, xMin, true);
            if (mXAxis.isDrawAxisLineEnabled()) {
                mPaint.setColor(mXAxis.getAxisLineColor());
                canvas.drawLine(left, bottom, right, bottom, mPaint);
            }
        }
        if (mAxisLeft.isEnabled()) {
            drawLabels(canvas, mAxisLeft, Paint.Align.RIGHT, left, bottom, sy, yMin, false);
            if (mAxisLeft.isDrawAxisLineEnabled()) {
                mPaint.setColor(mAxisLeft.getAxisLineColor());
                canvas.drawLine(left, top, left, bottom, mPaint);
            }
        }
        if (mDescription.isEnabled() && mDescription.getText().length() > 0) {
            mPaint.setColor(mDescription.getTextColor());
            mPaint.setTextSize(dp(mDescription.getTextSize()));
            mPaint.setTextAlign(Paint.Align.RIGHT);
            // With no position set, the text lands at (0, 0) here, while MPAndroidChart places it
            // at the chart's bottom right.
            canvas.drawText(mDescription.getText(), mDescription.getX(), mDescription.getY(), mPaint);
        }
    }

    private void drawLabels(Canvas canvas, AxisBase axis, Paint.Align align, float left, float bottom,
                            float scale, float min, boolean horizontal) {
        mPaint.setColor(axis.getTextColor());
        mPaint.setTextSize(dp(axis.getTextSize()));
        mPaint.setTextAlign(align);
        for (int i = 0; i < axis.getLabelCount(); i++) {
            float pos = (axis.getLabelValue(i) - min) * scale;
            if (horizontal) {
                canvas.drawText(axis.getFormattedLabel(i), left + pos, bottom + dp(axis.getTextSize()) + dp(4), mPaint);
            } else {
                canvas.drawText(axis.getFormattedLabel(i), left - dp(4), bottom - pos, mPaint);
            }
        }
    }
}
