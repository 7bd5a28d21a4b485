/*
 * Shows bus stops near the device's position, both as a list and as map markers. The position
 * comes from a GPSTracker. Picking a distance tab or swiping to refresh sends request 4 with
 * longitude, latitude, distance and language. ApiConnectFinish parses the reply into the static
 * Stopinfos and derives TemStopinfos, which is sorted and merged by stop name and backs the
 * adapter. Once the map is ready, stopPoint draws one marker per StopID from MapStopinfos. The
 * update_check flag is false while a swipe refresh is pending; it blocks further refreshes and the
 * jump to ThroughRoute until the reply arrives.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.os.Bundle;
import androidx.annotation.IdRes;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives API replies through ApiConnectFinish and list taps through onSelect; the three lists
 * are static, so every instance of this activity shares them.
 */
public class NearStop extends MainModule implements NearStopRecyclerAdapter.OnItemEffectListener {
    public static ArrayList<HashMap<Integer, Object>> Stopinfos = new ArrayList<>();//0=RouteName,1=RouteID,2=GoBack,3=StopName,4=StopID,5=Long,6=Lat,7=ComeTime,8=state(0,r,y,g),9=Type,10=Dest,11=Dept,12=Distance,13=min,14=max
    /**
     * Filled in place by ApiConnectFinish: sorted by distance, one entry per stop name, with keys
     * 13 and 14 as whole-meter distances. The adapter holds this same list object, so it must be
     * cleared and refilled rather than replaced.
     */
    public static ArrayList<HashMap<Integer, Object>> TemStopinfos = new ArrayList<>();//暫存站牌資訊
    /**
     * One entry per StopID, keeping the first one in Stopinfos order; stopPoint rebuilds it and
     * uses it only for markers.
     */
    public static ArrayList<HashMap<Integer, Object>> MapStopinfos = new ArrayList<>();//地圖站牌資訊(站碼相同排除重複點)
    LatLng AreaPoint;
    double UserLat;
    double UserLong;
    GPSTracker gps;
    private View mEmptyView;
    private HorizontalScrollView mHorizontalScrollView;
    /**
     * The tab labels; the label of the checked tab is also the distance text sent in the request.
     */
    private List<String> mTabList = new ArrayList<>();// 存放标题列表
    private RadioGroup mRadioGroup = null;// 存放标签页
    private NearStopRecyclerAdapter recyclerAdapter;
    public boolean update_check = true;
    /**
     * Stop positions plus the user's position, passed to polyZoom so the camera fits them all.
     */
    ArrayList<LatLng> list = new ArrayList<>();
    ProgressBar mProgressBar;
    private RecyclerView_EmptyView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    String NowLocation = "";

    /**
     * Used for requests and the empty-list message; the first tab selection in CreateWidget
     * replaces this starting value.
     */
    String Distance = "300";
    //googleMap
    GoogleMap Mapview = null;
    /**
     * Kept so stopPoint can remove the previous markers before it draws the next set.
     */
    private List<Marker> stopMarkers = new ArrayList<>();//地圖上的站牌


    Marker UserPoint = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除標題
        setContentView(R.layout.mainlayout);//顯示Xml
        AppKPI("3");
        gps = new GPSTracker(NearStop.this);// 開啟位置資訊
        // The first fix is read once here; onResume reads it again, and so does
        // UpDateNearStopData.
        UserLat = gps.getLatitude();
        UserLong = gps.getLongitude();
        AreaPoint = new LatLng(UserLat, UserLong);
        language = savedata.getStringZero("LanguageStatus");
        NowLocation = getAddressByLocation(this, UserLat, UserLong, language);// 取得目前位置地址
        // An empty address string means no address was found, so no message is shown.
        if (NowLocation.compareTo("") != 0)//有地址時顯示目前位置
            show(getResources().getString(R.string.Your_Position) + ":" + NowLocation);

        // Must run before CreateWidget, because initTab builds one button per label in mTabList.
        initTabData();//設定RadioButton上的內容
        CreateWidget();
    }

    private void CreateWidget() {
        RelativeLayout top_layout = (RelativeLayout) RelativeLayout.inflate(this, R.layout.top_menu, null);
        RelativeLayout mTopLayout = (RelativeLayout) findViewById(R.id.TopLayout);
        // The top bar takes 9% of the height stored in vHeight.
        mTopLayout.addView(top_layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (0.09 * vHeight)));

        LinearLayout routestop_layout = (LinearLayout) LinearLayout.inflate(this, R.layout.ctl_near_stop, null);
        RelativeLayout mContentLayout = (RelativeLayout) findViewById(R.id.ContentLayout);
        mContentLayout.addView(routestop_layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);//設定地圖
        // Mapview stays null until this runs, so code that uses it either checks for null
        // (onClick) or runs inside another getMapAsync callback (ApiConnectFinish).
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                Mapview = mMap;
                Mapview.setMapType(GoogleMap.MAP_TYPE_NORMAL);// 地圖型別

                UiSettings mapUiSettings = Mapview.getUiSettings();
                mapUiSettings.setZoomControlsEnabled(false);//右下角控制縮放按鍵
                mapUiSettings.setCompassEnabled(false);//指南針
                mapUiSettings.setRotateGesturesEnabled(false);//旋轉手勢
                mapUiSettings.setTiltGesturesEnabled(false);//傾斜手勢
                mapUiSettings.setMapToolbarEnabled(false);//右下角跳轉至google map (屬GoogleMapView)
                mapUiSettings.setMyLocationButtonEnabled(false);//右上定位按鈕(屬GoogleMapView)

                UserPoint = Mapview.addMarker(new MarkerOptions()// 地圖上放置user的位置
                        .position(AreaPoint)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker))
                        .visible(true));//GoogleMap產生MakerView
                // Zoom 17 centres on the start position; stopPoint later refits the camera around
                // the stops.
                Mapview.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(UserLat, UserLong), 17));//預設定位中心
                StopInfoWindowAdapter infoWindowAdapter = new StopInfoWindowAdapter(NearStop.this, "NearStop");//站牌資訊視窗
                Mapview.setInfoWindowAdapter(infoWindowAdapter);//GoogleMap地圖站牌

            }

        });

        TextView title_bar = (TextView) findViewById(R.id.TitleTv);
        title_bar.setText(getResources().getString(R.string.Nearby_Bus_Stop));//標題設定

        ImageView menu = (ImageView) findViewById(R.id.menu);//功能表
        menu.setOnClickListener(this);

        ImageView mPositionButton = (ImageView) findViewById(R.id.PositionBtn);//定位
        mPositionButton.setOnClickListener(this);

        SetNavMenu();
        final LinearLayout mLLChannelLayout = (LinearLayout) routestop_layout.findViewById(R.id.Channel);//頻道BAR
        mLLChannelLayout.setVisibility(View.VISIBLE);//頻道BAR顯示出來
        mRadioGroup = (RadioGroup) routestop_layout.findViewById(R.id.rgChannel);//記錄RADIOBUTTON
        mHorizontalScrollView = (HorizontalScrollView) routestop_layout.findViewById(R.id.hvChannel);

        swipeRefreshLayout = (SwipeRefreshLayout) routestop_layout.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView_EmptyView) routestop_layout.findViewById(R.id.recyclerView);
        mEmptyView = routestop_layout.findViewById(R.id.empty_iv);//無站牌時顯示
        // set adapter
        recyclerAdapter = new NearStopRecyclerAdapter(TemStopinfos, vHeight_008, this);//產生Adapter
        recyclerView.setLayoutManager(new LinearLayoutManager(NearStop.this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(recyclerAdapter);//站牌顯示Adapter
        // With no rows the empty view is shown; ApiConnectFinish sets its text when no stops are
        // found.
        recyclerView.setEmptyView(mEmptyView);//當沒有資料則顯示Empty
        // set line
        recyclerView.addItemDecoration(new RecyclerView_Decoration_LinearLayoutManager(this,//Recyclerview分隔線
                getResources().getDrawable(R.drawable.recycler_divider), LinearLayoutManager.VERTICAL,
                (int) getResources().getDimension(R.dimen.Padding05),
                (int) getResources().getDimension(R.dimen.Padding05), RecyclerView_Decoration_LinearLayoutManager.LAST_SHOW));

        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);

        // The listener is registered before setTab(1), so the initial checked state fires it and
        // sends the first request. The id i is the tab index, because initTab gives each button
        // its index as id. The setTab(i) call inside the listener checks an already checked
        // button, which does not fire the listener again.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                setTab(i);
                Distance = mTabList.get(i);
                mProgressBar.setVisibility(View.VISIBLE);
                apiConnectModule
                        .ConnectGet(4, String.format(NearByStopUrlFromJNI(), UserLong, UserLat, Distance, language), "", apiConnectModule.Default_Timeout, ApiConnectModule.JSONArray, apiConnectInterFace, false);
            }

        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a swipe-triggered request is pending, another swipe only stops the spinner
                // and sends nothing.
                if (update_check) {
                    UpDateNearStopData();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // initTab has to come before setTab: setTab reads dm, which initTab assigns, and the
        // buttons that initTab adds.
        initTab();// 初始化tab
        setTab(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu:
                switchDrawer();
                break;
            case R.id.PositionBtn://地圖定位
                // Before onMapReady there is no map yet; it places the user itself once loaded.
                if (Mapview == null) {
                    break;
                }
                if (UserPoint != null) {
                    UserPoint.remove();
                }
                // AreaPoint is refreshed on each resume, so the marker is redrawn at the latest
                // stored position. The old marker is removed first, so there is never more than
                // one.
                UserPoint = Mapview.addMarker(new MarkerOptions()// 地圖上放置user的位置
                        .position(AreaPoint)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker))
                        .visible(true));
                Mapview.animateCamera(CameraUpdateFactory.newLatLng(AreaPoint));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This activity becomes the callback that the tab listener and UpDateNearStopData pass to
        // ConnectGet.
        apiConnectInterFace = this;
        // The position is refreshed on each resume, but the marker and camera move only when the
        // position button is pressed or the map first loads. The tracker of onCreate or of the
        // last resume is stopped first, so only one receives updates.
        gps.stopUsingGPS();
        gps = new GPSTracker(NearStop.this);
        UserLat = gps.getLatitude();
        UserLong = gps.getLongitude();
        AreaPoint = new LatLng(UserLat, UserLong);
    }

    @Override
    protected void onPause() {
        super.onPause();//釋放GPS資源
        gps.stopUsingGPS();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();//釋放GPS資源
        gps.stopUsingGPS();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The event still goes on to super after finish().
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Three labels, giving tabs 0 to 2; setTab(1) in CreateWidget selects the middle one.
     */
    private void initTabData() {
        mTabList.clear();
        mTabList.add(getResources().getString(R.string.one_h_m));
        mTabList.add(getResources().getString(R.string.three_h_m));
        mTabList.add(getResources().getString(R.string.five_h_m));
    }

    private void initTab() {
        // Stores the metrics in dm; setTab divides text sizes by dm.density, which turns pixel
        // dimensions into dip.
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 判斷按鈕是否已經狀態
        if (mRadioGroup.getCheckedRadioButtonId() != 0) {
        } else {
            mRadioGroup.clearCheck();
        }
        // 將之前已經存在按鈕從RadioGroup中移除
        mRadioGroup.removeAllViews();
        // 建立RadioButton
        for (int i = 0; i < mTabList.size(); i++) {
            RadioButton rb = (RadioButton) LayoutInflater.from(this)
                    .inflate(R.layout.tab_near_stop, null);
            // The id equals the list index, which the checked-change listener depends on to read
            // mTabList.get(i).
            rb.setId(i);
            rb.setText(mTabList.get(i) + getResources().getString(R.string.meter));
            // Each tab is at least a third of vWidth wide, so three tabs span the width.
            rb.setMinWidth((int) (vWidth * 0.333));
            // 將RadioButton新增到佈局中
            RadioGroup.LayoutParams params1 = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.MATCH_PARENT);
            mRadioGroup.addView(rb, params1);
        }
    }

    private void setTab(int index) {
        // Every tab is first reset to the unselected colour and size; the chosen one is then
        // highlighted.
        for (int i = 0; i < mTabList.size(); i++) {
            ((RadioButton) mRadioGroup.getChildAt(i)).setTextColor(getResources().getColor(R.color.color7EBC59));
            ((RadioButton) mRadioGroup.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.TextSize08) / dm.density);
        }
        RadioButton rb = (RadioButton) mRadioGroup.getChildAt(index);
        rb.setTextColor(getResources().getColor(R.color.color368CBF));
        rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.TextSize09) / dm.density);
        rb.setChecked(true);

        int left = rb.getLeft();
        int width = rb.getMeasuredWidth();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;

        // This scroll target centres the chosen tab on screen. Example: left 720, width 360,
        // screen 1080 gives 720 + 180 - 540 = 360. Before the first layout, left and width are 0,
        // so len is negative and the scroll stays at the start.
        int len = left + width / 2 - screenWidth / 2;

        mHorizontalScrollView.smoothScrollTo(len, 0);
    }

    /**
     * Rereads the tracker and sends the same request as the tab listener, using the current
     * Distance. ApiConnectFinish sets update_check back to true.
     */
    public void UpDateNearStopData() {
        update_check = false;
        UserLat = gps.getLatitude();
        UserLong = gps.getLongitude();
        AreaPoint = new LatLng(UserLat, UserLong);
        apiConnectModule
                .ConnectGet(4, String.format(NearByStopUrlFromJNI(), UserLong, UserLat, Distance, language), "", apiConnectModule.Default_Timeout, ApiConnectModule.JSONArray, apiConnectInterFace, false);
    }

    /**
     * Must run with Mapview already set; ApiConnectFinish calls it only from inside a getMapAsync
     * callback.
     */
    private void stopPoint() {
        if (!stopMarkers.isEmpty()) {//清除舊的站牌
            for (Marker marker : stopMarkers) {
                marker.remove();
            }
        }
        stopMarkers.clear();
        // The removed markers cannot stay as the selected marker in show.
        show = null;

        if (!Stopinfos.isEmpty()) {//過濾同站碼站牌
            MapStopinfos.clear();
            MapStopinfos.addAll(Stopinfos);
            // Keeps the first entry for each StopID (key 4). j runs from the end down towards i,
            // so removing index j never shifts the indices still to be checked. Example: StopIDs
            // A, B, A, A reduce to A, B.
            for (int i = 0; i < MapStopinfos.size() - 1; i++) {
                for (int j = MapStopinfos.size() - 1; j > i; j--) {
                    if (MapStopinfos.get(j).get(4).equals(MapStopinfos.get(i).get(4))) {
                        MapStopinfos.remove(j);
                    }
                }
            }
        }

        if (list != null) {
            list.clear();
        } else {
            list = new ArrayList<>();
        }

        // Key 6 is latitude and key 5 is longitude, matching the LatLng(lat, lng) order. The
        // snippet drops the fraction of the distance, so a range of 287.6 shows as 287 with the
        // meter suffix.
        for (int i = 0; i < MapStopinfos.size(); i++) {//設定地圖StopPoint
            Marker stopMarker = Mapview.addMarker(new MarkerOptions()// 地圖上放置站牌位置
                    .position(new LatLng(Double.valueOf(MapStopinfos.get(i).get(6).toString()), Double.valueOf(MapStopinfos.get(i).get(5).toString())))
                    .title(MapStopinfos.get(i).get(3).toString().trim())
                    .snippet((int) Math.floor(Double.valueOf(MapStopinfos.get(i).get(12).toString())) + getResources().getString(R.string.meter))//無條件捨去
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_stop_00))
                    .visible(true));//GoogleMap產生MakerView
            stopMarkers.add(stopMarker);
            list.add(new LatLng(Double.valueOf(MapStopinfos.get(i).get(6).toString()), Double.valueOf(MapStopinfos.get(i).get(5).toString())));
        }

        // The user's point joins the stop points, so the fitted view always includes the user.
        if (AreaPoint != null) {//使用者位置一併納入縮放範圍
            list.add(AreaPoint);
        }

        // Passes the screen width, 46.5% of vHeight and 10% of vHeight to polyZoom, together with
        // the collected points.
        this.Mapview
                .animateCamera(
                        polyZoom(list, vWidth, (int) (0.465 * vHeight), (int) (0.1 * vHeight)));

        this.Mapview.setOnMapClickListener(new GoogleMap.OnMapClickListener() {//設定LISTENER
            @Override
            public void onMapClick(LatLng point) {
                // When show holds a marker, a tap on the map gives it back the default stop icon
                // and clears the selection.
                if (show != null) {
                    show.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_stop_00));
                    show = null;
                }
            }
        });
    }

    @Override
    public void onSelect(String StopName,String Range) {
        Bundle bundle = new Bundle();
        // Passes the full Stopinfos, with entries repeated per route, along with the chosen stop,
        // its range text and the request parameters.
        bundle.putSerializable("arrayList", Stopinfos);
        bundle.putString("StopName",StopName);
        bundle.putString("Range",Range);
        bundle.putString("Lon",String.valueOf(UserLong));
        bundle.putString("Lat",String.valueOf(UserLat));
        bundle.putString("Distance",Distance);
        bundle.putString("Status","NearStop");
        // No navigation happens while a swipe refresh is pending.
        if(update_check){
            SendInformatToNext(null,bundle,"gc",ThroughRoute.class);
        }
    }

    @Override
    public void ApiConnectFinish(int ActionID, ApiResponseData data) {
        if (ActionID == 4) {
            // A failed status or an empty array both lead to the else branch, which clears all
            // three lists.
            if (data.Response_Status.equals("Success") && data.Response_J.length() != 0) {
                try {
                    JSONArray array = data.Response_J;
                    if (Stopinfos != null) {//clear
                        Stopinfos.clear();
                    } else {
                        Stopinfos = new ArrayList<HashMap<Integer, Object>>();
                    }

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);

                        HashMap<Integer, Object> map = new HashMap<Integer, Object>();

                        map.put(0, object.getString("RouteName"));
                        map.put(1, object.getString("RouteID"));
                        map.put(2, object.getString("GoBack"));
                        map.put(3, object.getString("StopName"));
                        map.put(4, object.getString("StopID"));

                        // StopCoor is read as longitude and latitude separated by a comma, stored
                        // as strings in keys 5 and 6.
                        String Coor[] = object.getString("StopCoor").split(",");
                        map.put(5, Coor[0]);
                        map.put(6, Coor[1]);

                        // An ETA of -3 is shown as service over, with state 0.
                        if (object.getString("ComeTime0").contentEquals("-3")) {//eta:-3
                            map.put(7, getResources().getString(R.string.Service_Over));
                            map.put(8, "0");
                        } else {
                            if (!object.getString("ComeTime0").contentEquals("null")) {
                                try {
                                    int ComeTime = Integer
                                            .valueOf(object
                                                    .getString("ComeTime0"));
                                    // Integer ETAs of 0 to 2 are shown as approaching, in state r.
                                    // Exactly 3 gets state y. Any other integer gets state g, with
                                    // the minutes text. Example: 7 shows 7 plus the minutes
                                    // suffix, in state g.
                                    if (ComeTime >= 0 && ComeTime <= 2) {//進站中
                                        map.put(7, getResources().getString(R.string.Approaching));//0~2
                                        map.put(8, "r");
                                    } else if (ComeTime > 2 && ComeTime <= 3) {
                                        map.put(7, object.getString("ComeTime0") + getResources().getString(R.string.mins));
                                        map.put(8, "y");
                                    } else {
                                        map.put(7, object.getString("ComeTime0") + getResources().getString(R.string.mins));
                                        map.put(8, "g");
                                    }
                                } catch (Exception e) {
                                    Log.e("change int error",
                                            object.getString("ComeTime0"));
                                }
                            } else {
                                // When ComeTime0 is the text null, ComeTime1 is shown as it is if
                                // it holds text; otherwise the bus is reported as at the depot.
                                // Both cases use state 0.
                                if ((!object.getString("ComeTime1").contentEquals("null")) && (!object.getString("ComeTime1").equals(""))) {
                                    map.put(7, object.getString("ComeTime1"));
                                    map.put(8, "0");
                                } else {
                                    map.put(7, getString(R.string.Bus_at_Depot));
                                    map.put(8, "0");
                                }
                            }
                        }
                        map.put(9, object.getString("Type"));
                        map.put(10, object.getString("Dest"));
                        map.put(11, object.getString("Dept"));
                        map.put(12, object.getString("range"));
                        //新增置入變數
                        map.put(13, "min");//minimum
                        map.put(14, "max");//maximum

                        Stopinfos.add(map);
                    }

                    if (!(Stopinfos.isEmpty())) {
                        if (TemStopinfos != null) {//clear
                            TemStopinfos.clear();
                        } else {
                            TemStopinfos = new ArrayList<HashMap<Integer, Object>>();
                        }

                        TemStopinfos.addAll(Stopinfos);
                        // The sort is ascending by range, so the first entry for a name is its
                        // nearest one.
                        Collections.sort(TemStopinfos, new MapComparatorAsc());// Sorted by distance

                        // For the first entry i of each name, the scan from the end finds the
                        // farthest entry with that name. i gets min = floor of its own range and
                        // max = floor of that entry's range. Example: ranges 120.7, 250.2 and
                        // 290.9 for one name give 120 to 290.
                        for (int i = 0; i < TemStopinfos.size() - 1; i++) {//排出最大與最小距離
                            for (int j = TemStopinfos.size() - 1; j > i; j--) {
                                if (TemStopinfos.get(j).get(3).equals(TemStopinfos.get(i).get(3))) {
                                    TemStopinfos.get(i).put(13, (int) Math.floor(Double.valueOf(TemStopinfos.get(i).get(12).toString())));
                                    TemStopinfos.get(i).put(14, (int) Math.floor(Double.valueOf(TemStopinfos.get(j).get(12).toString())));
                                    break;
                                }
                            }
                        }

                        // Keeps only the nearest entry per stop name, which already carries the
                        // min and max just computed. Scanning j downwards keeps the remaining
                        // indices valid after each removal.
                        for (int i = 0; i < TemStopinfos.size() - 1; i++) {//刪除同名站牌
                            for (int j = TemStopinfos.size() - 1; j > i; j--) {
                                if (TemStopinfos.get(j).get(3).equals(TemStopinfos.get(i).get(3))) {
                                    TemStopinfos.remove(j);
                                }
                            }
                        }

                        // Names that appear once still hold the text min, so they get min = max =
                        // the floor of their own range.
                        for (int i = 0; i < TemStopinfos.size(); i++) {
                            if (TemStopinfos.get(i).get(13).equals("min")) {//...m~...m
                                TemStopinfos.get(i).put(13, (int) Math.floor(Double.valueOf(TemStopinfos.get(i).get(12).toString())));
                                TemStopinfos.get(i).put(14, (int) Math.floor(Double.valueOf(TemStopinfos.get(i).get(12).toString())));
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.d("_JSONException ERROR", e.getMessage());
                }

            } else {
                if (Stopinfos != null) {//clear
                    Stopinfos.clear();
                } else {
                    Stopinfos = new ArrayList<HashMap<Integer, Object>>();
                }

                if (TemStopinfos != null) {//clear
                    TemStopinfos.clear();
                } else {
                    TemStopinfos = new ArrayList<HashMap<Integer, Object>>();
                }

                if (MapStopinfos != null) {//clear
                    MapStopinfos.clear();
                } else {
                    MapStopinfos = new ArrayList<HashMap<Integer, Object>>();
                }
                ((TextView) mEmptyView.findViewById(R.id.empty_tv)).setText(String.format(getResources().getString(R.string.no_stop_nearby), Distance));
            }

            // A reply to request 4 clears the pending-refresh state, whether the request came from
            // a swipe or a tab.
            if (!update_check) {
                update_check = true;
            }
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            recyclerAdapter.notifyDataSetChanged();//刷新畫面
            swipeRefreshLayout.setRefreshing(false);//重整刷新完成
            mProgressBar.setVisibility(View.GONE);

            // Markers are rebuilt from Stopinfos on every response, success or not, once the map has
            // loaded (onMapReady, registered first, has set Mapview by then).
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    stopPoint();
                }
            });
        }
    }

    /**
     * Orders entries by key 12, parsed as a double, from nearest to farthest.
     */
    static class MapComparatorAsc implements Comparator<HashMap<Integer, Object>> {
        @Override
        public int compare(HashMap<Integer, Object> o1, HashMap<Integer, Object> o2) {
            Double distance1 = Double.valueOf(o1.get(12).toString());
            Double distance2 = Double.valueOf(o2.get(12).toString());
            // distance1 is never null here, since Double.valueOf either returns a value or throws. A
            // non-numeric range therefore throws during the sort.
            if (distance1 != null)
                return distance1.compareTo(distance2);
            else
                return 0;
        }
    }

}
