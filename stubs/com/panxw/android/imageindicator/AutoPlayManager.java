/*
 * Stand-in for ImageIndicatorView's AutoPlayManager (com.panxw.android.imageindicator), which is
 * not served here: turns the pages of an ImageIndicatorView on by itself, first after one delay
 * and then at an interval, a given number of times. It stops when the view is not in a window.
 */
package com.panxw.android.imageindicator;

import android.os.Handler;
import android.os.Looper;

public class AutoPlayManager {

    private final ImageIndicatorView mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mEnabled;
    private int mTimes = Integer.MAX_VALUE;
    private long mFirstDelay = 3000, mInterval = 3000;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            if (!mView.isAttachedToWindow()) {
                return;
            }
            if (mTimes-- > 0 && mView.getTotalCount() > 1) {
                mView.setCurrentItem(mView.getCurrentIndex() + 1);
            }
            if (mTimes > 0) {
                mHandler.postDelayed(this, mInterval);
            }
        }
    };

    public AutoPlayManager(ImageIndicatorView view) {
        mView = view;
    }

    public void setBroadcastEnable(boolean enable) {
        mEnabled = enable;
    }

    public void setBroadCastTimes(int times) {
        mTimes = times;
    }

    /**
     * Both in milliseconds: the wait before the first turn, then the wait between turns.
     */
    public void setBroadcastTimeIntevel(long firstDelay, long interval) {
        mFirstDelay = firstDelay;
        mInterval = interval;
    }

    public void loop() {
        if (mEnabled) {
            mHandler.removeCallbacks(mTurn);
            mHandler.postDelayed(mTurn, mFirstDelay);
        }
    }
}
