/*
 * Stand-in for AMap's DPoint (com.amap.api.location): the location SDK needs a device and its own
 * servers. A point in degrees.
 */
package com.amap.api.location;

public class DPoint {

    private final double mLatitude;
    private final double mLongitude;

    public DPoint(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
