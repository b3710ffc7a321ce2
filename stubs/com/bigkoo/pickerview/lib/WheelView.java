/*
 * Stand-in for the Android-PickerView fork's WheelView (com.bigkoo.pickerview), which is not
 * served here: a column showing the current item in the middle with its neighbours above and
 * below. Dragging up or down turns it one item per row height.
 */
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mItemHeight;
    private WheelAdapter mAdapter;
    private int mCurrentItem;
    private String mLabel = "";
    private float mDownY;
    private int mDownItem;

    public WheelView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(18 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mItemHeight = 40 * density;
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        setCurrentItem(mCurrentItem);
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Out-of-range indexes stop at the ends, or wrap around when the adapter is not limited.
     */
    public void setCurrentItem(int index) {
        int n = count();
        if (n == 0) {
            index = 0;
        } else if (mAdapter.isLimit()) {
            index = Math.max(0, Math.min(index, n - 1));
        } else {
            index = (index % n + n) % n;
        }
        mCurrentItem = index;
        invalidate();
    }

    public void setLabel(String label) {
        mLabel = label == null ? "" : label;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mItemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        float center = getHeight() / 2f;
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(0, center - mItemHeight / 2, getWidth(), center - mItemHeight / 2, mPaint);
        canvas.drawLine(0, center + mItemHeight / 2, getWidth(), center + mItemHeight / 2, mPaint);
        for (int k = -VISIBLE_ITEMS / 2; k <= VISIBLE_ITEMS / 2 && n > 0; k++) {
            int index = mCurrentItem + k;
            if (index < 0 || index >= n) {
                if (mAdapter.isLimit()) {
                    continue;
                }
                index = (index % n + n) % n;
            }
            mPaint.setColor(k == 0 ? Color.BLACK : Color.GRAY);
            String text = mAdapter.getItem(index) + (k == 0 ? mLabel : "");
            canvas.drawText(text, getWidth() / 2f, center + k * mItemHeight - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDownItem = mCurrentItem;
                getParent().requestDisallowInterceptTouchEvent(true);
                for (OnWheelScrollListener l : new ArrayList<>(mScrollingListeners)) {
                    l.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                setCurrentItem(mDownItem + Math.round((mDownY - event.getY()) / mItemHeight));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (OnWheelScrollListener l : new ArrayList<>(mScrollingListeners)) {
                    l.onScrollingFinished(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
