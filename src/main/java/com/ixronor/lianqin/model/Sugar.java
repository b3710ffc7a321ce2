/*
 * Plain holder for one blood glucose value, kept as a float, with its timestamp as an unparsed
 * string; it has only getters and setters.
 */
package com.ixronor.lianqin.model;

public class Sugar extends MBaseModel {
    private float bloodGlucoseValue;
    private String dateTime;

    public float getBloodGlucoseValue() {
        return bloodGlucoseValue;
    }

    public void setBloodGlucoseValue(float bloodGlucoseValue) {
        this.bloodGlucoseValue = bloodGlucoseValue;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

}
