/*
 * Stand-in for ImageIndicatorView (com.panxw.android.imageindicator), which is not served here: a
 * pager of item views with a row of dots marking the current one and, optionally, previous and
 * next buttons. Clicks on an item and page changes reach the listeners.
 */
package com.panxw.android.imageindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ImageIndicatorView extends RelativeLayout {

    public interface OnItemClickListener {

        void OnItemClick(View view, int position);
    }

    public interface OnItemChangeListener {

        void onPosition(int position, int totalCount);
    }

    private final List<View> mItems = new ArrayList<>();
    private final ViewPager mPager;
    private final LinearLayout mDots;
    private final TextView mPrev;
    private final TextView mNext;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChangeListener mOnItemChangeListener;

    public ImageIndicatorView(Context context) {
        this(context, null);
    }

    public ImageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        mPager.setId(View.generateViewId());
        addView(mPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mDots = new LinearLayout(context);
        LayoutParams dotsParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dotsParams.addRule(ALIGN_PARENT_BOTTOM);
        dotsParams.addRule(CENTER_HORIZONTAL);
        addView(mDots, dotsParams);

        mPrev = button(context, "<", ALIGN_PARENT_LEFT, -1);
        mNext = button(context, ">", ALIGN_PARENT_RIGHT, 1);

        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
                if (mOnItemChangeListener != null) {
                    mOnItemChangeListener.onPosition(position, mItems.size());
                }
            }
        });
    }

    private TextView button(Context context, String text, int alignRule, final int step) {
        TextView button = new TextView(context);
        int pad = dp(12);
        button.setPadding(pad, pad, pad, pad);
        button.setTextColor(Color.WHITE);
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setCurrentItem(getCurrentIndex() + step);
            }
        });
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(alignRule);
        params.addRule(CENTER_VERTICAL);
        addView(button, params);
        return button;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Adds a page; pages show after show().
     */
    public void addViewItem(View view) {
        final int position = mItems.size();
        mItems.add(view);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(v, position);
                }
            }
        });
    }

    public void setIsShowButton(boolean show) {
        mPrev.setVisibility(show ? VISIBLE : GONE);
        mNext.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Puts the pages added so far into the pager, with one dot each, and shows the first.
     */
    public void show() {
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mItems.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mItems.get(position));
                return mItems.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mDots.removeAllViews();
        for (int i = 0; i < mItems.size(); i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
            params.setMargins(dp(4), dp(8), dp(4), dp(8));
            mDots.addView(dot, params);
        }
        markDot(0);
    }

    private void markDot(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            ((GradientDrawable) mDots.getChildAt(i).getBackground())
                    .setColor(i == position ? Color.WHITE : Color.argb(0x80, 0xFF, 0xFF, 0xFF));
        }
    }

    int getCurrentIndex() {
        return mPager.getCurrentItem();
    }

    int getTotalCount() {
        return mItems.size();
    }

    void setCurrentItem(int index) {
        if (!mItems.isEmpty()) {
            mPager.setCurrentItem((index % mItems.size() + mItems.size()) % mItems.size());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        mOnItemChangeListener = listener;
    }
}
