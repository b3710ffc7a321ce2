/*
 * Stand-in for the Android-PickerView fork's OnWheelScrollListener (com.bigkoo.pickerview), which
 * is not served here: told when the user starts and stops turning a wheel.
 */
package com.bigkoo.pickerview.lib;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
