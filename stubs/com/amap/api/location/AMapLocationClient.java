/*
 * Stand-in for AMap's AMapLocationClient (com.amap.api.location): the location SDK needs a device
 * and its own servers. It reports, on the main thread, the positions Android's LocationManager
 * gives (the newest last known one first), converted to map coordinates; with no enabled provider
 * or no permission it reports an error instead.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * startLocation first stops any earlier run, then posts the freshest last known fix and subscribes
 * every enabled provider at a fixed two-second interval, whatever the option says. In once mode, a
 * last known fix skips the subscription, and report stops the client at the first position it
 * passes on. An error or stopLocation clears mStarted, so positions already posted are then
 * dropped until the next startLocation.
 */
public class AMapLocationClient {

    private static final int ERROR_NO_PROVIDER = 1;
    private static final int ERROR_NO_PERMISSION = 2;
    private static final long INTERVAL = 2000;

    private final Context mContext;
    private final LocationManager mManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private boolean mStarted;

    private final LocationListener mUpdates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context;
        mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void startLocation() {
        stopLocation();
        mStarted = true;
        try {
            List<String> providers = mManager.getProviders(true);
            Location last = null;
            for (String provider : providers) {
                Location location = mManager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            if (last != null) {
                final Location fix = last;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        report(fix);
                    }
                });
                if (mOption.isOnceLocation()) {
                    return;
                }
            }
            if (providers.isEmpty()) {
                error(ERROR_NO_PROVIDER, "no location provider is enabled");
                return;
            }
            for (String provider : providers) {
                mManager.requestLocationUpdates(provider, INTERVAL, 0, mUpdates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            error(ERROR_NO_PERMISSION, "no location permission");
        }
    }

    private void report(Location location) {
        if (!mStarted) {
            return;
        }
        if (mOption.isOnceLocation()) {
            stopLocation();
        }
        LatLng point = new CoordinateConverter(mContext).from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(location.getLatitude(), location.getLongitude())).convert();
        AMapLocation result = new AMapLocation(location);
        result.setLatitude(point.latitude);
        result.setLongitude(point.longitude);
        if (mListener != null) {
            mListener.onLocationChanged(result);
        }
    }

    private void error(final int code, final String info) {
        mStarted = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLocationChanged(new AMapLocation("lbs", code, info));
                }
            }
        });
    }

    public void stopLocation() {
        mStarted = false;
        mManager.removeUpdates(mUpdates);
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }
}
