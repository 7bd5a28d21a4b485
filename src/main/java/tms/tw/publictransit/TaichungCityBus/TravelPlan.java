/*
 * Runs the route-planner screen. The user picks a start and an end from hot spots, saved points,
 * typed search results, home, company or the current GPS position, then requests bus plans and
 * browses them in an expandable list. Each point is a HashMap keyed 0 to 8: key 1 is the name, 5
 * the longitude and 6 the latitude. StartData and EndData hold the chosen ends, and tempData holds
 * a picked row until a dialog assigns it. SetPlanResult turns the ends into a request,
 * PlanResultRequest parses the reply into rows and PlanResultAdapter draws them, while a map panel
 * geocodes a keyword to store a home or company point.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tms.tw.webkit.AsyncHttpRequest;

public class TravelPlan extends MainModule {

    Configuration conf;
    Resources res;
    LinearLayout ctl_content, ctl_travel_plan_btn;
    LinearLayout Search_Point;
    InputMethodManager imm;
    DataAdapter dataAdapter;
    HotScenicAdapter hotScenicAdapter;
    MyStoreAdapter myStoreAdapter;
    PlanResultAdapter planResultAdapter;
    RelativeLayout ctl_travel_plan_HotScenic_list, ctl_travel_plan_Result_list, ctl_travel_plan_Store_list;
    Dialog dialog_TextView, dialog_SetDateTime;
    ListView ListLv_HotScenic, ListLv_PlanResult, ListLv_PlanStore, dialog_TextView_Lv;
    TextView titleTv;
    TextView EmptyTv__HotScenic, EmptyTv__PlanResult, EmptyTv__PlanStore;
    ImageView Btn_HotScenic, Btn_Company, Btn_Home, Btn_myFavorite, SideMenuBtn, Btn_NowLocation, Btn_ChangePoint, CompanyHomeSetBtn;
    Button Btn_search, Btn_Fast_Select, Btn_OnePointCompany, Btn_OnePointHome, OnePointBtn_search;
    EditText SetPointSearchEt;
    EditText SearchEt;
    TextView TextView1, TextView2;
    /**
     * Created anew in each onResume and stopped in onPause and onDestroy. UserLat and UserLong are
     * read from it once per resume, so they hold a snapshot taken when the screen last came to the
     * front.
     */
    GPSTracker gps;
    double UserLat, UserLong;
    /**
     * Tells DataAdapter.onItemClick which end the typed-search dialog fills: 0 for the start shown
     * in TextView1, 1 for the end shown in TextView2. TextView_Event sets it when a label is
     * tapped.
     */
    int tag = 0;
    /**
     * StartName and EndName are copied from TextView1 and TextView2 while a plan reply is parsed.
     * They replace the {from} and {to} placeholders and are shown at both ends of the result rows.
     */
    String StartName = "", EndName = "", NowLocation = "";
    /**
     * Keyword typed on the map panel, with spaces and newlines removed. It becomes keys 1 to 3 of
     * a home or company point.
     */
    String SetPointKeyWord = "";
    /**
     * Departure date as eight digits (yyyyMMdd) and time as four digits (HHmm), filled by the date
     * and time dialog. The other two choices of the time menu set both to empty strings.
     */
    String GoDay = "", GoTime = "";
    /**
     * Value passed to the plan request. The time menu sets it to "2" or "5".
     */
    String Mode = "";
    String isUpDate = "";
    String DownloadUrl = GetSQLiteVerUrlFromJNI();
    // The download of Topattraction.SQLite in progress, so that no second one writes the same file.
    Thread DownloadThread = null;
    String oldVar = "", newVar = "";

    // 地圖資訊
    double AreaLat, AreaLong;
    /**
     * Position of the marker that GoToLocation placed last. OnePointBtn_search re-centres the
     * camera on it, so GoToLocation must have run before that search.
     */
    LatLng AreaPoint;

    /**
     * Route lookups for PlanResultAdapter: routes is used when LanguageStatus is "Cht", routes_en
     * otherwise.
     */
    _Routes routes;
    _Routes_en routes_en;

    //*******時間設定********//
	private int mYear, mMonth, mDay;
	/**
	 * State shared by the date and time pickers. mMonth is zero-based, as Calendar and
	 * DatePickerDialog use it, so it is shown and sent as mMonth + 1. mHour runs from 0 to 23.
	 */
	private int mHour, mMinute;
	/**
	 * Date and time first shown in the dialog. For example, 9 h 5 min appears as "09:05".
	 */
	StringBuilder Date_String,Time_String;
    AlertDialog dialog_MyStore, dialog_ResultTime, dialog_OneBtn, dialog_HotScenic;

    /**
     * stype and etype are the point types sent with the plan request for the start and the end.
     * temp_type carries the type of the point in tempData until a dialog button copies it into one
     * of them. Btn_ChangePoint also uses it as a swap slot.
     */
    String temp_type = "", stype = "", etype = "";

    /**
     * Folder that holds Topattraction.SQLite. _GetSqlite sets it.
     */
    File  myDataPath;
    String[] StopArray;
    /**
     * Latest keyword search. Each edit stops and cancels it before a newer one starts.
     */
    FindStopRequest searchtask = null;
    /**
     * One listener shared by the EditText of every search dialog built in TextView_Event.
     */
    LocationEtFocusEvent lefe = new LocationEtFocusEvent();
    // 所有景點資訊
    ArrayList<HashMap<Integer, Object>> ScenicInfoArray = new ArrayList<HashMap<Integer, Object>>();
    // 常用點
    ArrayList<HashMap<Integer, Object>> StoreDatas = new ArrayList<HashMap<Integer, Object>>();
    // 起點資訊、終點資訊
    HashMap<Integer, Object> StartData = new HashMap<Integer, Object>();
    HashMap<Integer, Object> EndData = new HashMap<Integer, Object>();
    /**
     * Point picked in a list and waiting for a dialog choice (start, end or favourite). It is
     * assigned by reference, so StartData or EndData can end up as the very map object that sits
     * in a list.
     */
    HashMap<Integer, Object> tempData = new HashMap<Integer, Object>();

    /**
     * Built with an empty URL so that onKeyDown can call isCancelled and cancel before any plan
     * was requested. SetPlanResult replaces it with a real request.
     */
    PlanResultRequest planResultRequest = new PlanResultRequest("");

    /**
     * Null until onMapReady runs. GoToLocation and the map panel's search button dereference it.
     */
    GoogleMap Mapview = null;

    /**
     * Sets up the planner in a fixed order: database folder and hot spots, saved points, adapters,
     * views, then listeners. It then disables the two buttons that need a panel or a chosen pair
     * of ends.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mainlayout);
        res = getResources();
        conf = res.getConfiguration();
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // _GetSqlite runs before the hot-spot read so that the folder exists and a missing
        // database has already started downloading. Get_AllTopattraction calls it again itself.
        _GetSqlite();
        ScenicInfoArray = Get_AllTopattraction();
        // ReadDb fills the shared StoreDatas list. This activity then uses that list object
        // directly for home, company and saved points.
        Favorite_Plan_StorePoint.ReadDb(this);
        StoreDatas = Favorite_Plan_StorePoint.StoreDatas;
        StopArray = getResources().getStringArray(R.array.StopArray);
        dataAdapter = new DataAdapter(this);
        hotScenicAdapter = new HotScenicAdapter(this);
        myStoreAdapter = new MyStoreAdapter(this);
        planResultAdapter = new PlanResultAdapter(this);

        // CreateWidget must come before SetEvent, because SetEvent attaches listeners to the views
        // that CreateWidget looks up.
        CreateWidget();
        SetEvent();

        hotScenicAdapter.ScenicDatainfos = ScenicInfoArray;
        ListLv_HotScenic.setAdapter(hotScenicAdapter);
        ListLv_HotScenic.setOnItemClickListener(hotScenicAdapter);

        // Both buttons stay disabled until a list panel opens or both ends are chosen. The
        // listeners re-enable them.
        Btn_Fast_Select.setEnabled(false);
        Btn_search.setEnabled(false);

        routes = new _Routes(this);
        routes_en = new _Routes_en(this);
    }

    /**
     * Builds the screen by inflating layouts into containers: the top bar, the planner content
     * with its button panel, the map panel for setting home or company, and three list panels. The
     * three lists share one list layout, so each is looked up through its own root to keep the
     * shared ids apart.
     */
    private void CreateWidget() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int Height = dm.heightPixels;

        RelativeLayout TopToolsLayout = (RelativeLayout) RelativeLayout.inflate(this, R.layout.top_menu, null);
        RelativeLayout TopToolsBar = (RelativeLayout) findViewById(R.id.TopLayout);
        // The top bar is 9% of the screen height. For example, a 2000-pixel-high display gives a
        // 180-pixel bar.
        TopToolsBar.addView(TopToolsLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Height * 0.09)));

        ctl_content = (LinearLayout) LinearLayout.inflate(this, R.layout.ctl_travel_plan_main, null);
        RelativeLayout ctl_content_Layout = (RelativeLayout) findViewById(R.id.ContentLayout);
        ctl_content_Layout.addView(ctl_content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ctl_travel_plan_btn = (LinearLayout) LinearLayout.inflate(this, R.layout.ctl_travel_plan_btn, null);
        RelativeLayout LV_PlanContent_layout = (RelativeLayout) ctl_content.findViewById(R.id.PlanContent_layout);
        LV_PlanContent_layout.addView(ctl_travel_plan_btn, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Search_Point = (LinearLayout) LinearLayout.inflate(this, R.layout.search_point, null);
        RelativeLayout Map_Content_layout = (RelativeLayout) this.findViewById(R.id.ContentLayout);
        // The map panel sits in the same container as the planner content. The handlers show one
        // and hide the other.
        Map_Content_layout.addView(Search_Point, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        OnePointBtn_search = (Button) Search_Point.findViewById(R.id.OnePointBtn_search);
        Btn_OnePointCompany = (Button) Search_Point.findViewById(R.id.Btn_OnePointCompany);
        Btn_OnePointHome = (Button) Search_Point.findViewById(R.id.Btn_OnePointHome);
        SetPointSearchEt = (EditText) Search_Point.findViewById(R.id.OnePointEditText);


        RelativeLayout mapviewlayout = (RelativeLayout) RelativeLayout.inflate(this, R.layout.ctl_mapview, null);
        RelativeLayout mapviewbar = (RelativeLayout) Search_Point.findViewById(R.id.map_layout);
        mapviewbar.addView(mapviewlayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        //取得Fragment,再由Fragment取得Map
        SupportMapFragment mapFragment=(SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapview);
        // The map arrives asynchronously, so Mapview stays null until this callback runs.
        mapFragment.getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap googleMap)
            {
                Mapview=googleMap;

                Mapview.setMapType(GoogleMap.MAP_TYPE_NORMAL); //一般地圖模式
                Mapview.getUiSettings().setZoomControlsEnabled(false); //右下角的放大縮小功能
                Mapview.getUiSettings().setCompassEnabled(false);//不顯示羅盤
                Mapview.getUiSettings().setRotateGesturesEnabled(false);//旋轉
                Mapview.getUiSettings().setTiltGesturesEnabled(false);//傾斜
                Mapview.getUiSettings().setMapToolbarEnabled(false);//地圖工具列

                Mapview.getUiSettings().setMyLocationButtonEnabled(false);//我的位置按鈕

                // Starts the camera at a fixed point at zoom 17, before any search has placed a
                // marker.
                Mapview.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(24.136586, 120.684015), 17));

                Mapview.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        if (marker != null) {
                            //使用動畫位移至標記處
                            Mapview.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()), new GoogleMap.CancelableCallback() {
                                @Override
                                public void onFinish() {
                                    show(getResources().getString(R.string.Your_Position));
                                }
                                @Override
                                public void onCancel() {
                                    //不做任何事
                                }
                            });
                        }
                        // Returning true consumes the click, so the map's default marker handling
                        // does not run on top of this animation.
                        return true;
                    }
                });
            }
        });

        // Stays hidden until the settings button in the top bar opens it.
        Search_Point.setVisibility(View.GONE);

        ctl_travel_plan_HotScenic_list = (RelativeLayout) RelativeLayout.inflate(this, R.layout.ctl_listview, null);
        RelativeLayout LL_content_Layout = (RelativeLayout) ctl_content.findViewById(R.id.PlanContent_layout);
        LL_content_Layout.addView(ctl_travel_plan_HotScenic_list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ctl_travel_plan_HotScenic_list.setVisibility(View.GONE);

        ctl_travel_plan_Result_list = (RelativeLayout) RelativeLayout.inflate(this, R.layout.ctl_listview, null);
        LL_content_Layout = (RelativeLayout) ctl_content.findViewById(R.id.PlanContent_layout);
        LL_content_Layout.addView(ctl_travel_plan_Result_list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ctl_travel_plan_Result_list.setVisibility(View.GONE);

        ctl_travel_plan_Store_list = (RelativeLayout) RelativeLayout.inflate(this, R.layout.ctl_listview, null);
        LL_content_Layout = (RelativeLayout) ctl_content.findViewById(R.id.PlanContent_layout);
        LL_content_Layout.addView(ctl_travel_plan_Store_list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ctl_travel_plan_Store_list.setVisibility(View.GONE);

        titleTv = (TextView) findViewById(R.id.TitleTv);
        titleTv.setText(getString(R.string.Route_Planner));
        SideMenuBtn = (ImageView) findViewById(R.id.menu);
        SetNavMenu();

        TextView1 = (TextView)ctl_content.findViewById(R.id.TextView1);
        TextView2 = (TextView)ctl_content.findViewById(R.id.TextView2);

        TextView1.setOnClickListener(TextView_Event);
        TextView2.setOnClickListener(TextView_Event);

        Btn_search = (Button) ctl_content.findViewById(R.id.Btn_search);
        Btn_ChangePoint = (ImageView)findViewById(R.id.Btn_change);

        ListLv_HotScenic = (ListView)ctl_travel_plan_HotScenic_list.findViewById(R.id.ListLv);
        EmptyTv__HotScenic = (TextView)ctl_travel_plan_HotScenic_list.findViewById(R.id.EmptyTv);
        EmptyTv__HotScenic.setText(getString(R.string.Hot_spots_are_loading));
        // setEmptyView makes the ListView show this text whenever no adapter is set or the adapter
        // has no rows.
        ListLv_HotScenic.setEmptyView(EmptyTv__HotScenic);

        ListLv_PlanResult = (ListView) ctl_travel_plan_Result_list.findViewById(R.id.ListLv);
        // Zero divider height, so the result rows sit directly against one another.
        ListLv_PlanResult.setDividerHeight(0);
        EmptyTv__PlanResult = (TextView) ctl_travel_plan_Result_list.findViewById(R.id.EmptyTv);
        EmptyTv__PlanResult.setText(getString(R.string.Please_enter_start_and_end));
        ListLv_PlanResult.setEmptyView(EmptyTv__PlanResult);

        ListLv_PlanStore = (ListView) ctl_travel_plan_Store_list.findViewById(R.id.ListLv);
        EmptyTv__PlanStore = (TextView) ctl_travel_plan_Store_list.findViewById(R.id.EmptyTv);
        EmptyTv__PlanStore.setText(getString(R.string.My_Collectibles_are_loading));
        ListLv_PlanStore.setEmptyView(EmptyTv__PlanStore);

        Btn_NowLocation = (ImageView)findViewById(R.id.btn_now_location);
        Btn_Home = (ImageView)findViewById(R.id.btn_travel_home);
        Btn_Company = (ImageView)findViewById(R.id.btn_travel_company);
        Btn_HotScenic = (ImageView)findViewById(R.id.btn_travel_scenic);
        Btn_myFavorite = (ImageView)findViewById(R.id.btn_travel_favorite);
        Btn_Fast_Select = (Button)ctl_content.findViewById(R.id.Btn_Fast_Select);
        CompanyHomeSetBtn = (ImageView)findViewById(R.id.RightBtnMenu);
        CompanyHomeSetBtn.setImageResource(R.drawable.btn_set);
    }

    /**
     * Stops the tracker. onResume builds a new one, so the position is read again after every
     * return to this screen.
     */
    protected void onPause() {
        super.onPause();
        gps.stopUsingGPS();
    }

    /**
     * UserLat and UserLong are read once here and are not refreshed until the next resume.
     */
    protected void onResume() {
        super.onResume();
        gps = new GPSTracker(this);
        UserLat = gps.getLatitude();
        UserLong = gps.getLongitude();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Stops the tracker again, because onDestroy can follow an onPause that already stopped
        // it.
        gps.stopUsingGPS();
    }

    /**
     * Wires the buttons. Most handlers only switch which panel is visible and which buttons are
     * enabled. The shared fields StartData, EndData, tempData, stype, etype and temp_type carry
     * the selection from one handler to the next.
     */
    private void SetEvent() {
        SideMenuBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchDrawer();
            }
        });
        CompanyHomeSetBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the planner for the map panel and puts a marker on the user's last GPS
                // snapshot.
                ctl_content.setVisibility(View.GONE);
                Search_Point.setVisibility(View.VISIBLE);
                AreaLat = UserLat;
                AreaLong = UserLong;

                // GoToLocation uses Mapview, so this click needs onMapReady to have run already.
                GoToLocation();
                // Home and company can be saved only after a keyword search succeeds in
                // getLocation.
                Btn_OnePointCompany.setEnabled(false);
                Btn_OnePointHome.setEnabled(false);
            }
        });

        Btn_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isOnline();
                // Clears the last result and the expanded row first, so even an incomplete
                // selection leaves an empty result list.
                planResultAdapter.Selected = -1;
                planResultAdapter.PlanResultDatainfos.clear();
                EmptyTv__PlanResult.setText(getString(R.string.Please_enter_start_and_end));
                ListLv_PlanResult.setVisibility(View.GONE);
                EmptyTv__PlanResult.setVisibility(View.VISIBLE);
                // Only with both ends chosen does the click switch to the result panel and open
                // the time menu. The request itself is sent from that menu.
                if (StartData.size() != 0 && EndData.size() != 0) {
                    ctl_travel_plan_Store_list.setVisibility(View.GONE);
                    ctl_travel_plan_HotScenic_list.setVisibility(View.GONE);
                    ctl_travel_plan_Result_list.setVisibility(View.VISIBLE);
                    ctl_travel_plan_btn.setVisibility(View.GONE);
                    Btn_Fast_Select.setEnabled(true);
                    OpenBuilder_ResultTime();
                }
            }
        });

        Btn_HotScenic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redraws the hot-spot list before showing it.
                hotScenicAdapter.UpDate();
                temp_type = "LandMar";
                ctl_travel_plan_Store_list.setVisibility(View.GONE);
                ctl_travel_plan_Result_list.setVisibility(View.GONE);
                ctl_travel_plan_HotScenic_list.setVisibility(View.VISIBLE);
                ctl_travel_plan_btn.setVisibility(View.GONE);
                Btn_Fast_Select.setEnabled(true);
            }
        });

        OnePointBtn_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isOnline();
                // Hides the soft keyboard if a view holds focus, so the map is visible for the
                // result.
                View focus = TravelPlan.this.getCurrentFocus();
                if (focus != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                SetPointKeyWord = SetPointSearchEt.getText().toString();
                // Spaces and newlines are stripped from the keyword. For example, "ab c\n" becomes
                // "abc".
                SetPointKeyWord = SetPointKeyWord.replaceAll(" ", "");
                SetPointKeyWord = SetPointKeyWord.replaceAll("\\n", "");
                // Re-centres the camera on the last marker. AreaPoint was set by GoToLocation when
                // the panel opened.
                Mapview.moveCamera(CameraUpdateFactory.newLatLngZoom(AreaPoint, 17));
                // Saving stays locked until getLocation finds a match for this keyword.
                Btn_OnePointCompany.setEnabled(false);
                Btn_OnePointHome.setEnabled(false);
                if (SetPointKeyWord.length() != 0 && isOnline()) {
                    Mapview.clear();
                    // Appends a fixed city name after a comma to narrow the lookup. For example,
                    // "abc" becomes "abc," followed by that name.
                    getLocation(SetPointKeyWord + "," + "臺中市");
                }
            }
        });

        // Replaces the stored company point. Any saved point whose key 0 equals the localised
        // Company label is deleted first, then the new point is added, and each step is reported
        // through show.
        Btn_OnePointCompany.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ctl_content.setVisibility(View.VISIBLE);
                // Keys follow the hot-spot layout: 0 the label, 1 to 3 the keyword, 4 empty, 5 the
                // longitude and 6 the latitude as strings, 7 and 8 empty.
                tempData = new HashMap<Integer, Object>();
                tempData.put(0, getString(R.string.Company));
                tempData.put(1, SetPointKeyWord);
                tempData.put(2, SetPointKeyWord);
                tempData.put(3, SetPointKeyWord);
                tempData.put(4, "");
                tempData.put(5, String.valueOf(AreaLong));
                tempData.put(6, String.valueOf(AreaLat));
                tempData.put(7, "");
                tempData.put(8, "");
                for (int i = 0; i < StoreDatas.size(); i++) {
                    if (StoreDatas.get(i).get(0).toString().contentEquals(getString(R.string.Company))) {
                        Favorite_Plan_StorePoint.ReturnCode result = Favorite_Plan_StorePoint.DelData(TravelPlan.this, StoreDatas.get(i));
                        if (result == Favorite_Plan_StorePoint.ReturnCode.Success) {
                            show(getString(R.string.Removed_from_Company_successfully));
                        } else if (result == Favorite_Plan_StorePoint.ReturnCode.Failed) {
                            show(getString(R.string.Failed_to_remove_from_Company));
                        }
                    }
                }
                // IsAvile is the return code used to report that this position is already stored
                // as the company.
                Favorite_Plan_StorePoint.ReturnCode result = Favorite_Plan_StorePoint.AddData(TravelPlan.this, tempData);
                if (result == Favorite_Plan_StorePoint.ReturnCode.Success) {
                    show(getString(R.string.Added_into_Company_successfully));
                } else if (result == Favorite_Plan_StorePoint.ReturnCode.Failed) {
                    show(getString(R.string.Failed_to_add_into_Company));
                } else if (result == Favorite_Plan_StorePoint.ReturnCode.IsAvile) {
                    show(getString(R.string.The_position_is_already_set_as_Company));
                }
            }
        });

        // Same steps as the company button, but for the localised Home label.
        Btn_OnePointHome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ctl_content.setVisibility(View.VISIBLE);
                tempData = new HashMap<Integer, Object>();
                tempData.put(0, getString(R.string.Home));
                tempData.put(1, SetPointKeyWord);
                tempData.put(2, SetPointKeyWord);
                tempData.put(3, SetPointKeyWord);
                tempData.put(4, "");
                tempData.put(5, String.valueOf(AreaLong));
                tempData.put(6, String.valueOf(AreaLat));
                tempData.put(7, "");
                tempData.put(8, "");
                for (int i = 0; i < StoreDatas.size(); i++) {
                    if (StoreDatas.get(i).get(0).toString().contentEquals(getString(R.string.Home))) {
                        // 判斷是否有點住家
                        Favorite_Plan_StorePoint.ReturnCode result = Favorite_Plan_StorePoint.DelData(TravelPlan.this, StoreDatas.get(i));
                        if (result == Favorite_Plan_StorePoint.ReturnCode.Success) {
                            show(getString(R.string.Removed_from_Home_successfully));
                        } else if (result == Favorite_Plan_StorePoint.ReturnCode.Failed) {
                            show(getString(R.string.Failed_to_remove_from_Home));
                        }
                    }
                }

                Favorite_Plan_StorePoint.ReturnCode result = Favorite_Plan_StorePoint.AddData(TravelPlan.this, tempData);
                if (result == Favorite_Plan_StorePoint.ReturnCode.Success) {
                    show(getString(R.string.Added_into_Home_successfully));
                } else if (result == Favorite_Plan_StorePoint.ReturnCode.Failed) {
                    show(getString(R.string.Failed_to_add_into_Home));
                } else if (result == Favorite_Plan_StorePoint.ReturnCode.IsAvile) {
                    show(getString(R.string.The_position_is_already_set_as_Home));
                }

            }
        });

        // Returns from a list panel to the button panel. Fast-select is disabled again until
        // another panel opens.
        Btn_Fast_Select.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ctl_travel_plan_Store_list.setVisibility(View.GONE);
                ctl_travel_plan_Result_list.setVisibility(View.GONE);
                ctl_travel_plan_HotScenic_list.setVisibility(View.INVISIBLE);
                ctl_travel_plan_btn.setVisibility(View.VISIBLE);
                Btn_Fast_Select.setEnabled(false);
            }
        });

        // Swaps the two ends completely: labels, point maps and types. tempData and temp_type
        // serve as the swap slots, so afterwards they hold the former start point and type.
        Btn_ChangePoint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String temp = (String) TextView1.getText();
                TextView1.setText((String) TextView2.getText());
                TextView2.setText(temp);
                tempData = new HashMap<Integer, Object>();
                tempData = StartData;
                StartData = EndData;
                EndData = tempData;
                temp_type = stype;
                stype = etype;
                etype = temp_type;
            }
        });

        // Makes the current GPS snapshot the start point, typed "UserPick". Unlike list points,
        // its coordinates are stored as Double objects rather than strings.
        Btn_NowLocation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isOnline();
                StartData = new HashMap<Integer, Object>();
                stype = "UserPick";
                // Reverse-geocodes the snapshot in the language named by LanguageStatus. An empty
                // result skips the message, and the start label reads the localised "Your
                // position" text either way.
                NowLocation = getAddressByLocation(
                        TravelPlan.this,
                        UserLat,
                        UserLong,
                        savedata.getStringZero("LanguageStatus"));
                if (NowLocation.compareTo("") != 0) {
                    show(getString(R.string.Your_Position) + ":"+ NowLocation);
                }
                TextView1.setText(getString(R.string.Your_Position));

                // This local map shadows the field, so the activity's tempData is left untouched.
                HashMap<Integer, Object> tempData = new HashMap<Integer, Object>();
                tempData.put(0, "");
                tempData.put(1, NowLocation);
                tempData.put(2, "");
                tempData.put(3, NowLocation);
                tempData.put(4, "");
                tempData.put(5, UserLong);
                tempData.put(6, UserLat);
                tempData.put(7, "");
                tempData.put(8, "");
                StartData = tempData;

                // Search is enabled here only if an end point is already set.
                if (!EndData.isEmpty()) {
                    Btn_search.setEnabled(true);
                }
            }
        });

        Btn_Home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                temp_type = "UserPick";
                tempData = new HashMap<Integer, Object>();
                for (int i = 0; i < StoreDatas.size(); i++) {
                    // Matches the saved home point by either of two literal labels, whatever the
                    // current language. If several entries match, the last one wins.
                    if (StoreDatas.get(i).get(0).toString().contentEquals("回家") || StoreDatas.get(i).get(0).toString().contentEquals("Home")){
                        tempData = StoreDatas.get(i);
                    }
                }
                // With no saved home, the user is told to set it first. Otherwise the start/end
                // chooser opens with the home point in tempData.
                if (tempData.isEmpty()) {
                    show(getString(R.string.Please_click_the_upper_right_corner_to_set_position_first));
                } else if (!tempData.isEmpty()) {
                    OpenBuilder_OneBtn();
                }
            }
        });

        Btn_Company.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                temp_type = "UserPick";
                tempData = new HashMap<Integer, Object>();
                for (int i = 0; i < StoreDatas.size(); i++) {
                    // Same search as for home, but matched against the two company labels.
                    if (StoreDatas.get(i).get(0).toString().contentEquals("Company") || StoreDatas.get(i).get(0).toString().contentEquals("公司")) {
                        tempData = StoreDatas.get(i);
                    }
                }
                if (tempData.isEmpty()) {
                    show(getString(R.string.Please_click_the_upper_right_corner_to_set_position_first));
                } else if (!tempData.isEmpty()) {
                    OpenBuilder_OneBtn();
                }
            }
        });

        // MyStoreMenuBtnsClick copies the temp_type set here into stype or etype.
        Btn_myFavorite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                temp_type = "LandMark";
                ctl_travel_plan_Store_list.setVisibility(View.VISIBLE);
                ctl_travel_plan_Result_list.setVisibility(View.GONE);
                ctl_travel_plan_HotScenic_list.setVisibility(View.GONE);
                ctl_travel_plan_btn.setVisibility(View.GONE);
                ListLv_PlanStore.setVisibility(View.GONE);
                EmptyTv__PlanStore.setVisibility(View.VISIBLE);
                // The adapter takes the same list object as StoreDatas, not a copy.
                myStoreAdapter.MyStoreDatainfos = StoreDatas;
                myStoreAdapter.UpDate();
                // The adapter is attached only when there are saved points. Otherwise the empty
                // view's loading text is replaced by a "none" message.
                if (myStoreAdapter.MyStoreDatainfos.size() != 0) {
                    ListLv_PlanStore.setAdapter(myStoreAdapter);
                    ListLv_PlanStore.setOnItemClickListener(myStoreAdapter);
                } else {
                    EmptyTv__PlanStore.setText(getString(R.string.No_any_collectibles));
                    myStoreAdapter.notifyDataSetChanged();
                }
                Btn_Fast_Select.setEnabled(true);
            }
        });
    }

    /**
     * Back clears both ends and cancels a running plan request. It then closes the first visible
     * panel, in the order hot spots, results, saved points, map panel, and consumes the key. With
     * none open, it finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TextView1.setText("");
            TextView2.setText("");
            Btn_Fast_Select.setEnabled(true);
            StartData = new HashMap<Integer, Object>();
            EndData = new HashMap<Integer, Object>();
            // planResultRequest is never null, since the field starts with an empty request, so no
            // null check is needed here.
            if (!planResultRequest.isCancelled()) {
                planResultRequest.cancel(true);
            }
            if (ctl_travel_plan_HotScenic_list.getVisibility() == View.VISIBLE) {
                ctl_travel_plan_HotScenic_list.setVisibility(View.GONE);
                ctl_travel_plan_btn.setVisibility(View.VISIBLE);
                Btn_Fast_Select.setEnabled(false);
                Btn_search.setEnabled(false);
                return true;
            } else if (ctl_travel_plan_Result_list.getVisibility() == View.VISIBLE) {
                ctl_travel_plan_Result_list.setVisibility(View.GONE);
                ctl_travel_plan_btn.setVisibility(View.VISIBLE);
                Btn_Fast_Select.setEnabled(false);
                Btn_search.setEnabled(false);
                return true;
            } else if (ctl_travel_plan_Store_list.getVisibility() == View.VISIBLE) {
                ctl_travel_plan_Store_list.setVisibility(View.GONE);
                ctl_travel_plan_btn.setVisibility(View.VISIBLE);
                Btn_Fast_Select.setEnabled(false);
                Btn_search.setEnabled(false);
                return true;
            } else if (Search_Point.getVisibility() == View.VISIBLE) {
                ctl_content.setVisibility(View.VISIBLE);
                Search_Point.setVisibility(View.GONE);
                ctl_travel_plan_btn.setVisibility(View.VISIBLE);
                Btn_Fast_Select.setEnabled(false);
                Btn_search.setEnabled(false);
                return true;
            } else {
                System.gc();
                // 結束目前activity
                this.finish();
            }
        }
        // Other keys, and a back press that finished the activity, fall through to the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a three-choice dialog for the hot spot in tempData: set as start, set as end, or add
     * to favourites. One listener handles all three by view id.
     */
    private void OpenBuilder_HotScenic() {
        LinearLayout OneBtnMenuBtn_group = (LinearLayout)LinearLayout.inflate(this, R.layout.menu_plan_scenic, null);
        dialog_HotScenic = new AlertDialog.Builder(this).create();
        // Touching outside dismisses the dialog without any choice, leaving the ends unchanged.
        dialog_HotScenic.setCanceledOnTouchOutside(true);
        dialog_HotScenic.setView(OneBtnMenuBtn_group);
        dialog_HotScenic.show();
        ImageView ScenicMenuBtn1 = (ImageView) OneBtnMenuBtn_group.findViewById(R.id.ScenicMenuBtn1);
        ImageView ScenicMenuBtn2 = (ImageView) OneBtnMenuBtn_group.findViewById(R.id.ScenicMenuBtn2);
        ImageView ScenicMenuBtn3 = (ImageView) OneBtnMenuBtn_group.findViewById(R.id.ScenicMenuBtn3);
        ImageView[] HotScenicMenuBtns = new ImageView[3];
        HotScenicMenuBtns[0] = ScenicMenuBtn1;
        HotScenicMenuBtns[1] = ScenicMenuBtn2;
        HotScenicMenuBtns[2] = ScenicMenuBtn3;
        for (ImageView i : HotScenicMenuBtns) {
            i.setOnClickListener(HotScenicMenuBtnsClick);
        }
    }

    /**
     * Two-choice dialog (start or end) for the home or company point in tempData.
     */
    private void OpenBuilder_OneBtn() {
        LinearLayout OneBtnMenuBtn_group = (LinearLayout)LinearLayout.inflate(this, R.layout.menu_plan_one_btn, null);
        dialog_OneBtn = new AlertDialog.Builder(this).create();
        dialog_OneBtn.setCanceledOnTouchOutside(true);
        dialog_OneBtn.setView(OneBtnMenuBtn_group);
        dialog_OneBtn.show();
        ImageView OneBtnMenuBtn1 = (ImageView) OneBtnMenuBtn_group.findViewById(R.id.OneBtnMenuBtn1);
        ImageView OneBtnMenuBtn2 = (ImageView) OneBtnMenuBtn_group.findViewById(R.id.OneBtnMenuBtn2);
        ImageView[] OneBtnMenuBtns = new ImageView[2];
        OneBtnMenuBtns[0] = OneBtnMenuBtn1;
        OneBtnMenuBtns[1] = OneBtnMenuBtn2;
        for (ImageView i : OneBtnMenuBtns) {
            i.setOnClickListener(OneBtnMenuBtnsClick);
        }
    }

    /**
     * Two-choice dialog (start or end) for the saved point in tempData.
     */
    private void OpenBuilder_MyStore() {
        LinearLayout MyStoreMenuBtn_group = (LinearLayout)LinearLayout.inflate(this, R.layout.menu_plan_mystore, null);
        dialog_MyStore = new AlertDialog.Builder(this).create();
        dialog_MyStore.setCanceledOnTouchOutside(true);
        dialog_MyStore.setView(MyStoreMenuBtn_group);
        dialog_MyStore.show();
        ImageView MyStoreMenuBtn1 = (ImageView) MyStoreMenuBtn_group.findViewById(R.id.MyStoreMenuBtn1);
        ImageView MyStoreMenuBtn2 = (ImageView) MyStoreMenuBtn_group.findViewById(R.id.MyStoreMenuBtn2);
        ImageView[] MyStoreMenuBtns = new ImageView[2];
        MyStoreMenuBtns[0] = MyStoreMenuBtn1;
        MyStoreMenuBtns[1] = MyStoreMenuBtn2;
        for (ImageView i : MyStoreMenuBtns) {
            i.setOnClickListener(MyStoreMenuBtnsClick);
        }
    }

    /**
     * Shows the departure-time menu. Its layout reuses the ids OneBtnMenuBtn1 to 3, which is why
     * ResultTimeMenuBtnsClick switches on those ids.
     */
    private void OpenBuilder_ResultTime() {
        LinearLayout ResultTimeMenuBtn_group = (LinearLayout)LinearLayout.inflate(this, R.layout.menu_result_time, null);
        dialog_ResultTime = new AlertDialog.Builder(this).create();
        dialog_ResultTime.setCanceledOnTouchOutside(true);
        dialog_ResultTime.setView(ResultTimeMenuBtn_group);
        dialog_ResultTime.show();
        ImageView ResultTimeMenuBtn1 = (ImageView) ResultTimeMenuBtn_group.findViewById(R.id.OneBtnMenuBtn1);
        ImageView ResultTimeMenuBtn2 = (ImageView) ResultTimeMenuBtn_group.findViewById(R.id.OneBtnMenuBtn2);
        ImageView ResultTimeMenuBtn3 = (ImageView) ResultTimeMenuBtn_group.findViewById(R.id.OneBtnMenuBtn3);
        ImageView[] ResultTimeMenuBtns = new ImageView[3];
        ResultTimeMenuBtns[0] = ResultTimeMenuBtn1;
        ResultTimeMenuBtns[1] = ResultTimeMenuBtn2;
        ResultTimeMenuBtns[2] = ResultTimeMenuBtn3;
        for (ImageView i : ResultTimeMenuBtns) {
            i.setOnClickListener(ResultTimeMenuBtnsClick);
        }
    }

    // HotScenic視窗關閉件
    View.OnClickListener HotScenicMenuBtnsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The chosen end becomes tempData itself. Its label uses key 1 when LanguageStatus is
            // "Cht" and key 2 otherwise. stype and etype are not changed here, so they keep the
            // type last set for that end.
            switch (v.getId()) {
                case R.id.ScenicMenuBtn1:
                    StartData = new HashMap<Integer, Object>();
                    StartData = tempData;
                    if (savedata.getStringZero("LanguageStatus").equals("Cht")) {
                        TextView1.setText((String) StartData.get(1));
                    } else {
                        TextView1.setText((String) StartData.get(2));
                    }
                    break;
                case R.id.ScenicMenuBtn2:
                    EndData = new HashMap<Integer, Object>();
                    EndData = tempData;
                    if (savedata.getStringZero("LanguageStatus").equals("Cht")) {
                        TextView2.setText((String) EndData.get(1));
                    } else {
                        TextView2.setText((String) EndData.get(2));
                    }
                    break;
                case R.id.ScenicMenuBtn3:
                    AddFavorite();
                    break;
                default:
                    break;
            }
            // The check also runs after the favourite choice, so search becomes available whenever
            // both ends are set.
            if (StartData.size() != 0 && EndData.size() != 0) {
                Btn_search.setEnabled(true);
            }
            dialog_HotScenic.dismiss();
        }
    };
    // OneBtn視窗關閉件
    View.OnClickListener OneBtnMenuBtnsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Copies temp_type ("UserPick" from the home and company buttons) into the chosen
            // end's type. The label is set only if the point map is non-empty.
            switch (v.getId()) {
                case R.id.OneBtnMenuBtn1:
                    StartData = new HashMap<Integer, Object>();
                    StartData = tempData;
                    stype = temp_type;
                    if (StartData.size() != 0) {
                        TextView1.setText((String) StartData.get(1));
                    }
                    break;
                case R.id.OneBtnMenuBtn2:
                    EndData = new HashMap<Integer, Object>();
                    EndData = tempData;
                    etype = temp_type;
                    if (EndData.size() != 0) {
                        TextView2.setText((String) EndData.get(1));
                    }
                    break;
                default:
                    break;
            }
            if (StartData.size() != 0 && EndData.size() != 0) {
                Btn_search.setEnabled(true);
            }
            dialog_OneBtn.dismiss();
        }
    };
    // MyStore視窗關閉件
    View.OnClickListener MyStoreMenuBtnsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unlike the hot-spot dialog, the label here uses key 1 whatever the language, and
            // there is no empty check before reading it.
            switch (v.getId()) {
                case R.id.MyStoreMenuBtn1:
                    StartData = new HashMap<Integer, Object>();
                    StartData = tempData;
                    stype = temp_type;
                    TextView1.setText((String) StartData.get(1));
                    break;
                case R.id.MyStoreMenuBtn2:
                    EndData = new HashMap<Integer, Object>();
                    EndData = tempData;
                    etype = temp_type;
                    TextView2.setText((String) EndData.get(1));
                    break;
                default:
                    break;
            }
            if (StartData.size() != 0 && EndData.size() != 0) {
                Btn_search.setEnabled(true);
            }
            dialog_MyStore.dismiss();
        }
    };
    // ResultTime視窗關閉件
    View.OnClickListener ResultTimeMenuBtnsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Button 1 opens a date and time dialog, while buttons 2 and 3 send at once. The time
            // menu itself is dismissed after any choice.
            switch (v.getId()) {
                case R.id.OneBtnMenuBtn1:

                    // The request for this choice is sent from the inner OK button, not here.
                    Mode = "2";
                    dialog_SetDateTime = new Dialog(TravelPlan.this);
                    dialog_SetDateTime.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog_SetDateTime.setContentView(R.layout.diag_date_time);
                    WindowManager m = getWindowManager();

                    Display d = m.getDefaultDisplay();
                    android.view.WindowManager.LayoutParams p = dialog_SetDateTime.getWindow().getAttributes();
                    // The dialog is as wide as the display and 70% as tall as it is wide. For
                    // example, 1080 pixels wide gives 756 high.
                    p.width = d.getWidth();
                    p.height = (int) (d.getWidth() * 0.7);
                    dialog_SetDateTime.getWindow().setAttributes(p);

					final TextView diag_R_date =(TextView)dialog_SetDateTime.findViewById(R.id.diag_R_date);
					final TextView diag_R_time =(TextView)dialog_SetDateTime.findViewById(R.id.diag_R_time);
                    Button diag_btn_Ok = (Button) dialog_SetDateTime.findViewById(R.id.diag_btn_Ok);
                    Button diag_btn_cancel = (Button) dialog_SetDateTime.findViewById(R.id.diag_btn_cancel);

                    /*****取得現在時間******/
					final Calendar c = Calendar.getInstance();
					// Prefills the pickers with the current moment.
					mYear = c.get(Calendar.YEAR);
					mMonth = c.get(Calendar.MONTH);
					mDay = c.get(Calendar.DAY_OF_MONTH);

					mHour = c.get(Calendar.HOUR_OF_DAY);
					mMinute = c.get(Calendar.MINUTE);

					// The date is shown as year/MM/dd. Calendar months start at 0, so month index
					// 2 is shown as "03".
					Date_String = new StringBuilder().append(mYear).append("/")
					.append(format(mMonth + 1)).append("/")
					.append(format(mDay));

                    Time_String = new StringBuilder()
                    .append(format(mHour)).append(":")
                    .append(format(mMinute));
                    diag_R_date.setText(Date_String);
                    diag_R_time.setText(Time_String);

                    // GoDay and GoTime are prefilled here, so OK without touching the pickers
                    // sends the current moment. For example, "09:05" becomes GoTime "0905", and
                    // removing the slashes leaves an eight-digit day.
                    GoDay = Date_String.toString().replace("/", "");
                    GoTime = Time_String.toString().replace(":", "");
					//設定Button監聽器
                    diag_R_date.setOnClickListener(new Button.OnClickListener(){
                        public void onClick(View v) {
                            // Opens at the last chosen date. The selection rewrites both the label
                            // and GoDay.
                            new DatePickerDialog(TravelPlan.this,
                                    new DatePickerDialog.OnDateSetListener() {
                                        public void onDateSet(DatePicker dp,int year,
                                                              int month, int dayOfMonth) {
                                            mYear = year;
                                            mMonth = month;
                                            mDay = dayOfMonth;
                                            //設定TextView顯示最後選擇的日期
                                            StringBuilder Date_String = new StringBuilder().append(mYear).append("/")
                                                    .append(format(mMonth + 1)).append("/")
                                                    .append(format(mDay)).append("");
                                            diag_R_date.setText(Date_String);
                                            GoDay = Date_String.toString().replace("/", "");
                                            Log.d("GoDay", GoDay+"");
                                        }
                                    }  , mYear, mMonth, mDay).show();
                        }
                    });

                    // Sends the plan with the GoDay, GoTime and Mode currently set, then closes
                    // the dialog.
                    diag_btn_Ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //回傳路線、刪除此對話方塊
                            SetPlanResult();
                            dialog_SetDateTime.dismiss();
                        }
                    });

                    // Cancel only closes the dialog. GoDay and GoTime keep the values last shown
                    // and Mode stays "2", but nothing is sent.
                    diag_btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //刪除此對話方塊
                            dialog_SetDateTime.dismiss();
                        }
                    });

					diag_R_time.setOnClickListener(new Button.OnClickListener(){
                        public void onClick(View arg0) {
                            // The time picker uses 24-hour mode (the final true), so mHour covers
                            // 0 to 23.
                            new TimePickerDialog(
                                    TravelPlan.this,
                                    new TimePickerDialog.OnTimeSetListener() {
                                        public void onTimeSet(TimePicker tp, int hourOfDay, int minute) {
                                            //更新現在時間
                                            mHour = hourOfDay;
                                            mMinute = minute;
                                            //設定TextView顯示最後選擇的時間
                                            StringBuilder Time_String = new StringBuilder()
                                            .append(format(mHour)).append(":")
                                            .append(format(mMinute));
                                            diag_R_time.setText(Time_String);
                                            GoTime = Time_String.toString().replace(":", "");
                                            Log.d("GoTime", GoTime+"");
                                        }
                                    }, mHour, mMinute, true).show();
                        }
                    });
                    dialog_SetDateTime.show();
                    break;
                // Mode "2" with empty date and time, sent immediately.
                case R.id.OneBtnMenuBtn2:
                    Mode = "2";
                    GoDay = "";
                    GoTime = "";
                    SetPlanResult();
                    break;
                // Mode "5" with empty date and time, sent immediately.
                case R.id.OneBtnMenuBtn3:
                    Mode = "5";
                    GoDay = "";
                    GoTime = "";
                    SetPlanResult();
                    break;
                default:
                    break;
            }
            dialog_ResultTime.dismiss();
        }
    };

    View.OnClickListener TextView_Event = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Builds a new search dialog on every tap of a label. tag and the end's type, set to
            // "LandMark", tell DataAdapter.onItemClick which end the picked row fills.
            dialog_TextView = new Dialog(TravelPlan.this);
            dialog_TextView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_TextView.setContentView(R.layout.search_spot);
            SearchEt = (EditText)dialog_TextView.findViewById(R.id.EditText);
            switch (v.getId()) {
                case R.id.TextView1:
                    tag = 0;
                    stype = "LandMark";
                    break;
                case R.id.TextView2:
                    tag = 1;
                    etype = "LandMark";
                    break;
                default:
                    break;
            }
            dialog_TextView_Lv = (ListView) dialog_TextView.findViewById(R.id.ListLv_search);
            SearchEt.setOnFocusChangeListener(lefe);
            SearchEt.addTextChangedListener(lefe);

            // The dialog opens only when isOnline() returns true.
            if (isOnline()) {
                dialog_TextView.show();
            }
        }
    };

    /**
     * Left-pads a single digit with a zero. For example, 7 gives "07" and 12 stays "12".
     */
    private String format(int x) {
        String s = "" + x;
        if (s.length() == 1)
            s = "0" + s;
        return s;
    }

    /**
     * Sends the plan request. The URL template from TravelPlanUrlFromJNI receives twelve values in
     * this order: start longitude and latitude (keys 5 and 6), end longitude and latitude, GoDay,
     * GoTime, savedata.getStringZero(""), Mode, the URL-encoded start and end names (key 1), stype
     * and etype. StartData and EndData must both hold key 1, or its toString call throws.
     */
    public void SetPlanResult() {
        String TravelPlanAgs = TravelPlanUrlFromJNI();
        // Stays disabled until updateview re-enables it, so the button cannot start a second
        // request in the meantime.
        Btn_search.setEnabled(false);
        // The one-argument URLEncoder.encode uses the platform's default charset.
        planResultRequest = new PlanResultRequest(String.format(TravelPlanAgs,
                StartData.get(5), StartData.get(6), EndData.get(5),
                EndData.get(6), GoDay, GoTime,
                savedata.getStringZero(""), Mode, URLEncoder.encode(StartData.get(1).toString()),
                URLEncoder.encode(EndData.get(1).toString()),
                stype, etype));
        planResultRequest.execute();
        // Replaces the empty-view text until updateview decides what to show.
        EmptyTv__PlanResult.setText(getString(R.string.Loading));
    }

    /**
     * Fetches and parses plans. finish turns the JSON reply into row maps, and updateview hands
     * them to PlanResultAdapter and re-enables search. The many string fields are scratch slots
     * reused across the plans in one reply, so a plan whose travelPath or travelStop is empty
     * leaves the previous plan's pieces in them. Those pieces go into a row only when that plan's
     * own string is non-empty.
     */
    private class PlanResultRequest extends AsyncHttpRequest {
        ArrayList<HashMap<Integer, Object>> result = new ArrayList<HashMap<Integer, Object>>();
        String route, route1, route2, walk1, walk2, walk3, take1, take2,
                startPoint, relay1, relay2, endPoint, arrivalTime, travelTime,
                ticket, onlyWalk, travelPath, travelPath1, travelStop,
                travelStop1;

        String geom1, geom2, geom3, geomWalk;

        String travelPath_Id, travelPath_Type, travelPath_name;
        String travelPath1_1, travelPath1_2, travelPath1_name1,
                travelPath1_Id1, travelPath1_Type1, travelPath1_name2,
                travelPath1_Id2, travelPath1_Type2;

        String travelStop_1, travelStop_Id1, travelStop_Goback1, travelStop_Count1, travelStop_2, travelStop_Id2,
        travelStop_Goback2, travelStop_Count2;

        String travelStop1_1, travelStop1_Id1, travelStop1_Goback1, travelStop1_Count1, travelStop1_2, travelStop1_Id2,
        travelStop1_Goback2, travelStop1_Count21, travelStop1_3, travelStop1_Id3, travelStop1_Goback3,
        travelStop1_Count3, travelStop1_4, travelStop1_Id4, travelStop1_Goback4, travelStop1_Count4;

        public PlanResultRequest(String url) {
            super(url);
        }

        /**
         * The reply is a JSON array whose element 0 is skipped. Each later element becomes one row
         * with key 20 set to its index, so the first plan shown is number 1. A literal "NoData"
         * reply adds nothing. A JSONException stops parsing but keeps the rows already added.
         */
        @Override
        public void finish(String json) {
            try {
                if (!json.contentEquals("NoData")) {
                    Integer i = 0;
                    JSONArray plan = new JSONArray(json);
                    for (i = 1; i < plan.length(); i++) {
                        JSONObject TravelPlan = plan.getJSONObject(i);
                        walk1 = TravelPlan.getString("walk1");
                        walk2 = TravelPlan.getString("walk2");
                        walk3 = TravelPlan.getString("walk3");
                        route = TravelPlan.getString("route");
                        route1 = TravelPlan.getString("route1");
                        route2 = TravelPlan.getString("route2");
                        take1 = TravelPlan.getString("take1");
                        take2 = TravelPlan.getString("take2");
                        startPoint = TravelPlan.getString("startPoint");
                        relay1 = TravelPlan.getString("relay1");
                        relay2 = TravelPlan.getString("relay2");
                        endPoint = TravelPlan.getString("endPoint");
                        arrivalTime = TravelPlan.getString("arrivalTime");
                        travelTime = TravelPlan.getString("travelTime");
                        ticket = TravelPlan.getString("ticket");

                        onlyWalk = TravelPlan.getString("onlyWalk");
                        travelPath = TravelPlan.getString("travelPath");
                        travelPath1 = TravelPlan.getString("travelPath1");
                        travelStop = TravelPlan.getString("travelStop");
                        travelStop1 = TravelPlan.getString("travelStop1");

                        // Stop strings look like "name_,…", and only the part before the first
                        // "_," is kept. For example, "A_,12" gives "A".
                        startPoint = startPoint.split("_,")[0];
                        endPoint = endPoint.split("_,")[0];
                        relay1 = relay1.split("_,")[0];
                        relay2 = relay2.split("_,")[0];
                        // Single-route path "name_,id_,type". For example, "R9_,309_,0" gives name
                        // R9, id 309 and type 0, and the type picks the route table in
                        // PlanResultAdapter.
                        if (!travelPath.contentEquals("")) {
                            String[] travelPath_list = travelPath.split("_,");
                            travelPath_name = travelPath_list[0];
                            travelPath_Id = travelPath_list[1];
                            travelPath_Type = travelPath_list[2];
                        }
                        // Two-route path. It is parsed from the part before the first "@", in the
                        // same name_,id_,type form.
                        if (!travelPath1.contentEquals("")) {
                            travelPath1_1 = travelPath1.split("@")[0];
                            String[] temp_name = travelPath1_1.split("_,");
                            travelPath1_name1 = temp_name[0];
                            travelPath1_Id1 = temp_name[1];
                            travelPath1_Type1 = temp_name[2];

                            temp_name = travelPath1_1.split("_,");
                            travelPath1_name2 = temp_name[0];
                            travelPath1_Id2 = temp_name[1];
                            travelPath1_Type2 = temp_name[2];
                        }
                        // Stop info "id_,Goback_,Count@id_,Goback_,Count". Both segments need
                        // three parts; otherwise an ArrayIndexOutOfBoundsException escapes, since
                        // only JSONException is caught.
                        if (!travelStop.contentEquals("")) {
                            String[] travelStop_list = travelStop.split("@");
                            travelStop_1 = travelStop_list[0];
                            String[] travelStop_list_Id = travelStop_1.split("_,");
                            travelStop_Id1 = travelStop_list_Id[0];
                            travelStop_Goback1 = travelStop_list_Id[1];
                            travelStop_Count1 = travelStop_list_Id[2];
                            travelStop_2 = travelStop_list[1];
                            String[] travelStop_list_Id2 = travelStop_2.split("_,");
                            travelStop_Id2 = travelStop_list_Id2[0];
                            travelStop_Goback2 = travelStop_list_Id2[1];
                            travelStop_Count2 = travelStop_list_Id2[2];
                        }

                        // Needs at least four "@" segments, each with three "_," parts, for the
                        // same reason.
                        if (!travelStop1.contentEquals("")) {
                            String[] travelStop_list = travelStop1.split("@");
                            travelStop1_1 = travelStop_list[0];
                            String[] travelStop1_list_Id1 = travelStop1_1.split("_,");
                            travelStop1_Id1 = travelStop1_list_Id1[0];
                            travelStop1_Goback1 = travelStop1_list_Id1[1];
                            travelStop1_Count1 = travelStop1_list_Id1[2];
                            travelStop1_2 = travelStop_list[0];
                            String[] travelStop1_list_Id2 = travelStop1_2.split("_,");
                            travelStop1_Id2 = travelStop1_list_Id2[0];
                            travelStop1_Goback2 = travelStop1_list_Id2[1];
                            travelStop1_Count21 = travelStop1_list_Id2[2];
                            travelStop1_3 = travelStop_list[2];
                            String[] travelStop1_list_Id3 = travelStop1_3.split("_,");
                            travelStop1_Id3 = travelStop1_list_Id3[0];
                            travelStop1_Goback3 = travelStop1_list_Id3[1];
                            travelStop1_Count3 = travelStop1_list_Id3[2];
                            travelStop1_4 =travelStop_list[3];
                            String[] travelStop1_list_Id4 = travelStop1_4.split("_,");
                            travelStop1_Id4 = travelStop1_list_Id4[0];
                            travelStop1_Goback4 = travelStop1_list_Id4[1];
                            travelStop1_Count4 = travelStop1_list_Id4[2];
                        }

                        // Reads the labels the user sees at this moment to fill the {from} and
                        // {to} placeholders.
                        StartName = TextView1.getText().toString();
                        EndName = TextView2.getText().toString();

                        // Server texts carry placeholders. For example, walk1 "Walk from {from} to
                        // {start}" with the label Home and startPoint A becomes "Walk from Home to
                        // A".
                        walk1 = walk1.replace("{from}", StartName);
                        walk1 = walk1.replace("{start}", startPoint);
                        walk2 = walk2.replace("{relay1}", relay1);
                        walk2 = walk2.replace("{relay2}", relay2);
                        walk3 = walk3.replace("{end}", endPoint);
                        walk3 = walk3.replace("{to}", EndName);
                        onlyWalk = onlyWalk.replace("{from}", StartName);
                        onlyWalk = onlyWalk.replace("{end}", EndName);
                        route = route.replace("{start}", startPoint);
                        route = route.replace("{end}", endPoint);
                        route1 = route1.replace("{start}", startPoint);
                        route1 = route1.replace("{end}", endPoint);
                        route1 = route1.replace("{relay1}", relay1);
                        route1 = route1.replace("{relay2}", relay2);
                        route2 = route2.replace("{start}", startPoint);
                        route2 = route2.replace("{end}", endPoint);
                        route2 = route2.replace("{relay1}", relay1);
                        route2 = route2.replace("{relay2}", relay2);

                        // Row keys: 0–2 the walk texts, 3 route, 4–5 route1 and route2, 6–7 take1
                        // and take2, 8 the start stop, 9–10 the relays, 11 the end stop, 12
                        // arrival, 13 travel time, 14 ticket, 15–18 the geom fields, 19 the
                        // walk-only text, 20 the plan number, 21–23 route name, id and type, 24–27
                        // stop id, Goback, Count and an empty slot.
                        HashMap<Integer, Object> itemData = new HashMap<Integer, Object>();
                        itemData.put(0, walk1);
                        itemData.put(1, walk2);
                        itemData.put(2, walk3);
                        itemData.put(3, route);
                        itemData.put(4, route1);
                        itemData.put(5, route2);
                        itemData.put(6, take1);
                        itemData.put(7, take2);
                        itemData.put(8, startPoint);
                        itemData.put(9, relay1);
                        itemData.put(10, relay2);
                        itemData.put(11, endPoint);
                        itemData.put(12, arrivalTime);
                        itemData.put(13, travelTime);
                        itemData.put(14, ticket);
                        itemData.put(15, geom1);
                        itemData.put(16, geom2);
                        itemData.put(17, geom3);
                        itemData.put(18, geomWalk);
                        itemData.put(19,onlyWalk);
                        itemData.put(20, i);
                        if (!travelPath.contentEquals("")) {
                            itemData.put(21, travelPath_name);
                            itemData.put(22, travelPath_Id);
                            itemData.put(23, travelPath_Type);
                        }
                        // When both paths are present, travelPath1 is written second, so its
                        // values win for keys 21 to 23.
                        if (!travelPath1.contentEquals("")) {
                            itemData.put(21, travelPath1_name1);
                            itemData.put(22, travelPath1_Id1);
                            itemData.put(23, travelPath1_Type1);
                        }
                        if (!travelStop.contentEquals("")) {
                            itemData.put(24, travelStop_Id1);
                            itemData.put(25, travelStop_Goback1);
                            itemData.put(26, travelStop_Count1);
                            itemData.put(27, "");
                        }
                        // travelStop1 likewise overrides keys 24 and 25. Key 26 keeps travelStop's
                        // count if that was set, and is absent otherwise.
                        if (!travelStop1.contentEquals("")) {
                            itemData.put(24, travelStop1_Id1);
                            itemData.put(25, travelStop1_Goback1);
                            itemData.put(27, "");
                        }
                        result.add(itemData);
                        // Points the adapter at this request's list. If no plan is parsed, the
                        // adapter keeps the list that Btn_search cleared.
                        planResultAdapter.PlanResultDatainfos = result;
                    }}
            } catch (JSONException e) {
                Log.d("_JSONException ERROR", e.getMessage());
            }
        }

        /**
         * Re-enables search. Rows are shown only when at least one plan was parsed and the two end
         * labels differ; otherwise the empty view reads NoData.
         */
        @Override
        public void updateview() {
            planResultAdapter.UpDate();
            Btn_search.setEnabled(true);
            if (planResultAdapter.PlanResultDatainfos.size() != 0 && !TextView1.getText().toString().contentEquals(TextView2.getText().toString())) {
                ListLv_PlanResult.setAdapter(planResultAdapter);
                ListLv_PlanResult.setOnItemClickListener(planResultAdapter);
            } else {
                EmptyTv__PlanResult.setText(getString(R.string.NoData));
                planResultAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Draws plan rows and expands at most one at a time, tracked by Selected (the expanded
     * position, or -1 for none). Collapsed rows get a blue title, weights 7 and 13, and a hidden
     * detail. The expanded row gets an orange title, weights 1 and 2, and a visible detail.
     */
    public class PlanResultAdapter extends BaseAdapter implements
            AdapterView.OnItemClickListener {
        Context ctx;
        int Selected = -1;
        /**
         * These hold the views of the row that getView bound most recently. onItemClick adjusts
         * them and then redraws the list, so getView sets each row's final look from Selected.
         */
        RelativeLayout Detail_Result_Layout;
        LinearLayout Title_Layout, Content_Layout,
                PlanBusLayout1, PlanBusLayout2,
                PlanWalk1Layout, PlanWalk2Layout, PlanWalk3Layout;

        ArrayList<HashMap<Integer, Object>> PlanResultDatainfos = new ArrayList<HashMap<Integer, Object>>();

        public PlanResultAdapter(Context context) {
            this.ctx = context;
        }

        public int getCount() {
            return PlanResultDatainfos.size();
        }

        public Object getItem(int position) {
            return PlanResultDatainfos.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView EndPoint_Time, StartName, EndName, StartPoint, WalkROuteName1, WalkROuteName2, WalkROuteName3;
            TextView TakeBusName1, TakeBusName2, WalkRouteDis1, WalkRouteDis2, AllTravelDis;
            TextView AllTimeTv, SerialNum, CaseTv;

            LinearLayout Layout;
            ImageView RelayPointIcon1;
            // Reuses a recycled row when one is offered. Because of that, every visibility below
            // is set explicitly in both directions.
            if (convertView == null) {
                Layout = (LinearLayout) LinearLayout.inflate(this.ctx, R.layout.item_travel_plan_result, null);
            } else {
                Layout = (LinearLayout) convertView;
            }
            // 內容訊息顯示
            Detail_Result_Layout = (RelativeLayout) Layout.findViewById(R.id.Detail_Result_Layout);
            Title_Layout = (LinearLayout) Layout.findViewById(R.id.Title_Layout);
            Content_Layout = (LinearLayout) Layout.findViewById(R.id.Content_Layout);
            PlanBusLayout1 = (LinearLayout) Layout.findViewById(R.id.PlanBus1Layout);
            PlanBusLayout2 = (LinearLayout) Layout.findViewById(R.id.PlanBus2Layout);
            PlanWalk1Layout = (LinearLayout) Layout.findViewById(R.id.PlanWalk1Layout);
            PlanWalk2Layout = (LinearLayout) Layout.findViewById(R.id.PlanWalk2Layout);
            PlanWalk3Layout = (LinearLayout) Layout.findViewById(R.id.PlanWalk3Layout);
            if (Selected != position) {
                Title_Layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_bar_blue));
                setLayoutWeight(7, Title_Layout);
                setLayoutWeight(13, Content_Layout);
                Detail_Result_Layout.setVisibility(View.GONE);
            } else {
                Title_Layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_bar_orange));
                setLayoutWeight(1, Title_Layout);
                setLayoutWeight(2, Content_Layout);
                Detail_Result_Layout.setVisibility(View.VISIBLE);
            }

            SerialNum = (TextView) Layout.findViewById(R.id.ListTrafficTv);
            AllTimeTv = (TextView) Layout.findViewById(R.id.ListBusGoNameTv);
            AllTravelDis = (TextView) Layout.findViewById(R.id.total_travel_time);
            CaseTv = (TextView) Layout.findViewById(R.id.case_tv);
            StartName = (TextView) Layout.findViewById(R.id.ListTv_StartName);
            StartPoint = (TextView) Layout.findViewById(R.id.ListTv_StartPoint);
            WalkROuteName1 = (TextView) Layout.findViewById(R.id.ListTv_walk1);
            WalkROuteName2 = (TextView) Layout.findViewById(R.id.ListTv_walk2);
            WalkROuteName3 = (TextView) Layout.findViewById(R.id.ListTv_walk3);
            WalkRouteDis1 = (TextView) Layout.findViewById(R.id.ListTv_relay1);
            WalkRouteDis2 = (TextView) Layout.findViewById(R.id.ListTv_relay2);
            TakeBusName1 = (TextView) Layout.findViewById(R.id.ListTv_route_route1);
            TakeBusName2 = (TextView) Layout.findViewById(R.id.ListTv_route2);
            EndPoint_Time = (TextView) Layout.findViewById(R.id.ListTv_EndPoint);
            EndName = (TextView) Layout.findViewById(R.id.ListTv_EndName);
            RelayPointIcon1 = (ImageView) Layout.findViewById(R.id.circle_icon2);

            HashMap<Integer, Object> Data = PlanResultDatainfos.get(position);
            if (!Data.isEmpty()) {
                // Any exception, such as a missing key or a non-number in key 23, 25 or 6, is
                // swallowed. The row is then returned with whatever was set before the failure.
                try {
                    // An empty key 19 means a bus plan, and its route header is filled from the
                    // route tables.
                    if (Data.get(19).toString().contentEquals("")) {
                        // A recycled row may come from a walk-only plan, which hid the bus row.
                        PlanBusLayout1.setVisibility(View.VISIBLE);
                        HashMap<Integer, Object> travel_temp = new HashMap<Integer, Object>();
                        // Key 23 chooses the lookup: 0 uses the city table, and 1 or 2 the gz
                        // table. The tables come from routes when LanguageStatus is "Cht" and from
                        // routes_en otherwise.
                        Integer Cd_type = Integer.parseInt(Data.get(23).toString());
                        if (savedata.getStringZero("LanguageStatus").equals("Cht")) {
                            if (Cd_type == 0) {
                                travel_temp = routes.FoundRouteById_city(Data.get(22).toString());
                            } else if (Cd_type == 1) {
                                travel_temp = routes.FoundRouteById_gz(Data.get(22).toString());
                            } else if (Cd_type == 2) {
                                travel_temp = routes.FoundRouteById_gz(Data.get(22).toString());
                            }
                        } else {
                            if (Cd_type == 0) {
                                travel_temp = routes_en.FoundRouteById_city_en(Data.get(22).toString());
                            } else if (Cd_type == 1) {
                                travel_temp = routes_en.FoundRouteById_gz_en(Data.get(22).toString());
                            } else if (Cd_type == 2) {
                                travel_temp = routes_en.FoundRouteById_gz_en(Data.get(22).toString());
                            }
                        }
                        // Key 25 (Goback) picks the destination text: 1 shows key 7 of the route
                        // record and 2 shows key 6.
                        Integer GO_type = Integer.parseInt(Data.get(25).toString());
                        SerialNum.setText(Data.get(21).toString());
                        // When take1 (key 6) is 1, the destination line is made INVISIBLE, which
                        // keeps its space. Otherwise it is shown.
                        Integer tempint = Integer.valueOf(Integer.parseInt(Data.get(6).toString()));
                        if (tempint != 1) {
                            AllTimeTv.setVisibility(View.VISIBLE);
                            String DC = travel_temp.get(6).toString();
                            String GC = travel_temp.get(7).toString();
                            if (GO_type == 1) {
                                AllTimeTv.setText(getString(R.string.To) + ":" + GC);
                            }
                            if (GO_type == 2) {
                                AllTimeTv.setText(getString(R.string.To) + ":" + DC);
                            }
                        } else {
                            AllTimeTv.setVisibility(View.INVISIBLE);
                        }
                        // A travel time of "---" hides the total. For example, "35" shows the
                        // label, a colon, 35 and the minutes word.
                        if (!Data.get(13).toString().contentEquals("---")) {
                            AllTravelDis.setVisibility(View.VISIBLE);
                            AllTravelDis.setText(getString(R.string.Total_travel_time) + ":" + Data.get(13).toString() + getString(R.string.Mins));
                        } else {
                            AllTravelDis.setVisibility(View.GONE);
                        }

                        // The plan number comes from key 20, the reply index.
                        CaseTv.setText(getString(R.string.Plan) + Data.get(20).toString());
                    }

                    String w1 = Data.get(0).toString();
                    String w2 = Data.get(1).toString();
                    String w3 = Data.get(2).toString();
                    String r1 = Data.get(9).toString();
                    String r2 = Data.get(10).toString();
                    String bn1 = Data.get(3).toString();
                    String bn2 = Data.get(4).toString();
                    String bn3 = Data.get(5).toString();
                    String WalkPS = Data.get(8).toString();
                    String BusPE = Data.get(11).toString();
                    String OnlyWalk = Data.get(19).toString();

                    StartName.setText(TravelPlan.this.StartName);
                    StartPoint.setText(WalkPS);
                    WalkROuteName1.setText(w1);
                    WalkROuteName2.setText(w2);
                    WalkROuteName3.setText(w3);
                    WalkRouteDis1.setText(r1);
                    WalkRouteDis2.setText(r2);

                    // With no first walk, the start label moves into the stop slot and the relay
                    // icon turns green. Otherwise the walk row shows and the icon is white.
                    if (w1.contentEquals("")) {
                        PlanWalk1Layout.setVisibility(View.GONE);
                        StartPoint.setText(TravelPlan.this.StartName);
                        RelayPointIcon1.setImageDrawable(getResources().getDrawable(
                                R.drawable.img_circle_green));
                    } else {
                        PlanWalk1Layout.setVisibility(View.VISIBLE);
                        RelayPointIcon1.setImageDrawable(getResources().getDrawable(
                                R.drawable.img_circle_white));
                    }
                    if (w2.contentEquals("")) {
                        PlanWalk2Layout.setVisibility(View.GONE);
                    } else {
                        PlanWalk2Layout.setVisibility(View.VISIBLE);
                    }
                    if (w3.contentEquals("")) {
                        PlanWalk3Layout.setVisibility(View.GONE);
                    } else {
                        PlanWalk3Layout.setVisibility(View.VISIBLE);
                    }

                    // An empty key 3 (route) means a two-bus plan: route1 and route2 fill the two
                    // bus names and the second bus row shows. Otherwise a single bus uses route.
                    if (bn1.contentEquals("")) {
                        PlanBusLayout2.setVisibility(View.VISIBLE);
                        TakeBusName1.setText(bn2);

                        TakeBusName2.setText(bn3);
                    } else {
                        PlanBusLayout2.setVisibility(View.GONE);
                        TakeBusName1.setText(bn1);
                    }

                    EndPoint_Time.setText(Data.get(11).toString());
                    EndName.setText(TravelPlan.this.EndName);

                    // A walk-only plan overrides everything above. Only the first walk row shows,
                    // with the onlyWalk text, and the plan is labelled number 1.
                    if (!OnlyWalk.contentEquals("")) {
                        PlanWalk1Layout.setVisibility(View.VISIBLE);
                        PlanWalk2Layout.setVisibility(View.GONE);
                        PlanWalk3Layout.setVisibility(View.GONE);
                        PlanBusLayout1.setVisibility(View.GONE);
                        PlanBusLayout2.setVisibility(View.GONE);
                        CaseTv.setText(getString(R.string.Plan) + 1);
                        StartName.setText(TravelPlan.this.StartName);
                        WalkROuteName1.setText(OnlyWalk);

                        EndName.setText(TravelPlan.this.EndName);
                        SerialNum.setText(getString(R.string.Walk));
                        AllTravelDis.setVisibility(View.GONE);
                        AllTimeTv.setVisibility(View.GONE);
                    }

                } catch (Exception e) {

                }
            }
            return Layout;
        }

        public void UpDate() {
            notifyDataSetChanged();
        }

        /**
         * Tapping the expanded row collapses it. Tapping another row expands that one and scrolls
         * to it. The direct layout changes act on the last bound row's views, and the UpDate call
         * that follows redraws the list from Selected.
         */
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            if (Selected != position) {
                Selected = position;
                setLayoutWeight(1, Title_Layout);
                setLayoutWeight(2, Content_Layout);
                Detail_Result_Layout.setVisibility(View.VISIBLE);
                ListLv_PlanResult.setSelection(position);
            } else {
                Selected = -1;
                setLayoutWeight(7, Title_Layout);
                setLayoutWeight(13, Content_Layout);
                Detail_Result_Layout.setVisibility(View.INVISIBLE);
            }
            UpDate();
        }
    }

    /**
     * Asks for confirmation and adds tempData to the saved points on Yes. IsAvile reports that the
     * spot is already in the list. Return closes the dialog without changes.
     */
    private void AddFavorite() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(String.format(getString(R.string.Add_into_Collectibles)));
        builder.setMessage(getString(R.string.are_you_sure_to_add) + "?");
        builder.setPositiveButton(getString(R.string.Yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // tempData is read when Yes is tapped, not when the dialog opens.
                        Favorite_Plan_StorePoint.ReturnCode result = Favorite_Plan_StorePoint.AddData(
                                TravelPlan.this, tempData);
                        if (result == Favorite_Plan_StorePoint.ReturnCode.Success) {
                            show(getString(R.string.Is_added));
                        } else if (result == Favorite_Plan_StorePoint.ReturnCode.Failed) {
                            show(getString(R.string.Fail_to_add));
                        } else if (result == Favorite_Plan_StorePoint.ReturnCode.IsAvile) {
                            show(getString(R.string.The_spot_is_already_in_the_list));
                        }
                    }
                });
        builder.setNegativeButton(getString(R.string.Return),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) { }
                });
        builder.show();
    }

    // 景點資訊
    public class HotScenicAdapter extends BaseAdapter implements
            AdapterView.OnItemClickListener {
        Context ctx;

        public HotScenicAdapter(Context context) {
            this.ctx = context;
        }

        /**
         * Rows come from ScenicInfoArray, which is set once in onCreate. A row shows key 1 when
         * LanguageStatus is "Cht" and key 2 otherwise.
         */
        ArrayList<HashMap<Integer, Object>> ScenicDatainfos = new ArrayList<HashMap<Integer, Object>>();

        public int getCount() {
            return ScenicDatainfos.size();
        }

        public Object getItem(int position) {
            return ScenicDatainfos.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv2 = null;
            LinearLayout layout;
            if (convertView == null) {
                layout = (LinearLayout) LinearLayout.inflate(this.ctx,
                        R.layout.item_scenic_search, null);
            } else {
                layout = (LinearLayout) convertView;
            }

            tv2 = (TextView) layout.findViewById(R.id.HotScenic);
            // A missing row or a name that is not a String is swallowed, and the row keeps its
            // previous text.
            try {
                HashMap<Integer, Object> data = ScenicDatainfos.get(position);
                if (savedata.getStringZero("LanguageStatus")
                        .equals("Cht")) {
                    tv2.setText((String) data.get(1));
                } else {
                    tv2.setText((String) data.get(2));
                }
            } catch (Exception e) {
            }
            return layout;
        }

        public void UpDate() {
            notifyDataSetChanged();
        }

        /**
         * Keeps the tapped hot spot in tempData (the same map object as the list row) and opens
         * the start/end/favourite dialog.
         */
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            tempData = new HashMap<Integer, Object>();
            tempData = ScenicDatainfos.get(position);
            OpenBuilder_HotScenic();
        }
    }

    /**
     * Lists the saved points, home and company included, from StoreDatas. Tapping one opens the
     * two-choice dialog with that point in tempData.
     */
    public class MyStoreAdapter extends BaseAdapter implements
            AdapterView.OnItemClickListener {
        Context ctx;

        public MyStoreAdapter(Context context) {
            this.ctx = context;
        }

        ArrayList<HashMap<Integer, Object>> MyStoreDatainfos = new ArrayList<HashMap<Integer, Object>>();

        public int getCount() {
            return MyStoreDatainfos.size();
        }

        public Object getItem(int position) {
            return MyStoreDatainfos.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout layout;
            TextView tv2 = null;
            TextView tvtype = null;
            if (convertView == null) {
                layout = (LinearLayout) LinearLayout.inflate(this.ctx,
                        R.layout.item_scenic_search, null);
            } else {
                layout = (LinearLayout) convertView;
            }
            tvtype = (TextView) layout.findViewById(R.id.ScenicType);
            tv2 = (TextView) layout.findViewById(R.id.HotScenic);
            try {
                HashMap<Integer, Object> data = MyStoreDatainfos.get(position);
                if (savedata.getStringZero("LanguageStatus")
                        .equals("Cht")) {
                    tv2.setText((String) data.get(1));
                } else {
                    tv2.setText((String) data.get(2));
                }
            } catch (Exception e) {
            }
            return layout;
        }

        public void UpDate() {
            notifyDataSetChanged();
        }

        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            tempData = new HashMap<Integer, Object>();
            tempData = MyStoreDatainfos.get(position);
            OpenBuilder_MyStore();// 開啟MyStore視窗
        }
    }

    /**
     * Lists keyword search results from FindStopRequest. Tapping a row assigns it to the end
     * selected by tag and closes the search dialog.
     */
    public class DataAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        Context ctx;

        public DataAdapter(Context context) {
            this.ctx = context;
        }

        ArrayList<HashMap<Integer, Object>> OneDatainfos = new ArrayList<HashMap<Integer, Object>>();

        public int getCount() {
            return OneDatainfos.size();
        }

        public Object getItem(int position) {
            return OneDatainfos.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout MainLayout;
            TextView tv2 = null;
            if (convertView == null) {
                MainLayout = (LinearLayout) LinearLayout.inflate(this.ctx, R.layout.item_plan_search_stop, null);
            } else {
                MainLayout = (LinearLayout) convertView;
            }
            tv2 = (TextView) MainLayout.findViewById(R.id.Search_StopText_Name);
            try {
                HashMap<Integer, Object> data = OneDatainfos.get(position);
                String Type = (String) data.get(0);
                String Name = (String) data.get(1);
                Integer upLower = Integer.valueOf(Integer.parseInt(data.get(2).toString()));
                tv2.setText(Name);
            } catch (Exception e) {
            }
            return MainLayout;
        }

        public void UpDate(){
            notifyDataSetChanged();
        }

        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // This local map shadows the field. StartData or EndData becomes the row's own map,
            // and its type was already set to "LandMark" when the dialog opened.
            HashMap<Integer, Object> tempData = OneDatainfos.get(position);
            if (tag == 0) {
                TextView1.setText((String)tempData.get(1));
                StartData = tempData;
            }
            if (tag == 1) {
                TextView2.setText((String)tempData.get(1));
                EndData = tempData;
            }
            // Search becomes available as soon as both ends hold a point.
            if (StartData.size() != 0 && EndData.size() != 0) {
                Btn_search.setEnabled(true);
            }
            dialog_TextView.dismiss();
        }
    }

    /**
     * Reads every hot spot from Topattraction.SQLite into maps keyed 0 the label, 1 the name, 2
     * the English name, 3 and 4 the addresses, 5 lon, 6 lat, 7 px and 8 py. If opening or querying
     * fails, it returns the rows read so far, possibly none.
     */
    public ArrayList<HashMap<Integer, Object>> Get_AllTopattraction() {
        ArrayList<HashMap<Integer, Object>> SubEntityArray = new ArrayList<HashMap<Integer, Object>>();
        Cursor cur = null;
        SQLiteDatabase mydb = null;
        _GetSqlite();
        try {
            // The path is built from myDataPath, which _GetSqlite just set.
            mydb = SQLiteDatabase.openDatabase(myDataPath + "/Topattraction"
                    + ".SQLite", null, SQLiteDatabase.OPEN_READWRITE);
            cur = mydb.query("Topattraction", new String[] { "top_id",
                            "top_Name", "top_Name_En", "Address", "Address_en", "lon", "lat", "px", "py" },
                    null, null, null, null, null);
            // The loop positions the cursor itself with moveToPosition, so an empty table runs
            // zero iterations.
            cur.moveToFirst();
            for (int i = 0; i < cur.getCount(); i++) {
                cur.moveToPosition(i);

                HashMap<Integer, Object> SubEntity = new HashMap<Integer, Object>();
                SubEntity.put(0, getString(R.string.Hot_spot));
                SubEntity.put(1, cur.getString(1));
                SubEntity.put(2, cur.getString(2));
                SubEntity.put(3, cur.getString(3));
                SubEntity.put(4, cur.getString(4));
                SubEntity.put(5, cur.getString(5));
                SubEntity.put(6, cur.getString(6));
                SubEntity.put(7, cur.getString(7));
                SubEntity.put(8, cur.getString(8));
                SubEntityArray.add(SubEntity);
            }
        } catch (Exception ex) {
            Log.i("ex", ex.getMessage());
            // 資料庫無法開啟時重新下載
            if (mydb == null && (DownloadThread == null || !DownloadThread.isAlive())) {
                DownloadThread = new MyDownFileFromWeb(TravelPlan.this, DownloadUrl, "Topattraction.SQLite");
                DownloadThread.start();
            }
        }
        // Cursor and database are closed on both the success and the failure path.
        if (cur != null) {
            cur.close();
            cur = null;
        }
        if (mydb != null) {
            mydb.close();
            mydb = null;
        }
        return SubEntityArray;
    }

    /**
     * Searches places for one keyword. The constructor puts LanguageStatus and the already-encoded
     * keyword into the URL template from GetLocationInfoUrlFromJNI.
     */
    private class FindStopRequest extends AsyncHttpRequest {
        ArrayList<HashMap<Integer, Object>> Searchresult = new ArrayList<HashMap<Integer, Object>>();
        String SearchPointAddress, SearchPointCroosStree2, SearchPointId, SearchPointLat, SearchPointLon,
                SearchPointName, SearchPointPX, SearchPointPY, SearchPointType;

        public FindStopRequest(String url) {
            super(String.format(GetLocationInfoUrlFromJNI(), savedata.getStringZero("LanguageStatus"), url));
        }

        /**
         * Builds maps keyed like the hot spots: 0 type, 1 name, 2 id, 3 address, 4 the first cross
         * street, 5 lon, 6 lat, 7 PX and 8 PY. A reply that is not a JSON array, or an element
         * missing a key, ends parsing with the rows built so far.
         */
        @Override
        public void finish(String json) {
            // 解析程式碼
            try {
                JSONArray SearchPoint = null;
                SearchPoint = new JSONArray(json);
                for (int i = 0; i < SearchPoint.length(); i++) {
                    JSONObject Busmsg = SearchPoint.getJSONObject(i);
                    SearchPointAddress = Busmsg.getString("Address");
                    SearchPointCroosStree2 = Busmsg.getString("CrossStree1");
                    SearchPointId = Busmsg.getString("Id");
                    SearchPointLat = Busmsg.getString("Lat");
                    SearchPointLon = Busmsg.getString("Lon");
                    SearchPointName = Busmsg.getString("Name");
                    SearchPointPX = Busmsg.getString("PX");
                    SearchPointPY = Busmsg.getString("PY");
                    SearchPointType = Busmsg.getString("Type");

                    // 路口以兩條街名組成名稱
                    if (SearchPointType.equals("Crossroad")) {
                        // The two street names are joined with no separator. For example, "A" and
                        // "B" give the name "AB".
                        String SearchPointCroosStree3 = Busmsg.getString("CroosStree2");
                        SearchPointName = SearchPointCroosStree2 + SearchPointCroosStree3;
                        Log.e("SearchPointName", SearchPointName);
                    }

                    HashMap<Integer, Object> Searchref = new HashMap<Integer, Object>();
                    Searchref.put(0, SearchPointType);
                    Searchref.put(1, SearchPointName);
                    Searchref.put(2, SearchPointId);
                    Searchref.put(3, SearchPointAddress);
                    Searchref.put(4, SearchPointCroosStree2);
                    Searchref.put(5, SearchPointLon);
                    Searchref.put(6, SearchPointLat);
                    Searchref.put(7, SearchPointPX);
                    Searchref.put(8, SearchPointPY);
                    Searchresult.add(Searchref);
                }
            } catch (JSONException e) {
                Log.d("_JSONException ERROR", e.getMessage());
            }
        }

        @Override
        public void updateview() {
            // listview
            if(Searchresult.size()>0){
                // An empty result skips this block, so the list keeps showing the previous rows.
                dialog_TextView_Lv.setVisibility(View.VISIBLE);
                dataAdapter.OneDatainfos = Searchresult;
                dialog_TextView_Lv.setAdapter(dataAdapter);
                dialog_TextView_Lv.setOnItemClickListener(dataAdapter);
                // After filling the list, it stops and cancels whatever task searchtask refers to
                // at that moment.
                if (searchtask != null) {
                    searchtask.Stop();
                    searchtask.cancel(true);
                }
            }
        }
    }

    // 輸入關鍵字後查詢地點
    public class LocationEtFocusEvent implements OnFocusChangeListener, TextWatcher {
        /**
         * Only afterTextChanged does work; the focus callback and the other text callbacks are
         * empty.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) { }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) { }
        /**
         * Runs after every edit. It cancels the previous search, then starts one for the trimmed
         * text encoded as UTF-8; for example, "a b" is sent as "a+b". Clearing the field cancels
         * without starting a new search. Encoding or start errors are swallowed.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String KeyWord = s.toString().trim();
            if (searchtask != null) {
                searchtask.Stop();
                searchtask.cancel(true);
            }

            if (KeyWord.length() > 0) {
                try {
                    String url = URLEncoder.encode(KeyWord, "UTF-8");
                    searchtask = new FindStopRequest(url);
                    searchtask.execute();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Makes sure a sql folder exists under external storage, inside the folder named by the
     * PathName string, then checks for the database there.
     */
    public void _GetSqlite() {
        myDataPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.PathName) + "/" + "sql");
        if (!myDataPath.exists()) {
            myDataPath.mkdirs();
        }
        CheckDatabase();
    }

    /**
     * myDataPath must be set before this runs, which _GetSqlite does.
     */
    public void CheckDatabase() {
        boolean dbExist = (new File(myDataPath, "Topattraction.SQLite")).exists();
        // A missing file starts a background download, unless one is already running; the list
        // read right afterwards in onCreate will be empty until the next launch.
        if (!dbExist && (DownloadThread == null || !DownloadThread.isAlive())) {
            DownloadThread = new MyDownFileFromWeb(TravelPlan.this, DownloadUrl, "Topattraction.SQLite");
            DownloadThread.start();
        }
    }

    //根據關鍵字找位置
    private void getLocation(String address) {
        // getLocationByAddress returns null when nothing matches. A hit moves the marker and
        // unlocks saving home or company. A miss shows an alert and leaves them disabled.
        LatLng addressPoint = getLocationByAddress(address);
        if (addressPoint != null) {
            AreaLat = addressPoint.latitude;
            AreaLong = addressPoint.longitude;
            GoToLocation();
            Btn_OnePointCompany.setEnabled(true);
            Btn_OnePointHome.setEnabled(true);
        } else {
            AddAlertDialogMessage(getString(R.string.Failed_to_search),
                    getString(R.string.No_related_position_enter_other_keywords),
                    getString(R.string.Yes));
        }
    }

    /**
     * Replaces all markers with a single one at AreaLat/AreaLong, stores that point in AreaPoint
     * and animates to zoom 17. Mapview must already be ready.
     */
    public void GoToLocation() {
        Mapview.clear();

        //設定標記的座標點
        AreaPoint = new LatLng(AreaLat, AreaLong);

        Mapview.addMarker(new MarkerOptions()
                .position(AreaPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ball__pink0))
                .visible(true));

        Mapview.animateCamera(CameraUpdateFactory.newLatLngZoom(AreaPoint, 17));  //動畫移動
    }

    /**
     * Changes a child's weight inside its LinearLayout parent; the cast needs
     * LinearLayout.LayoutParams. setLayoutParams applies the change, so weights 7 and 13 on two
     * siblings split their space 7 to 13.
     */
    private void setLayoutWeight(int weight, LinearLayout target) {
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) target.getLayoutParams();
        params.weight = weight;
        target.setLayoutParams(params);
    }
}
