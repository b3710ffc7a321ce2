/*
 * Stand-in for AMap's map controller (com.amap.api.maps): the 3D map SDK's engine is native code
 * and does not run here. It keeps the markers, circles, polygons, polylines and camera the code
 * sets, with no map drawn under them, and calls the listeners: a tap on the MapView gives
 * onMapClick with the point under it, and with the my-location layer on, each position from the
 * location source (or, without one, from the device's location) gives onMyLocationChange.
 */
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnMapClickListener {

        void onMapClick(LatLng latLng);
    }

    public interface OnMyLocationChangeListener {

        void onMyLocationChange(Location location);
    }

    /**
     * Width in px of the whole world at zoom 0; it doubles with each zoom level.
     */
    private static final double TILE = 256;

    private final MapView mView;
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Object> mOverlays = new ArrayList<>();
    private CameraPosition mCamera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private OnMapClickListener mOnMapClickListener;
    private OnMyLocationChangeListener mOnMyLocationChangeListener;
    private LocationSource mLocationSource;
    private AMapLocationClient mLocationClient;
    private boolean mMyLocationEnabled;

    private final LocationSource.OnLocationChangedListener mMyLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (mMyLocationEnabled && mOnMyLocationChangeListener != null) {
                mOnMyLocationChangeListener.onMyLocationChange(location);
            }
        }
    };

    AMap(MapView view) {
        mView = view;
    }

    /**
     * Takes every marker and shape off the map.
     */
    public void clear() {
        mMarkers.clear();
        mOverlays.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(mMarkers, options);
        mMarkers.add(marker);
        return marker;
    }

    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(mMarkers);
    }

    public void addCircle(CircleOptions options) {
        mOverlays.add(options);
    }

    public void addPolygon(PolygonOptions options) {
        mOverlays.add(options);
    }

    public void addPolyline(PolylineOptions options) {
        mOverlays.add(options);
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.bounds == null ? update.position : fit(update.bounds, update.padding);
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double phi = Math.toRadians(latitude);
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + phi / 2)) / (2 * Math.PI);
    }

    /**
     * The camera that shows the whole box inside the view less the padding, at zoom 3 to 20.
     */
    private CameraPosition fit(LatLngBounds bounds, int padding) {
        double west = x(bounds.southwest.longitude), east = x(bounds.northeast.longitude);
        double north = y(bounds.northeast.latitude), south = y(bounds.southwest.latitude);
        double width = Math.max(mView.getWidth() - 2 * padding, 1), height = Math.max(mView.getHeight() - 2 * padding, 1);
        double zoom = Math.min(Math.log(width / TILE / Math.max(east - west, 1e-9)),
                Math.log(height / TILE / Math.max(south - north, 1e-9))) / Math.log(2);
        double cy = (north + south) / 2;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * cy))));
        LatLng center = new LatLng(latitude, (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        return new CameraPosition(center, (float) Math.max(3, Math.min(20, zoom)), 0, 0);
    }

    /**
     * The point under a pixel of the view, for the current camera (tilt and bearing aside).
     */
    LatLng fromScreen(float px, float py) {
        double scale = TILE * Math.pow(2, mCamera.zoom);
        double wx = x(mCamera.target.longitude) + (px - mView.getWidth() / 2.0) / scale;
        double wy = y(mCamera.target.latitude) + (py - mView.getHeight() / 2.0) / scale;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy)))), wx * 360 - 180);
    }

    void click(float px, float py) {
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(fromScreen(px, py));
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        mOnMyLocationChangeListener = listener;
    }

    public void setLocationSource(LocationSource source) {
        mLocationSource = source;
    }

    /**
     * Turns the my-location layer on or off: on activates the location source, or without one
     * starts following the device's location.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == mMyLocationEnabled) {
            return;
        }
        mMyLocationEnabled = enabled;
        if (enabled && mLocationSource != null) {
            mLocationSource.activate(mMyLocationListener);
        } else if (enabled) {
            mLocationClient = new AMapLocationClient(mView.getContext());
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    if (location.getErrorCode() == 0) {
                        mMyLocationListener.onLocationChanged(location);
                    }
                }
            });
            mLocationClient.startLocation();
        } else {
            if (mLocationSource != null) {
                mLocationSource.deactivate();
            }
            if (mLocationClient != null) {
                mLocationClient.onDestroy();
                mLocationClient = null;
            }
        }
    }
}
