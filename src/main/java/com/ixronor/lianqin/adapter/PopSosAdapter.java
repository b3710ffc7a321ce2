/*
 * Binds alarm records to rows that show the user's display name, the alarm start time and its
 * kind, and it registers each row's confirm button with the inherited click handling. getAddress
 * turns a coordinate into a short place description on a TextView through an asynchronous AMap
 * reverse geocode.
 */
package com.ixronor.lianqin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.model.PersonAlarm;
import com.ixronor.lianqin.util.MCommonUtil;

import java.util.List;

public class PopSosAdapter extends BaseListAdapter<PersonAlarm> {

    public PopSosAdapter(Context context, List<PersonAlarm> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public View getChildView(int position, View convertView, ViewGroup parent) {
        Button btnOk = BaseImageAdapter.ViewHolder.get(convertView, R.id.btn_ok);
        TextView txtContent = BaseImageAdapter.ViewHolder.get(convertView, R.id.txt_content);
        PersonAlarm personAlarm = mList.get(position);

        // The pet name wins unless TextUtils.isEmpty reports it null or empty, in which case the
        // real name is used.
        String userName;
        if(TextUtils.isEmpty(MApp.user.getPetName())){
            userName = MApp.user.getRealName();
        }else{
            userName = MApp.user.getPetName();
        }
        // The text is built from the name, the start time and a suffix for the alarm type. Types
        // other than SOS and HEART_RATE leave txtContent untouched.
        if ("SOS".equals(personAlarm.getAlarmType())) {
            txtContent.setText(userName + "在" + personAlarm.getStartDateTime() + "发起SOS报警");
        } else if ("HEART_RATE".equals(personAlarm.getAlarmType())) {
            txtContent.setText(userName + "在" + personAlarm.getStartDateTime() + "发起心率报警");
        }

        setOnClickListener(btnOk, position);
        return convertView;
    }


    /**
     * The radius 200 is in metres, and GeocodeSearch.AMAP marks the point as AMap coordinates. The
     * result arrives later on the listener, so txt is written after this method has returned.
     */
    private void getAddress(LatLonPoint latLonPoint, final TextView txt) {
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        GeocodeSearch geocoderSearch = new GeocodeSearch(mContext);
        geocoderSearch.getFromLocationAsyn(query);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                String add = "";
                // Only a success code with a non-null formatted address writes txt; every other
                // outcome leaves its text unchanged.
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.getRegeocodeAddress() != null
                            && result.getRegeocodeAddress().getFormatAddress() != null) {
                        // The text is the township, then the street, then the first AOI name when
                        // the AOI list is non-empty, then a fixed suffix. For example, township A,
                        // street B and first AOI C give ABC followed by the suffix.
                        add = result.getRegeocodeAddress().getTownship() + result.getRegeocodeAddress().getStreetNumber().getStreet();
                        if (!MCommonUtil.isEmpty(result.getRegeocodeAddress().getAois())) {
                            add += result.getRegeocodeAddress().getAois().get(0).getAoiName();
                        }
                        add+="附近";
                        txt.setText(add);

                    }
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
    }
}
