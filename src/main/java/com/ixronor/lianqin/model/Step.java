/*
 * Plain holder of a step count and its index.
 */
package com.ixronor.lianqin.model;

public class Step extends MBaseModel {
    private int stepValue;
    private int index;

    public Step() {
    }

    /**
     * Arguments come index first, then stepValue, the reverse of the field order; Step(3, 500)
     * means index 3 with 500 steps.
     */
    public Step(int index, int stepValue) {
        this.stepValue = stepValue;
        this.index = index;
    }

    public int getStepValue() {
        return stepValue;
    }

    public void setStepValue(int stepValue) {
        this.stepValue = stepValue;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
