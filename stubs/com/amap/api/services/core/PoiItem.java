/*
 * Stand-in for AMap's PoiItem (com.amap.api.services.core): the search SDK needs its own servers.
 * A place found by a search: its title, a line of description and its point.
 */
package com.amap.api.services.core;

public class PoiItem {

    private final String mTitle;
    private final String mSnippet;
    private final LatLonPoint mPoint;

    public PoiItem(String title, String snippet, LatLonPoint point) {
        mTitle = title;
        mSnippet = snippet;
        mPoint = point;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public LatLonPoint getLatLonPoint() {
        return mPoint;
    }
}
