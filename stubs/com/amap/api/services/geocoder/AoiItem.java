/*
 * Stand-in for AMap's AoiItem (com.amap.api.services.geocoder): the search SDK needs its own
 * servers. A named area around a point; the stand-in knows none, so none is ever made.
 */
package com.amap.api.services.geocoder;

public class AoiItem {

    private String mAoiName;

    public String getAoiName() {
        return mAoiName;
    }
}
