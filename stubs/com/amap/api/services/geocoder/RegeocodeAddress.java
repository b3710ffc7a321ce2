/*
 * Stand-in for AMap's RegeocodeAddress (com.amap.api.services.geocoder): the search SDK needs its
 * own servers. With no address data, the address is the point itself, "latitude,longitude" to six
 * decimals: it is the formatted address and the street, with an empty township and no AOIs.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RegeocodeAddress {

    private final String mFormatAddress;

    RegeocodeAddress(LatLonPoint point) {
        mFormatAddress = String.format(Locale.US, "%.6f,%.6f", point.getLatitude(), point.getLongitude());
    }

    public String getFormatAddress() {
        return mFormatAddress;
    }

    public String getTownship() {
        return "";
    }

    public StreetNumber getStreetNumber() {
        return new StreetNumber(mFormatAddress);
    }

    public List<AoiItem> getAois() {
        return new ArrayList<>();
    }
}
