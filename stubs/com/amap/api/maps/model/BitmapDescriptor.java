/*
 * Stand-in for AMap's BitmapDescriptor (com.amap.api.maps.model): the 3D map SDK's engine is
 * native code and does not run here. A marker's image: a drawable resource, or the default pin in
 * a hue (resource 0).
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {

    private final int mResId;
    private final float mHue;

    BitmapDescriptor(int resId, float hue) {
        mResId = resId;
        mHue = hue;
    }
}
