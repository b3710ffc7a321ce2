/*
 * Pairs a display name with an icon resource id; both are set only in the constructor, and there
 * are no setters.
 */
package com.ixronor.lianqin.model;

/**
 * @说明: 提醒类型, resId为类型图标
 */
public class AlarmType extends MBaseModel {
    private String name;
    private int resId;

    public AlarmType(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }
}
