/*
 * Stand-in for AMap's BitmapDescriptorFactory (com.amap.api.maps.model): the 3D map SDK's engine
 * is native code and does not run here. Makes marker images from a drawable resource or a pin hue
 * (degrees on the colour wheel).
 */
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {

    public static final float HUE_RED = 0;
    public static final float HUE_YELLOW = 60;

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId, HUE_RED);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(0, hue);
    }
}
