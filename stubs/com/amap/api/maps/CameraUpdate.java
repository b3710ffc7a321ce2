/*
 * Stand-in for AMap's CameraUpdate (com.amap.api.maps): the 3D map SDK's engine is native code and
 * does not run here. A camera move: to a given position, or to fit a box with a padding (px).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {

    final CameraPosition position;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }
}
