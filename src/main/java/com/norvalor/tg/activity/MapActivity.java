/*
 * Lets the user choose a home or school location on an AMap map and confirm an address together
 * with its coordinates. onCreate reads the "type" extra. For "home" it asks in a dialog whether
 * the current position is home. For any other value it hides the locate and update buttons, shows
 * the school steps and listens for camera moves, so the map centre becomes the chosen point. A
 * single-shot location client, map taps, keyword POI search, address geocoding and reverse
 * geocoding all write to the shared fields (longitudeText, latitudeText, selectedLatLng, city) and
 * to the address input. The confirm button checks these before passing the address to
 * MapAddressResultListener.
 */
package com.norvalor.tg.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.norvalor.tg.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.action.DoubleTextAppender;
import app.ui.action.MapNotAtHomeListener;
import app.ui.action.MapAtHomeListener;
import app.ui.action.MapDialogCloseListener;
import app.ui.action.MapAddressResultListener;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import dialog.TipsDialog;
import overlay.PoiMarkerManager;
import text.TextBuilder;
import app.rider.ToastUtil;
import app.util.ClickGuard;

/**
 * 位置定位选择
 */
public class MapActivity extends BaseActivity implements TextWatcher, Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener, AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener, AMap.OnCameraChangeListener {
    /**
     * Created on the first keyword search and reused after that; onPoiSearched dismisses it
     * whatever the outcome.
     */
    public LoadingDialog progressDialog;
    /**
     * Replaced only when a result's query equals poiQuery, so it always holds the latest search
     * that matched.
     */
    public PoiResult poiResult; // poi返回的结果
    public MapView mapView;
    public AMap aMap;
    /**
     * Border of the accuracy circle around the location dot: alpha 180 of 255, about 71% opaque.
     */
    public static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    /**
     * Fill of the same circle: alpha 10 of 255, about 4% opaque, so the map stays visible beneath
     * it.
     */
    public static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    public AutoCompleteTextView keyWordInput;
    public TextView searchButton;
    /**
     * Trimmed text of the search box, taken on each search click; if it is empty, no search is
     * sent.
     */
    public String keyword = "";
    /**
     * Kept so onPoiSearched can compare each result's query with it and drop results from earlier
     * searches.
     */
    public PoiSearch.Query poiQuery;// Poi查询条件类
    public PoiSearch poiSearch;// POI搜索
    /**
     * City of the last successful location fix, used as the region for POI search and geocoding;
     * null until the first fix.
     */
    public String city;
    public MyLocationStyle myLocationStyle;
    /**
     * The "type" intent extra; only the exact value "home" selects home mode.
     */
    public String pageType;
    //--------------------------定位相关------------------------------
    public AMapLocationClient locationClient = null;
    /**
     * Last reverse-geocoded address, or the summary text built from a geocode result.
     */
    public String addressText;
    public TextView locationLabel;
    public TextView getLocationButton;
    public EditText addressInput;
    public TextView titleView;
    public TextView lonView;
    public TextView latView;
    /**
     * Longitude text that confirm requires to be non-empty. Camera moves and taps set it to six
     * decimals; fixes and geocode results set it at full double precision.
     */
    public String longitudeText;
    /**
     * Latitude counterpart of longitudeText, set at the same moments and checked in the same way.
     */
    public String latitudeText;
    public TextView confirmButton;
    /**
     * Chooses between the home and school branches in every callback; set once in onCreate from
     * pageType.
     */
    public boolean isHome;
    /**
     * Last tapped or geocoded point; onRegeocodeSearched compares it with the query point to
     * decide whether to animate the camera.
     */
    public LatLng selectedLatLng;
    public TextView updateLocationButton;
    /**
     * Created in onCreate; its callbacks arrive in onGeocodeSearched and onRegeocodeSearched. It
     * stays null if the constructor throws.
     */
    public GeocodeSearch geocodeSearch;
    public TextView tipsView;
    public TextView reLocationButton;
    public TextView locationTipsText;
    /**
     * Read only in home mode: it gates whether a fix fills in the address and coordinates, and
     * whether a search result shows the home marker at currentLatLng or at the camera centre.
     */
    public boolean located;
    /**
     * Position of the most recent successful fix.
     */
    public LatLng currentLatLng;
    /**
     * Options of the most recently drawn home marker; each addHomeMarker call replaces them.
     */
    public MarkerOptions homeMarkerOptions;

    /**
     * Handler subclass whose handleMessage passes each message to the base class and then matches
     * msg.what against no cases, so it does nothing of its own.
     */
    @SuppressLint("HandlerLeak")
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        keyWordInput = findViewById(R.id.keyWord);
        searchButton = findViewById(R.id.tv_search);
        mapView = findViewById(R.id.map);
        locationLabel = findViewById(R.id.tv_location);
        getLocationButton = findViewById(R.id.tv_get_location);
        addressInput = findViewById(R.id.ed_location);
        titleView = findViewById(R.id.tv_home_title);
        lonView = findViewById(R.id.tv_loca_lon);
        latView = findViewById(R.id.tv_loca_lat);
        locationTipsText = findViewById(R.id.tv_location_tips);
        confirmButton = findViewById(R.id.tv_btn);
        updateLocationButton = findViewById(R.id.tv_update_location);
        tipsView = findViewById(R.id.tv_location_ts);
        reLocationButton = findViewById(R.id.tv_reLocation);
        new MessageHandler();
        // The MapView must receive this lifecycle call with the saved state before getMap is used
        // below.
        mapView.onCreate(savedInstanceState);
        pageType = getIntent().getStringExtra("type");
        Log.e("TAG", "init: type= " + pageType);
        if (aMap == null) {
            aMap = mapView.getMap();
            // The zoom is clamped to the range 10 to 20; the starting zoom of 16 lies inside it,
            // and every later re-zoom in this class also uses 16.
            aMap.setMinZoomLevel(10f);
            aMap.moveCamera(CameraUpdateFactory.zoomTo(16f));
            aMap.setMaxZoomLevel(20f);
            aMap.setOnMapClickListener(this);
        }
        // TextUtils.equals accepts a null extra, so a missing "type" takes the school branch, like
        // any value other than "home".
        if (TextUtils.equals("home", pageType)) {
            locationLabel.setText("选择家的地址");
            titleView.setText("家的地址");
            isHome = true;
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.title = "提示";
            messageDialog.message = "你当前位置是否是家的位置？\n或者是家所属的小区位置？";
            messageDialog.cancelText = "否";
            // Both dialog listeners get this activity and the dialog, so they can act on the
            // activity's fields and close the dialog.
            messageDialog.cancelListener = new MapNotAtHomeListener(this,messageDialog);
            messageDialog.confirmText = "是";
            messageDialog.confirmListener = new MapAtHomeListener(this,messageDialog);
            messageDialog.show();
        } else {
            getLocationButton.setVisibility(View.INVISIBLE);
            updateLocationButton.setVisibility(View.INVISIBLE);
            locationLabel.setText("选择学校地址");
            titleView.setText("学校地址");
            isHome = false;
            locationTipsText.setText("如地址识别不精确，请手动完善学校地址");
            // Passing false shows the school steps in both tipsView and a TipsDialog.
            showTipsDialog(false);
            // The camera listener is registered only in school mode. In home mode
            // onCameraChangeFinish never runs, so coordinates come only from fixes, taps, searches
            // and geocoding.
            aMap.setOnCameraChangeListener(this);
        }
        // Drawn before any location arrives. In school mode the first fix calls aMap.clear(),
        // which removes the circle and marker again.
        addServiceStationMarker();
        try {
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        // From here on, every edit of the search box triggers afterTextChanged, which requests
        // input tips.
        keyWordInput.addTextChangedListener(this);// 添加文本输入框监听事件
        // 自定义系统定位蓝点
        myLocationStyle = new MyLocationStyle();
        // 设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.interval(2000);
        // 设置定位模式，目前支持：
        // 定位，定位一次，且将视角移动到地图中心点。
        // 定位，且将视角移动到地图中心点。
        // 定位，但不会移动到地图中心点，并且会跟随设备移动。
        // 定位、且将视角移动到地图中心点，地图依照设备方向旋转，并且蓝点会跟随设备移动。
        // 定位、但不会移动到地图中心点，地图依照设备方向旋转，并且蓝点会跟随设备移动。
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);//定位，且将视角移动到地图中心点。
        //设置定位蓝点的图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));
        // 设置圆形的边框颜色
        myLocationStyle.strokeColor(STROKE_COLOR);
        // 设置圆形的边框粗细
        myLocationStyle.strokeWidth(5);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(FILL_COLOR);
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);  //设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
        updateLocationButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        getLocationButton.setOnClickListener(this);
        reLocationButton.setOnClickListener(this);
        // The client uses the application context. Its listener is set before startLocation, so
        // the first fix reaches locationListener. startLocation builds and sets the option again,
        // which gives the same settings.
        try {
            locationClient = new AMapLocationClient(getApplicationContext());
            AMapLocationClientOption option = createLocationOption();
            //设置定位参数
            locationClient.setLocationOption(option);
            //设置定位监听
            locationClient.setLocationListener(locationListener);
            startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在地图上添加服务站范围圆圈和标记
     */
    public final void addServiceStationMarker() {
        LatLng latLng=new LatLng(22.567862688205203, 113.87621401643219);
        String serviceRadius="3000";
        String markerName="西乡服务站";
        double radius;
        try {
            radius = Double.parseDouble(serviceRadius);
        } catch (Exception e) {
            e.printStackTrace();
            radius = 3000 * 1.0D;
        }
        // The fill colour string is ARGB with an alpha of 0x40, which is 64 of 255 or about 25%
        // opaque; the stroke alpha is 50 of 255.
        aMap.addCircle((new CircleOptions()).center(latLng).radius(radius).strokeColor(Color.argb(50, 1, 1, 1)).fillColor(Color.parseColor("#4044D37C")).strokeWidth(2.0F));
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLng);
        markerOption.draggable(true);
        // Inflated with no parent because the view only becomes a bitmap through fromView and
        // never joins the view tree.
        @SuppressLint("InflateParams") View layout = LayoutInflater.from(this).inflate(R.layout.cus_marker, null);
        ((TextView) layout.findViewById(R.id.tv_title)).setText(markerName);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(layout);
        markerOption.icon(bitmapDescriptor);
        markerOption.setFlat(true);
        aMap.addMarker(markerOption);
    }
    /**
     * @noinspection SameParameterValue
     */
    public final void showTipsDialog(boolean isHome) {
        TipsDialog tipsDialog = new TipsDialog(this);
        tipsView.setVisibility(View.VISIBLE);
        String tips = "";
        if (isHome) {
            tips = "1、在地图中找到家或者小区位置\n2、移动地图将标记置于家或者小区位置\n3、手动完善家庭住址，精确到门牌号";
        } else {
            tips = "1、在地图中找到学校位置\n2、移动地图将标记置于学校位置\n3、如地址识别不精确，请手动完善学校地址";
        }
        tipsView.setText(tips);
        tipsDialog.title = "请按如下操作";
        tipsDialog.message = tips;
        tipsDialog.show();
    }

    /**
     * Handles each fix. On error code 0 it stores city and currentLatLng. In home mode it copies
     * coordinates and address into the form only when located is set. In school mode it clears the
     * map and puts a school marker at the camera centre. A failure is logged with its code, info
     * and detail; a null location is only logged.
     */
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                StringBuffer sb = new StringBuffer();
                //errCode等于0代表定位成功，其他的为定位失败
                if (location.getErrorCode() == 0) {
                    sb.append("定位成功" + "\n");
                    Log.e("TAG", "定位成功---");
                    double longitude = location.getLongitude();
                    double latitude = location.getLatitude();
                    String province = location.getProvince();
                    city = location.getCity();
                    String district = location.getDistrict();
                    String address = location.getAddress();
                    String poiName = location.getPoiName();
                    // Stored even in home mode when located is false, so a later search can still
                    // place the home marker here.
                    currentLatLng = new LatLng(latitude, longitude);
                    if (isHome) {
                        if (located) {
                            longitudeText = String.valueOf(longitude);
                            latitudeText = String.valueOf(latitude);
                            addressInput.setText(address);
                            lonView.setText(TextBuilder.start("经度：").append(longitudeText).toString());
                            latView.setText(TextBuilder.start("纬度：").append(latitudeText).toString());
                        }
                    } else {
                        // clear() removes every overlay, including the service-station circle,
                        // before the school marker goes at the camera centre.
                        aMap.clear();
                        addCenterMarker(false);
                    }
                    // Re-zooming to 16 and reapplying the LOCATE style makes the location layer
                    // move the camera to the dot again after each fix.
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16f));
                    aMap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE));
                } else {
                    //定位失败
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + location.getErrorCode() + "\n");
                    sb.append("错误信息:" + location.getErrorInfo() + "\n");
                    sb.append("错误描述:" + location.getLocationDetail() + "\n");
                    Log.e("TAG", "定位失败:" + sb.toString());
                    return;
                }
            } else {
                Log.e("TAG", "定位失败---");
            }
        }
    };
    /**
     * Places a marker at the screen pixel of the current camera target. Because it is positioned
     * by pixels rather than by a LatLng, it marks the map centre. true labels it as home, false as
     * school.
     */
    public final void addCenterMarker(boolean addLocationMark) {
        // 获取地图中心点经纬度
        CameraPosition cameraPosition = aMap.getCameraPosition();
        LatLng latLng = cameraPosition.target;
        // 将经纬度转换为屏幕上的点坐标
        Point screenPoint = aMap.getProjection().toScreenLocation(latLng);

        MarkerOptions markerOption = new MarkerOptions();
        @SuppressLint("InflateParams") View layout = LayoutInflater.from(this).inflate(R.layout.cus_marker, null);
        ((TextView) layout.findViewById(R.id.tv_title)).setText(addLocationMark ? "家的位置" : "学校位置");
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(layout);
        markerOption.icon(bitmapDescriptor);
        // 设置锚点为图标中心
        markerOption.anchor(0.5f, 0.5f);
        Marker marker = aMap.addMarker(markerOption);
        marker.setPositionByPixels(screenPoint.x, screenPoint.y);
    }
    /**
     * Runs only in school mode, after each camera move ends. It formats the target to six
     * decimals, so 113.87621401643219 becomes "113.876214". It then starts a reverse geocode whose
     * result fills the address input.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        float zoom = cameraPosition.zoom;
        Log.e("TAG", "onCameraChangeFinish: " + cameraPosition.zoom);
        Log.e("TAG", "onCameraChangeFinish: " + cameraPosition.target);
        LatLng latLng = cameraPosition.target;
        longitudeText = String.format("%.6f", latLng.longitude);
        latitudeText = String.format("%.6f", latLng.latitude);
        lonView.setText(TextBuilder.start("经度：").append(longitudeText).toString());
        latView.setText(TextBuilder.start("纬度：").append(latitudeText).toString());
        // 根据经纬度获取地址
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        // Looks up an address within 500 metres of the point, with AMap coordinates; the result
        // arrives in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onClick(View view) {
        // Repeated taps that ClickGuard treats as too fast are dropped before any case runs.
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_btn:
                // Confirm first checks the typed address, then the coordinate text, and shows a
                // toast for whichever is empty.
                String addressInputText = addressInput.getText().toString();
                if(!TextUtils.isEmpty(addressInputText)){
                    // Confirm needs both an address and coordinate text; the coordinate text is
                    // set by a home-page fix once located, a camera move, a tap or a found address.
                    if(TextUtils.isEmpty(longitudeText)||TextUtils.isEmpty(latitudeText)){
                        ToastUtil.show(this,"经纬度不能为空");
                    }else{
                        MessageDialog messageDialog = new MessageDialog(this);
                        messageDialog.title = "确认地址信息";
                        messageDialog.message = addressInputText;
                        messageDialog.cancelText = "取消";
                        messageDialog.cancelListener = new MapDialogCloseListener(this,messageDialog);
                        messageDialog.confirmText = "确定";
                        // The listener receives the typed text, not the addressText field, so
                        // whatever the user edited is what gets confirmed.
                        messageDialog.confirmListener = new MapAddressResultListener(this,messageDialog,addressInputText);
                        messageDialog.show();
                    }
                }else{
                    ToastUtil.show(this,"地址不能为空");
                }
                break;
            case R.id.iv_back:
                MapActivity.this.finish();
                break;
            case R.id.tv_reLocation:
                // Requests a new single fix with the same options; the result goes through
                // locationListener as usual.
                startLocation();
                break;
            case R.id.tv_get_location:
                // Resetting the zoom and the LOCATE style before the fix lets the arriving fix
                // re-centre the map on the dot.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(16f));
                aMap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE));
                startLocation();
                break;
            case R.id.tv_update_location:
                // This local shares its name with the addressText field but never writes to it.
                String addressText = addressInput.getText().toString();
                if (TextUtils.isEmpty(addressText)) {
                    ToastUtil.show(this, "请输入家的详细地址");
                    return;
                }
                // name表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
                GeocodeQuery query = new GeocodeQuery(addressText, city);
                // The result arrives in onGeocodeSearched; the city is whatever the last fix set,
                // or null before any fix.
                geocodeSearch.getFromLocationNameAsyn(query);
                break;
            case R.id.tv_search:
                // 1.确定搜索关键字
                keyword = keyWordInput == null ? "" : (keyWordInput.getText() == null || keyWordInput.getText().toString().trim().equals("")) ? "" : keyWordInput.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    Toast.makeText(getApplicationContext(), "请输入搜索关键字", Toast.LENGTH_LONG).show();
                    return;
                }
                // 2.搜索
                if (progressDialog == null) {
                    progressDialog = new LoadingDialog(this);
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.message = "搜索中...";
                    progressDialog.show();
                }
                // A new query object is made for every search and kept in poiQuery, so
                // onPoiSearched can tell which search a result belongs to.
                poiQuery = new PoiSearch.Query(keyword, "", city);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
                poiQuery.setPageSize(10);// 设置每页最多返回多少条poiItem
                poiQuery.setPageNum(0);// 设置查第一页
                try {
                    // A new PoiSearch is made for each search; if construction throws, the
                    // progress dialog stays open.
                    poiSearch = new PoiSearch(this, poiQuery);
                    poiSearch.setOnPoiSearchListener(this);
                    poiSearch.searchPOIAsyn();// 异步搜索
                } catch (AMapException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client is destroyed and set to null before the MapView is destroyed.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
        }
        mapView.onDestroy();
    }

    /**
     * 输入提示查询回调方法
     */
    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 正确返回
            List<String> listString = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                listString.add(list.get(i).getName());
            }
            ArrayAdapter<String> aAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.route_inputs, listString);
            keyWordInput.setAdapter(aAdapter);
            aAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.showErrorToast(this, rCode);
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        Log.e("TAG", "onPoiSearched: rCode= " + rCode + "--result= " + result);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Results whose query is not the current poiQuery are dropped silently, with no
                // toast.
                if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois(); // 取得第一页的poiItem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();// 当搜索不到poiItem数据时，会返回含有搜索关键字的城市信息
                    if (poiItems != null && poiItems.size() > 0) {
                        // This also removes the service-station circle, and this method does not
                        // redraw it.
                        aMap.clear();// 清理之前的图标
                        // The manager gets the map and the items. Any markers it already lists are
                        // removed before the new ones are added.
                        PoiMarkerManager poiOverlay = new PoiMarkerManager(aMap, poiItems);
                        // 移除旧的POI标记
                        for (Marker marker : poiOverlay.markers) {
                            marker.remove();
                        }
                        // 添加POI标记，标记对象为其序号
                        int index = 0;
                        try {
                            for (; index < poiOverlay.poiItems.size(); index++) {
                                Marker marker = poiOverlay.map.addMarker(poiOverlay.getMarkerOptions(index));
                                marker.setObject(index);
                                poiOverlay.markers.add(marker);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // 移动镜头使所有POI可见
                        try {
                            List<PoiItem> items = poiOverlay.poiItems;
                            if (items != null && items.size() > 0 && poiOverlay.map != null) {
                                // A single result is centred at zoom 18. Several results are
                                // fitted into the view with 5 px of padding, using the manager's
                                // bounds.
                                if (poiOverlay.poiItems.size() == 1) {
                                    poiOverlay.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(poiOverlay.poiItems.get(0).getLatLonPoint().getLatitude(), poiOverlay.poiItems.get(0).getLatLonPoint().getLongitude()), 18.0F));
                                } else {
                                    LatLngBounds bounds = poiOverlay.getLatLngBounds();
                                    poiOverlay.map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // After the POI markers comes the selection marker: home uses the last fix
                        // when located is set, otherwise the camera centre; school always uses the
                        // camera centre.
                        if (isHome) {
                            if (located) {
                                addHomeMarker(currentLatLng);
                            } else {
                                addCenterMarker(true);
                            }
                        } else {
                            addCenterMarker(false);
                        }
                    } else if (suggestionCities != null && suggestionCities.size() > 0) {
                        // 有建议城市时不提示无结果
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.no_result, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_result, Toast.LENGTH_LONG).show();
            }
        } else {
            ToastUtil.showErrorToast(this, rCode);
        }
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Blank text sends no request, so the previous suggestions remain. Each non-blank change
        // asks for tips across all cities, since the city argument is empty.
        String newText = s.toString().trim();
        if (!TextUtils.isEmpty(newText)) {
            InputtipsQuery inputquery = new InputtipsQuery(newText, "");
            Inputtips inputTips = new Inputtips(MapActivity.this, inputquery);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        selectedLatLng = latLng;
        // The tapped point's coordinates are what confirm sends; the home page after "是" has no
        // camera listener to set them.
        longitudeText = String.format("%.6f", latLng.longitude);
        latitudeText = String.format("%.6f", latLng.latitude);
        lonView.setText(TextBuilder.start("经度：").append(longitudeText).toString());
        latView.setText(TextBuilder.start("纬度：").append(latitudeText).toString());
        // Clearing removes every earlier marker, POI result and circle before the map is redrawn:
        // home mode gets the home marker plus the service area, school mode a red default marker.
        aMap.clear();
        if (isHome) {
            addHomeMarker(selectedLatLng);
            addServiceStationMarker();
        } else {
            addDefaultMarker(selectedLatLng);
        }
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
        // The address of the tapped point arrives in onRegeocodeSearched, which also moves the
        // camera to it.
        geocodeSearch.getFromLocationAsyn(query);
        Log.e("TAG", "onMapClick: latLng= " + latLng.toString());
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = result.getRegeocodeAddress().getFormatAddress();
                addressText = addressName;
                addressInput.setText(addressName);
                Log.e("TAG", "逆地理编码 addressName= " + addressName);
                // Only the lookup of the tapped point moves the camera there; a lookup started by a
                // camera move leaves the map where it is.
                LatLonPoint point = result.getRegeocodeQuery().getPoint();
                // LatLng equality compares coordinates, so a lookup started by a camera move,
                // whose point differs from the last tap, does not move the camera.
                if (new LatLng(point.getLatitude(), point.getLongitude()).equals(selectedLatLng)) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng, 16.0F));
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_result, Toast.LENGTH_LONG).show();
            }
        } else {
            ToastUtil.showErrorToast(this, rCode);
        }
    }
    /**
     * Red draggable marker with an empty title and snippet; its info window is opened right after
     * the marker is added.
     */
    public void addDefaultMarker(LatLng latLng) {
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLng);
        markerOption.title("").snippet("");
        markerOption.draggable(true);
        markerOption.icon(BitmapDescriptorFactory
                .defaultMarker(BitmapDescriptorFactory.HUE_RED));
        markerOption.setFlat(true);
        Marker marker = aMap.addMarker(markerOption);
        marker.showInfoWindow();
    }
    /**
     * A null position draws nothing, which happens in home mode when a search arrives before any
     * fix.
     */
    public void addHomeMarker(LatLng homeLocationLatLng) {
        if (homeLocationLatLng == null) return;
        homeMarkerOptions = new MarkerOptions();
        homeMarkerOptions.position(homeLocationLatLng);
        homeMarkerOptions.draggable(true);
        View layout = LayoutInflater.from(this).inflate(R.layout.cus_marker, null);
        TextView textView = (TextView) layout.findViewById(R.id.tv_title);
        textView.setText("家的位置");
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(layout);
        homeMarkerOptions.icon(bitmapDescriptor);
        homeMarkerOptions.setFlat(true);
        aMap.addMarker(homeMarkerOptions);
    }
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                if (address != null) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(address.getLatLonPoint().getLatitude(), address.getLatLonPoint().getLongitude()), 16.0F));
                    LatLng latLng = new LatLng(address.getLatLonPoint().getLatitude(), address.getLatLonPoint().getLongitude());
                    // The found address becomes the selected point: the marker and the coordinates
                    // that confirm sends.
                    selectedLatLng = latLng;
                    longitudeText = String.valueOf(latLng.longitude);
                    latitudeText = String.valueOf(latLng.latitude);
                    aMap.clear();
                    if (isHome) {
                        addHomeMarker(selectedLatLng);
                        addServiceStationMarker();
                    } else {
                        addDefaultMarker(selectedLatLng);
                    }
                    DoubleTextAppender.appendAndShow(TextBuilder.start("经度："), latLng.longitude, lonView);
                    latView.setText(TextBuilder.start("纬度：").append(latLng.latitude).toString());
                    // addressText becomes a summary of the point and the formatted address for the
                    // toast; the address input itself is left unchanged.
                    addressText = "经纬度值:" + address.getLatLonPoint() + "\n" + "位置描述:" + address.getFormatAddress();
                    Log.e("TAG", TextBuilder.start("逆地理编码 addressName= ").append(addressText).toString());
                    String msg = addressText;
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_result, Toast.LENGTH_LONG).show();
            }
        } else {
            ToastUtil.showErrorToast(this, rCode);
        }
    }
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        Log.e("TAG", TextBuilder.start("onCameraChange: ").append(cameraPosition.zoom).toString());
        Log.e("TAG", "onCameraChange: " + cameraPosition.target);

    }
    /**
     * Builds the options for one high-accuracy fix with address lookup, WiFi scanning, caching and
     * a 30 s network timeout. setOnceLocation(true) makes each startLocation call produce a single
     * fix.
     */
    public final AMapLocationClientOption createLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        /*
         * 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
         * 设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
         * 设置定位模式为AMapLocationMode.Device_Sensors，仅设备模式。
         */
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        option.setInterval(10000);
        //设置定位同时是否需要返回地址描述
        option.setNeedAddress(true);
        //设置是否使用传感器
        option.setSensorEnable(false);
        // 设置WiFi定位
        option.setWifiScan(true);
        //设置是否开启缓存
        option.setLocationCacheEnable(true);
        //设置是否GPS优先
        option.setGpsFirst(false);
        //设置语言
        option.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
        //设置是否单次定位
        option.setOnceLocation(true);
        //设置单次定位是否返回最近3s内精度最高的一次定位结果
        option.setOnceLocationLatest(false);
        //设置网络请求超时时间，单位毫秒
        option.setHttpTimeOut(30000);
        //设置访问协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        return option;
    }
    /**
     * Builds and applies fresh options before each start. Any exception, including one raised when
     * the client is null, is printed and the request is skipped.
     */
    public final void startLocation() {
        try {
            AMapLocationClientOption option = createLocationOption();
            //设置定位参数
            locationClient.setLocationOption(option);
            // 启动定位
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
