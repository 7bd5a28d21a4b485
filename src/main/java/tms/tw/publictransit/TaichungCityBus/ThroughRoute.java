/*
 * Shows the bus routes that pass one chosen stop, as a list beside a map of stop markers, and
 * refreshes their arrival times on a countdown of about 30 seconds. The start-up extras choose the
 * mode: NearStop hands over a ready list of rows, while RealTimeRoute and Favorite supply a stop,
 * route and type that are sent as a cross-routes request once the map is ready. ApiConnectFinish
 * parses each response into integer-keyed rows in the static bThroghRouteinfos. DataArrange sorts
 * those rows and filters them by stop name into the list rows and into map rows, one per stop.
 * stopPoint then draws the markers and highlights the first stop, and UpDataView passes the
 * selected StopID to the adapter and restarts the countdown that UpDateRunnable runs between
 * onResume and onPause.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.os.Bundle;
import android.os.Handler;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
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
 * Serves as its own click, list-item and map-ready listener, and onResume also registers it as
 * apiConnectInterFace, so request results arrive in ApiConnectFinish.
 */
public class ThroughRoute extends MainModule implements ThroughRouteRecyclerAdapter.OnItemEffectListener, OnMapReadyCallback {

    /**
     * Every parsed row for the latest request, before filtering; NearStop mode replaces it with
     * the list from the extras. Keys: 0 route name, 1 route ID, 2 GoBack, 3 stop name, 4 stop ID,
     * 5 longitude, 6 latitude, 7 arrival text, 8 status letter, 9 Type, 10 Dest, 11 Dept; code-4
     * rows also carry 12 range and fixed strings at 13 and 14.
     */
    public static ArrayList<HashMap<Integer, Object>> bThroghRouteinfos = new ArrayList<HashMap<Integer, Object>>();
    /**
     * StopID is the stop currently highlighted and sent to the adapter. bRange, bLon, bLat and
     * bDistance are set only in NearStop mode; bStopID, bRouteID and bType only in the other two.
     */
    String StopID, bStopID, bStopName, bRouteID, bType, bStatus, bRange, bLon, bLat, bDistance;
    /**
     * Rows of ThroghRouteinfos cut down to one per stop ID; stopPoint draws one marker for each.
     */
    public static ArrayList<HashMap<Integer, Object>> MapThroghRouteinfos = new ArrayList<HashMap<Integer, Object>>();
    /**
     * Rows whose stop name equals bStopName, sorted by stop ID; CreateWidget hands this object to
     * the adapter, and DataArrange clears and refills it rather than assigning a new list.
     */
    public static ArrayList<HashMap<Integer, Object>> ThroghRouteinfos = new ArrayList<HashMap<Integer, Object>>();
    ProgressBar time_process;
    GPSTracker gps;
    /**
     * Read from GPSTracker in onCreate and again in each onResume.
     */
    double UserLat, UserLong;
    private View mEmptyView; // recyclerView 的錯誤／空矯頁面

    private LinearLayoutManager linearLayoutManager;
    private ThroughRouteRecyclerAdapter recyclerAdapter;
    /**
     * Set when the target row was below the visible range, so RecyclerViewListener finishes
     * aligning row mIndex once scrolling stops.
     */
    private boolean move = false;
    private int mIndex = 0;
    private SwipeRefreshLayout swipeRefreshLayout;


    //地圖
    GoogleMap Mapview = null;
    private RecyclerView_EmptyView recyclerView;
    /**
     * Marker that currently has the highlighted icon; it is switched back to the normal icon when
     * another marker is tapped.
     */
    Marker show = null;
    private List<Marker> stopMarkers = new ArrayList<Marker>();
    /**
     * Position used for the user marker and the camera fit; set in onCreate and on PositionBtn,
     * not in onResume.
     */
    LatLng AreaPoint = null;
    Handler handler = null;
    /**
     * UpDateY counts 50 ms ticks and UpDateX rises once per 20 ticks, so from 1 it reaches 31
     * after 600 ticks, about 30 seconds.
     */
    int UpDateX = 1, UpDateY = 0;
    /**
     * True until stopPoint has drawn markers; while true, a code-6 response also redraws the map.
     */
    boolean isFirst = true;
    /**
     * Points passed to polyZoom so the camera can frame every stop plus the user.
     */
    ArrayList<LatLng> list = new ArrayList<LatLng>();
    Marker UserPoint = null;
    /**
     * False from the moment a refresh request is sent until UpDataView runs, so neither
     * pull-to-refresh nor the timer sends a second request meanwhile.
     */
    public boolean update_check = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mainlayout);

        language = savedata.getStringZero("LanguageStatus");

        // This first fix becomes AreaPoint, which stopPoint later uses for the user marker.
        gps = new GPSTracker(ThroughRoute.this);
        UserLat = gps.getLatitude();
        UserLong = gps.getLongitude();
        AreaPoint = new LatLng(UserLat, UserLong);

        //getExtras
        Bundle extras = this.getIntent().getExtras();
        bStatus = extras.getString("Status");
        bStopName = extras.getString("StopName");
        // RealTimeRoute and Favorite read the same extras, and StopID starts as the given stop so
        // the adapter has a selection before any marker is tapped.
        switch (bStatus) {
            case "RealTimeRoute":
                bStopID = extras.getString("StopID");
                bRouteID = extras.getString("RouteID");
                bType = extras.getString("Type");
                StopID = bStopID;
                break;

            case "Favorite":
                bStopID = extras.getString("StopID");
                bRouteID = extras.getString("RouteID");
                bType = extras.getString("Type");
                StopID = bStopID;
                break;

            // NearStop rows arrive ready-made, so onMapReady arranges them without a request; the
            // field is then pointed at the deserialised extras list.
            case "NearStop":
                if (bThroghRouteinfos != null) bThroghRouteinfos.clear();
                else bThroghRouteinfos = new ArrayList<HashMap<Integer, Object>>();
                bThroghRouteinfos = (ArrayList<HashMap<Integer, Object>>) extras.getSerializable("arrayList");
                bRange = extras.getString("Range");
                bLon = extras.getString("Lon");
                bLat = extras.getString("Lat");
                bDistance = extras.getString("Distance");
                break;
        }

        CloseDrawer();
        CreateWidget();


    }

    /**
     * 頁面初始化
     */
    private void CreateWidget() {
        // Top bar height is 9% of vHeight.
        LinearLayout topLayout = (LinearLayout) LinearLayout.inflate(this, R.layout.top_through_route_menu, null); //設置top_bar
        ((RelativeLayout) findViewById(R.id.TopLayout)).addView(topLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (vHeight * 0.09))); //加入

        LinearLayout Layout = (LinearLayout) LinearLayout.inflate(this, R.layout.ctl_near_stop, null);
        ((RelativeLayout) findViewById(R.id.ContentLayout)).addView(Layout, new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ((TextView) findViewById(R.id.StopName_tv)).setText(bStopName);
        Layout.findViewById(R.id.line).setVisibility(View.GONE);
        // In NearStop mode the range row takes the place of the home button.
        if (bStatus.equals("NearStop")) {
            ((LinearLayout) topLayout.findViewById(R.id.Range_ll)).setVisibility(View.VISIBLE);
            ((LinearLayout) topLayout.findViewById(R.id.Home_ll)).setVisibility(View.GONE);
            ((TextView) topLayout.findViewById(R.id.Range_tv)).setText(bRange);
        }

        (findViewById(R.id.Btn_return)).setOnClickListener(this);
        findViewById(R.id.PositionBtn).setOnClickListener(this);
        findViewById(R.id.Btn_home).setOnClickListener(this);

        // This bar shows the refresh countdown; UpDataView sets its range and UpDateRunnable
        // advances it.
        time_process = (ProgressBar) Layout.findViewById(R.id.time_process);
        time_process.setVisibility(View.VISIBLE);
        swipeRefreshLayout = (SwipeRefreshLayout) Layout.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView_EmptyView) Layout.findViewById(R.id.recyclerView);
        recyclerAdapter = new ThroughRouteRecyclerAdapter(ThroghRouteinfos, vHeight_008, this);
        mEmptyView = Layout.findViewById(R.id.empty_iv);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setEmptyView(mEmptyView);

        recyclerView.addItemDecoration(new RecyclerView_Decoration_LinearLayoutManager(this, getResources().getDrawable(R.drawable.recycler_divider),
                LinearLayoutManager.VERTICAL, (int) getResources().getDimension(R.dimen.Padding05), (int) getResources().getDimension(R.dimen.Padding05), RecyclerView_Decoration_LinearLayoutManager.LAST_SHOW));
        // Completes the scroll-to-top that smoothMoveToPosition cannot finish for rows below the
        // screen.
        recyclerView.addOnScrollListener(new RecyclerViewListener());
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapview);
        // Loading starts only in onMapReady, so Mapview stays null until then.
        mapFragment.getMapAsync(this);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pending request is not repeated; the spinner is just dismissed.
                if (update_check) UpDateThroughRouteData();
                else swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * 點擊事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {// 按鈕監聽事件
        switch (v.getId()) {
            case R.id.Btn_return:
                finish();
                break;
            case R.id.PositionBtn:
                // Before onMapReady there is no map to place the user on yet.
                if (Mapview == null) break;
                if (UserPoint != null) UserPoint.remove();
                // Uses the coordinates last read in onResume and stores them in AreaPoint for
                // later stopPoint calls.
                AreaPoint = new LatLng(UserLat, UserLong);
                UserPoint = Mapview.addMarker(new MarkerOptions()
                        .position(AreaPoint)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.icon_marker))
                        .visible(true));
                CameraUpdate center = CameraUpdateFactory.newLatLng(AreaPoint);
                Mapview.animateCamera(center);
                break;
            case R.id.Btn_home:
                SwitchPage(StartUp.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers this activity for API results each time it returns to the front.
        apiConnectInterFace = this;
        gps = new GPSTracker(ThroughRoute.this);
        UserLat = gps.getLatitude();
        UserLong = gps.getLongitude();
        // The null check keeps a second tick loop from starting; a delay of 0 runs the first tick
        // at once.
        if (handler == null) {
            handler = new Handler();
            handler.postDelayed(UpDateRunnable, 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops location updates and the tick loop; nulling the handler lets onResume start a
        // fresh loop.
        gps.stopUsingGPS();
        if (handler != null) {
            handler.removeCallbacks(UpDateRunnable);
            handler = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Same teardown as onPause; the null check makes running it twice harmless.
        super.onDestroy();
        gps.stopUsingGPS();
        if (handler != null) {
            handler.removeCallbacks(UpDateRunnable);
            handler = null;
        }
    }

    /**
     * 返回鍵事件
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // finish() runs first, then the key still goes to the superclass.
            case KeyEvent.KEYCODE_BACK:
                finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 數據處理
     *
     * @param map
     */
    private void DataArrange(boolean map) {
        // With no rows nothing is rebuilt and the old lists stay, but the view below is still
        // refreshed.
        if (!bThroghRouteinfos.isEmpty()) {
            if (MapThroghRouteinfos != null) MapThroghRouteinfos.clear();
            else MapThroghRouteinfos = new ArrayList<HashMap<Integer, Object>>();
            if (ThroghRouteinfos != null) ThroghRouteinfos.clear();
            else ThroghRouteinfos = new ArrayList<HashMap<Integer, Object>>();
            MapComparatorAsc MapComparatorAsc = new MapComparatorAsc();
            // Numeric order by stop ID, so "9" comes before "10" where string order would reverse
            // them.
            Collections.sort(bThroghRouteinfos, MapComparatorAsc);
            for (int i = 0; i < bThroghRouteinfos.size(); i++) {//塞到途經公車資料裡
                // Key 3 is the stop name; the same row objects go into both lists.
                if (bStopName.equals(bThroghRouteinfos.get(i).get(3).toString())) {
                    ThroghRouteinfos.add(bThroghRouteinfos.get(i));
                    MapThroghRouteinfos.add(bThroghRouteinfos.get(i));
                }
            }
            // Removes later duplicates of each stop ID from the end backwards so indexes below i
            // stay valid; e.g. IDs [10,10,12] become [10,12].
            for (int k = 0; k < MapThroghRouteinfos.size(); k++) {
                for (int i = MapThroghRouteinfos.size() - 1; i > k; i--) {//去除相同站牌
                    if (MapThroghRouteinfos.get(k).get(4).equals(MapThroghRouteinfos.get(i).get(4)))
                        MapThroghRouteinfos.remove(i);
                }
            }
        }
        // Refreshes only the list when map is false; otherwise stopPoint redraws the markers and
        // then calls UpDataView itself.
        if (!map) { //是否請求地圖
            UpDataView(true);
        }//塞進listView中
        else {
            stopPoint();
        }
    }

    /**
     * 站點
     */
    private void stopPoint() { //取得站點資訊（坐標、文字）
        // Old markers are removed from the map before the lists are cleared, so no stale stops
        // remain drawn.
        if (!stopMarkers.isEmpty()) { //若existstopMarkers
            for (Marker stopMarker : stopMarkers) {
                stopMarker.remove(); //移除existstopMarkers
            }
        }
        stopMarkers.clear();
        if (UserPoint != null) {
            UserPoint.remove();
        }
        if (list != null) list.clear();
        else list = new ArrayList<LatLng>();
        for (int i = 0; i < MapThroghRouteinfos.size(); i++) {
            // LatLng takes latitude first, so key 6 comes before key 5; the marker title is the
            // stop ID, which the click listener reads back.
            Marker stopMarker = Mapview.addMarker(new MarkerOptions().
                    position(new LatLng(Double.valueOf(MapThroghRouteinfos.get(i).get(6).toString()), Double.valueOf(MapThroghRouteinfos.get(i).get(5).toString())))
                    .title(MapThroghRouteinfos.get(i).get(4).toString())
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_stop_00))
                    .visible(true));
            list.add(new LatLng(Double.valueOf(MapThroghRouteinfos.get(i).get(6).toString()), Double.valueOf(MapThroghRouteinfos.get(i).get(5).toString())));
            // After deduplication only row 0 has its stop ID, so exactly one marker is highlighted
            // and selected, and the list scrolls to its routes.
            if (stopMarker.getTitle().equals(MapThroghRouteinfos.get(0).get(4).toString())) {
                stopMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_stop_31));
                StopID = stopMarker.getTitle();
                move(StopID);
                show = stopMarker;
                isFirst = false;
            }
            stopMarkers.add(stopMarker);
        }
        // The user point is added to list as well, so the camera frames the user along with the
        // stops.
        if (AreaPoint != null) {
            UserPoint = Mapview.addMarker(new MarkerOptions()
                    .position(AreaPoint)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_marker))
                    .visible(true));
            list.add(AreaPoint);
        }
        // Camera fit uses screen-derived sizes: vWidth, 46.5% and 10% of vHeight.
        Mapview.animateCamera(polyZoom(list, vWidth, (int) (vHeight * 0.465), (int) (vHeight * 0.1)));
        UpDataView(true);
        isFirst = false;
    }

    /**
     * 數據更新
     *
     * @param Progress
     */
    private void UpDataView(boolean Progress) {
        // Any arrival of data re-enables refreshing.
        update_check = true;
        recyclerAdapter.setdata(StopID, bStatus);
        recyclerAdapter.notifyDataSetChanged();
        // Progress true restarts the countdown: 600 ticks go from 0 up to the max of 599. Marker
        // taps pass false, so they leave the countdown running.
        if (Progress) {
            UpDateX = 1;
            UpDateY = 0;
            time_process.setMax(599);
            time_process.setProgress(0);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * 觸發更新數據
     */
    public void UpDateThroughRouteData() {
        // Blocks further refreshes until the response reaches UpDataView.
        update_check = false;
        // A max of 0 holds the bar at zero while waiting, since progress is clamped to the max.
        time_process.setMax(0);
        // Request code 4 repeats the nearby-stop search; code 6 fetches routes crossing the named
        // stop. ApiConnectFinish branches on these codes.
        if (bStatus.equals("NearStop")) {

            apiConnectModule.ConnectGet(
                    4,
                    String.format(NearByStopUrlFromJNI(), bLon, bLat, bDistance, language),
                    "", ApiConnectModule.Default_Timeout, ApiConnectModule.JSONArray, apiConnectInterFace, false);
        } else {
            apiConnectModule.ConnectGet(
                    6,
                    String.format(CrossRoutesUrlFromJNI(), UTF8EnCode(bStopName), bRouteID, bType, language),
                    "", ApiConnectModule.Default_Timeout, ApiConnectModule.JSONArray, apiConnectInterFace, false);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Mapview = googleMap;
        Mapview.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        Mapview.getUiSettings().setZoomControlsEnabled(false);
        Mapview.getUiSettings().setCompassEnabled(false);
        Mapview.getUiSettings().setRotateGesturesEnabled(false);
        Mapview.getUiSettings().setTiltGesturesEnabled(false);
        Mapview.getUiSettings().setMapToolbarEnabled(false);
        Mapview.getUiSettings().setMyLocationButtonEnabled(false);

        // Fixed starting view at zoom 17, kept until stopPoint fits the camera to the data.
        LatLng AreaPoint = new LatLng(24.136586, 120.684015);
        CameraUpdate center =
                CameraUpdateFactory.newLatLngZoom(AreaPoint, 17f);
        Mapview.moveCamera(center);

        StopInfoWindowAdapter infoAdapter = new StopInfoWindowAdapter(this, "ThroughRoute");
        Mapview.setInfoWindowAdapter(infoAdapter);

        Mapview.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only stop markers have titles, so taps on the user marker change nothing.
                if (marker.getTitle() != null) {
                    if (show != null) {
                        show.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_stop_00));
                        show = null;
                    }
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_stop_31));
                    StopID = marker.getTitle();
                    move(StopID);
                    show = marker;
                    CameraUpdate center =
                            CameraUpdateFactory.newLatLng(marker.getPosition());
                    Mapview.animateCamera(center);
                    // false refreshes the list for the new StopID without resetting the countdown.
                    UpDataView(false);
                }
                // Returning true marks the click as handled, so the map skips its default camera
                // move and info window.
                return true;
            }
        });
        // NearStop rows are already present and can be drawn at once; otherwise the code-6 reply
        // arrives with isFirst still true and draws the markers.
        if (bStatus.equals("NearStop")) {
            DataArrange(true);
        } else {
            apiConnectModule.ConnectGet(
                    6,
                    String.format(CrossRoutesUrlFromJNI(), UTF8EnCode(bStopName), bRouteID, bType, language),
                    "", ApiConnectModule.Default_Timeout, ApiConnectModule.JSONArray, apiConnectInterFace, false);
        }
    }

    /*
     * 右邊列表自動置頂
     */
    private void move(String StopID) {
        // Finds the first row for the stop; if none matches, mIndex keeps its previous value.
        for (int i = 0; i < ThroghRouteinfos.size(); i++) {
            if (StopID.equals(ThroghRouteinfos.get(i).get(4).toString())) {
                mIndex = i;
                break;
            }
        }
        // Halts any fling in progress so it cannot override the new scroll.
        recyclerView.stopScroll();
        smoothMoveToPosition(mIndex);
    }

    /*
     * 右邊列表自動置頂，將滑動的item置頂
     */
    private void smoothMoveToPosition(int n) {
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();//找到目前在recyclerView內的第一項
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();//找到目前在recyclerView內的最後一項
        // Target at or above the top: scrolling up to it is enough.
        if (n <= firstItem) {
            recyclerView.smoothScrollToPosition(n);//透過平滑滾動將資料在recyclerView內定位到某項
        } else if (n <= lastItem) {
            int top = recyclerView.getChildAt(n - firstItem).getTop();//取得上面n在recyclerView內y個像素值
            recyclerView.smoothScrollBy(0, top);//透過平滑滾動將資料自動置頂到recyclerView內的上方
        } else {
            // Target below the screen ends up only in view at the bottom, so move makes the
            // listener align it once scrolling goes idle.
            recyclerView.smoothScrollToPosition(n);//透過平滑滾動將資料在recyclerView內定位到最底項
            move = true;
        }
    }

    /**
     * 監聽recyclerView是否滾動
     */
    class RecyclerViewListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            if (move && newState == RecyclerView.SCROLL_STATE_IDLE) {
                move = false;
                // Same child-index arithmetic as smoothMoveToPosition; rows outside the visible
                // children are skipped.
                int n = mIndex - linearLayoutManager.findFirstVisibleItemPosition();
                if (0 <= n && n < recyclerView.getChildCount()) {
                    int top = recyclerView.getChildAt(n).getTop();
                    recyclerView.smoothScrollBy(0, top);
                }
            }
        }
    }

    /**
     * 監聽是否點擊item項
     *
     * @param RouteID
     * @param RouteName
     * @param Type
     * @param Status
     * @param Destination
     */
    @Override
    public void onSelect(String RouteID, String RouteName, String Type, String Status, String Destination) {
        Bundle b = new Bundle();
        b.putSerializable("RouteID", RouteID);
        b.putSerializable("RouteName", RouteName);
        b.putSerializable("RouteType", Type);
        b.putSerializable("Departure", Status);
        b.putSerializable("Destination", Destination);

        ArrayList<HashMap<String, String>> hashMapArrayList = savedata.getArrayList("CommonRoute");

        // "Common" becomes "1" when the route ID is in the saved CommonRoute list, else "0"; with
        // an empty saved list no "Common" key is added.
        for(HashMap<String, String> hashMap: hashMapArrayList) {

            if(RouteID.equals(hashMap.get("ID"))) {
                b.putSerializable("Common", "1");
                break;
            }
            else b.putSerializable("Common", "0");
        }

        SendInformatToNextNoFlag(null, b, "gc", RealTimeRoute.class);
    }

    /**
     * Api 回傳數據解析
     *
     * @param requestCode
     * @param apiResponseData
     */
    @Override
    public void ApiConnectFinish(int requestCode, ApiResponseData apiResponseData) {
        if (requestCode == 4) {
            // On failure or an empty array the rows are kept, the spinner is stopped and
            // DataArrange still rebuilds from the old rows.
            if (apiResponseData.Response_Status.equals("Success") && apiResponseData.Response_J.length() != 0) try {
                JSONArray ary = apiResponseData.Response_J;
                // Rows parsed before a JSONException stay in the list.
                bThroghRouteinfos.clear();
                for (int i = 0; i < ary.length(); i++) {
                    JSONObject obj = ary.getJSONObject(i);
                    HashMap<Integer, Object> stc_tem = new HashMap<>();//運算完回傳的行程表資訊
                    stc_tem.put(0, obj.getString("RouteName"));
                    stc_tem.put(1, obj.getString("RouteID"));
                    stc_tem.put(2, obj.getString("GoBack"));
                    stc_tem.put(3, obj.getString("StopName"));
                    stc_tem.put(4, obj.getString("StopID"));
                    // StopCoor holds "longitude,latitude" as one string.
                    String lon_lat[] = obj.getString("StopCoor").split(",");
                    stc_tem.put(5, lon_lat[0]);//經度
                    stc_tem.put(6, lon_lat[1]);//緯度
                    // "-3" means service over; numbers 0–2 give the approaching text and "r";
                    // exactly 3 gives minutes and "y"; any other number gives minutes and "g",
                    // e.g. "12" gives "12" plus mins and "g".
                    if (obj.getString("ComeTime0").contentEquals("-3")) {
                        stc_tem.put(7, getResources().getString(R.string.Service_Over));
                        stc_tem.put(8, "0");
                    } else if (!obj.getString("ComeTime0").contentEquals("null")) {
                        try {
                            int ComeTime = Integer.valueOf(obj.getString("ComeTime0"));
                            if (ComeTime >= 0 && ComeTime <= 2) {
                                stc_tem.put(7, getResources().getString(R.string.Approaching));
                                stc_tem.put(8, "r");
                            } else if (ComeTime > 2 && ComeTime <= 3) {
                                stc_tem.put(7, obj.getString("ComeTime0") + getResources().getString(R.string.mins));
                                stc_tem.put(8, "y");
                            } else {
                                stc_tem.put(7, obj.getString("ComeTime0") + getResources().getString(R.string.mins));
                                stc_tem.put(8, "g");
                            }
                        } catch (Exception e) {
                            // If parsing fails the row is still added, but without keys 7 and 8.
                            Log.e("change int error", obj.getString("ComeTime0"));
                        }
                    } else if (!obj.getString("ComeTime1").contentEquals("null") && !obj.getString("ComeTime1").equals("")) {
                        stc_tem.put(7, obj.getString("ComeTime1"));
                        stc_tem.put(8, "0");
                    } else {
                        stc_tem.put(7, getString(R.string.Bus_at_Depot));
                        stc_tem.put(8, "0");
                    }
                    stc_tem.put(9, obj.getString("Type"));
                    stc_tem.put(10, obj.getString("Dest"));
                    stc_tem.put(11, obj.getString("Dept"));
                    stc_tem.put(12, obj.getString("range"));
                    stc_tem.put(13, "min");
                    stc_tem.put(14, "max");
                    bThroghRouteinfos.add(stc_tem);//塞到公車資料裡
                }
            } catch (JSONException e) {
                Log.d("_JSONException ERROR", e.getMessage());
            }
            else swipeRefreshLayout.setRefreshing(false);
            // false leaves the markers as they are; a NearStop refresh only updates the list.
            DataArrange(false);
        } else if (requestCode == 6) {
            // Same rules as code 4, except that coordinates come as separate Lon and Lat fields,
            // the times come from Time1 and Time2, and keys 12–14 are not set.
            if (apiResponseData.Response_Status.equals("Success") && apiResponseData.Response_J.length() != 0) try {
                JSONArray ary = apiResponseData.Response_J;
                if (bThroghRouteinfos != null) {
                    bThroghRouteinfos.clear();
                } else {
                    bThroghRouteinfos = new ArrayList<>();
                }
                for (int i = 0; i < ary.length(); i++) {
                    JSONObject obj = ary.getJSONObject(i);
                    HashMap<Integer, Object> stc_tem = new HashMap<>();//運算完回傳的行程表資訊
                    stc_tem.put(0, obj.getString("RouteName"));
                    stc_tem.put(1, obj.getString("RouteID"));
                    stc_tem.put(2, obj.getString("GoBack"));
                    stc_tem.put(3, obj.getString("StopName"));
                    stc_tem.put(4, obj.getString("StopID"));
                    stc_tem.put(5, obj.getString("Lon"));//經度
                    stc_tem.put(6, obj.getString("Lat"));//緯度
                    if (obj.getString("Time1").contentEquals("-3")) {
                        stc_tem.put(7, getResources().getString(R.string.Service_Over));
                        stc_tem.put(8, "0");
                    } else if (!obj.getString("Time1").contentEquals("null")) {
                        try {
                            int Time1 = Integer.valueOf(obj.getString("Time1"));
                            if (Time1 >= 0 && Time1 <= 2) {
                                stc_tem.put(7, getResources().getString(R.string.Approaching));
                                stc_tem.put(8, "r");
                            } else if (Time1 > 2 && Time1 <= 3) {
                                stc_tem.put(7, obj.getString("Time1") + getResources().getString(R.string.mins));
                                stc_tem.put(8, "y");
                            } else {
                                stc_tem.put(7, obj.getString("Time1") + getResources().getString(R.string.mins));
                                stc_tem.put(8, "g");
                            }
                        } catch (Exception e) {
                            Log.e("change int error", obj.getString("Time1"));
                        }
                    } else if (!obj.getString("Time2").contentEquals("null") && !obj.getString("Time2").equals("")) {
                        stc_tem.put(7, obj.getString("Time2"));
                        stc_tem.put(8, "0");
                    } else {
                        stc_tem.put(7, getString(R.string.Bus_at_Depot));
                        stc_tem.put(8, "0");
                    }
                    stc_tem.put(9, obj.getString("Type"));
                    stc_tem.put(10, obj.getString("Dest"));
                    stc_tem.put(11, obj.getString("Dept"));
                    bThroghRouteinfos.add(stc_tem);//塞到公車資料裡
                }

            } catch (JSONException e) {
                Log.d("_JSONException ERROR", e.getMessage());
            }
            else swipeRefreshLayout.setRefreshing(false);
            // isFirst is true only before stopPoint has run, so later replies refresh the list
            // without redrawing the map.
            DataArrange(isFirst);
        }
    }

    /**
     * 排序（由下到上）
     */
    static class MapComparatorAsc implements Comparator<HashMap<Integer, Object>> {
        @Override
        public int compare(HashMap<Integer, Object> o1, HashMap<Integer, Object> o2) {
            // Stop IDs must parse as numbers; Double.valueOf throws NumberFormatException
            // otherwise.
            Double e1 = Double.valueOf(o1.get(4).toString());
            Double e2 = Double.valueOf(o2.get(4).toString());
            return e1 != null ? e1.compareTo(e2) : 0;
        }
    }


    private Runnable UpDateRunnable = new Runnable() {
        public void run() {
            // One tick every 50 ms.
            time_process.incrementProgressBy(1);
            UpDateY++;
            if (UpDateY % 20 == 0) {
                UpDateX++;
            }
            // UpDateX stays at 31 for 20 ticks; update_check turns false on the first of them, so
            // only one request is sent.
            if (UpDateX % 31 == 0 && update_check) {
                UpDateThroughRouteData();
            }
            // Reschedules itself; onPause removes the pending tick to end the loop.
            handler.postDelayed(this, 50);
        }
    };

}
