/*
 * Stores one location sample: a timestamp, a coordinate type tag and latitude/longitude. Its
 * natural ordering is by timestamp, so a list of samples sorted with Collections.sort comes out in
 * time order.
 */
package com.ixronor.lianqin.model;

/**
 * @说明: 足迹点, type为GPS时坐标未经转换; 按时间先后排序
 */
public class Footprint extends MBaseModel implements Comparable<Footprint> {
    private String dateTime;
    private String type;
    private double latitude;
    private double longitude;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * dateTime is yyyy-MM-dd HH:mm:ss, so text order is time order.
     */
    @Override
    public int compareTo(Footprint another) {
        // Plain String comparison, so a sample with a null dateTime throws NullPointerException
        // when it is compared, on either side; equal timestamps compare as 0, and a stable sort
        // keeps them in input order.
        return dateTime.compareTo(another.dateTime);
    }
}
