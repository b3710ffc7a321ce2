/*
 * Shows one day's footprints for the logged-in user as separate markers on the map. The calendar
 * field holds the selected day: onCreate starts on today, and the previous and next buttons and
 * the date picker move it. Each move calls getFootprint, which posts a request; parseJson draws
 * the response when it arrives. parseJson drops entries with a repeated time, sorts the rest and
 * converts GPS-typed coordinates. It then thins out points within 50 m of the last kept one, marks
 * each survivor and fits the camera to them.
 */
package com.ixronor.lianqin.ui.location;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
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
public class LocationHistoryActivity extends BaseMapActivity {
    /**
     * Log tag used by the distance and count messages in parseJson.
     */
    private final static String TAG = "LocationHistoryActivity";

    @ViewInject(R.id.btn_pre)
    RadioButton mBtnPre;
    @ViewInject(R.id.btn_next)
    RadioButton mBtnNext;
    @ViewInject(R.id.txt_time)
    TextView mTxtTime;

    /**
     * Holds the deduplicated, sorted footprints of the latest non-empty response; it is replaced
     * wholesale each time, and an empty response leaves it unchanged.
     */
    private List<Footprint> mList = new ArrayList<>();

    /**
     * The selected day; every request and the date label are derived from its millisecond value,
     * and its time of day comes from the instant onCreate ran.
     */
    private Calendar calendar;
    /**
     * At most one picker is kept; showDateDialog dismisses the previous one before creating
     * another.
     */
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
     * Turns a millisecond string into weekday plus month-day with no year, so the 5th of March
     * would read as "<weekday> 03-05". Long.parseLong needs a numeric string; every caller passes
     * calendar millis concatenated with "".
     */
    private String getDateString(String mills) {
        SimpleDateFormat sdf = new SimpleDateFormat("E MM-dd");
        return sdf.format(new Date(Long.parseLong(mills)));
    }

    @Event({R.id.btn_pre, R.id.btn_next, R.id.txt_time})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pre:
                // The request and the label both read the calendar after it has been moved, so
                // they always agree on the day.
                calendar = MCommonUtil.getBeforeDay(calendar);
                getFootprint(calendar.getTimeInMillis() + "");
                mTxtTime.setText(getDateString(calendar.getTimeInMillis() + ""));
                break;
            case R.id.btn_next:
                calendar = MCommonUtil.getAfterDay(calendar);
                // The check compares full instants including the time of day. On refusal the
                // calendar becomes the current instant, and neither a request nor a label update
                // happens.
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
     * Creates a new year-month-day picker each time, limited to 1930 through the current year,
     * preset to the selected day and shown at the bottom of the screen.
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
                // The calendar is changed in place below, so its previous value is saved first to
                // undo a refused choice.
                long shown = calendar.getTimeInMillis();
                calendar.set(Calendar.YEAR, ymd[0]);
                // The picker's month is 1-based and Calendar's is 0-based: choosing March gives
                // ymd[1] = 3, which is stored as MONTH 2.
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
                // The picker is dismissed only after an accepted day has been requested and
                // labelled.
                mPopDate.dismiss();
            }
        });
        mPopDate.showAtLocation(mTxtTime, Gravity.BOTTOM, 0, 0);
    }

    /**
     * When no user is logged in, nothing is sent and the map keeps what it shows. The request
     * carries the person id and the day from getYMD, and its reply arrives in parseJson under the
     * GET_FOOTPRINT key.
     */
    private void getFootprint(String mills) {
        if (MApp.user != null) {
            postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_FOOTPRINT), CommonManager.the().getFootprintRp(MApp.user.getPersonId(), MCommonUtil.getYMD(mills)), MHttpUtil.GET_FOOTPRINT);
        }
    }


    @Override
    public void parseJson(int code, JSONObject response, String url, int id, Object model) throws JSONException {
        // The base class sees every response first; only footprint replies are handled below.
        super.parseJson(code, response, url, id, model);
        if (url.equals(MHttpUtil.GET_FOOTPRINT)) {
            List<Footprint> list = JSON.parseArray(response.optJSONArray("data").toString(), Footprint.class);
            if (!MCommonUtil.isEmpty(list)) {
                // drop footprints whose time was already seen
                List<Footprint> footPrints = new ArrayList<>();
                // Keeps the first footprint of each distinct dateTime, comparing each candidate
                // with every entry already kept: times A, B, A become A, B.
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
                // Sorting uses Footprint's own ordering, and the 50 m filter below walks the
                // points in this order.
                Collections.sort(footPrints);
                mList.clear();
                mList.addAll(footPrints);
                // All earlier markers are removed before the new day's markers are added.
                aMap.clear();

                LatLngBounds.Builder latLngbuilder = new LatLngBounds.Builder();

                List<LatLng> latLngs = new ArrayList<>();
                for (Footprint footprint : mList) {
                    LatLng latLng;
                    // Footprints typed "GPS" are converted to the map's coordinate system through
                    // the base class; any other type is used as stored.
                    if ("GPS".equals(footprint.getType())) {
                        latLng = convert(mContext, new LatLng(footprint.getLatitude(), footprint.getLongitude()), CoordinateConverter.CoordType.GPS);
                    } else {
                        latLng = new LatLng(footprint.getLatitude(), footprint.getLongitude());
                    }
                    latLngs.add(latLng);
                }

                // keep only points more than 50 m away from the last kept one
                LatLng lastLatLng = null;
                List<LatLng> filterList = new ArrayList<>();
                for (int i = 0; i < latLngs.size(); i++) {
                    if (lastLatLng == null) {
                        lastLatLng = latLngs.get(i);
                        filterList.add(latLngs.get(i));
                    } else {
                        // Distance is measured from the last kept point, not the previous raw one,
                        // so slow movement still registers: points at 0, 30 and 60 m along a line
                        // keep 0 and 60.
                        float d = AMapUtils.calculateLineDistance(lastLatLng, latLngs.get(i));
                        Log.d(TAG, "parseJson: distance=" + d);
                        if (d > 50) {
                            lastLatLng = latLngs.get(i);
                            filterList.add(latLngs.get(i));
                        }
                    }
                }
                Log.d(TAG, "parseJson: 原始的GPS点的数量是=[" + latLngs.size() + "],过滤后的数量是=[" + filterList.size() + "]");


                for (LatLng latLng : filterList) {
                    latLngbuilder.include(latLng);

                    // Every kept point gets the same foot icon.
                    addStartEndMarker(latLng, R.mipmap.icon_foot);
                }
                // The bounds always include at least the first point, because the first point is
                // always kept and the list is non-empty here.
                LatLngBounds latLngBounds = latLngbuilder.build();
                // The camera fits all kept points with 50 pixels of padding.
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 50));
            } else {
                // An empty day clears the map, but mList still holds the previous day's
                // footprints.
                aMap.clear();
            }
        }
    }

    private void addStartEndMarker(LatLng startPoint, int iconRes) {
        aMap.addMarker(new MarkerOptions()
                .position(startPoint)
                .icon(BitmapDescriptorFactory.fromResource(iconRes)));
    }

}
