/*
 * Shows one day's footprints for the logged-in user as a single orange line, with a start marker
 * on the first footprint and an end marker on the last one. The calendar field holds the selected
 * day; onCreate, the previous and next buttons and the date picker change it and call
 * getFootprint. getFootprint posts the request, and parseJson draws the reply. parseJson removes
 * repeated times and sorts the footprints before drawing. It joins every remaining footprint in
 * that order, with no distance thinning.
 */
package com.ixronor.lianqin.ui.location;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.Footprint;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.ToastUtil;
import com.bigkoo.pickerview.TimePopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_location_history)
public class LocationHistoryOldActivity extends BaseMapActivity {
    @ViewInject(R.id.btn_pre)
    RadioButton mBtnPre;
    @ViewInject(R.id.btn_next)
    RadioButton mBtnNext;
    @ViewInject(R.id.txt_time)
    TextView mTxtTime;

    /**
     * Replaced by each non-empty reply; its first and last entries decide where the start and end
     * markers go.
     */
    private List<Footprint> mList = new ArrayList<>();

    /**
     * The day on display, keeping the time of day from when onCreate ran; the buttons may replace
     * it, and the picker mutates it in place.
     */
    private Calendar calendar;
    protected TimePopupWindow mPopDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTxtTitle.setText(R.string.history);

        calendar = Calendar.getInstance();
        mTxtTime.setText(getDateString(calendar.getTimeInMillis() + ""));
        getFootprint(calendar.getTimeInMillis() + "");
    }

    /**
     * Formats milliseconds as weekday and month-day, leaving out the year; the input must be a
     * numeric string.
     */
    private String getDateString(String mills) {
        SimpleDateFormat sdf = new SimpleDateFormat("E MM-dd");
        return sdf.format(new Date(Long.parseLong(mills)));
    }

    @Event({R.id.btn_pre, R.id.btn_next, R.id.txt_time})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pre:
                calendar = MCommonUtil.getBeforeDay(calendar);
                getFootprint(calendar.getTimeInMillis() + "");
                mTxtTime.setText(getDateString(calendar.getTimeInMillis() + ""));
                break;
            case R.id.btn_next:
                calendar = MCommonUtil.getAfterDay(calendar);
                // Days are compared as full instants, not dates; a refused next day resets the
                // calendar to now and skips both the request and the label update.
                if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                    calendar = Calendar.getInstance();
                    ToastUtil.show(mContext, "不能选择大于今天的日期");
                    return;
                }
                getFootprint(calendar.getTimeInMillis() + "");
                mTxtTime.setText(getDateString(calendar.getTimeInMillis() + ""));
                break;
            case R.id.txt_time:
                showDateDialog();
                break;
        }
    }

    /**
     * Any previous picker is dismissed first, so only one is ever shown; the new one covers 1930
     * to the current year and starts on the selected day.
     */
    protected void showDateDialog() {
        if (mPopDate != null) {
            mPopDate.dismiss();
            mPopDate = null;
        }

        mPopDate = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        mPopDate.setRange(1930, Calendar.getInstance().get(Calendar.YEAR));
        mPopDate.setTime(calendar.getTime());
        mPopDate.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, int[] ymd) {
                // Saved so that a future choice can be undone after the in-place edits below.
                long shown = calendar.getTimeInMillis();
                calendar.set(Calendar.YEAR, ymd[0]);
                // ymd carries a 1-based month while Calendar.MONTH is 0-based, hence the minus
                // one: December, 12, becomes 11.
                calendar.set(Calendar.MONTH, ymd[1] - 1);
                calendar.set(Calendar.DAY_OF_MONTH, ymd[2]);

                if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                    // A refused day leaves the calendar on the day shown.
                    calendar.setTimeInMillis(shown);
                    ToastUtil.show(mContext, "不能选择大于今天的日期");
                    return;
                }
                getFootprint(calendar.getTimeInMillis() + "");
                mTxtTime.setText(getDateString(calendar.getTimeInMillis() + ""));
                mPopDate.dismiss();
            }
        });
        mPopDate.showAtLocation(mTxtTime, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sends nothing without a logged-in user; otherwise it asks for the person's footprints on the
     * day given by getYMD.
     */
    private void getFootprint(String mills) {
        if (MApp.user != null) {
            postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_FOOTPRINT), CommonManager.the().getFootprintRp(MApp.user.getPersonId(), MCommonUtil.getYMD(mills)), MHttpUtil.GET_FOOTPRINT);
        }
    }


    @Override
    public void parseJson(int code, JSONObject response, String url, int id, Object model) throws JSONException {
        super.parseJson(code, response, url, id, model);
        if (url.equals(MHttpUtil.GET_FOOTPRINT)) {
            List<Footprint> list = JSON.parseArray(response.optJSONArray("data").toString(), Footprint.class);
            if (!MCommonUtil.isEmpty(list)) {
                // drop footprints whose time was already seen
                List<Footprint> footPrints = new ArrayList<Footprint>();
                // The first footprint of each dateTime is kept: with times 8:00, 9:00, 8:00 the
                // second 8:00 entry is dropped.
                for (int i = 0; i < list.size(); i++) {
                    boolean isFind = false;
                    if (footPrints.size() > 0) {
                        for (Footprint footPrint : footPrints) {
                            if (footPrint.getDateTime().equals(list.get(i).getDateTime())) {
                                isFind = true;
                                break;
                            }
                        }
                    }

                    if (!isFind) {
                        footPrints.add(list.get(i));
                    }
                }
                // The line is drawn in this sorted order, so the ordering defines the route's
                // shape and which footprints are the start and the end.
                Collections.sort(footPrints);
                mList.clear();
                mList.addAll(footPrints);

                // A 10-pixel opaque orange line.
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.width(10);
                polylineOptions.color(Color.argb(255, 255, 85, 0));

                // Clears the previous day's line and markers before drawing.
                aMap.clear();

                LatLngBounds.Builder latLngbuilder = new LatLngBounds.Builder();
                for (Footprint footprint : mList) {
                    LatLng latLng;
                    // GPS-typed points are converted to map coordinates; other types are drawn as
                    // stored.
                    if ("GPS".equals(footprint.getType())) {
                        latLng = convert(mContext, new LatLng(footprint.getLatitude(), footprint.getLongitude()), CoordinateConverter.CoordType.GPS);
                    } else {
                        latLng = new LatLng(footprint.getLatitude(), footprint.getLongitude());
                    }
                    polylineOptions.add(latLng);
                    latLngbuilder.include(latLng);
                }
                // Added once after all points are collected, so the whole day is one polyline.
                aMap.addPolyline(polylineOptions);

                LatLngBounds latLngBounds = latLngbuilder.build();
                // Frames the whole line with 50 pixels of padding.
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 50));

                // The start point is converted the same way as in the loop, so the marker sits on
                // the line's first vertex.
                Footprint footprint = mList.get(0);
                LatLng gpsLatLng = new LatLng(footprint.getLatitude(), footprint.getLongitude());
                if ("GPS".equals(footprint.getType())) {
                    gpsLatLng = convert(mContext, gpsLatLng, CoordinateConverter.CoordType.GPS);
                }
                addStartEndMarker(gpsLatLng, R.mipmap.icon_start);

                // With a single footprint, the start and end markers fall on the same point.
                footprint = mList.get(mList.size() - 1);
                gpsLatLng = new LatLng(footprint.getLatitude(), footprint.getLongitude());
                if ("GPS".equals(footprint.getType())) {
                    gpsLatLng = convert(mContext, gpsLatLng, CoordinateConverter.CoordType.GPS);
                }
                addStartEndMarker(gpsLatLng, R.mipmap.icon_map);
            } else {
                // An empty reply clears the map but leaves mList with the previous day's
                // footprints.
                aMap.clear();
            }
        }
    }

    /**
     * Places one marker at the given point with the given icon resource.
     */
    private void addStartEndMarker(LatLng startPoint, int iconRes) {
        aMap.addMarker(new MarkerOptions()
                .position(startPoint)
                .icon(BitmapDescriptorFactory.fromResource(iconRes)));
    }
}
