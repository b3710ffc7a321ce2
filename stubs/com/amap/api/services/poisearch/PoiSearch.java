/*
 * Stand-in for AMap's PoiSearch (com.amap.api.services.poisearch): the place search needs AMap's
 * servers and their place data, which can't be had. With no place data, the only places it knows are
 * points written as "lat,lng" (the form the geocoding stand-in gives an address): such a keyword
 * finds that one point; any other keyword finds nothing. It answers on the main thread, after the
 * call returns, through the listener set by then.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {

    public interface OnPoiSearchListener {

        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String mKeyword;

        public Query(String keyword, String type, String city) {
            mKeyword = keyword;
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Query mQuery;
    private OnPoiSearchListener mListener;

    public PoiSearch(Context context, Query query) {
        mQuery = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    public void searchPOIAsyn() {
        final ArrayList<PoiItem> pois = new ArrayList<>();
        String[] parts = mQuery.mKeyword.split(",");
        try {
            if (parts.length == 2) {
                double lat = Double.parseDouble(parts[0].trim());
                double lng = Double.parseDouble(parts[1].trim());
                pois.add(new PoiItem(mQuery.mKeyword, mQuery.mKeyword, new LatLonPoint(lat, lng)));
            }
        } catch (NumberFormatException e) {
            // not a point: no place found
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPoiSearched(new PoiResult(pois), AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
