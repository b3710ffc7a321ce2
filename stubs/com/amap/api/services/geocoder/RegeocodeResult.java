/*
 * Stand-in for AMap's RegeocodeResult (com.amap.api.services.geocoder): the search SDK needs its
 * own servers.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {

    private final RegeocodeAddress mAddress;

    RegeocodeResult(RegeocodeQuery query) {
        mAddress = new RegeocodeAddress(query.getPoint());
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return mAddress;
    }
}
