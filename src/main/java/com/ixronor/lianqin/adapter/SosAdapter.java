/*
 * Binds alarm records into list rows, choosing title and icon by alarm type and the subtitle
 * wording by mType. SOS rows get their title from an asynchronous reverse-geocode of the alarm's
 * coordinates. getAddress starts that request, and its listener writes the title later, only if
 * the row still carries the same query. Heart-rate rows get their title from the reading straight
 * away. The icon shows the handled variant only when the dispose status is "END".
 */
package com.ixronor.lianqin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.model.PersonAlarm;
import com.ixronor.lianqin.util.MCommonUtil;

import java.util.List;

/**
 * SOS
 */
public class SosAdapter extends BaseListAdapter<PersonAlarm> {
    /**
     * Selects the subtitle wording. Only "ING" gives the acknowledged text, and any other value,
     * including the default "NOT", gives the feedback text. It must not be null, because
     * getChildView calls equals on it.
     */
    private String mType;

    public SosAdapter(Context context, List<PersonAlarm> adList, int res) {
        super(context, adList, res);
        mType = "NOT";
    }
    /**
     * Only assigns the field, so rows already on screen keep their text until they are bound
     * again.
     */
    public void setType(String type){
        this.mType = type;
    }
    @Override
    public View getChildView(int position, View view, ViewGroup viewGroup) {
        TextView txtTitle = BaseImageAdapter.ViewHolder.get(view, R.id.txt_title);
        TextView txtContent = BaseImageAdapter.ViewHolder.get(view, R.id.txt_content);
        TextView txtTime = BaseImageAdapter.ViewHolder.get(view, R.id.txt_time);
        ImageView imgType = BaseImageAdapter.ViewHolder.get(view, R.id.img_pic);
        final PersonAlarm personAlarm = mList.get(position);
        // getAddress tags the title with its query, so a late reply for the alarm a reused row
        // showed before is dropped.
        txtTitle.setTag(null);
        txtTime.setText(personAlarm.getStartDateTime());
        // Alarm types other than "SOS" and "HEART_RATE" set neither the title text nor the icon.
        if("SOS".equals(personAlarm.getAlarmType())){
            getAddress(new LatLonPoint(personAlarm.getLatitude(),personAlarm.getLongitude()),txtTitle,personAlarm.getAlarmType());
            if("END".equals(personAlarm.getDisposeStatus())){
                imgType.setImageResource(R.mipmap.icon_sos_readed);
            }else{
                imgType.setImageResource(R.mipmap.icon_sos_notread);
            }
        }else if("HEART_RATE".equals(personAlarm.getAlarmType())){
            // A heart rate of 120 gives "超出预警设置值,心率120次/分钟".
            txtTitle.setText("超出预警设置值,心率"+personAlarm.getHeartRateValue()+"次/分钟");
            if("END".equals(personAlarm.getDisposeStatus())){
                imgType.setImageResource(R.mipmap.icon_xinlv_readed);
            }else{
                imgType.setImageResource(R.mipmap.icon_xinlv);
            }
        }
        if(mType.equals("ING")){
            txtContent.setText(personAlarm.getDisposeName()+"已知晓");
        }else{
            // When MCommonUtil.isEmpty reports the feedback empty, a single space follows "确认为"
            // instead.
            txtContent.setText(personAlarm.getDisposeName()+"确认为"+(MCommonUtil.isEmpty(personAlarm.getDisposeFeedBack())?" ":personAlarm.getDisposeFeedBack()));
        }
        return view;
    }
    private void getAddress(LatLonPoint latlonPoint, final TextView txt, final String type) {
        // Asks for addresses within a radius of 200 around the point, given in AMap coordinates.
        final RegeocodeQuery query = new RegeocodeQuery(latlonPoint, 200f,
                GeocodeSearch.AMAP);
        txt.setTag(query);
        GeocodeSearch geocoderSearch = new GeocodeSearch(mContext);
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // Only result code 1000 is treated as success. Any other code, a missing
                // address, or a row now showing another alarm, leaves the title unchanged.
                if (rCode == AMapException.CODE_AMAP_SUCCESS && txt.getTag() == query) {
                    if (result != null && result.getRegeocodeAddress() != null
                            && result.getRegeocodeAddress().getFormatAddress() != null) {
                        // The formatted address is only checked for null. The text is built from
                        // township, street name and, if present, the first AOI name, then "附近".
                        // Township "A", street "B" and AOI "C" give the title "在ABC附近发出SOS求救".
                        String address = result.getRegeocodeAddress().getTownship() + result.getRegeocodeAddress().getStreetNumber().getStreet();
                        if(!MCommonUtil.isEmpty(result.getRegeocodeAddress().getAois())){
                            address += result.getRegeocodeAddress().getAois().get(0).getAoiName();
                        }
                        address += "附近";
                        // getAddress is only called for "SOS" alarms, so this check passes for
                        // every request made here.
                        if("SOS".equals(type)){
                            txt.setText("在"+address+"发出SOS求救");
                        }
                    }
                }
            }
            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
            }
        });
    }
}
