/*
 * One bean serves both statistic shapes, so a record uses only some of its fields and the rest
 * keep their defaults: null strings and zero numbers. Nothing here enforces or records which shape
 * a record has.
 */
package com.ixronor.lianqin.model;

/**
 * @说明: 睡眠统计, 时长单位为分钟. 日统计每条为一段睡眠(startTime, sleepType LIGHT/DEEP, duration),
 * 周月统计每条为一天(index, lightDuration, deepDuration)
 */
public class Sleep extends MBaseModel {
    private String startTime;
    private String sleepType;
    /**
     * Whole minutes for one segment, whereas the per-day totals below are floats.
     */
    private int duration;
    /**
     * Stays 0 in daily segment records.
     */
    private int index;
    private float lightDuration;
    private float deepDuration;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getSleepType() {
        return sleepType;
    }

    public void setSleepType(String sleepType) {
        this.sleepType = sleepType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public float getLightDuration() {
        return lightDuration;
    }

    public void setLightDuration(float lightDuration) {
        this.lightDuration = lightDuration;
    }

    public float getDeepDuration() {
        return deepDuration;
    }

    public void setDeepDuration(float deepDuration) {
        this.deepDuration = deepDuration;
    }
}
