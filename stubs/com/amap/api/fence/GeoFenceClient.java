/*
 * Stand-in for AMap's GeoFenceClient (com.amap.api.fence): the location SDK needs a device and its
 * own servers. It holds the round fences the code adds and follows the device's position
 * (AMapLocationClient). For each position and fence it broadcasts, to the action given to
 * createPendingIntent, the extras "event" (1 entered, 2 left, 3 still inside, 4 no position),
 * "customId" and "fenceid", for the events the activate action asks for (bits 1 enter, 2 leave, 4
 * stay). A fence's first state counts as entering or leaving.
 */
package com.amap.api.fence;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeoFenceClient {

    private static final int EVENT_IN = 1, EVENT_OUT = 2, EVENT_STAYED = 3, EVENT_NO_LOCATION = 4;

    private final Context mContext;
    private final AMapLocationClient mLocationClient;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<GeoFence> mFences = new ArrayList<>();
    private final Map<String, Boolean> mInside = new HashMap<>();
    private String mAction;
    private GeoFenceListener mListener;
    private int mActivateAction = 1;
    private int mLastId;

    public GeoFenceClient(Context context) {
        mContext = context;
        mLocationClient = new AMapLocationClient(context);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                check(location);
            }
        });
    }

    /**
     * The action of the broadcasts that report the fences.
     */
    public void createPendingIntent(String action) {
        mAction = action;
    }

    public void setGeoFenceListener(GeoFenceListener listener) {
        mListener = listener;
    }

    public void setActivateAction(int action) {
        mActivateAction = action;
    }

    public void addGeoFence(DPoint center, float radius, final String customId) {
        final GeoFence fence = new GeoFence(String.valueOf(++mLastId), customId, center, radius);
        mFences.add(fence);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGeoFenceCreateFinished(new ArrayList<>(Collections.singletonList(fence)), 0, customId);
                }
            }
        });
        if (mFences.size() == 1) {
            mLocationClient.startLocation();
        }
    }

    /**
     * Removes every fence and stops following the position.
     */
    public void removeGeoFence() {
        mFences.clear();
        mInside.clear();
        mLocationClient.stopLocation();
    }

    private void check(AMapLocation location) {
        if (location.getErrorCode() != 0) {
            broadcast(null, EVENT_NO_LOCATION);
            return;
        }
        for (GeoFence fence : new ArrayList<>(mFences)) {
            float[] distance = new float[1];
            Location.distanceBetween(fence.getCenter().getLatitude(), fence.getCenter().getLongitude(),
                    location.getLatitude(), location.getLongitude(), distance);
            boolean inside = distance[0] <= fence.getRadius();
            Boolean before = mInside.put(fence.getFenceId(), inside);
            int event;
            if (inside) {
                event = Boolean.TRUE.equals(before) ? EVENT_STAYED : EVENT_IN;
            } else if (Boolean.FALSE.equals(before)) {
                continue;
            } else {
                event = EVENT_OUT;
            }
            int bit = event == EVENT_IN ? 1 : event == EVENT_OUT ? 2 : 4;
            if ((mActivateAction & bit) != 0) {
                broadcast(fence, event);
            }
        }
    }

    private void broadcast(GeoFence fence, int event) {
        if (mAction == null) {
            return;
        }
        Intent intent = new Intent(mAction).setPackage(mContext.getPackageName());
        intent.putExtra("event", event);
        if (fence != null) {
            intent.putExtra("customId", fence.getCustomId());
            intent.putExtra("fenceid", fence.getFenceId());
        }
        mContext.sendBroadcast(intent);
    }
}
