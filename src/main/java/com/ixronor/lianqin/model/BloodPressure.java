/*
 * Holds one blood pressure reading as two whole-number pressures plus a timestamp string; the
 * values are ints, so fractional readings cannot be stored, and an unset reading reads 0.
 */
package com.ixronor.lianqin.model;

/**
 * @说明: 血压, dbp舒张压 sbp收缩压, dateTime为yyyy-MM-dd HH:mm:ss
 */
public class BloodPressure extends MBaseModel {
    private int dbp;
    private int sbp;
    private String dateTime;

    public int getDbp() {
        return dbp;
    }

    public void setDbp(int dbp) {
        this.dbp = dbp;
    }

    public int getSbp() {
        return sbp;
    }

    public void setSbp(int sbp) {
        this.sbp = sbp;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
