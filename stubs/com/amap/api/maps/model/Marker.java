/*
 * Stand-in for AMap's Marker (com.amap.api.maps.model): the 3D map SDK's engine is native code and
 * does not run here. A marker the map holds; it can be moved or taken off the map.
 */
package com.amap.api.maps.model;

import java.util.List;

public class Marker {

    private final List<Marker> mMap;
    private LatLng mPosition;

    /**
     * @param map the map's list of markers, which holds the marker until remove()
     */
    public Marker(List<Marker> map, MarkerOptions options) {
        mMap = map;
        mPosition = options.getPosition();
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void remove() {
        mMap.remove(this);
    }
}
