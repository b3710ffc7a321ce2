/*
 * Data holder for one alarm record: who raised it (personId, realName), its type, its start and
 * end times, and the dispose and follow status with names, feedback and phone. It also carries a
 * location and blood-pressure and heart-rate readings. MBaseActivity's alarm dialogs read getId
 * from each entry as the alarm id sent with confirm and feedback requests. Because it is
 * Serializable, instances can be put into an Intent or Bundle as extras.
 */
package com.ixronor.lianqin.model;

import java.io.Serializable;

public class PersonAlarm extends MBaseModel implements Serializable {

    /**
     * String codes for alarm types and states. alarmType and the status fields are plain strings,
     * so nothing in this class ties their values to these constants.
     */
    public static final String TYPE_NOT = "NOT";
    public static final String TYPE_SOS = "SOS";
    public static final String TYPE_ING = "ING";
    public static final String TYPE_END = "END";
    public static final String TYPE_HEART_RATE = "HEART_RATE";
    public static final String TYPE_BLOOD_PRESSURE = "BLOOD_PRESSURE";
    public static final String TYPE_ALL = "ALL";

    /**
     * Numeric fields stay 0 when the JSON omits them, so a missing reading and a real 0 look the
     * same; String fields stay null.
     */
    private int personId;
    private String alarmType;
    private String startDateTime;
    private String disposeStatus;
    private String followStatus;
    private String realName;
    private String followUserName;
    private String disposeName;
    private double longitude;
    private double latitude;
    /**
     * The pressure values and the heart rate are floats, so fractional readings survive parsing.
     */
    private float dbp;
    private float sbp;
    private float heartRateValue;
    private String disposeFeedBack;
    private String disposePhone;
    private String followFeedBack;
    private String endDateTime;
    /**
     * The field name starts with a capital letter, but the accessors are getId and setId, so
     * bean-style JSON mapping such as fastjson's sees the property as id.
     */
    private int Id;

    public String getDisposePhone() {
        return disposePhone;
    }

    public void setDisposePhone(String disposePhone) {
        this.disposePhone = disposePhone;
    }

    public String getFollowFeedBack() {
        return followFeedBack;
    }

    public void setFollowFeedBack(String followFeedBack) {
        this.followFeedBack = followFeedBack;
    }

    public int getPersonId() {
        return personId;
    }

    public void setPersonId(int personId) {
        this.personId = personId;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getDisposeStatus() {
        return disposeStatus;
    }

    public void setDisposeStatus(String disposeStatus) {
        this.disposeStatus = disposeStatus;
    }

    public String getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(String followStatus) {
        this.followStatus = followStatus;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getFollowUserName() {
        return followUserName;
    }

    public void setFollowUserName(String followUserName) {
        this.followUserName = followUserName;
    }

    public String getDisposeName() {
        return disposeName;
    }

    public void setDisposeName(String disposeName) {
        this.disposeName = disposeName;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public float getDbp() {
        return dbp;
    }

    public void setDbp(float dbp) {
        this.dbp = dbp;
    }

    public float getSbp() {
        return sbp;
    }

    public void setSbp(float sbp) {
        this.sbp = sbp;
    }

    public float getHeartRateValue() {
        return heartRateValue;
    }

    public void setHeartRateValue(float heartRateValue) {
        this.heartRateValue = heartRateValue;
    }

    public String getDisposeFeedBack() {
        return disposeFeedBack;
    }

    public void setDisposeFeedBack(String disposeFeedBack) {
        this.disposeFeedBack = disposeFeedBack;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }
}
