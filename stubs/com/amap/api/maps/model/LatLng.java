/*
 * Stand-in for AMap's LatLng (com.amap.api.maps.model): the 3D map SDK's engine is native code and
 * does not run here. A point on the map, in degrees.
 */
package com.amap.api.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
