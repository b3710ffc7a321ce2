/*
 * The constructor reads the styled attributes into two stroke paints for the arcs and a centred
 * text paint. The setters store a value and invalidate the view. onDraw derives a square from the
 * padding and stroke width on each pass, draws the full back arc, then the front arc in proportion
 * to the value, capped at full, and scales the text to the square.
 */
package com.ixronor.lianqin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixronor.lianqin.R;

/**
 * A 270 degree arc: the back track, and over it the front arc filled in proportion to the current
 * value against the maximum, with the value in the middle and the unit text below it.
 * Attributes: arc_back_color, arc_front_color, arc_text_color, arc_width, arc_max_value, arc_unit.
 */
public class ColorArcProgressBar extends View {

    /**
     * Android angles run clockwise from three o'clock, so the arc starts at the lower left (135°),
     * ends at the lower right (45°) and leaves a 90° gap at the bottom.
     */
    private static final float START_ANGLE = 135, SWEEP_ANGLE = 270;

    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFrontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mMaxValues;
    private float mCurrentValues;
    private String mUnit;

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorArcProgressBar);
        mBackPaint.setColor(a.getColor(R.styleable.ColorArcProgressBar_arc_back_color, Color.LTGRAY));
        mFrontPaint.setColor(a.getColor(R.styleable.ColorArcProgressBar_arc_front_color, Color.rgb(255, 152, 0)));
        mTextPaint.setColor(a.getColor(R.styleable.ColorArcProgressBar_arc_text_color, Color.DKGRAY));
        // The default stroke is 10 dp, converted to pixels through the density.
        float width = a.getDimension(R.styleable.ColorArcProgressBar_arc_width, 10 * density);
        // Without the attribute the maximum is 100, and the current value starts at 0.
        mMaxValues = a.getFloat(R.styleable.ColorArcProgressBar_arc_max_value, 100);
        mUnit = a.getString(R.styleable.ColorArcProgressBar_arc_unit);
        a.recycle();
        // Both arc paints share one width, so onDraw can read the stroke from the back paint
        // alone.
        for (Paint p : new Paint[]{mBackPaint, mFrontPaint}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setStrokeWidth(width);
        }
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setUnit(String unit) {
        mUnit = unit;
        invalidate();
    }

    public void setMaxValues(float maxValues) {
        mMaxValues = maxValues;
        invalidate();
    }

    public void setCurrentValues(float currentValues) {
        mCurrentValues = currentValues;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mBackPaint.getStrokeWidth();
        // Taking off a whole stroke keeps half a stroke free on each side: content of 200 × 300
        // with a 20 px stroke gives a 180 px square.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        mRect.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        canvas.drawArc(mRect, START_ANGLE, SWEEP_ANGLE, false, mBackPaint);
        // A value of 25 against 100 sweeps 67.5°, and 150 against 100 is capped at the full 270°.
        // A maximum of 0 or less draws no front arc.
        float ratio = mMaxValues > 0 ? Math.min(mCurrentValues / mMaxValues, 1) : 0;
        if (ratio > 0) {
            canvas.drawArc(mRect, START_ANGLE, SWEEP_ANGLE * ratio, false, mFrontPaint);
        }
        mTextPaint.setTextSize(size / 5);
        // The int cast truncates, so 7.9 shows as 7; the baseline sits size/15 below the centre.
        canvas.drawText(String.valueOf((int) mCurrentValues), cx, cy + size / 15, mTextPaint);
        if (mUnit != null) {
            mTextPaint.setTextSize(size / 12);
            // The unit is drawn smaller, size/4 below the centre, under the number.
            canvas.drawText(mUnit, cx, cy + size / 4, mTextPaint);
        }
    }
}
