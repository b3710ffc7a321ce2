/*
 * Stand-in for the Android-PickerView fork's ArrayWheelAdapter (com.bigkoo.pickerview), which is
 * not served here: a wheel's items taken from a list, shown as text.
 */
package com.bigkoo.pickerview.lib;

import java.util.List;

public class ArrayWheelAdapter<T> implements WheelAdapter {

    private final List<T> mItems;
    private boolean mLimit = true;

    public ArrayWheelAdapter(List<T> items) {
        mItems = items;
    }

    boolean holds(List<?> items) {
        return mItems == items;
    }

    @Override
    public int getItemsCount() {
        return mItems.size();
    }

    @Override
    public String getItem(int index) {
        return String.valueOf(mItems.get(index));
    }

    @Override
    public boolean isLimit() {
        return mLimit;
    }

    /**
     * False lets the wheel wrap from the last item to the first and back.
     */
    public void setLimit(boolean limit) {
        mLimit = limit;
    }
}
