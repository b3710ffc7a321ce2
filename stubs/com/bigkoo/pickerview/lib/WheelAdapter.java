/*
 * Stand-in for the Android-PickerView fork's wheel adapter (com.bigkoo.pickerview), which is not
 * served here: the items a WheelView shows.
 */
package com.bigkoo.pickerview.lib;

public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);

    /**
     * A limited wheel stops at its first and last item; an unlimited one wraps around.
     */
    boolean isLimit();
}
