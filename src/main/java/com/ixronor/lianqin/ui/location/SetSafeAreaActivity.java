/*
 * Lets the user pick a circular safe area on an AMap map, sized in whole kilometres by a seek bar
 * and switched on or off by a checkbox, and saves its centre, radius in metres and status to the
 * server. For a signed-in user, start-up requests the stored area. The reply sets latitude,
 * longitude and scope, then toCenter moves the camera and, if the checkbox is on, addFence asks
 * the GeoFenceClient for one round fence; a failed reply or an empty one calls initMyLocation
 * instead. The client's create callback passes its result through the handler to drawFence2Map,
 * which draws new fences under lock on a worker thread and fits the camera to them. Fence
 * broadcasts are turned into text and sent to the same handler.
 */
package com.ixronor.lianqin.ui.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.util.Const;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置安全区域
 */

@ContentView(R.layout.activity_set_safe_area)
public class SetSafeAreaActivity extends BaseMapActivity implements
        GeoFenceListener, AMap.OnMapClickListener, LocationSource, AMapLocationListener {
    /**
     * Current centre of the safe area; the map marker, the fence and the save request all use
     * these, and they change on a search result, a location fix or the server reply.
     */
    private double longitude;
    private double latitude;
    /**
     * Radius of the area in metres, always set from the seek bar as whole kilometres times 1000,
     * except for a raw value from the server reply.
     */
    private int scope;
    private GeocodeSearch geocoderSearch;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private BitmapDescriptor ICON_YELLOW = BitmapDescriptorFactory
            .defaultMarker(BitmapDescriptorFactory.HUE_YELLOW);
    private BitmapDescriptor ICON_RED = BitmapDescriptorFactory
            .defaultMarker(BitmapDescriptorFactory.HUE_RED);
    /**
     * Action used both for the fence client's pending intent and for the receiver's filter, so the
     * two must stay equal.
     */
    private static final String GEOFENCE_BROADCAST_ACTION ="com.example.geofence.round";
    /**
     * Centre for addRoundFence; it stays null until toCenter or a map tap sets it, and until then
     * no fence can be added.
     */
    private LatLng centerLatLng = null;
    private MarkerOptions markerOption = null;
    private List<Marker> markerList = new ArrayList<Marker>();
    private Marker centerMarker;
    private GeoFenceClient fenceClient = null;
    private float fenceRadius = 0;// 围栏的半径
    private int activatesAction = 1;
    /**
     * Fences already drawn, keyed by fence id, so drawFence2Map draws each id once.
     */
    private HashMap<String, GeoFence> fenceMap = new HashMap<String, GeoFence>();// 地图上添加的围栏map
    Object lock = new Object();// 绘制围栏时的同步锁
    /**
     * Created anew only in drawCircle; drawPolygon and drawFence add to whichever builder exists
     * at that moment.
     */
    private LatLngBounds.Builder boundsBuilder;

    @ViewInject(R.id.txt_location)
    TextView mTxtLocation;
    @ViewInject(R.id.txt_info)
    TextView mTxtInfo;
    @ViewInject(R.id.sb_distance)
    SeekBar mSeekbar;
    @ViewInject(R.id.sb_close)
    CheckBox mCbOpenClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitle.setText(R.string.set_safe_area);
        Drawable rightDrawable = getResources().getDrawable(R.mipmap.icon_search_);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        mTxtRight.setCompoundDrawables(rightDrawable, null, null, null);
        mTxtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SearchAreaActivity.class);
                // Request code 1 is the one onActivityResult checks for the search result.
                startActivityForResult(intent, 1);
            }
        });

        initGeocodeSearch();
        initFence();

        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 0 and 1 both give 1 km, so the area is never smaller than 1000 m;
                // progress 5 gives "方圆5公里" and scope 5000.
                int km = mSeekbar.getProgress();
                if (km <= 1) {
                    km = 1;
                }
                mTxtInfo.setText("方圆" + km + "公里");
                scope = km * 1000;
                // A live fence is rebuilt on every progress step, replacing the old one, but only
                // while the checkbox is on.
                if (mCbOpenClose.isChecked()) {
                    addFence(scope + "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mCbOpenClose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    addFence(scope + "");
                } else {
                    // Turning the area off removes the fence and every map overlay, then puts back
                    // only the position marker.
                    fenceClient.removeGeoFence();
                    aMap.clear();
                    aMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory
                            .fromResource(R.mipmap.icon_map)));
                }
            }
        });
        // The reply is handled in parseJson under the GET_SCOPE tag.
        if(MApp.user != null){
            postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_SCOPE),
                    CommonManager.the().getCommonPersonIdRp(MApp.user.getPersonId()), MHttpUtil.GET_SCOPE);
        }
    }

    private void initGeocodeSearch() {
        //地址搜索
        geocoderSearch = new GeocodeSearch(mContext);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int code) {
                if (code == AMapException.CODE_AMAP_SUCCESS && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                        && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                    // Builds township plus street, then the first AOI name when there is one, then
                    // "附近"; for example township A, street B and AOI C give "ABC附近". The format
                    // address is only checked for null, not shown.
                    String address = regeocodeResult.getRegeocodeAddress().getTownship() + regeocodeResult.getRegeocodeAddress()
                            .getStreetNumber().getStreet();
                    if (MCommonUtil.isEmpty(regeocodeResult.getRegeocodeAddress().getAois()) == false) {
                        address += regeocodeResult.getRegeocodeAddress().getAois().get(0).getAoiName();
                    }
                    address += "附近";
                    mTxtLocation.setText(address);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // Missing extras keep the current coordinates, so only the address text changes in
                // that case.
                latitude = data.getDoubleExtra("lat", latitude);
                longitude = data.getDoubleExtra("lng", longitude);
                String address = data.getStringExtra("address");
                mTxtLocation.setText(address);
                toCenter();
            }
        }
    }

    private void toCenter() {
        // A longitude of exactly -1 skips the camera move and marker, leaving centerLatLng as
        // before.
        if (longitude != -1) {
            centerLatLng = new LatLng(latitude, longitude);
            // Camera target with zoom 18, tilt 30 and bearing 30.
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), 18, 30, 30)));
            // Clearing removes any old circle or polygon too, so the fence is drawn again only if
            // the checkbox is on and a new one is created below.
            aMap.clear();
            aMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory
                    .fromResource(R.mipmap.icon_map)));
        }

        if (mCbOpenClose.isChecked()) {
            addFence(scope + "");
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        if (null != location) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            // Each fix moves the stored centre and starts a reverse geocode that fills the
            // location label.
            getAddress(geocoderSearch, new LatLonPoint(latitude, longitude));
        }
    }

    @Override
    public void parseJson(int code, JSONObject json, String tag, int id, Object extra) throws JSONException {
        super.parseJson(code, json, tag, id, extra);
        if (tag.equals(MHttpUtil.GET_SCOPE)) {
            if (json.optString("retv").equals("0")) {
                JSONObject data = json.optJSONObject("data");
                // A successful reply with no data means no area is stored yet, so the device
                // location is used instead.
                if (data == null) {
                    initMyLocation();
                } else {
                    longitude = data.optDouble("longitude");
                    latitude = data.optDouble("latitude");
                    scope = data.optInt("scope");
                    String status = data.optString("status");
                    String type = data.optString("type");
                    //如果坐标是gps类型，需要先转换坐标
                    if ("GPS".equals(type)) {
                        LatLng gpsLatLng = new LatLng(latitude, longitude);
                        // Fences and markers are drawn in the map's own coordinates, so a GPS-type
                        // point is converted first.
                        LatLng latLng = convert(mContext, gpsLatLng, CoordinateConverter.CoordType.GPS);
                        latitude = latLng.latitude;
                        longitude = latLng.longitude;
                    }
                    // For example, a scope of 2500 gives progress 2; if that changes the bar, its
                    // listener sets scope to 2000, and if the checkbox is already on, it also
                    // tries to add a fence.
                    mSeekbar.setProgress(scope / 1000);
                    if ("ON".equals(status)) {
                        // Checking the box fires its listener, which calls addFence; while
                        // centerLatLng is still null that call returns without a fence, so
                        // toCenter below is what adds it.
                        mCbOpenClose.setChecked(true);
                    } else {
                        mCbOpenClose.setChecked(false);
                    }

                    getAddress(geocoderSearch, new LatLonPoint(latitude, longitude));
                    // toCenter comes after the checkbox is set, because it adds the fence only
                    // when the box is checked.
                    toCenter();
                }
            } else {
                initMyLocation();
            }
        } else if (tag.equals(MHttpUtil.SET_SCOPE)) {
            if (json.optString("retv").equals("0")) {
                ToastUtil.show(mContext, "保存成功");
            } else {
                ToastUtil.show(mContext, "保存失败");
            }
        }
    }

    @Event(value = {R.id.btn_save})
    private void onClick(View view) {
        if (view.getId() == R.id.btn_save) {
            // Sends the current centre, the scope in metres and the checkbox state as ON or OFF,
            // only for a signed-in user, as the saved area is requested.
            if (MApp.user != null) {
                postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.SET_SCOPE), CommonManager.the().getSecureGpsScopeRp(MApp.user.getPersonId(),
                        longitude, latitude, scope, mCbOpenClose.isChecked() ? "ON" : "OFF"), MHttpUtil.SET_SCOPE);
            }
        }
    }

    /**
     * 初始化围栏
     * 1、注册广播
     * 2、设置围栏client
     * 3、设置监听
     * 4、设置触发行为
     */
    private void initFence() {
        //注册广播
        IntentFilter fliter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        fliter.addAction(GEOFENCE_BROADCAST_ACTION);
        // The filter also matches connectivity changes, but the receiver acts only on the fence
        // action.
        registerReceiver(mGeoFenceReceiver, fliter);

        fenceClient = new GeoFenceClient(getApplicationContext());
        // Fence events are delivered as broadcasts with GEOFENCE_BROADCAST_ACTION and reach
        // mGeoFenceReceiver.
        fenceClient.createPendingIntent(GEOFENCE_BROADCAST_ACTION);
        fenceClient.setGeoFenceListener(this);
        fenceClient.setActivateAction(2);
    }

    private void drawFence(GeoFence fence) {
        // Types 0 and 2 are drawn as circles and 1 and 3 as polygons; any other type draws nothing
        // but still fits the camera to the current builder.
        switch (fence.getType()) {
            case 0:
            case 2:
                drawCircle(fence);
                break;
            case 1:
            case 3:
                drawPolygon(fence);
                break;
        }
        LatLngBounds bounds = boundsBuilder.build();
        //缩放到合适的级别
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
        removeMarkers();
    }

    /**
     * 根据已知点坐标，求这个点某个距离正北方夹角的坐标
     *
     * @param latlngA  已知经纬度
     * @param distance 已知距离,千米
     * @param angle    距离方向，根据正北方顺时针
     */
    public static LatLng getLatlng(LatLng latlngA, float distance, double angle) {
        // Uses about 111 km per degree of latitude and scales longitude by the cosine of latitude.
        // At latitude 30, 1 km at angle 0 adds 1/111 ≈ 0.00901° of latitude, and at angle 90 adds
        // 1/(0.866 × 111) ≈ 0.0104° of longitude.
        return new LatLng(latlngA.latitude + distance * Math.cos(angle * Math.PI / 180) / 111
                , latlngA.longitude + distance * Math.sin(angle * Math.PI / 180) / (Math.cos(latlngA.latitude * Math.PI / 180) * 111));
    }

    /**
     * 绘制圆形
     */
    private void drawCircle(GeoFence fence) {
        // The map is cleared first, so only one circle is shown, next to the re-added position
        // marker.
        aMap.clear();
        aMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_map)));

        LatLng center = new LatLng(fence.getCenter().getLatitude(), fence.getCenter()
                .getLongitude());
        aMap.addCircle(new CircleOptions().center(center)
                .radius(fence.getRadius()).strokeColor(Color.argb(255, 255, 85, 0))
                .fillColor(Color.TRANSPARENT).strokeWidth(5));
        // The centre and the four points at north, east, south and west frame the whole circle;
        // for example, a 3000 m radius gives 3 km offsets.
        boundsBuilder = new LatLngBounds.Builder();
        boundsBuilder.include(center);
        //根据公式设置边框
        float disrance = fence.getRadius() / 1000;// 千米
        boundsBuilder.include(getLatlng(center, disrance, 0));// 正北为0度
        boundsBuilder.include(getLatlng(center, disrance, 90));// 正北为0度
        boundsBuilder.include(getLatlng(center, disrance, 180));// 正北为0度
        boundsBuilder.include(getLatlng(center, disrance, 270));// 正北为0度

    }

    /**
     * 绘制多边形围栏
     */
    private void drawPolygon(GeoFence fence) {
        // Each inner list is one ring; every ring becomes its own polygon, and all its points
        // widen the camera bounds.
        List<List<DPoint>> pointList = fence.getPointList();
        if (pointList == null || pointList.isEmpty())
            return;

        for (List<DPoint> subList : pointList) {
            List<LatLng> lst = new ArrayList<LatLng>();
            PolygonOptions polygonOption = new PolygonOptions();
            for (DPoint p : subList) {
                lst.add(new LatLng(p.getLatitude(), p.getLongitude()));
                boundsBuilder.include(new LatLng(p.getLatitude(), p.getLongitude()));
            }
            polygonOption.addAll(lst);
            polygonOption.strokeColor(Const.STROKE_COLOR).fillColor(Const.FILL_COLOR).strokeWidth(Const.STROKE_WIDTH);
            aMap.addPolygon(polygonOption);
        }
    }

    /**
     * 绘制围栏到地图中
     */
    void drawFence2Map() {
        // Drawing runs off the calling thread under lock, so two create callbacks cannot draw at
        // the same time.
        new Thread() {
            public void run() {
                try {
                    synchronized (lock) {
                        if (fenceList == null || fenceList.isEmpty()) {
                            return;
                        }

                        for (GeoFence fence : fenceList) {
                            // Fences whose id is already in fenceMap are skipped, so repeated
                            // callbacks with the same list draw nothing new.
                            if (fenceMap.containsKey(fence.getFenceId())) {
                                continue;
                            }
                            // Any throwable raised while drawing is caught and dropped outside the
                            // loop, so an error ends the loop without a message.
                            drawFence(fence);
                            fenceMap.put(fence.getFenceId(), fence);
                        }
                    }
                } catch (Throwable e) {

                }
            }
        }.start();
    }

    /**
     * Replaced by the list from the latest successful create callback and read by drawFence2Map.
     */
    List<GeoFence> fenceList = new ArrayList<GeoFence>();
    /**
     * 创建围栏回调接口
     */
    @Override
    public void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId) {
        // Error code 0 sends what=0 with the custom id; any other code sends what=1 with the code
        // in arg1.
        Message msg = Message.obtain();
        if (errorCode == 0) {
            fenceList = geoFenceList;
            msg.obj = customId;
            msg.what = 0;
        } else {
            msg.arg1 = errorCode;
            msg.what = 1;
        }
        handler.sendMessage(msg);
    }

    /**
     * Created on the thread that builds the activity, so messages from fence callbacks and the
     * receiver are handled on that thread's looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    StringBuffer sb = new StringBuffer();
                    sb.append("添加围栏成功");
                    // Only this case leads to drawing; what=1 shows a failure toast, and the text
                    // from what=2 is read but not shown.
                    drawFence2Map();
                    break;
                case 1:
                    int errorCode = msg.arg1;
                    Toast.makeText(getApplicationContext(), "添加围栏失败 ", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    String str = (String) msg.obj;
                    break;
            }
        }
    };

    @Override
    public void onMapClick(LatLng latLng) {
        // markerOption has to be set before a tap reaches this method, because it gives the centre
        // marker its look.
        markerOption.icon(ICON_YELLOW);
        centerLatLng = latLng;
        addCenterMarker(centerLatLng);
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                // Only a fix with error code 0 is passed to the map, which then draws the location
                // dot; otherwise the code and info are logged.
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            // The client is created only once while active, and it is set for a single
            // high-accuracy fix.
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mLocationOption.setOnceLocation(true);
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Stops and destroys the client and clears it, so the next activate builds a new one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 给地图添加中心点Marker
     */
    private void addCenterMarker(LatLng latlng) {
        // One centre marker is reused and moved to the new point.
        if (centerMarker == null) {
            //在地图上添加marker
            centerMarker = aMap.addMarker(markerOption);
        }
        centerMarker.setPosition(latlng);
        // The marker is added to the list on every call, so the list can hold the same marker more
        // than once until removeMarkers clears it.
        markerList.add(centerMarker);
    }

    /**
     * 移除自定义的Marker
     */
    private void removeMarkers() {
        if (centerMarker != null) {
            centerMarker.remove();
            centerMarker = null;
        }
        if (markerList != null && !markerList.isEmpty()) {
            for (Marker mark : markerList) {
                mark.remove();
            }
            markerList.clear();
        }
    }

    /**
     * 添加地理围栏
     */
    private void addFence(String radius) {
        // Only a round fence is made; the radius is the metre count as text.
        addRoundFence(radius);
    }

    private BroadcastReceiver mGeoFenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(GEOFENCE_BROADCAST_ACTION)) {
                Bundle bundle = intent.getExtras();
                // The receiver reads "customId", "fenceid" and "event" from the broadcast extras.
                String customId = bundle.getString("customId");
                String fenceId = bundle.getString("fenceid");
                //status标识的是当前的围栏状态，不是围栏行为
                int status = bundle.getInt("event");
                StringBuffer sb = new StringBuffer();
                // 1, 2 and 3 map to entering, leaving and staying inside, 4 to a failed location;
                // other values add no text.
                switch (status) {
                    case 4:
                        sb.append("定位失败");
                        break;
                    case 1:
                        sb.append("进入围栏 ");
                        break;
                    case 2:
                        sb.append("离开围栏 ");
                        break;
                    case 3:
                        sb.append("停留在围栏内 ");
                        break;
                    default:
                        break;
                }
                // A failed location carries no useful ids, so they are appended only for the other
                // states.
                if (status != 4) {
                    if (!TextUtils.isEmpty(customId)) {
                        sb.append(" customId: " + customId);
                    }
                    sb.append(" fenceId: " + fenceId);
                }
                String str = sb.toString();
                Message msg = Message.obtain();
                msg.obj = str;
                // what=2 lets the handler tell this text apart from fence create results.
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * 添加圆形地理围栏
     */
    private void addRoundFence(String radius) {
        String customId = "安全区域";
        // Returns without change before any centre exists, for example when the checkbox fires
        // before the server reply is centred.
        if (centerLatLng == null) {
            return;
        }

        if (TextUtils.isEmpty(radius)) {
            return;
        }

        // Only one fence is kept, because the previous one is removed before the new one is added.
        // radius is in metres as text and must parse as a float; callers pass scope +
        // "".
        fenceClient.removeGeoFence();
        DPoint centerPoint = new DPoint(centerLatLng.latitude, centerLatLng.longitude);
        fenceRadius = Float.parseFloat(radius);
        fenceClient.addGeoFence(centerPoint, fenceRadius, customId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered, so any error here is
        // ignored and cleanup goes on.
        try {
            unregisterReceiver(mGeoFenceReceiver);
        } catch (Throwable e) {

        }
        // Active fences are removed when the screen closes, and then the location client is
        // destroyed.
        if (fenceClient != null) {
            fenceClient.removeGeoFence();
        }
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }
}
