/*
 * Stand-in for AMap's GeoFence (com.amap.api.fence): the location SDK needs a device and its own
 * servers. A round fence: its id, the caller's custom id, centre and radius (metres).
 */
package com.amap.api.fence;

import com.amap.api.location.DPoint;

import java.util.ArrayList;
import java.util.List;

public class GeoFence {

    /**
     * The type of a round fence; the stand-in makes no others.
     */
    private static final int TYPE_ROUND = 0;

    private final String mFenceId;
    private final String mCustomId;
    private final DPoint mCenter;
    private final float mRadius;

    GeoFence(String fenceId, String customId, DPoint center, float radius) {
        mFenceId = fenceId;
        mCustomId = customId;
        mCenter = center;
        mRadius = radius;
    }

    public int getType() {
        return TYPE_ROUND;
    }

    public String getFenceId() {
        return mFenceId;
    }

    String getCustomId() {
        return mCustomId;
    }

    public DPoint getCenter() {
        return mCenter;
    }

    public float getRadius() {
        return mRadius;
    }

    /**
     * The corners of a polygon fence; a round fence has none.
     */
    public List<List<DPoint>> getPointList() {
        return new ArrayList<>();
    }
}
