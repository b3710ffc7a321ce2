/*
 * Stand-in for AMap's PolygonOptions (com.amap.api.maps.model): the 3D map SDK's engine is native
 * code and does not run here. A polygon drawn on the map: its corners, stroke and fill colours,
 * stroke width.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions {

    private final List<LatLng> mPoints = new ArrayList<>();
    private int mStrokeColor, mFillColor;
    private float mStrokeWidth;

    public PolygonOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            mPoints.add(point);
        }
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public PolygonOptions fillColor(int color) {
        mFillColor = color;
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        mStrokeWidth = width;
        return this;
    }
}
