/*
 * Day cell whose label is fixed at construction and whose checked flag starts false and changes
 * only through setIsChecked.
 */
package com.ixronor.lianqin.model;

/**
 * @说明: 日历格子, name为日期数字
 */
public class CalendarItem extends MBaseModel {
    private String name;
    private boolean isChecked;

    public CalendarItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
