/*
 * Stand-in for AMap's CircleOptions (com.amap.api.maps.model): the 3D map SDK's engine is native
 * code and does not run here. A circle drawn on the map: centre, radius (metres), stroke and fill
 * colours, stroke width.
 */
package com.amap.api.maps.model;

public class CircleOptions {

    private LatLng mCenter;
    private double mRadius;
    private int mStrokeColor, mFillColor;
    private float mStrokeWidth;

    public CircleOptions center(LatLng center) {
        mCenter = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        mRadius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        mFillColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        mStrokeWidth = width;
        return this;
    }
}
