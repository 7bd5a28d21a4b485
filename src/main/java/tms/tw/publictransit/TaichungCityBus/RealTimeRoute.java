/*
 * Shows live arrival estimates for one bus route in one or two direction tabs. It also lets the
 * user favorite the route or its stops, open a timetable page and set an arrival alert for a stop.
 * Route details come from the launching Intent, and onResume requests estimates at once and starts
 * a 50 ms Handler loop that asks again roughly every 29 seconds after the last reply. Each reply
 * is parsed in ApiConnectFinish into oRealtimeData; the first reply builds the tabs and ViewPager,
 * and every reply then runs through FindNearStop and FindFav into the static RealtimeData before a
 * broadcast goes out. The favorite, group-rename and alert screens are dialogs or overlay layouts
 * that share fields such as temp_GroupInfo, FavData, DayType and the Alert_* strings, so they rely
 * on their opening order: stop dialog, then add-favorite, then optionally rename, which returns to
 * add-favorite.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnPageChangeListener so that swiping between direction pages updates the tab
 * highlight, and is passed as the listener of the group adapter in the add-favorite dialog.
 */
public class RealTimeRoute extends MainModule implements ViewPager.OnPageChangeListener,RealTimeRoute_FavoriteGroupEditRecyclerAdapter.OnStartEffectListener {
    private RadioGroup mRadioGroup = null;
    private ViewPager mViewPager;
    private RealTimeRouteFragmantPageAdapter mRealTimeRouteFragmantPageAdapter;
    /**
     * Route fields are copied from the launching Intent in onCreate; bCommon is "1" when the route
     * is in the saved favorite-route list and "0" otherwise, and it is recomputed in every
     * onResume.
     */
    String bRouteID = "", bRouteType = "", bDeparture = "", bDestination = "", bRoueName = "",bCommon="";
    /**
     * True while no polling refresh is pending; UpDateRealTimeData sets it false and FindFav sets
     * it back, so the polling loop does not fire another request until the reply has been handled.
     */
    public boolean update_check = true;
    /**
     * Tab captions, with the destination first and the departure second only when a direction-2
     * stop was seen; its size decides how many radio buttons and fragments get built.
     */
    private List<String> mTabList = new ArrayList<String>();
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    /**
     * Static, so the processed rows stay reachable beyond this instance; FindNearStop rebuilds it
     * on every reply and onDestroy empties it. Each row maps keys such as StopID, GoBack,
     * ComeTime, ComeTimeColor, NearStopStatus and FavoriteStatus to strings.
     */
    public static ArrayList<HashMap<String, String>> RealtimeData = new ArrayList<HashMap<String, String>>();
    /**
     * Rows parsed from the latest successful estimate reply, before they are copied into
     * RealtimeData.
     */
    ArrayList<HashMap<String, String>> oRealtimeData = new ArrayList<HashMap<String, String>>();
    /**
     * Favorite-route list stored under CommonRoute; each entry holds a route under the key ID.
     */
    ArrayList<HashMap<String, String>> mCommon = new ArrayList<HashMap<String,String>>();
    /**
     * Selected direction as "1" or "2", kept in step with the checked radio button; static, so the
     * next instance starts with the last value until a tab is checked.
     */
    static String goback = "1";
    /**
     * Intro overlay page, starting at message_bus_1; btn_next advances it and page 4 hides the
     * overlay.
     */
    int page = 1;
    /**
     * Becomes true once any reply row has GoBack "2" and is never reset, so every tab build after
     * that point makes a second tab.
     */
    boolean show_tab = false;
    /**
     * Saved favorite stops as loaded by _Favorite_new; entries are matched on key 1 (route), key 2
     * (stop ID) and key 5 (direction).
     */
    public static ArrayList<HashMap<Integer, Object>> StoreDatas = new ArrayList<HashMap<Integer, Object>>();
    /**
     * Favorite groups read from group_list; each map carries at least groupname and groupcheck.
     */
    public static ArrayList<HashMap<String, String>> GroupInfo = new ArrayList<HashMap<String, String>>();
    WebView webView;
    LinearLayout AlertLayout,LL_DayBtns;
    RelativeLayout RL_MinuteSeekBar;
    ImageView diag_name_clear;
    EditText  diag_name_et;
    TextView diag_name_set;
    ProgressBar time_process;
    GPSTracker gps;
    /**
     * Taken from a GPSTracker in onCreate and again in every onResume; FindNearStop measures stop
     * distances from this point.
     */
    double UserLat, UserLong;
    /**
     * State of the alert on/off switch; isOpen_string mirrors it as "1" or "0" for the alert
     * request.
     */
    boolean isOpen = true;
    SeekBar MinuteSeekBar;
    /**
     * Alert_StartTime and Alert_EndTime hold "HH:mm" from the pickers, and Alert_GoWeek holds the
     * day codes built by DayBtnsClick; StopID and StopName identify the stop the alert form was
     * opened for.
     */
    String isOpen_string = "",Alert_StartTime = "",Alert_EndTime = "",Alert_GoWeek = "",StopID="",StopName="";
    /**
     * Lead time in minutes sent with the alert; the seek bar's progress overwrites it.
     */
    Integer Alert_Minutes = 5;
    /**
     * WeekStr collects day codes such as "1|3|" for the request, and Week collects the readable
     * day names shown in Alert_GoWeek_tv.
     */
    StringBuilder WeekStr = new StringBuilder();
    StringBuilder Week = new StringBuilder();
    /**
     * Index 0 is Sunday through index 6 Saturday, matching the day names DayBtnsClick appends;
     * DayType[i] records whether that day is selected.
     */
    TextView[] DayBtn = new TextView[7];
    boolean[] DayType = new boolean[7];
    private Dialog item_dialog = null,
        favorite_dialog = null,
        rename_dialog = null;
    /**
     * Working copy of the groups edited in the add-favorite dialog, each with an extra item_click
     * flag; it is copied back into GroupInfo only when Done is pressed.
     */
    private ArrayList<HashMap<String, String>> temp_GroupInfo = new  ArrayList<HashMap<String, String>>();
    /**
     * Favorite record under construction: key 0 route name, 1 route ID, 2 stop ID, 3 stop name, 4
     * Stopdata key 2, 5 direction, 6 route type, 8 "0", and key 7 the chosen group codes added on
     * Done.
     */
    HashMap<Integer, Object> FavData = new HashMap<Integer, Object>();
    /**
     * GroupNumber is the next counter used for placeholder group codes, persisted under
     * group_list_number.
     */
    int Position=0,GroupNumber=4;

    /**
     * Preloaded into both time pickers; each picker writes its choice back here, so the next
     * picker opens at the last time picked.
     */
    private int mHour;
    private int mMinute;
    /**
     * Tab to select when the pager is built; it starts from the GoBack_Tag extra (default 0) and
     * then follows the last page swiped to.
     */
    int bGo_back = 0;
    /**
     * Non-null only while the polling loop runs; onPause nulls it so that onResume can start a
     * fresh loop.
     */
    Handler handler = null;
    /**
     * Polling tick counters: UpDateY counts 50 ms ticks and UpDateX advances once every 20 ticks.
     */
    int UpDateX = 1, UpDateY = 0;
    /**
     * True until the first estimate reply has built the tabs and the pager.
     */
    boolean start=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mainlayout);
        // getExtras is read without a null check, so this activity must be started with the route
        // extras.
        Bundle extras = getIntent().getExtras();
        bRouteID = extras.getString("RouteID");
        bRoueName = extras.getString("RouteName");
        bRouteType = extras.getString("RouteType");
        bDeparture = extras.getString("Departure");
        bDestination = extras.getString("Destination");
        bCommon = extras.getString("Common");
        bGo_back=extras.getInt("GoBack_Tag",0);
        // Groups and the next group counter are loaded up front so the add-favorite dialog can
        // list them.
        GroupInfo = readdata("group_list",Group);
        GroupNumber = savedata.getGroupSize("group_list_number");
        // ReadDb fills _Favorite_new.StoreDatas, which FindFav later matches against each reply.
        _Favorite_new.ReadDb(this);
        StoreDatas=_Favorite_new.StoreDatas;
        // The pickers default to the current local time until the user chooses one.
        Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        gps = new GPSTracker(this);
        UserLat = gps.getLatitude();
        UserLong = gps.getLongitude();
        CloseDrawer();
        // Views and listeners must exist before onResume's fetch returns, because ApiConnectFinish
        // builds the tabs into mRadioGroup.
        CreateWidget();
    }

    /**
     * Builds the top bar and the content area. The hidden WebView and alert form are then added as
     * siblings inside ContentLayout, so later code swaps them in by visibility instead of starting
     * new screens.
     */
    private void CreateWidget() {
        LinearLayout TopLayout = (LinearLayout) LinearLayout.inflate(this, R.layout.top_real_time_route_menu, null);
        ((RelativeLayout) findViewById(R.id.TopLayout)).addView(TopLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TopHeight));

        LinearLayout MainMenuLayout = (LinearLayout) LinearLayout.inflate(this, R.layout.ctl_real_time_route, null);
        ((RelativeLayout) findViewById(R.id.ContentLayout)).addView(MainMenuLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The intro overlay appears only once, because the flag is set to "1" immediately and
        // later visits skip this block.
        if(savedata.getStringZero("RouteMessage").equals("0")){
            savedata.putString("RouteMessage","1");
            LinearLayout messageLayout = (LinearLayout) LinearLayout.inflate(this, R.layout.ctl_message, null);
            ((RelativeLayout) findViewById(R.id.MatchLayout)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.MatchLayout)).addView(messageLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((ImageView) findViewById(R.id.meg_iv)).setImageResource(getResources().getIdentifier("message_bus_1", "drawable",getPackageName()));
            ((RelativeLayout) findViewById(R.id.MatchLayout)).setOnClickListener(this);
            ((ImageView) findViewById(R.id.btn_next)).setOnClickListener(this);
        }
        // The polling loop fills this progress bar one step per tick between refreshes.
        time_process=(ProgressBar)MainMenuLayout.findViewById(R.id.time_process);
        ((TextView) findViewById(R.id.Title_Tv)).setText(bRoueName);
        ((ImageView) findViewById(R.id.Title_Iv)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.Btn_return)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.RightBtnMenu)).setOnClickListener(this);
        mRadioGroup = (RadioGroup) MainMenuLayout.findViewById(R.id.rgChannel);
        mViewPager = (ViewPager) MainMenuLayout.findViewById(R.id.vpNewsList);

        // Radio button IDs equal their tab indexes (set in initTab), so checkedId is also the
        // pager page, and checkedId + 1 is the direction code.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                mViewPager.setCurrentItem(checkedId);
                goback = String.valueOf(checkedId + 1);
            }
        });

        mViewPager.setOnPageChangeListener(this);
        // Created once and reused for every timetable opened from the menu.
        webView =new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true); //啟用JS程式碼
        webView.getSettings().setBuiltInZoomControls(true); //啟用內建縮放元件
        webView.setBackgroundColor(getResources().getColor(R.color.white));
        ((RelativeLayout) findViewById(R.id.ContentLayout)).addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setVisibility(View.GONE);
        // The alert form starts hidden; the alert item in the stop dialog shows it.
        AlertLayout=(LinearLayout)LinearLayout.inflate(this, R.layout.ctl_arrive_alert, null);
        ((RelativeLayout) findViewById(R.id.ContentLayout)).addView(AlertLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AlertLayout.setVisibility(View.GONE);
        LL_DayBtns = (LinearLayout)findViewById(R.id.LL_DayBtns);
        RL_MinuteSeekBar = (RelativeLayout)findViewById(R.id.RL_MinuteSeekBar);
        MinuteSeekBar = (SeekBar)findViewById(R.id.MinuteSeekBar);
        DayBtn[0] = (TextView)findViewById(R.id.DayBtn00);
        DayBtn[1] = (TextView)findViewById(R.id.DayBtn01);
        DayBtn[2] = (TextView)findViewById(R.id.DayBtn02);
        DayBtn[3] = (TextView)findViewById(R.id.DayBtn03);
        DayBtn[4] = (TextView)findViewById(R.id.DayBtn04);
        DayBtn[5] = (TextView)findViewById(R.id.DayBtn05);
        DayBtn[6] = (TextView)findViewById(R.id.DayBtn06);


        // All seven day buttons share one listener, which tells them apart by view ID.
        for(TextView Btn:DayBtn) {
            Btn.setOnClickListener(DayBtnsClick);
        }

        ((ImageView) findViewById(R.id.Alert_OpenButton)).setOnClickListener(this);
        ((TextView) findViewById(R.id.Alert_GoWeek_tv)).setOnClickListener(this);
        ((TextView) findViewById(R.id.Alert_Minutes_tv)).setOnClickListener(this);
        ((TextView) findViewById(R.id.Alert_StartTime_tv)).setOnClickListener(this);
        ((TextView) findViewById(R.id.Alert_EndTime_tv)).setOnClickListener(this);
        ((Button) findViewById(R.id.Btn_Alert_Cancel_tv)).setOnClickListener(this);
        ((Button) findViewById(R.id.Btn_Alert_OK_tv)).setOnClickListener(this);
        // Progress is the alert lead time in minutes, shown with the Mins suffix.
        MinuteSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Alert_Minutes = seekBar.getProgress();
                ((TextView) findViewById(R.id.Alert_Minutes_tv)).setText(String.format(progress + getString(R.string.Mins)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    /**
     * Handles taps for every view registered with setOnClickListener(this), choosing the action by
     * view ID.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            // Back works in layers: a visible timetable closes first, then a visible alert form,
            // and only when both are hidden does the activity broadcast and finish.
            case R.id.Btn_return:
                if (webView.getVisibility() == View.VISIBLE) {
                    mViewPager.setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.RightBtnMenu)).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.Title_Iv)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.Title_Tv)).setText(bRoueName);
                    webView.setVisibility(View.GONE);
                } else {
                    if (AlertLayout.getVisibility() == View.VISIBLE) {
                        AlertLayout.setVisibility(View.GONE);
                        mViewPager.setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.Title_Tv)).setText(getString(R.string.Dynamic_Bus_Information));
                        // Clearing the day buffers and recoloring the buttons resets the form's
                        // look; DayType itself is reset the next time the form is opened from the
                        // stop dialog.
                        WeekStr.delete(0, WeekStr.length());
                        Week.delete(0, Week.length());
                        for (TextView Btn : DayBtn) {
                            Btn.setTextColor(Color.WHITE);
                            Btn.setBackgroundColor(getResources().getColor(R.color.blue));
                        }
                        LL_DayBtns.setVisibility(View.GONE);
                        RL_MinuteSeekBar.setVisibility(View.GONE);
                        ((ImageView) findViewById(R.id.RightBtnMenu)).setVisibility(View.VISIBLE);
                    } else {
                        // A broadcast goes out before finishing so receivers can redraw with the
                        // current data.
                        UpdateBroadcast();
                        finish();
                    }
                    break;
                }
                break;
            case R.id.Title_Iv:
                //用來判斷該路線是否被加入最愛
                if(bCommon.equals("0")){
                    bCommon="1";
                    ((ImageView)findViewById(R.id.Title_Iv)).setImageDrawable(getResources().getDrawable(R.drawable.btn_star_r));
                    HashMap<String,String> addHashMap=new HashMap<String,String>();
                    addHashMap.put("ID", bRouteID);
                    mCommon.add(addHashMap);
                    show(getResources().getString(R.string.HotRoutes_add));
                }else if(bCommon.equals("1")){
                    if(mCommon.size()!=0){
                        bCommon="0";
                        ((ImageView)findViewById(R.id.Title_Iv)).setImageDrawable(getResources().getDrawable(R.drawable.btn_star_w));
                        // The loop walks backward so that removing an entry does not shift entries
                        // still to be checked; every entry with this route ID is removed, and each
                        // removal shows a toast.
                        for(int i= mCommon.size()-1;i>=0;i--){
                            if(bRouteID.equals(mCommon.get(i).get("ID"))){
                                mCommon.remove(i);
                                show(getResources().getString(R.string.HotRoutes_del));
                            }
                        }
                    }
                }
                // The list is saved after either branch, so the change outlives this screen.
                savedata.putArrayList("CommonRoute", mCommon);
                break;
            case R.id.RightBtnMenu:
                // From the title menu the dialog shows only route-level items, and data carries
                // the route name.
                showDialogItemFeatures(null, bRoueName, "RightBtn");
                break;
            case R.id.Alert_OpenButton:
                LL_DayBtns.setVisibility(View.GONE);
                RL_MinuteSeekBar.setVisibility(View.GONE);
                // Each tap flips the alert switch and its image; isOpen_string is the value the
                // request sends.
                if (isOpen == false) {
                    isOpen = true;
                    isOpen_string = "1";
                    ((ImageView) findViewById(R.id.Alert_OpenButton)).setImageResource(R.drawable.alert_open);
                } else if (isOpen == true) {
                    isOpen = false;
                    isOpen_string = "0";
                    ((ImageView) findViewById(R.id.Alert_OpenButton)).setImageResource(R.drawable.alert_close);
                }
                break;
            case R.id.Alert_GoWeek_tv:
                LL_DayBtns.setVisibility(View.VISIBLE);
                RL_MinuteSeekBar.setVisibility(View.GONE);
                break;
            case R.id.Alert_Minutes_tv:
                LL_DayBtns.setVisibility(View.GONE);
                RL_MinuteSeekBar.setVisibility(View.VISIBLE);
                break;
            case R.id.Alert_StartTime_tv:
                LL_DayBtns.setVisibility(View.GONE);
                RL_MinuteSeekBar.setVisibility(View.GONE);
                // The start and end pickers both read and write mHour and mMinute, in 24-hour
                // mode.
                new TimePickerDialog(
                        RealTimeRoute.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // 記錄時間
                                mHour = hourOfDay;
                                mMinute = minute;

                                // 設定時間到按鈕上
                                StringBuilder tidyTime = new StringBuilder();
                                // format pads each part to two digits, so 9 and 5 become "09:05".
                                tidyTime.append(format(mHour)).append(":").append(format(mMinute));
                                ((TextView) findViewById(R.id.Alert_StartTime_tv)).setText(tidyTime);
                                Alert_StartTime = tidyTime.toString();

                            }
                        },
                        mHour, mMinute, // 初始化為現在時間
                        true             // 設定是否為 24 小時制
                ).show();
                break;
            case R.id.Alert_EndTime_tv:
                LL_DayBtns.setVisibility(View.GONE);
                RL_MinuteSeekBar.setVisibility(View.GONE);
                new TimePickerDialog(
                        RealTimeRoute.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // 記錄時間
                                mHour = hourOfDay;
                                mMinute = minute;

                                // 設定時間到按鈕上
                                StringBuilder tidyTime = new StringBuilder();
                                tidyTime.append(format(mHour)).append(":").append(format(mMinute));
                                ((TextView) findViewById(R.id.Alert_EndTime_tv)).setText(tidyTime);
                                Alert_EndTime = tidyTime.toString();
                            }
                        },
                        mHour, mMinute, // 初始化為現在時間
                        true             // 設定是否為 24 小時制
                ).show();
                break;
            case R.id.Btn_Alert_Cancel_tv:
                AlertLayout.setVisibility(View.GONE);
                mViewPager.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.Title_Tv)).setText(getString(R.string.Dynamic_Bus_Information));
                WeekStr.delete(0, WeekStr.length());
                Week.delete(0, Week.length());
                for (TextView Btn : DayBtn) {
                    Btn.setTextColor(Color.WHITE);
                    Btn.setBackgroundColor(getResources().getColor(R.color.blue));
                }
                LL_DayBtns.setVisibility(View.GONE);
                RL_MinuteSeekBar.setVisibility(View.GONE);
                ((ImageView) findViewById(R.id.RightBtnMenu)).setVisibility(View.VISIBLE);
                break;
            case R.id.Btn_Alert_OK_tv:
                // Sending is refused until the start time, end time and day list all show text in
                // the form; each check returns early with a toast.
                if (((TextView) findViewById(R.id.Alert_StartTime_tv)).getText().toString().contentEquals("")) {
                    show(getString(R.string.Start_time_is_not_set));
                    return;
                }
                if (((TextView) findViewById(R.id.Alert_EndTime_tv)).getText().toString().contentEquals("")) {
                    show(getString(R.string.End_time_is_not_set));
                    return;
                }
                if (((TextView) findViewById(R.id.Alert_GoWeek_tv)).getText().toString().contentEquals("")) {
                    show(getString(R.string.Alert_period_is_not_set));
                    return;
                }
                show(getString(R.string.data_is_checked_uploading_now));
                // Day buttons are made clickable and restored to the unselected look before the
                // form closes; DayType keeps its values until the form is reopened.
                for (TextView Btn : DayBtn) {
                    Btn.setClickable(true);
                }
                WeekStr.delete(0, WeekStr.length());
                Week.delete(0, Week.length());
                for (TextView Btn : DayBtn) {
                    Btn.setTextColor(Color.WHITE);
                    Btn.setBackgroundColor(getResources().getColor(R.color.blue));
                }
                // The request goes out only when online; offline, the form still closes after the
                // toast.
                if (isOnline()) {
                    // Request ID 8. The format template is filled in this order: token, device ID,
                    // the literal "1", route, stop, direction, start, end, lead minutes, route
                    // type, on/off flag and day codes, with the times and days URL-encoded.
                    apiConnectModule.ConnectGet(8, String.format(SetAlertDataUrlFromJNI(), Token, GetDeviceUUID(),
                            "1", bRouteID, StopID, goback, URLEncoder.encode(Alert_StartTime), URLEncoder.encode(Alert_EndTime), Alert_Minutes, bRouteType, isOpen_string, URLEncoder.encode(Alert_GoWeek)), "", ApiConnectModule.Default_Timeout, ApiConnectModule.String, apiConnectInterFace, false);
                }
                LL_DayBtns.setVisibility(View.GONE);
                RL_MinuteSeekBar.setVisibility(View.GONE);
                AlertLayout.setVisibility(View.GONE);
                mViewPager.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.Title_Tv)).setText(getString(R.string.Dynamic_Bus_Information));
                ((ImageView) findViewById(R.id.RightBtnMenu)).setVisibility(View.VISIBLE);
                break;
            case R.id.btn_next:
                // page starts at 1, so the first tap loads message_bus_2; at page 3 the button
                // switches to the end image, and the next tap hides the overlay.
                page+=1;
                ((ImageView) findViewById(R.id.meg_iv)).setImageResource(getResources().getIdentifier("message_bus_"+page, "drawable",getPackageName()));
                if(page==3) {
                    ((ImageView) findViewById(R.id.btn_next)).setImageDrawable(getResources().getDrawable(R.drawable.btn_message_end));
                }else if(page==4){
                    ((RelativeLayout) findViewById(R.id.MatchLayout)).setVisibility(View.GONE);
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers this activity as the API callback, then requests estimates immediately
        // instead of waiting for the first polling cycle.
        apiConnectInterFace = this;
        apiConnectModule.ConnectGet(5,
                String.format(MainModule.EstimateTimeUrlFromJNI(), bRouteID, bRouteType, savedata.getStringZero("LanguageStatus")),
                "", ApiConnectModule.Default_Timeout, ApiConnectModule.JSONArray, apiConnectInterFace, false);
        // A new GPSTracker is made on every resume because onPause stops the previous one.
        gps = new GPSTracker(this);
        UserLat = gps.getLatitude();
        UserLong = gps.getLongitude();
        // The loop starts only when none is running; posting with a delay of 0 runs the first tick
        // immediately.
        if (handler == null) {
            handler = new Handler();
            handler.postDelayed(UpDateRunnable, 0);
        }
        mCommon.clear();
        // The saved favorite-route list is reloaded on every resume so the star matches it.
        mCommon = savedata.getArrayList("CommonRoute");
        if (mCommon.size() != 0) {
            // The loop breaks on the first match, so bCommon ends as "1" if any entry matches this
            // route and "0" otherwise.
            for (HashMap<String, String> hm : mCommon) {
                if (hm.get("ID").equals(bRouteID)) {
                    bCommon = "1";
                    ((ImageView) findViewById(R.id.Title_Iv)).setImageDrawable(getResources().getDrawable(R.drawable.btn_star_r));
                    break;
                } else {
                    bCommon = "0";
                    ((ImageView) findViewById(R.id.Title_Iv)).setImageDrawable(getResources().getDrawable(R.drawable.btn_star_w));
                }
            }
        } else {
            bCommon = "0";
            ((ImageView) findViewById(R.id.Title_Iv)).setImageDrawable(getResources().getDrawable(R.drawable.btn_star_w));
        }
        // Reselects the last direction; before the first reply has built the tabs no radio button
        // exists, and setTab changes nothing.
        try {
            setTab(Integer.valueOf(goback) - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        // Stops GPS and the polling loop while the screen is hidden; nulling the handler lets
        // onResume start a new loop.
        super.onPause();
        gps.stopUsingGPS();
        if (handler != null) {
            handler.removeCallbacks(UpDateRunnable);
            handler = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gps.stopUsingGPS();
        if (handler != null) {
            handler.removeCallbacks(UpDateRunnable);
            handler = null;
        }
        // RealtimeData is static, so it is emptied here to leave no rows from this route behind.
        if (RealtimeData != null&& !RealtimeData.isEmpty()) {
            RealtimeData.clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Uses the same layered back as Btn_return. It returns true to consume the key when an
        // overlay was closed; otherwise the activity finishes and the super call still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.getVisibility() == View.VISIBLE) {
                mViewPager.setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.RightBtnMenu)).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.Title_Iv)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.Title_Tv)).setText(bRoueName);
                webView.setVisibility(View.GONE);
                return true;
            } else {
                if (AlertLayout.getVisibility() == View.VISIBLE) {
                    AlertLayout.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.Title_Tv)).setText(getString(R.string.Dynamic_Bus_Information));
                    WeekStr.delete(0, WeekStr.length());
                    Week.delete(0, Week.length());
                    for (TextView Btn : DayBtn) {
                        Btn.setTextColor(Color.WHITE);
                        Btn.setBackgroundColor(getResources().getColor(R.color.blue));
                    }
                    LL_DayBtns.setVisibility(View.GONE);
                    RL_MinuteSeekBar.setVisibility(View.GONE);
                    ((ImageView) findViewById(R.id.RightBtnMenu)).setVisibility(View.VISIBLE);
                    return true;
                } else {
                    UpdateBroadcast();
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One tab for direction 1, captioned with the destination, plus a tab for direction 2,
     * captioned with the departure, when tab is true.
     */
    private void initTabData(Boolean tab) {
        mTabList.clear();
        mTabList.add(bDestination);
        if ( tab == true) {
            mTabList.add(bDeparture);
        }
    }

    private void initTab() {
        // The rebuilt buttons reuse IDs starting at 0, so a check left on ID 0 is cleared before
        // the old buttons are removed.
        if (mRadioGroup.getCheckedRadioButtonId() == 0)
            mRadioGroup.clearCheck();
        mRadioGroup.removeAllViews();

        for (int i = 0; i < mTabList.size(); i++) {
            final RadioButton button =
                    (RadioButton) LayoutInflater.from(this).inflate(R.layout.tab_favorite, null);
            // The ID equals the index so onCheckedChanged can pass checkedId straight to the
            // pager.
            button.setId(i);
            button.setText(getResources().getString(R.string.To)+ mTabList.get(i));
            // Each tab is half the screen width.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams((int) (vWidth * 0.5), //width
                    RadioGroup.LayoutParams.MATCH_PARENT); //height
            mRadioGroup.addView(button, params);
        }

    }

    /**
     * 初始化多个fragment，同时给ViewPager设置Adapter
     */
    private void initViewPager() {
        // Builds one fragment per tab, giving each its direction code "1" or "2" through the
        // goback argument, then selects tab bGo_back.
        mFragmentList.clear();
        mViewPager.removeAllViews();
        for (int i = 0; i < mTabList.size(); i++) {
            RealTimeRouteFragmant fragment = new RealTimeRouteFragmant();
            Bundle bundle = new Bundle();
            bundle.putString("goback", String.valueOf(i + 1));
            fragment.setArguments(bundle);
            mFragmentList.add(fragment);
        }
        mRealTimeRouteFragmantPageAdapter =
                new RealTimeRouteFragmantPageAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mRealTimeRouteFragmantPageAdapter);
        mRealTimeRouteFragmantPageAdapter.notifyDataSetChanged();
        // setTab checks a radio button, which through the group's listener also moves the pager
        // and updates goback.
        setTab(bGo_back);
    }

    /**
     * Resets every tab to the normal color and size, then highlights and checks tab i; an index
     * with no button leaves no tab selected.
     */
    private void setTab(int i) {
        for (int j = 0; j < mTabList.size(); j++) {
            ((RadioButton) mRadioGroup.getChildAt(j)).setTextColor(getResources().getColor(R.color.color7EBC59));
            ((RadioButton) mRadioGroup.getChildAt(j)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.TextSize09)/dm.density);//文字大小
        }
        if (mRadioGroup.getChildAt(i) != null) {
            RadioButton selectRadio = (RadioButton) mRadioGroup.getChildAt(i);
            selectRadio.setTextColor(getResources().getColor(R.color.color368CBF));
            selectRadio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.TextSize10)/dm.density);//文字大小
            selectRadio.setChecked(true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    @Override
    public void onPageSelected(int position) {
        //設置TAB
        bGo_back = position;
        // Swiping records the page in bGo_back and highlights the matching tab, and that tab's
        // check also updates goback.
        setTab(bGo_back);
    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }
    //更多項目
    public void showDialogItemFeatures(final HashMap<Integer, Object> Stopdata, String data, String from) {
        // Builds a new options dialog on each call. With from "RightBtn" it keeps the route items
        // (timetable, route map) and hides the stop items; "Stopinfo" does the opposite. For
        // "Stopinfo", data is the favorite flag and Stopdata holds key 0 stop ID, 1 stop name, 3
        // direction and 4 position.
        item_dialog = new Dialog(this, R.style.popupDialog);
        item_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        item_dialog.setCanceledOnTouchOutside(true);
        LinearLayout diag_lay = (LinearLayout) LinearLayout.inflate(getLayoutInflater().getContext(), R.layout.diag_real_time_item_features, null);
        item_dialog.setContentView(diag_lay, new ViewGroup.LayoutParams(vWidth_06, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (from.equals("RightBtn")) {
            ((TextView) item_dialog.findViewById(R.id.stop_name)).setText(data);
            ((LinearLayout) item_dialog.findViewById(R.id.Item_favorite)).setVisibility(View.GONE);
            ((LinearLayout) item_dialog.findViewById(R.id.Item_passing_routes)).setVisibility(View.GONE);
            ((LinearLayout) item_dialog.findViewById(R.id.Item_add_to_alert)).setVisibility(View.GONE);
        } else if (from.equals("Stopinfo")) {
            ((TextView) item_dialog.findViewById(R.id.stop_name)).setText(Stopdata.get(1).toString());
            if (data.equals( "1")) {//刪除最愛
                ((TextView) item_dialog.findViewById(R.id.Favorite_tv)).setText(getResources().getString(R.string.delete_favorite));
            } else {
                ((TextView) item_dialog.findViewById(R.id.Favorite_tv)).setText(getResources().getString(R.string.Add_to_Favorite));
            }
            ((LinearLayout) item_dialog.findViewById(R.id.Item_timetable)).setVisibility(View.GONE);
            ((LinearLayout) item_dialog.findViewById(R.id.Item_route_map)).setVisibility(View.GONE);
        }
        ((LinearLayout) item_dialog.findViewById(R.id.Item_timetable)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only route types "0" and "1" have a timetable URL; any other type just closes
                // the dialog.
                if (bRouteType.contentEquals("0")) {
                    SetWebView(String.format(GetBusTimeTableUrlFromJNI(), bRouteID));
                } else if (bRouteType.contentEquals("1")) {
                    SetWebView(String.format(GetHighwayTimeTableUrlFromJNI(), bRouteID));
                }
                item_dialog.dismiss();
            }
        });
        ((LinearLayout) item_dialog.findViewById(R.id.Item_route_map)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Passes the route details on to RealTimeRouteMap, with the route name under the
                // key RoueName.
                Bundle extras = new Bundle();
                extras.putString("RouteID", bRouteID);
                extras.putString("RoueName", bRoueName);
                extras.putString("RouteType", bRouteType);
                extras.putString("Departure", bDeparture);
                extras.putString("Destination", bDestination);
                extras.putString("Common", bCommon);
                extras.putBoolean("show_tab", show_tab);
                SendInformatToNext(null, extras, "gc", RealTimeRouteMap.class);
                item_dialog.dismiss();
            }
        });
        ((LinearLayout) item_dialog.findViewById(R.id.Item_favorite)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // For a delete, finds the stored favorite matching this stop, direction and route;
                // if several match, their maps merge into AddData and the last one's values win.
                if (data.equals("1")) {//刪除最愛
                    HashMap<Integer, Object> AddData = new HashMap<Integer, Object>();
                    StoreDatas = _Favorite_new.StoreDatas;
                    for (HashMap<Integer, Object> hm : StoreDatas) {
                        if (hm.get(2).equals(Stopdata.get(0)) && hm.get(5).equals(Stopdata.get(3)) && bRouteID.equals(hm.get(1))) {
                            AddData.putAll(hm);
                        }
                    }
                    _Favorite_new.ReturnCode returnCode = _Favorite_new.DelData(RealTimeRoute.this, AddData);
                    // On success, the matching rows are marked as not favorite and a broadcast
                    // asks receivers to redraw.
                    if (returnCode == _Favorite_new.ReturnCode.Success) {
                        for (int i = 0; i < RealtimeData.size(); i++) {
                            if (RealtimeData.get(i).get("StopID").equals(Stopdata.get(0)) && RealtimeData.get(i).get("GoBack").equals(Stopdata.get(3))) {
                                RealtimeData.get(i).put("FavoriteStatus", "0");
                            }
                        }
                        StoreDatas = _Favorite_new.StoreDatas;
                        UpdateBroadcast();
                        show(getString(R.string.favorite_delete_success));
                    }
                    item_dialog.dismiss();
                } else {//新增最愛群組
                    // Adding goes through the group chooser, starting from a new copy of
                    // GroupInfo.
                    showDialogAddFavorite(GroupInfo, Stopdata);
                }
                item_dialog.dismiss();

            }
        });

        ((LinearLayout) item_dialog.findViewById(R.id.Item_passing_routes)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Bundle extras = new Bundle();
                // Opens ThroughRoute for this stop, closing the dialog before leaving.
                extras.putSerializable("Status", "RealTimeRoute");
                extras.putSerializable("StopName", Stopdata.get(1).toString());
                extras.putSerializable("StopID", Stopdata.get(0).toString());
                extras.putSerializable("RouteID", bRouteID);
                extras.putSerializable("Type", bRouteType);
                item_dialog.dismiss();
                SendInformatToNextNoFlag(null, extras, "gc", ThroughRoute.class);

            }
        });


        //到站提醒
        ((LinearLayout) item_dialog.findViewById(R.id.Item_add_to_alert)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opening the alert form resets the switch to off and clears all seven day
                // selections, then fills in this stop's route, stop and direction labels.
                isOpen = false;
                DayType[0] = false;
                DayType[1] = false;
                DayType[2] = false;
                DayType[3] = false;
                DayType[4] = false;
                DayType[5] = false;
                DayType[6] = false;
                isOpen_string = "0";
                StopID = Stopdata.get(0).toString();
                StopName = Stopdata.get(1).toString();
                mViewPager.setVisibility(View.INVISIBLE);
                AlertLayout.setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.RightBtnMenu)).setVisibility(View.GONE);
                ((ImageView) findViewById(R.id.Title_Iv)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.Title_Tv)).setText(getString(R.string.Arrival_Alert));
                ((TextView) findViewById(R.id.Alert_RouteName_tv)).setText(getString(R.string.route) + ":" + bRoueName);
                ((TextView) findViewById(R.id.Alert_StopName_tv)).setText(getString(R.string.stop) + ":" + StopName);
                ((ImageView) findViewById(R.id.Alert_OpenButton)).setImageResource(R.drawable.alert_close);
                // goback "1" is labeled with the destination and "2" with the departure, matching
                // the tab captions.
                if (goback.contentEquals("1")) {
                    ((TextView) findViewById(R.id.Alert_GoName_tv)).setText(getString(R.string.To) + ":" + bDestination);
                } else if (goback.contentEquals("2")) {
                    ((TextView) findViewById(R.id.Alert_GoName_tv)).setText(getString(R.string.To) + ":" + bDeparture);
                }

                item_dialog.dismiss();

            }
        });

        // The dialog is shown only while the activity is not finishing and the dialog is not
        // already showing.
        if (!isFinishing() && !item_dialog.isShowing()) {
            item_dialog.show();
        }
    }


    /**
     * With groupinfo, starts a new working copy in which every group is unselected; with null, as
     * when the rename dialog closes, it reopens on the existing temp_GroupInfo. FavData is
     * likewise rebuilt only when Stopdata is given, so a reopened dialog keeps the stop chosen
     * earlier.
     */
    public void showDialogAddFavorite(ArrayList<HashMap<String, String>> groupinfo, HashMap<Integer, Object> Stopdata) {
        //先做一個存在本地端的組別副本放置在temp_GroupInfo

        if (groupinfo != null) {
            if (temp_GroupInfo != null) {
                temp_GroupInfo.clear();
            } else {
                temp_GroupInfo = new ArrayList<HashMap<String, String>>();
            }
            for (int i = 0; i < groupinfo.size(); i++) {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.putAll(groupinfo.get(i));
                hashMap.put("item_click", "0");
                temp_GroupInfo.add(hashMap);
            }
        }
        if (Stopdata != null) {
            if (FavData != null) {
                FavData.clear();
            } else {
                FavData = new HashMap<Integer, Object>();
            }
            //存最愛的資訊
            FavData.put(0, bRoueName);
            FavData.put(1, bRouteID);
            FavData.put(2, Stopdata.get(0).toString());
            FavData.put(3, Stopdata.get(1).toString());
            FavData.put(4, Stopdata.get(2).toString());
            FavData.put(5, Stopdata.get(3).toString());
            FavData.put(6, bRouteType);
            FavData.put(8, "0");
            // Stopdata key 4 is parsed as an int, so a non-numeric value throws here.
            Position = Integer.valueOf(Stopdata.get(4).toString());
        }


            favorite_dialog = new Dialog(this, R.style.popupDialog);
            favorite_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            favorite_dialog.setCanceledOnTouchOutside(true);
            LinearLayout diag_lay = (LinearLayout) LinearLayout.inflate(this, R.layout.diag_favorite_features, null);
            ((TextView) diag_lay.findViewById(R.id.diag_features_title)).setHeight((int) (vHeight_075*0.12));
            ((LinearLayout) diag_lay.findViewById(R.id.diag_features_add_layout)).getLayoutParams().height = (int) (vHeight_075*0.06);
            ((LinearLayout) diag_lay.findViewById(R.id.diag_features_button)).getLayoutParams().height = (int) (vHeight_075*0.12);
            ((TextView) diag_lay.findViewById(R.id.diag_features_title)).setText(getResources().getString(R.string.add_to));
            //設置RecycleView佈局
            RecyclerView recyclerView = (RecyclerView)diag_lay.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            //超過7個時固定列表高度
            if(temp_GroupInfo.size()>7){
                // This fixed height is 70% of vHeight_075; with seven or fewer groups the layout's
                // own height applies.
                recyclerView.getLayoutParams().height = (int) (vHeight_075*0.70);
            }
            favorite_dialog.setContentView(diag_lay, new ViewGroup.LayoutParams(vWidth_075, ViewGroup.LayoutParams.WRAP_CONTENT));
            //創建並設置Adapter
            RealTimeRoute_FavoriteGroupEditRecyclerAdapter mAdapter = new RealTimeRoute_FavoriteGroupEditRecyclerAdapter(temp_GroupInfo,(int)(vHeight_075*0.1),this);
            recyclerView.setAdapter(mAdapter);
            ((ImageView) diag_lay.findViewById(R.id.diag_add_group)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The add-favorite dialog closes before the rename dialog opens, and the
                    // rename dialog's dismiss listener reopens it.
                    favorite_dialog.dismiss();
                    showDialogRename("", -1);
                }
            });
            ((TextView) diag_lay.findViewById(R.id.diag_btn_done)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Done copies the working list back into GroupInfo in order. Example: with
                    // GroupNumber 4, a selected existing group "2" and a selected new group, the
                    // new group gets "A4A", GroupNumber becomes 5, and the collected "2,A4A,"
                    // loses its last comma to become "2,A4A".
                    if (GroupInfo != null) {
                        GroupInfo.clear();
                    } else {
                        GroupInfo = new ArrayList<HashMap<String, String>>();
                    }
                    StringBuilder group = new StringBuilder();
                    for (HashMap<String, String> hm : temp_GroupInfo) {
                        if (hm.get("groupcheck").equals("0")) {//新組別給標記，等到存入DB時在給他正常ID
                            hm.put("groupcheck", "A" + GroupNumber + "A");
                            GroupNumber++;
                        }
                        if (hm.get("item_click").equals("1")) {
                            group.append(hm.get("groupcheck") + ",");
                        }
                        // item_click exists only for the dialog and is removed before the group is
                        // saved.
                        hm.remove("item_click");
                        GroupInfo.add(new HashMap<String, String>(hm));

                    }

                    // Groups and the counter are saved and read back before the favorite is
                    // written, so later steps use the stored versions.
                    savedata(GroupInfo, "group_list", Group);
                    //存GroupSize
                    savedata.setGroupSize("group_list_number", GroupNumber);
                    //讀回組別與GroupSize
                    GroupInfo = readdata("group_list", Group);
                    GroupNumber = savedata.getGroupSize("group_list_number");
                    // Drops the trailing comma; the resulting string goes into key 7 as the groups
                    // this favorite belongs to.
                    FavData.put(7, group.delete(group.length() - 1, group.length()).toString());
                    _Favorite_new.ReturnCode returnCode = _Favorite_new.AddData(RealTimeRoute.this, FavData);
                    // On success, every row whose StopID equals the new favorite's stop is marked
                    // as favorite, then receivers are told to redraw.
                    if (returnCode == _Favorite_new.ReturnCode.Success) {//寫入成功
                        for (int i = 0; i < RealtimeData.size(); i++) {
                            if (RealtimeData.get(i).get("StopID").equals(FavData.get(2))) {
                                RealtimeData.get(i).put("FavoriteStatus", "1");
                            }
                        }
                        UpdateBroadcast();
                        show(getString(R.string.Add_into_Favorite_successfully));
                    } else if (returnCode == _Favorite_new.ReturnCode.Failed) {
                        show(getString(R.string.Fail_to_add));
                    } else if (returnCode == _Favorite_new.ReturnCode.IsAvile) {
                        show(getString(R.string.The_stop_is_already_in_Favorite));
                    }
                    // The favorite DB is reloaded whatever the outcome, so StoreDatas matches what
                    // was stored.
                    _Favorite_new.ReadDb(RealTimeRoute.this);
                    StoreDatas = _Favorite_new.StoreDatas;
                    favorite_dialog.dismiss();
                }
            });
            ((TextView) diag_lay.findViewById(R.id.diag_btn_cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    favorite_dialog.dismiss();
                }
            });

        if (!isFinishing() && !favorite_dialog.isShowing()) {
            favorite_dialog.show();
        }
    }
    //新增groupname dialog
    public void showDialogRename(String groupName, int position) {
        // groupName is the starting text and position is the group to rename; the add button
        // passes "" and -1, which creates a new group.
        rename_dialog = new Dialog(this, R.style.popupDialog);
        rename_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rename_dialog.setCanceledOnTouchOutside(true);
        LinearLayout diag_lay = (LinearLayout) LinearLayout.inflate(getLayoutInflater().getContext(), R.layout.diag_favorite_rename, null);
        rename_dialog.setContentView(diag_lay, new ViewGroup.LayoutParams(vWidth_075, vHeight_035));


        diag_name_et = (EditText) rename_dialog.findViewById(R.id.seach_edit_text);
        diag_name_clear = (ImageView) rename_dialog.findViewById(R.id.btn_clear_search);
        diag_name_set = (TextView) rename_dialog.findViewById(R.id.btn_sent);
        TextView diag_name_cancel = (TextView) rename_dialog.findViewById(R.id.btn_cancel);

        // The send button starts enabled only when there is starting text; the watcher below keeps
        // it in step as the user types.
        diag_name_et.setText(groupName);
        if (!groupName.equals("")) {
            diag_name_clear.setVisibility(View.VISIBLE);
            diag_name_set.setEnabled(true);
        } else {
            diag_name_clear.setVisibility(View.GONE);
            diag_name_set.setEnabled(false);
        }
        diag_name_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    diag_name_clear.setVisibility(View.VISIBLE);
                    diag_name_set.setEnabled(true);
                } else {
                    diag_name_clear.setVisibility(View.GONE);
                    diag_name_set.setEnabled(false);
                }
            }
        });
        diag_name_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                diag_name_clear.setVisibility(View.GONE);
                // Setting empty text fires afterTextChanged, which disables the send button.
                diag_name_et.setText("");
            }
        });
        diag_name_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                rename_dialog.dismiss();
            }
        });

        diag_name_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (diag_name_et.getText().toString().length() > 0) {

                    String groupname = diag_name_et.getText().toString();
                    Boolean check = false;
                    // The name is compared exactly against every working group, and any match
                    // blocks the change with a toast.
                    for (int i = 0; i < temp_GroupInfo.size(); i++) {
                        if (temp_GroupInfo.get(i).get("groupname").equals(groupname)) {
                            check = true;
                        }
                    }
                    if (check == false) {//名稱未重複要做
                        if (position > 0) {//先判斷是不是更改組名
                            temp_GroupInfo.get(position).put("groupname", diag_name_et.getText().toString());
                        } else {//新增組別
                            // A new group gets groupcheck "0", which Done later replaces with a
                            // placeholder code, and item_click "1" so it starts selected.
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            hashMap.put("groupname", diag_name_et.getText().toString());
                            hashMap.put("groupcheck", "0");
                            hashMap.put("item_click", "1");
                            temp_GroupInfo.add(hashMap);
                        }
                        rename_dialog.dismiss();
                    } else {
                        show(getResources().getString(R.string.tab_group_exist));
                    }
                }
            }
        });
        // Any dismissal, whether by send, cancel or a touch outside, reopens the add-favorite
        // dialog on the current working list.
        rename_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showDialogAddFavorite(null, null);
            }
        });


        if (!isFinishing() && !rename_dialog.isShowing()) {
            rename_dialog.show();
        }
    }

    /**
     * Select holds the tapped day's index; each tap flips that day in DayType and rebuilds both
     * texts.
     */
    View.OnClickListener DayBtnsClick = new View.OnClickListener() {
        Integer Select=-1;
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.DayBtn00:
                    Select = 0;
                    break;
                case R.id.DayBtn01:
                    Select = 1;
                    break;
                case R.id.DayBtn02:
                    Select = 2;
                    break;
                case R.id.DayBtn03:
                    Select = 3;
                    break;
                case R.id.DayBtn04:
                    Select = 4;
                    break;
                case R.id.DayBtn05:
                    Select = 5;
                    break;
                case R.id.DayBtn06:
                    Select = 6;
                    break;
            }
            if (DayType[Select] == true) {
                DayType[Select] = false;
            } else if (DayType[Select] == false) {
                DayType[Select] = true;
            }
            // Both buffers are rebuilt from DayType in index order, so codes always start from
            // Sunday. Example: with Monday and Wednesday selected, WeekStr is "1|3|" and Week is
            // the Monday and Wednesday names, each followed by a comma.
            WeekStr.delete(0, WeekStr.length());
            Week.delete(0, Week.length());
            for (int i = 0; i < DayType.length; i++) {

                if (DayType[i] == true) {
                    DayBtn[i].setTextColor(Color.BLACK);
                    DayBtn[i].setBackgroundColor(getResources().getColor(R.color.orange));
                    if (i == 0) {
                        WeekStr.append("0|");
                        Week.append(getString(R.string.Sunday) + ",");
                    } else if (i == 1) {
                        WeekStr.append("1|");
                        Week.append(getString(R.string.Monday) + ",");
                    } else if (i == 2) {
                        WeekStr.append("2|");
                        Week.append(getString(R.string.Tuesday) + ",");
                    } else if (i == 3) {
                        WeekStr.append("3|");
                        Week.append(getString(R.string.Wednesday) + ",");
                    } else if (i == 4) {
                        WeekStr.append("4|");
                        Week.append(getString(R.string.Thursday) + ",");
                    } else if (i == 5) {
                        WeekStr.append("5|");
                        Week.append(getString(R.string.Friday) + ",");
                    } else if (i == 6) {
                        WeekStr.append("6|");
                        // Saturday is appended without a trailing comma.
                        Week.append(getString(R.string.Saturday));
                    }
                } else if (DayType[i] == false) {
                    // Unselected days get the default white-on-blue look.
                    DayBtn[i].setTextColor(Color.WHITE);
                    DayBtn[i].setBackgroundColor(getResources().getColor(R.color.blue));
                    if (i == 0) {
                        if (WeekStr.indexOf("0|") > 0) {
                            WeekStr = WeekStr.deleteCharAt(WeekStr.indexOf("0|"));
                            Week = Week.deleteCharAt(Week.indexOf(getString(R.string.Sunday) + ","));
                        }
                    } else if (i == 1) {
                        if (WeekStr.indexOf("1|") > 0) {
                            WeekStr = WeekStr.deleteCharAt(WeekStr.indexOf("1|"));
                            Week = Week.deleteCharAt(Week.indexOf(getString(R.string.Monday) + ","));
                        }
                    } else if (i == 2) {
                        if (WeekStr.indexOf("2|") > 0) {
                            WeekStr = WeekStr.deleteCharAt(WeekStr.indexOf("2|"));
                            Week = Week.deleteCharAt(Week.indexOf(getString(R.string.Tuesday) + ","));
                        }
                    } else if (i == 3) {
                        if (WeekStr.indexOf("3|") > 0) {
                            WeekStr = WeekStr.deleteCharAt(WeekStr.indexOf("3|"));
                            Week = Week.deleteCharAt(Week.indexOf(getString(R.string.Wednesday) + ","));
                        }
                    } else if (i == 4) {
                        if (WeekStr.indexOf("4|") > 0) {
                            WeekStr = WeekStr.deleteCharAt(WeekStr.indexOf("4|"));
                            Week = Week.deleteCharAt(Week.indexOf(getString(R.string.Thursday) + ","));
                        }
                    } else if (i == 5) {
                        if (WeekStr.indexOf("5|") > 0) {
                            WeekStr = WeekStr.deleteCharAt(WeekStr.indexOf("5|"));
                            Week = Week.deleteCharAt(Week.indexOf(getString(R.string.Friday) + ","));
                        }
                    } else if (i == 6) {
                        if (WeekStr.indexOf("6|") > 0) {
                            WeekStr = WeekStr.deleteCharAt(WeekStr.indexOf("6|"));
                            Week = Week.deleteCharAt(Week.indexOf(getString(R.string.Saturday)));
                        }
                    }
                }
            }

            ((TextView) findViewById(R.id.Alert_GoWeek_tv)).setText(Week);
            // This code string, trailing bar included, is what the alert request sends as the day
            // list.
            Alert_GoWeek = WeekStr.toString();
        }
    };


    private void SetWebView(String url) {
        // Shows the timetable page in place of the pager, hiding the menu and star and titling the
        // bar with the route name; Btn_return or the back key switches back.
        mViewPager.setVisibility(View.INVISIBLE);
        ((ImageView) findViewById(R.id.RightBtnMenu)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.Title_Iv)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.Title_Tv)).setText("(" + bRoueName + ")" + getString(R.string.Bus_Schedule));
        webView.setVisibility(View.VISIBLE);
        // The previous page and the cache are cleared so each timetable loads fresh.
        webView.clearView();
        webView.clearCache(true);
        webView.loadUrl(url);
        // Setting a WebViewClient keeps pages opened from links inside this WebView.
        webView.setWebViewClient(new WebViewClient() {

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);


            }


        });

    }

    /**
     * Pads a single-digit value with a leading zero: 7 becomes "07", and 12 stays "12".
     */
    private String format(int x) {
        String s = "" + x;
        if (s.length() == 1) s = "0" + s;
        return s;
    }



    /**
     * Runs every 50 ms and adds one step to the progress bar. UpDateX starts at 1, rises every 20
     * ticks and reaches 30 after 580 ticks, about 29 seconds; at that point a refresh fires if
     * none is pending. UpDateX then stays at 30 for 20 ticks, but update_check is already false,
     * so one request goes out until FindFav resets the counters.
     */
    private Runnable UpDateRunnable = new Runnable() {
        public void run() {
            time_process.incrementProgressBy(1);
            UpDateY++;
            if (UpDateY % 20 == 0) {
                UpDateX++;
            }
            if (UpDateX % 30 == 0 ) {
                if (update_check == true) {
                    UpDateRealTimeData();

                }
            }
            // Re-posting keeps the loop running until onPause removes the callback.
            handler.postDelayed(this, 50);
        }
    };
    public void UpDateRealTimeData() {
            // Marks a refresh as pending and empties the progress bar's range, then requests
            // estimates again with ID 5; FindFav restores the range when the reply is handled.
            update_check = false;
            time_process.setMax(0);
            apiConnectModule.ConnectGet(5,
                    String.format(MainModule.EstimateTimeUrlFromJNI(), bRouteID, bRouteType, savedata.getStringZero("LanguageStatus")),
                    "", ApiConnectModule.Default_Timeout, ApiConnectModule.JSONArray, apiConnectInterFace, false);
    }

    /**
     * Copies every row into RealtimeData and marks at most one nearest stop per direction: the
     * closest stop within 500 m of the user, reading StopCoor as longitude then latitude. Only a
     * strictly shorter distance replaces the best, so ties keep the earlier row. Example: stops at
     * 620, 310 and 180 m mark only the 180 m stop, and if every stop is over 500 m none is marked.
     */
    public void FindNearStop(ArrayList<HashMap<String, String>> originalTempData) {
        int Go1Max = -1, Go2Max = -1;
        // 1000 is only a starting bound; the 500 m check already rejects anything farther.
        double Go1_Distance = 1000, Go2_Distance = 1000;
        if (originalTempData != null) {
            if (RealtimeData != null) {
                RealtimeData.clear();
            } else {
                RealtimeData = new ArrayList<HashMap<String, String>>();
            }
            for (int i = 0; i < originalTempData.size(); i++) {
                // A row whose coordinates fail to parse is still copied below; only its distance
                // check is skipped.
                try {
                    if (originalTempData.get(i).get("StopCoor").contains(",")) {
                        String[] coor;
                        coor = originalTempData.get(i).get("StopCoor").split(",");
                        if (coor.length >= 2) {
                            double Distance = Distance(UserLong, UserLat, Double.valueOf(coor[0]), Double.valueOf(coor[1]));
                            if (Distance <= 500) {
                                if (originalTempData.get(i).get("GoBack").equals("1")) {
                                    if (Go1_Distance > Distance) {
                                        Go1_Distance = Distance;
                                        Go1Max = i;
                                    }
                                } else if (originalTempData.get(i).get("GoBack").equals("2")) {
                                    if (Go2_Distance > Distance) {
                                        Go2_Distance = Distance;
                                        Go2Max = i;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each row goes in as a new HashMap, so later puts on RealtimeData rows leave the
                // maps in oRealtimeData untouched.
                RealtimeData.add(new HashMap<String, String>(originalTempData.get(i)));
            }
            if (Go1Max >= 0) {
                RealtimeData.get(Go1Max).put("NearStopStatus", "1");
            }
            if (Go2Max >= 0) {
                RealtimeData.get(Go2Max).put("NearStopStatus", "1");
            }
        }
        // Runs even when originalTempData is null, so favorite marking, the timer reset and the
        // broadcast still happen.
        FindFav();

    }

    public void FindFav() {
        // Marks each row whose stop ID, direction and route all match a stored favorite. If a
        // refresh was pending, it then clears that flag and restarts the counters and progress bar
        // before broadcasting.
        for (int i = 0; i < RealtimeData.size(); i++) {
            for (int j = StoreDatas.size()-1; j >=0 ; j--) {
                if (RealtimeData.get(i).get("StopID").equals(StoreDatas.get(j).get(2)) && RealtimeData.get(i).get("GoBack").equals(StoreDatas.get(j).get(5))
                        && bRouteID.equals(StoreDatas.get(j).get(1))) {
                    RealtimeData.get(i).put("FavoriteStatus", "1");
                }
            }
        }
        if (update_check == false) {
            update_check = true;
            UpDateX = 1;
            UpDateY = 0;
            // 599 steps at one step per 50 ms tick fill in about 30 seconds, close to the 580-tick
            // refresh cycle.
            time_process.setMax(599);
            time_process.setProgress(0);
        }
        UpdateBroadcast();
    }

    // 以球面距離公式計算兩點距離（公尺）
    public double Distance(double lon1, double lat1, double lon2, double lat2) {
        // Angles are converted to radians; a is the latitude difference and b is the longitude
        // difference.
        double radLat1 = lat1 * Math.PI / 180.0;
        double radLat2 = lat2 * Math.PI / 180.0;
        double a = radLat1 - radLat2;
        double b = lon1 * Math.PI / 180.0 - lon2 * Math.PI / 180.0;
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2.0), 2.0)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2.0), 2.0)));
        // Multiplying the central angle by 6378137 gives meters.
        s = s * 6378137.0;
        // The division is long by long, so the result is a whole number of meters: 123.45678 m
        // rounds to 1234568, and dividing by 10000 gives 123.0.
        return Math.round(s * 10000.0) / 10000L;
    }


    @Override
    public void ApiConnectFinish(int status, ApiResponseData data) {
        // Only request ID 5, the estimate list, is handled. A successful non-empty reply becomes
        // one row per stop, with ComeTime reduced to display text and a color code and duplicate
        // car IDs blanked. The first reply then builds the tabs, and every reply goes through
        // FindNearStop.
        switch (status) {
            case 5:
                if (data.Response_Status.equals("Success") && data.Response_J.length() != 0) {
                    try {
                        JSONArray resJSONArray = data.Response_J;
                        // oRealtimeData is cleared only on a successful non-empty reply; otherwise
                        // the previous rows are passed on again below.
                        if (oRealtimeData != null) {
                            oRealtimeData.clear();
                        } else {
                            oRealtimeData = new ArrayList<HashMap<String, String>>();
                        }
                        for (int i = 0; i < resJSONArray.length(); i++) {
                            JSONObject realtimetempData = resJSONArray.getJSONObject(i);
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            hashMap.put("StopID", realtimetempData.getString("StopID"));
                            hashMap.put("StopName", realtimetempData.getString("StopName"));
                            hashMap.put("StopCoor", realtimetempData.getString("StopCoor"));
                            hashMap.put("GoBack", realtimetempData.getString("GoBack"));
                            hashMap.put("IconType", realtimetempData.optString("IconType"));
                            // Any stop with GoBack "2" means the route has a second direction and
                            // needs a second tab.
                            if(show_tab==false){
                                if(realtimetempData.getString("GoBack").equals("2")){
                                    show_tab=true;
                                }

                            }
                            // ComeTime "-3" gives Service_Over. An integer 0 to 2 gives
                            // Approaching with color "r"; 3 gives the number plus the minutes
                            // suffix in "y"; any other integer, such as 7 or -1, gives the number
                            // plus the suffix in "g". "null" falls back to ComeTime2, or to
                            // Bus_at_Depot if ComeTime2 is "null" or empty, both with color "0".
                            if (realtimetempData.getString("ComeTime").contentEquals("-3")) { //非營運時間
                                hashMap.put("ComeTime", getResources().getString(R.string.Service_Over));
                                hashMap.put("ComeTimeColor", "0");
                            } else if (!realtimetempData.getString("ComeTime").contentEquals("null")) {
                                Integer MinuteInt = 0;
                                try {
                                    MinuteInt = Integer.valueOf(realtimetempData.getString("ComeTime"));
                                    if (MinuteInt >= 0 && MinuteInt <= 2) { // 將快到現在更換成即將到站
                                        hashMap.put("ComeTime", getResources().getString(R.string.Approaching));
                                        hashMap.put("ComeTimeColor", "r");
                                    } else if (MinuteInt > 2 && MinuteInt <= 3) {
                                        hashMap.put("ComeTime", realtimetempData.getString("ComeTime") + getResources().getString(R.string.mins));
                                        hashMap.put("ComeTimeColor", "y");
                                    } else {
                                        hashMap.put("ComeTime", realtimetempData.getString("ComeTime") + getResources().getString(R.string.mins));
                                        hashMap.put("ComeTimeColor", "g");
                                    }
                                } catch (Exception e) {
                                    // A non-integer ComeTime is logged, and that row keeps no
                                    // ComeTime entry.
                                    Log.e("change int error", realtimetempData.getString("ComeTime"));
                                }

                            } else {
                                if (!realtimetempData.getString("ComeTime2").contentEquals("null") && !realtimetempData.getString("ComeTime2").equals("")) { //為其他
                                    hashMap.put("ComeTime", realtimetempData.getString("ComeTime2"));
                                    hashMap.put("ComeTimeColor", "0");
                                } else { //為null
                                    hashMap.put("ComeTime", getString(R.string.Bus_at_Depot));
                                    hashMap.put("ComeTimeColor", "0");
                                }
                            }
                            hashMap.put("CarID", realtimetempData.getString("CarID"));
                            hashMap.put("CarCoor", realtimetempData.getString("CarCoor"));
                            hashMap.put("CarType", realtimetempData.getString("CarType"));
                            hashMap.put("Type", realtimetempData.getString("Type"));
                            hashMap.put("NearStopStatus", "0");
                            hashMap.put("FavoriteStatus", "0");
                            oRealtimeData.add(hashMap);
                        }
                    } catch (Exception e) {
                        // A JSON error stops parsing at that row, and the rows already added are
                        // kept.
                        Log.d("_JSONException ERROR", e.getMessage());
                    }
                    if(!oRealtimeData.isEmpty()){
                        // Within each direction, only the first row with a given CarID keeps it,
                        // and later rows with the same ID are blanked. Example: if rows 2 and 5
                        // both carry car ABC in direction 1, row 5's CarID becomes empty.
                        for (int headerIndex1 = 0; headerIndex1 < oRealtimeData.size() - 1; headerIndex1++) {
                            for (int headerIndex2 = oRealtimeData.size() - 1; headerIndex2 > headerIndex1; headerIndex2--) {
                                if (oRealtimeData.get(headerIndex2).get("GoBack").equals(oRealtimeData.get(headerIndex1).get("GoBack")) && oRealtimeData.get(headerIndex2).get("CarID").equals(oRealtimeData.get(headerIndex1).get("CarID"))) {
                                    oRealtimeData.get(headerIndex2).put("CarID", "");
                                }
                            }
                        }
                    }
                }
                // Tabs and pages are built from the first reply whether it succeeded or not, so
                // show_tab at that moment decides the tab count until a configuration change
                // rebuilds them.
                if(start==true) {
                    initTabData(show_tab);
                    initTab();
                    initViewPager();
                    start=false;
                }
                // Runs on every reply, including failed ones.
                FindNearStop(oRealtimeData);
                break;
        }
    }

    private void UpdateBroadcast() {
        // Sends a broadcast with no extras under a fixed action, after each data or favorite
        // change, so any receiver for that action can redraw.
        Intent intent = new Intent();
        intent.setAction("tms.tw.publictransit.TaichungCityBus.RealTime.Fragment");
        sendBroadcast(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ((RelativeLayout) findViewById(R.id.TopLayout)).removeAllViews();
        // The top bar is inflated again at TopHeight and its listeners reattached, because the old
        // views were just removed.
        LinearLayout TopLayout = (LinearLayout) LinearLayout.inflate(this, R.layout.top_real_time_route_menu, null);
        ((RelativeLayout) findViewById(R.id.TopLayout)).addView(TopLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TopHeight));
        ((TextView) findViewById(R.id.Title_Tv)).setText(bRoueName);
        ((ImageView) findViewById(R.id.Title_Iv)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.Btn_return)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.RightBtnMenu)).setOnClickListener(this);
        // Tabs and pages are rebuilt from the current show_tab, so a second direction found after
        // the first reply appears here; initViewPager then reselects bGo_back.
        initTabData(show_tab);
        initTab();
        initViewPager();
    }
}
