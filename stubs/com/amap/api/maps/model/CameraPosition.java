/*
 * Stand-in for AMap's CameraPosition (com.amap.api.maps.model): the 3D map SDK's engine is native
 * code and does not run here. Where the map looks: the centre, zoom level, tilt and bearing
 * (degrees).
 */
package com.amap.api.maps.model;

public class CameraPosition {

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
