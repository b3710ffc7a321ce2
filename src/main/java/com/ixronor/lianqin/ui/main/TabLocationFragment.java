/*
 * Shows the selected wearer's last position. getCurrentGps posts a GET_CURRENT_GPS request, and
 * parseJson turns the reply into a marker and a camera move. parseJson then starts a reverse
 * geocode, and the listener set in onViewCreated writes its address into mTxtLocation. A fetch
 * runs once the view is created, again each time the fragment is unhidden, and again for the user
 * carried by a wearer-selected event. The MapView gets onCreate, onResume, onPause and onDestroy
 * from the fragment's own lifecycle methods, and the four action buttons work only while MApp.user
 * is set.
 */
package com.ixronor.lianqin.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.User;
import com.ixronor.lianqin.model.event.MainEvent;
import com.ixronor.lianqin.ui.base.MBaseFragment;
import com.ixronor.lianqin.ui.location.LocationHistoryActivity;
import com.ixronor.lianqin.ui.location.SetSafeAreaActivity;
import com.ixronor.lianqin.ui.location.SosListActivity;
import com.ixronor.lianqin.util.Const;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 定位: the current wearer's last position on the map with its address, and the ways to the safe
 * area, the footprint history, the alarm records and a call to the watch. The position is fetched
 * again each time the tab is shown and when another wearer is chosen.
 */
@ContentView(R.layout.fragment_tab_location)
public class TabLocationFragment extends MBaseFragment {

    @ViewInject(R.id.map_view)
    MapView mMapView;
    @ViewInject(R.id.txt_location)
    TextView mTxtLocation;
    @ViewInject(R.id.txt_time)
    TextView mTxtTime;

    /**
     * Assigned in onViewCreated; parseJson draws on it, so it is only used after the view exists.
     */
    private AMap aMap;
    private GeocodeSearch mGeocodeSearch;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes the saved state on so the map view creates its map before getMap is read on the
        // next line.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        mGeocodeSearch = new GeocodeSearch(mContext);
        // Only the reverse geocode started at the end of parseJson reports here; the forward
        // geocode callback is left empty.
        mGeocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int code) {
                // On a failed code or an empty result the text is left unchanged, so it can still
                // show an older address or the placeholder.
                if (code == AMapException.CODE_AMAP_SUCCESS && result != null && result.getRegeocodeAddress() != null) {
                    mTxtLocation.setText(result.getRegeocodeAddress().getFormatAddress());
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int code) {
            }
        });
        // The first fetch uses whichever wearer is current when the view is built.
        getCurrentGps(MApp.user);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMapView.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The fragment is shown and hidden as a tab rather than recreated, so a refetch is needed
        // here to show a fresh position.
        if (!hidden) {
            getCurrentGps(MApp.user);
        }
    }

    @Override
    public void onEventMainThread(MainEvent event) {
        // 1001 carries the wearer just chosen; MApp.user may not be set to it yet.
        if (event.getType() == Const.MSG_POP_USER_SELECTED && mMapView != null) {
            // The mMapView check skips events that arrive before the views are injected, when
            // nothing could be drawn.
            getCurrentGps((User) event.getObject());
        }
    }

    /**
     * With no wearer the placeholder is shown and no request is made. Otherwise the wearer's
     * personId is posted, and the reply comes back through parseJson under the same tag.
     */
    private void getCurrentGps(User user) {
        if (user == null) {
            mTxtLocation.setText("暂无位置信息");
            return;
        }
        postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_CURRENT_GPS),
                CommonManager.the().getCurrentGpsRp(user.getPersonId()), MHttpUtil.GET_CURRENT_GPS);
    }

    @Event({R.id.txt_safe_area, R.id.txt_history, R.id.txt_sos, R.id.txt_call})
    private void onClick(View view) {
        if (MApp.user == null) {
            ToastUtil.show(mContext, "请先添加手表");
            return;
        }
        // Each of the four ids in the @Event list has its own case, so intent is always set before
        // startActivity.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.txt_safe_area:
                intent = new Intent(mContext, SetSafeAreaActivity.class);
                break;
            case R.id.txt_history:
                intent = new Intent(mContext, LocationHistoryActivity.class);
                break;
            case R.id.txt_sos:
                intent = new Intent(mContext, SosListActivity.class);
                break;
            case R.id.txt_call:
                // The wearer's phone is the watch's own number.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + MApp.user.getPhone()));
                break;
        }
        startActivity(intent);
    }

    @Override
    public void parseJson(int code, JSONObject json, String tag, int id, Object data) throws JSONException {
        // The base class sees every reply first; this method handles only the position tag.
        super.parseJson(code, json, tag, id, data);
        if (tag.equals(MHttpUtil.GET_CURRENT_GPS)) {
            // A failed reply (no position yet) clears the previous wearer's position too.
            JSONObject gps = json.optString("retv").equals("0") ? json.optJSONObject("data") : null;
            // Clearing before either branch removes the old marker even when the new reply has no
            // position.
            aMap.clear();
            if (gps == null) {
                mTxtLocation.setText("暂无位置信息");
                mTxtTime.setText("");
                return;
            }
            // optDouble yields NaN for a missing field, so a reply without coordinates still
            // builds a LatLng.
            LatLng latLng = new LatLng(gps.optDouble("latitude"), gps.optDouble("longitude"));
            // Only "GPS" positions are raw WGS-84; other types are already map coordinates.
            if ("GPS".equals(gps.optString("type"))) {
                latLng = new CoordinateConverter(mContext).from(CoordinateConverter.CoordType.GPS)
                        .coord(latLng).convert();
            }
            mTxtTime.setText(gps.optString("dateTime"));
            // Centers on the point at zoom 17, with no tilt and no rotation.
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17, 0, 0)));
            aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map)));
            // The query uses a 200 metre radius and AMAP coordinates, matching latLng after any
            // conversion; the address arrives in the listener set in onViewCreated.
            mGeocodeSearch.getFromLocationAsyn(new RegeocodeQuery(
                    new LatLonPoint(latLng.latitude, latLng.longitude), 200, GeocodeSearch.AMAP));
        }
    }
}
