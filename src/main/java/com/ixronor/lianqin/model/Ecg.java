/*
 * Plain data holder for one record: hrv and mentalAge as strings, fatigueIndex and stressIndex as
 * ints, and dateTime as an unparsed string, each with a getter and setter. An int missing from the
 * parsed JSON stays 0, which reads the same as a real 0.
 */
package com.ixronor.lianqin.model;

public class Ecg extends MBaseModel {
    private String hrv;
    private int fatigueIndex;
    private int stressIndex;
    private String mentalAge;
    private String dateTime;

    public String getHrv() {
        return hrv;
    }

    public void setHrv(String hrv) {
        this.hrv = hrv;
    }

    public int getFatigueIndex() {
        return fatigueIndex;
    }

    public void setFatigueIndex(int fatigueIndex) {
        this.fatigueIndex = fatigueIndex;
    }

    public int getStressIndex() {
        return stressIndex;
    }

    public void setStressIndex(int stressIndex) {
        this.stressIndex = stressIndex;
    }

    public String getMentalAge() {
        return mentalAge;
    }

    public void setMentalAge(String mentalAge) {
        this.mentalAge = mentalAge;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
