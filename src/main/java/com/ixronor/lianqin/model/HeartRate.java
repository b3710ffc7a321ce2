/*
 * Plain data holder pairing a minimum and a maximum heart-rate value with an index. All three are
 * ints that stay 0 when not set, and nothing checks that the minimum is below the maximum.
 */
package com.ixronor.lianqin.model;

public class HeartRate extends MBaseModel {
    private int minHeartRateValue;
    private int maxHeartRateValue;
    private int index;

    public int getMinHeartRateValue() {
        return minHeartRateValue;
    }

    public void setMinHeartRateValue(int minHeartRateValue) {
        this.minHeartRateValue = minHeartRateValue;
    }

    public int getMaxHeartRateValue() {
        return maxHeartRateValue;
    }

    public void setMaxHeartRateValue(int maxHeartRateValue) {
        this.maxHeartRateValue = maxHeartRateValue;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
