/*
 * Stand-in for AMap's AMapUtils (com.amap.api.maps): the 3D map SDK's engine is native code and
 * does not run here.
 */
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.LatLng;

public class AMapUtils {

    /**
     * The distance between two points in metres, on the earth's ellipsoid.
     */
    public static float calculateLineDistance(LatLng from, LatLng to) {
        float[] result = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, result);
        return result[0];
    }
}
