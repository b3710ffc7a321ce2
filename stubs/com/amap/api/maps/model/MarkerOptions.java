/*
 * Stand-in for AMap's MarkerOptions (com.amap.api.maps.model): the 3D map SDK's engine is native
 * code and does not run here. A marker's position and image before it is put on the map.
 */
package com.amap.api.maps.model;

public class MarkerOptions {

    private LatLng mPosition;
    private BitmapDescriptor mIcon;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }
}
