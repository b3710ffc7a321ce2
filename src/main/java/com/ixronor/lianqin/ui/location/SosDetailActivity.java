/*
 * Shows one alarm that the caller passes under "alarm". onCreate fills the time, handler and
 * feedback text from the PersonAlarm, then asks the server for the user's current GPS fix. For an
 * SOS alarm, the location text is reverse-geocoded at once from the alarm's own coordinates. For a
 * heart-rate alarm, it waits until parseJson has the current fix. parseJson centres the map on
 * that fix and adds a marker there. The async geocode callback reads personAlarm, so that field
 * must be set before either path calls getAddress.
 */
package com.ixronor.lianqin.ui.location;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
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
import com.ixronor.lianqin.model.PersonAlarm;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sos_detail)
public class SosDetailActivity extends BaseMapActivity {

    @ViewInject(R.id.txt_time)
    TextView mTxtTime;
    @ViewInject(R.id.txt_location)
    TextView mTxtLocation;
    @ViewInject(R.id.txt_dispose)
    TextView mTxtDispose;
    @ViewInject(R.id.txt_dispose_time)
    TextView mTxtDisposeTime;
    @ViewInject(R.id.txt_check_info)
    TextView mTxtCheckInfo;
    @ViewInject(R.id.txt_check_time)
    TextView mTxtCheckTime;
    @ViewInject(R.id.txt_info)
    TextView mTxtInfo;
    PersonAlarm personAlarm;

    /**
     * These start at -1.0 and are overwritten only by a successful current-GPS response in
     * parseJson, which stores them after any conversion.
     */
    private double longitude = -1.0, latitude = -1.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SosListActivity puts the tapped row's PersonAlarm under this key.
        personAlarm = (PersonAlarm) getIntent().getSerializableExtra("alarm");
        mTxtTime.setText(getTime(personAlarm.getStartDateTime()));
        // With no handler name, the fixed fallback text is shown; otherwise the name is followed
        // by the acknowledged suffix.
        mTxtDispose.setText(MCommonUtil.isEmpty(personAlarm.getDisposeName()) ? "暂未人 " : personAlarm.getDisposeName() + "已经知晓");
        mTxtDisposeTime.setText(getTime(personAlarm.getStartDateTime()));
        mTxtCheckInfo.setText("已确认：" + (MCommonUtil.isEmpty(personAlarm.getDisposeFeedBack()) ? "暂未确认 " : personAlarm.getDisposeFeedBack()));
        mTxtCheckTime.setText(getTime(personAlarm.getEndDateTime()));
        LatLng latLng = new LatLng(personAlarm.getLatitude(), personAlarm.getLongitude());
        // The alarm's coordinates are treated as raw GPS and run through the base class's convert,
        // because the geocode query in getAddress declares AMAP coordinates.
        latLng = convert(mContext, latLng, CoordinateConverter.CoordType.GPS);
        // Only SOS and HEART_RATE set the title and info text; any other type leaves the layout's
        // own text in place.
        if ("SOS".equals(personAlarm.getAlarmType())) {
            mTxtTitle.setText("SOS警报详情");
            mTxtInfo.setText("发出SOS求救位置");
            getAddress(new LatLonPoint(latLng.latitude, latLng.longitude));
        } else if ("HEART_RATE".equals(personAlarm.getAlarmType())) {
            mTxtTitle.setText("心率警报详情");
            mTxtInfo.setText("当前所在位置");
        }
        // Without a logged-in user, no current-GPS request is sent, so the map gets no camera move
        // or marker and a heart-rate alarm gets no address.
        if (MApp.user != null) {
            postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_CURRENT_GPS), CommonManager.the().getCurrentGpsRp(MApp.user.getPersonId()), MHttpUtil.GET_CURRENT_GPS);
        }
    }

    /**
     * Returns the string unchanged, so every time label shows the server's text as it came.
     */
    private String getTime(String time) {
        return time;
    }

    private void getAddress(LatLonPoint latLonPoint) {
        // Searches within 200 metres of the point, with the point given in AMAP coordinates.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);
        GeocodeSearch geocoderSearch = new GeocodeSearch(mContext);
        geocoderSearch.getFromLocationAsyn(query);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // A result code other than success, or a result without a formatted address,
                // leaves the location text as it was.
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.getRegeocodeAddress() != null
                            && result.getRegeocodeAddress().getFormatAddress() != null) {
                        // The text is the township plus the street name, then the first AOI name
                        // if any, then the nearby suffix; for example, township A, street B and
                        // AOI C give ABC followed by that suffix.
                        String add = result.getRegeocodeAddress().getTownship() + result.getRegeocodeAddress().getStreetNumber().getStreet();
                        if (!MCommonUtil.isEmpty(result.getRegeocodeAddress().getAois()))
                            add += result.getRegeocodeAddress().getAois().get(0).getAoiName();
                        add += "附近";
                        if ("SOS".equals(personAlarm.getAlarmType()))
                            mTxtLocation.setText("在" + add + "发出SOS求救");
                        else if ("HEART_RATE".equals(personAlarm.getAlarmType())) {
                            mTxtLocation.setText(add);
                        }
                    }
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {

            }
        });
    }

    @Override
    public void parseJson(int code, JSONObject obj, String method, int id, Object model) throws JSONException {
        super.parseJson(code, obj, method, id, model);
        if (method.equals(MHttpUtil.GET_CURRENT_GPS)) {
            // Only a response whose retv is "0" moves the map, and the fix is read from its data
            // object.
            if (obj.optString("retv").equals("0")) {
                longitude = obj.optJSONObject("data").optDouble("longitude");
                latitude = obj.optJSONObject("data").optDouble("latitude");
                String dateTime = obj.optJSONObject("data").optString("dateTime");
                LatLng latLng = new LatLng(latitude, longitude);
                String type = obj.optJSONObject("data").optString("type");
                // Only a fix whose type is GPS is converted; any other type is used and stored as
                // given.
                if ("GPS".equals(type)) {
                    latLng = super.convert(mContext, latLng, CoordinateConverter.CoordType.GPS);
                    latitude = latLng.latitude;
                    longitude = latLng.longitude;
                }
                // Centres the camera on the fix at zoom 18 with 30 degrees of tilt and 30 degrees
                // of bearing, then adds the icon_map marker there; each successful response adds
                // another marker.
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 18, 30, 30)));
                MarkerOptions options = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map));
                aMap.addMarker(options);

                // The converted coordinates are used here to match the AMAP type in getAddress.
                // An SOS alarm keeps the place it was sent from as its location text.
                LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
                if (!"SOS".equals(personAlarm.getAlarmType()))
                    getAddress(latLonPoint);
            }
        }
    }

}
