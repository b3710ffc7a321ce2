/*
 * Stand-in for AMap's StreetNumber (com.amap.api.services.geocoder): the search SDK needs its own
 * servers.
 */
package com.amap.api.services.geocoder;

public class StreetNumber {

    private final String mStreet;

    StreetNumber(String street) {
        mStreet = street;
    }

    public String getStreet() {
        return mStreet;
    }
}
