/*
 * Stand-in for AMap's AMapLocationListener (com.amap.api.location): the location SDK needs a
 * device and its own servers.
 */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
