/*
 * Stand-in for AMap's GeoFenceListener (com.amap.api.fence): the location SDK needs a device and
 * its own servers. Told, on the main thread, of the fences an addGeoFence made; error code 0 is
 * success.
 */
package com.amap.api.fence;

import java.util.List;

public interface GeoFenceListener {

    void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId);
}
