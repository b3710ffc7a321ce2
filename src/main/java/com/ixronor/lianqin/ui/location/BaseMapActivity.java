package com.ixronor.lianqin.ui.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.ui.base.MBaseActivity;

import org.xutils.view.annotation.ViewInject;

/**
 * Base of the map screens. Each subclass layout holds a MapView with id map_view; this class
 * passes the activity lifecycle on to it and exposes its map as aMap.
 */
public class BaseMapActivity extends MBaseActivity implements AMap.OnMyLocationChangeListener {

    @ViewInject(R.id.map_view)
    protected MapView mMapView;
    protected AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * Converts a point of the given coordinate system into the map's own.
     */
    protected LatLng convert(Context context, LatLng latLng, CoordinateConverter.CoordType type) {
        return new CoordinateConverter(context).from(type).coord(latLng).convert();
    }

    /**
     * Shows the device's own position on the map. Fixes come in through onMyLocationChange; a
     * subclass that is a LocationSource supplies them itself.
     */
    protected void initMyLocation() {
        if (this instanceof LocationSource) {
            aMap.setLocationSource((LocationSource) this);
        }
        aMap.setOnMyLocationChangeListener(this);
        aMap.setMyLocationEnabled(true);
    }

    /**
     * Looks up the address of an AMap point within 200 m. The result goes to the listener the
     * caller set on search.
     */
    protected void getAddress(GeocodeSearch search, LatLonPoint latLonPoint) {
        search.getFromLocationAsyn(new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP));
    }

    @Override
    public void onMyLocationChange(Location location) {
    }
}
