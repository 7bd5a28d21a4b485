/*
 * Shows the user's saved bus stops as one tab per favorite group, each tab a FavoriteFragment, and
 * keeps their arrival estimates current. onCreate loads groups and favorites, adds start and end
 * stop names, builds the tab strip and pager, and sends one request per favorite. ApiConnectFinish
 * writes each reply into the matching favorite; once the reply count reaches the favorite count,
 * it restarts the progress bar and broadcasts so the fragments redraw. A 50 ms handler loop
 * started in onResume begins the next round about every 29 seconds. Dialogs edit, rename, reorder
 * and delete groups, copy a favorite into groups, toggle widget display and open route or stop
 * screens.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Favorite function - the favorite page.
 */
public class Favorite extends MainModule implements ViewPager.OnPageChangeListener, FavoriteGroupEditRecyclerAdapter.OnStartEffectListener {
    private HorizontalScrollView mHorizontalScrollView;
    private ViewPager mViewPager;
    TextView titleTv;
    ProgressBar time_process;
    ItemTouchHelper touchHelper;
    /**
     * One map per favorite, keyed by number. From how this class reads them: 0 route name, 1 route
     * id, 2 stop id, 3 stop name, 5 direction, 6 route type, 8 widget flag "1", 9 the id passed to
     * _Favorite_new, 10 and 11 start and end stops, 12 arrival text and 13 a colour code.
     */
    public static ArrayList<HashMap<Integer, Object>> StoreDatas = new ArrayList<>();
    /**
     * Groups in tab order, each with "groupname" and "groupcheck" (the group id handed to its
     * fragment), persisted under "group_list".
     */
    public static ArrayList<HashMap<String, String>> GroupInfo = new ArrayList<>();

    /**
     * Working copy edited by the group dialogs. Each entry also carries "delete_check", and
     * nothing reaches GroupInfo until Done is pressed in the edit dialog.
     */
    private ArrayList<HashMap<String, String>> temp_GroupInfo = new ArrayList<>();
    /**
     * Number used in the next new group id of the form "A<n>A"; read from and written back to
     * saved data so numbering continues across launches.
     */
    private int GroupNumber = 4;

    /**
     * Replies received in the current refresh round, successful or not; reset to 0 once it reaches
     * the favorite count.
     */
    private int ApiUpdateCheck = 0;
    /**
     * True while no refresh round is pending. UpDateFavoriteData clears it and the round's last
     * reply sets it again, so the timer cannot start a second round over an unfinished one.
     */
    public boolean update_check = true;

    /**
     * Current page of the first-run help overlay, used in the drawable name "message_fav_" + page.
     */
    private int page = 1;
    _Routes routes;
    _Routes_en routes_en;
    /**
     * Last route lookup result; its keys 6 and 7 are copied into a favorite's keys 10 and 11.
     */
    HashMap<Integer, Object> foundroutes = new HashMap<>();

    /**
     * Groups and favorites are loaded first, and initTabData runs before CreateWidget because the
     * tabs are built from mStringList. The favorite loop fills keys 10 and 11 using the lookup
     * that matches the saved "LanguageStatus". The last step starts the first arrival refresh
     * right away, before onResume starts the timer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mainlayout);

        GroupInfo = readdata("group_list", Group);
        GroupNumber = savedata.getGroupSize("group_list_number");
        AppKPI("4");

        initTabData();
        CreateWidget();

        // ReadDb fills _Favorite_new.StoreDatas, and this class's StoreDatas is pointed at that
        // same list object.
        _Favorite_new.ReadDb(this);
        StoreDatas = _Favorite_new.StoreDatas;
        if (savedata.getStringZero("LanguageStatus").equals("Cht")) {
            routes = new _Routes(this);
            for (int i = 0; i < StoreDatas.size(); i++) {
                // Key 6 is the route type. Only "0" and "1" have a lookup, so a favorite of any
                // other type gets no keys 10 and 11 here.
                switch (StoreDatas.get(i).get(6).toString()) {
                    case "0":
                        foundroutes = routes.FoundRouteById_city(StoreDatas.get(i).get(1).toString());
                        StoreDatas.get(i).put(10, foundroutes.get(6).toString()); //起站
                        StoreDatas.get(i).put(11, foundroutes.get(7).toString()); //終站
                        break;
                    case "1":
                        foundroutes = routes.FoundRouteById_gz(StoreDatas.get(i).get(1).toString());
                        StoreDatas.get(i).put(10, foundroutes.get(6).toString()); //起站
                        StoreDatas.get(i).put(11, foundroutes.get(7).toString()); //終站
                        break;
                }
            }
        } else {
            routes_en = new _Routes_en(this);
            for (int i = 0; i < StoreDatas.size(); i++) {
                switch (StoreDatas.get(i).get(6).toString()) {
                    case "0":
                        foundroutes = routes_en.FoundRouteById_city_en(StoreDatas.get(i).get(1).toString());
                        StoreDatas.get(i).put(10, foundroutes.get(6).toString());
                        StoreDatas.get(i).put(11, foundroutes.get(7).toString());
                        break;
                    case "1":
                        foundroutes = routes_en.FoundRouteById_gz_en(StoreDatas.get(i).get(1).toString());
                        StoreDatas.get(i).put(10, foundroutes.get(6).toString());
                        StoreDatas.get(i).put(11, foundroutes.get(7).toString());
                        break;
                }
            }
        }
        //更新動態清單
        UpDateFavoriteData();
    }


    /**
     * Inflates the top bar and the favorite content into the activity layout and shows the help
     * overlay once. It wires the title, menu and add buttons, then builds the tab strip and pager
     * from mStringList, which must already be filled.
     */
    private void CreateWidget() {
        RelativeLayout Top_layout = (RelativeLayout) RelativeLayout.inflate(this, R.layout.top_menu, null);
        RelativeLayout top_menu = (RelativeLayout) findViewById(R.id.TopLayout);
        top_menu.addView(Top_layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TopHeight));

//        Content layout
        LinearLayout Layout = (LinearLayout) LinearLayout.inflate(this, R.layout.ctl_favorite, null);
        RelativeLayout Content_layout = (RelativeLayout) findViewById(R.id.ContentLayout);
        Content_layout.addView(Layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The "Favorite" flag is set to "1" before the overlay is shown, so the overlay appears
        // only on the first visit to this screen.
        if (savedata.getStringZero("Favorite").equals("0")) {
            savedata.putString("Favorite", "1");
//            Match layout
            LinearLayout Match_layout = (LinearLayout) LinearLayout.inflate(this, R.layout.ctl_message, null);
            RelativeLayout Match_layout2 = (RelativeLayout) findViewById(R.id.MatchLayout);
            Match_layout2.setVisibility(View.VISIBLE);
            Match_layout2.addView(Match_layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            ImageView meg_iv = (ImageView) findViewById(R.id.meg_iv);
            // The drawable is looked up by name at run time; page starts at 1, so the first image
            // is message_fav_1.
            meg_iv.setImageResource(getResources().getIdentifier("message_fav_" + page, "drawable", getPackageName()));
            Match_layout2.setOnClickListener(this);
//            btn_next監聽事件
            ImageView btn_next = (ImageView) findViewById(R.id.btn_next);
            btn_next.setOnClickListener(this);
        }


        // Shows the time left until the next refresh; its max and progress are reset in
        // UpDateFavoriteData and ApiConnectFinish.
        time_process = (ProgressBar) Layout.findViewById(R.id.time_process);

//        Top object
        titleTv = (TextView) findViewById(R.id.TitleTv);
        titleTv.setText(getString(R.string.My_Favorite));
//        Top Rightbtn
        ((ImageView) findViewById(R.id.menu)).setOnClickListener(this);
        SetNavMenu();

//        ViewPager
        mRadioGroup = (RadioGroup) Layout.findViewById(R.id.rgChannel);
        mViewPager = (ViewPager) Layout.findViewById(R.id.vpNewsList);
        mHorizontalScrollView = (HorizontalScrollView) Layout.findViewById(R.id.hvChannel);
        // Radio button ids equal tab indexes (see initTab), so checkedId can be passed straight to
        // the pager as a page number.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                mViewPager.setCurrentItem(checkedId);
            }
        });
        // A swipe reaches setTab through onPageSelected, which keeps the checked tab and the
        // visible page in step.
        mViewPager.setOnPageChangeListener(this);

        // initTab must run before initViewPager, because initViewPager ends with setTab(0), which
        // reads the radio buttons.
        initTab();
        initViewPager();

        ((ImageView) Layout.findViewById(R.id.add)).setOnClickListener(this);
    }

    /**
     * menu toggles the drawer, add opens the group edit dialog on a fresh copy of GroupInfo, and
     * btn_next steps through the help overlay.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu:
                switchDrawer();
                break;
            // Clicks on the overlay itself land here and do nothing.
            case R.id.MatchLayout:
                break;
            case R.id.add:
                showDialogFeatures(GroupInfo, "edit", null);
                break;
//            跳下一頁
            case R.id.btn_next:
                // On page 3 the button switches to its end image. The next tap makes page 4, which
                // hides the overlay, so images 1 to 3 are the ones seen.
                page++;
                ImageView meg_iv = (ImageView) findViewById(R.id.meg_iv);
                meg_iv.setImageResource(getResources().getIdentifier("message_fav_" + page, "drawable", getPackageName()));
                if (page == 3)
                    ((ImageView) findViewById(R.id.btn_next)).setImageDrawable(getResources().getDrawable(R.drawable.btn_message_end));
                else if (page == 4)
                    ((RelativeLayout) findViewById(R.id.MatchLayout)).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Registers this activity as the receiver of request results. The refresh loop starts only
        // when none is running and at least one favorite exists; with no favorites it never
        // starts.
        super.onResume();
        apiConnectInterFace = this;
        // handler doubles as the running flag. It is set only here and cleared in onPause and
        // onDestroy.
        if (handler == null && StoreDatas != null && StoreDatas.size() > 0) {
            handler = new Handler();
            handler.postDelayed(UpDateRunnable, 0);
        }
    }

    @Override
    protected void onPause() {
        // Stops the loop while the screen is hidden and clears handler, so the next onResume
        // starts a new loop.
        super.onPause();
        if (handler != null) {
            handler.removeCallbacks(UpDateRunnable);
            handler = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Same cleanup as onPause, for the case where handler is still set.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(UpDateRunnable);
            handler = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still passes the key on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Tab labels, one per GroupInfo entry in the same order, filled by initTabData.
     */
    private List<String> mStringList = new ArrayList<>();

    /**
     * Built-in group names stored in either Chinese or English become the label in the current
     * language, so a language switch relabels them. User-made names are shown as typed.
     */
    private void initTabData() {
        mStringList.clear();

        for (int i = 0; i < GroupInfo.size(); i++) {
            switch (GroupInfo.get(i).get("groupname")) {
                case "全部":
                case "All":
                    mStringList.add(this.getResources().getString(R.string.tab_all));
                    break;
                case "回家":
                case "Home":
                    mStringList.add(this.getResources().getString(R.string.tab_gohome));
                    break;
                case "上班":
                case "Work":
                    mStringList.add(this.getResources().getString(R.string.tab_work));
                    break;
                case "玩樂":
                case "Travel":
                    mStringList.add(this.getResources().getString(R.string.tab_play));
                    break;
                default:
                    mStringList.add(GroupInfo.get(i).get("groupname"));
                    break;
            }
        }

    }

    private RadioGroup mRadioGroup = null;
    private FavoriteFragmentPageAdapter mFavoriteFragmentPageAdapter = null;

    /**
     * Rebuilds the tab strip from mStringList: one radio button per label, its id set to its index
     * and its minimum width set to a quarter of vWidth_09.
     */
    private void initTab() {
        if (mRadioGroup.getCheckedRadioButtonId() == 0)
            mRadioGroup.clearCheck();
        mRadioGroup.removeAllViews();

        for (int i = 0; i < mStringList.size(); ++i) {
            RadioButton mRadioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.tab_favorite, null);
            mRadioButton.setId(i);
            mRadioButton.setText(mStringList.get(i));
            mRadioButton.setMinWidth((int) (vWidth_09 * 0.25));
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
            mRadioGroup.addView(mRadioButton, params);
        }
    }

    /**
     * One FavoriteFragment per tab, rebuilt with a new adapter each time the groups change.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();

    /**
     * Each fragment gets its group's "groupcheck" id under "group". This relies on GroupInfo and
     * mStringList having the same size and order, which holds once initTabData has run after the
     * last change to GroupInfo.
     */
    private void initViewPager() {
        mFragmentList.clear();
        mViewPager.removeAllViews();

        for (int i = 0; i < mStringList.size(); i++) {
            FavoriteFragment mFavoriteFragment = new FavoriteFragment();
            Bundle bundle = new Bundle();
            bundle.putString("group", GroupInfo.get(i).get("groupcheck").toString());
            mFavoriteFragment.setArguments(bundle);
            mFragmentList.add(mFavoriteFragment);
        }
        mFavoriteFragmentPageAdapter = new FavoriteFragmentPageAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mFavoriteFragmentPageAdapter);
        mFavoriteFragmentPageAdapter.notifyDataSetChanged();
        // Selection goes back to the first tab every time the pager is rebuilt.
        setTab(0);
    }

    /**
     * Resets every tab to the smaller green style, then highlights and checks tab i and scrolls
     * the strip so that tab is centred.
     */
    private void setTab(int i) {
        // getDimension returns pixels, so dividing by density gives the dp value that
        // COMPLEX_UNIT_DIP expects.
        for (int j = 0; j < mStringList.size(); ++j) {
            ((RadioButton) mRadioGroup.getChildAt(j)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    getResources().getDimension(R.dimen.TextSize08) / dm.density);
            ((RadioButton) mRadioGroup.getChildAt(j)).setTextColor(getResources().getColor(R.color.color7EBC59));
        }
        RadioButton mRadioButton = (RadioButton) mRadioGroup.getChildAt(i);
        mRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                getResources().getDimension(R.dimen.TextSize09) / dm.density);
        mRadioButton.setTextColor(getResources().getColor(R.color.color368CBF));
        mRadioButton.setChecked(true);

        int left = mRadioButton.getLeft();
        int width = mRadioButton.getMeasuredWidth();

        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int screenWidth = mDisplayMetrics.widthPixels;

        // Offset that puts the tab's centre at the screen's centre. A tab at left 900 px and 200
        // px wide on a 1080 px screen gives 900 + 100 - 540 = 460. A negative result, for tabs
        // near the start, scrolls to the beginning.
        int len = left + width / 2 - screenWidth / 2;

        mHorizontalScrollView.smoothScrollTo(len, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    //    定時更新用
    int UpDateX = 1;
    int UpDateY = 0;
    /**
     * Runs every 50 ms while posted. Each tick adds 1 to the progress bar, every 20 ticks (about
     * one second) adds 1 to UpDateX, and a refresh starts when UpDateX is a multiple of 30 and no
     * round is pending.
     */
    private Runnable UpDateRunnable = new Runnable() {
        public void run() {
            UpDateY++;
            // UpDateY is never reset, so after ApiConnectFinish sets UpDateX to 1 the first
            // increment can come in fewer than 20 ticks. Reaching 30 then takes 29 increments,
            // about 561 to 580 ticks or roughly 29 seconds, close to the bar maximum of 599.
            if (UpDateY % 20 == 0)
                UpDateX++;
            time_process.incrementProgressBy(1);
//            更新間隔
            if (UpDateX % 30 == 0 && update_check) {
                UpDateFavoriteData();
            }

            // Reposts itself; the loop ends only when onPause or onDestroy removes the callback.
            handler.postDelayed(this, 50);
        }
    };

    /**
     * 更新動態清單
     */
    public void UpDateFavoriteData() {
        // Marks a round as pending. A maximum of 0 pins the bar at zero while replies are awaited.
        update_check = false;
        time_process.setMax(0);
        //        畫面重整
        for (int i = 0; i < StoreDatas.size(); i++) {
            HashMap<Integer, Object> current_data = StoreDatas.get(i);

            // Method 3 sends each reply to the case 3 branch of ApiConnectFinish.
            int method = 3;
            int api_tag = ApiConnectModule.ArrayList;
//            ApiUrl 是JNI產生的
            final String api_url = String.format(GetFavoriteUrlFromJNI(), current_data.get(1).toString(),
                    current_data.get(2).toString(), current_data.get(5).toString(), current_data.get(6).toString(), savedata.getStringZero("LanguageStatus"));
            // One request per favorite. The URL template from GetFavoriteUrlFromJNI is filled in
            // order with route id, stop id, direction, route type and language. Each reply is
            // matched back to a favorite by these fields, not by request order.
            apiConnectModule.ConnectGet(method, api_url, "", ApiConnectModule.Default_Timeout, api_tag,
                    apiConnectInterFace, false);
        }
    }

    /**
     * Handles one refresh reply. Only the first row of Response_A is used, and it updates the
     * first favorite whose route id, stop id, direction and type all match. A failed or empty
     * reply updates nothing but still counts toward finishing the round.
     */
    @Override
    public void ApiConnectFinish(int Method, ApiResponseData response) {
        switch (Method) {

            case 3:
                if (response.Response_Status.equals("Success")) {
                    if (!response.Response_A.isEmpty()) {
                        for (int j = 0; j < StoreDatas.size(); j++) {
                            if (StoreDatas.get(j).get(1).toString().equals(response.Response_A.get(0).get("RouteID"))
                                    && StoreDatas.get(j).get(2).toString().equals(response.Response_A.get(0).get("StopID"))
                                    && StoreDatas.get(j).get(5).toString().equals(response.Response_A.get(0).get("GoBack"))
                                    && StoreDatas.get(j).get(6).toString().equals(response.Response_A.get(0).get("Type"))
                                    ) {

                                // Every reply overwrites the stored stop name with the one from
                                // the server.
                                StoreDatas.get(j).put(3, response.Response_A.get(0).get("StopName"));

//                            回應時間
                                if (response.Response_A.get(0).get("ArrivalTime").contentEquals("-3")) {
                                    // "-3" shows the end-of-service text with colour code "0".
                                    StoreDatas.get(j).put(12, getResources().getString(R.string.Service_Over));
                                    StoreDatas.get(j).put(13, "0");
                                } else if (!response.Response_A.get(0).get("ArrivalTime").contentEquals("null")) {
                                    try {
                                        // Parsing happens only after the "-3" and "null" checks;
                                        // the number is shown as minutes.
                                        int ArrivalTime = Integer.valueOf(response.Response_A.get(0).get("ArrivalTime"));
//                                    即將進站
                                        if (ArrivalTime >= 0 && ArrivalTime <= 2) {
                                            // 0 to 2 shows the approaching text with code "r";
                                            // exactly 3 shows "3" plus the minutes text with code
                                            // "y".
                                            StoreDatas.get(j).put(12, getResources().getString(R.string.Approaching));
                                            StoreDatas.get(j).put(13, "r");
                                        } else if (ArrivalTime > 2 && ArrivalTime <= 3) {
                                            StoreDatas.get(j).put(12, response.Response_A.get(0).get("ArrivalTime")
                                                    + getResources().getString(R.string.mins));
                                            StoreDatas.get(j).put(13, "y");
                                        } else {
                                            // Any other parsed value, such as 12 or a negative
                                            // number other than -3, shows that number plus the
                                            // minutes text with code "g".
                                            StoreDatas.get(j).put(12, response.Response_A.get(0).get("ArrivalTime")
                                                    + getResources().getString(R.string.mins));
                                            StoreDatas.get(j).put(13, "g");
                                        }

                                    } catch (Exception e) {
                                        // A non-numeric value is only logged, and the favorite
                                        // keeps its previous keys 12 and 13.
                                        Log.e("change int error", response.Response_A.get(0).get("ArrivalTime"));
                                    }

                                } else if (!response.Response_A.get(0).get("ArrivalTime2").contentEquals("null") && !response.Response_A.get(0).get("ArrivalTime2").equals("")) {
                                    // When ArrivalTime is "null", a non-empty ArrivalTime2 other
                                    // than "null" is shown as given with code "0". With neither,
                                    // the depot text is shown.
                                    StoreDatas.get(j).put(12, response.Response_A.get(0).get("ArrivalTime2"));
                                    StoreDatas.get(j).put(13, "0");
                                } else {
                                    StoreDatas.get(j).put(12, getString(R.string.Bus_at_Depot));
                                    StoreDatas.get(j).put(13, "0");
                                }
                                // Each reply updates only the first matching favorite.
                                break;
                            }
                        }
                    }
                }
                // Counted for every case 3 reply, successful or not, so a round ends after as many
                // replies as there are favorites.
                ApiUpdateCheck++;
                if (ApiUpdateCheck >= StoreDatas.size()) {
                    if (!update_check) {
                        update_check = true;
                        UpDateX = 1;
                        // Restarts the countdown: the bar gets a maximum of 599 ticks of 50 ms,
                        // just under 30 seconds, and UpDateX returns to 1 to begin the next
                        // interval.
                        time_process.setMax(599);
                        time_process.setProgress(0);
                    }
                    ApiUpdateCheck = 0;
                    // The broadcast goes out once per finished round, not once per reply.
                    UpdateBroadcast();
                }
                break;
        }
    }

    //    Update利用廣播 去叫位在Frament的監聽器反應
    private void UpdateBroadcast() {
        // Sends a broadcast with this fixed action and no extras. The activity calls it after each
        // finished refresh round and after each dialog change to StoreDatas.
        Intent intent = new Intent();
        intent.setAction("tms.tw.publictransit.TaichungCityBus.Favorite.Fragment");
        sendBroadcast(intent);
    }

    private Dialog favorite_dialog = null;

    /**
     * Group dialog with two modes. Non-null data starts a fresh working copy in temp_GroupInfo
     * with every "delete_check" at "0"; null data keeps the current copy, which lets the rename
     * dialog return without losing unsaved edits. "edit" lists all groups with drag reordering and
     * saves on Done; "copy" lists groups that item_data can be added to.
     */
    public void showDialogFeatures(final ArrayList<HashMap<String, String>> data, final String status, final HashMap<Integer, Object> item_data) {
//複製資料     刪除時用
        if (data != null) {
            if (temp_GroupInfo != null)
                temp_GroupInfo.clear();
            else
                temp_GroupInfo = new ArrayList<>();
//            複製ALL
            if (status.equals("copy")) {
//                No Need All
                for (int i = 1; i < data.size(); i++) {
                    // Copy mode starts at index 1, so the first group is never offered as a copy
                    // target.
                    HashMap<String, String> temp_data = new HashMap<>();
                    temp_data.putAll(data.get(i));
                    // In edit mode "1" marks a group for deletion; in copy mode the same flag
                    // marks a chosen target.
                    temp_data.put("delete_check", "0");
                    temp_GroupInfo.add(temp_data);
                }
            } else {
                for (int i = 0; i < data.size(); i++) {
                    HashMap<String, String> temp_data = new HashMap<>();
                    temp_data.putAll(data.get(i));
                    temp_data.put("delete_check", "0");
                    temp_GroupInfo.add(temp_data);
                }
            }

        }

        //init dialog
        favorite_dialog = new Dialog(this, R.style.popupDialog);
        favorite_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        favorite_dialog.setCanceledOnTouchOutside(true);

        LinearLayout favorite_features = (LinearLayout) LinearLayout.inflate(this, R.layout.diag_favorite_features, null);
//         height
        ((TextView) favorite_features.findViewById(R.id.diag_features_title)).setHeight((int) (vHeight_075 * 0.12));
        ((LinearLayout) favorite_features.findViewById(R.id.diag_features_add_layout)).getLayoutParams().height = (int) (vHeight_075 * 0.06);
        ((LinearLayout) favorite_features.findViewById(R.id.diag_features_button)).getLayoutParams().height = (int) (vHeight_075 * 0.12);
//             RecyclerView init
        RecyclerView recyclerView = (RecyclerView) favorite_features.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        // With more than seven groups, the list height is capped at 70% of vHeight_075 so the list
        // scrolls inside the dialog.
        if (temp_GroupInfo.size() > 7)
            recyclerView.getLayoutParams().height = (int) (vHeight_075 * 0.7);

        switch (status) {
//            建立修改群組呼叫
            case "edit":
                favorite_dialog.setContentView(favorite_features, new ViewGroup.LayoutParams(vWidth_075, ViewGroup.LayoutParams.WRAP_CONTENT));
                //height
                ((LinearLayout) favorite_features.findViewById(R.id.diag_features_add_layout)).getLayoutParams().height = (int) (vHeight_075 * 0.06);
                // The adapter works on temp_GroupInfo and reports back through this activity's
                // onStartDrag and onRename.
                FavoriteGroupEditRecyclerAdapter adapter = new FavoriteGroupEditRecyclerAdapter(temp_GroupInfo, (int) (vHeight_075 * 0.1), this);
                recyclerView.setAdapter(adapter);
                // touchHelper is kept in a field so onStartDrag can start a drag for the adapter.
                RecyclerView_TouchHelper touchHelper_CallBack = new RecyclerView_TouchHelper(adapter);
                touchHelper = new ItemTouchHelper(touchHelper_CallBack);
                touchHelper.attachToRecyclerView(recyclerView);

                //                新增編輯功能
                ((ImageView) favorite_features.findViewById(R.id.diag_add_group)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This dialog closes first. Closing the rename dialog reopens it with null
                        // data, so the working copy is kept.
                        favorite_dialog.dismiss();
                        showDialogRename("", -1);
                    }
                });
//                點擊儲存編輯
                ((TextView) favorite_features.findViewById(R.id.diag_btn_done)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // GroupInfo is rebuilt from the working copy in its current, possibly
                        // reordered, order.
                        if (GroupInfo != null)
                            GroupInfo.clear();
                        else
                            GroupInfo = new ArrayList<>();

                        Iterator<HashMap<String, String>> it = temp_GroupInfo.iterator();
                        while (it.hasNext()) {
                            HashMap<String, String> item = it.next();
                            if (item.get("delete_check").equals("1")) {
                                // A group marked for deletion with groupcheck "0" was added in
                                // this session and never saved, so it is simply dropped. Saved
                                // groups are removed through DeleteGroupData, and StoreDatas is
                                // refreshed on success.
                                if (!item.get("groupcheck").equals("0")) {
                                    _Favorite_new.ReturnCode deletegroupcode = _Favorite_new.DeleteGroupData(Favorite.this, item.get("groupcheck"));
                                    if (deletegroupcode == _Favorite_new.ReturnCode.Success) {
                                        StoreDatas = _Favorite_new.StoreDatas;
                                    }
                                }
                            } else {
                                // Kept groups lose the dialog-only flag before they are saved.
                                item.remove("delete_check");
                                if (item.get("groupcheck").equals("0")) {
                                    // New groups get their id here: GroupNumber 4 gives "A4A", and
                                    // the next new group gets "A5A".
                                    item.put("groupcheck", "A" + GroupNumber + "A");
                                    GroupNumber++;
                                }
                                GroupInfo.add(new HashMap<>(item));
                            }
                        }
                        // The list and the counter are both saved before the tabs are rebuilt, so
                        // numbering continues on the next launch.
                        savedata(GroupInfo, "group_list", Group);
                        savedata.setGroupSize("group_list_number", GroupNumber);

                        //更新分頁框
                        initTabData();
                        // Tabs and pages are rebuilt in the order initTabData, initTab,
                        // initViewPager, because each step uses the result of the one before.
                        initTab();
                        initViewPager();
                        favorite_dialog.dismiss();
                    }
                });
                break;
//            複製功能
            case "copy":

                // Copy mode uses a narrower dialog and zeroes the height of the add row, so no
                // group can be created here.
                favorite_dialog.setContentView(favorite_features, new ViewGroup.LayoutParams(vWidth_06, ViewGroup.LayoutParams.WRAP_CONTENT));
                //                height
                ((LinearLayout) favorite_features.findViewById(R.id.diag_features_add_layout)).getLayoutParams().height = 0;
                FavoriteGroupCopyRecyclerAdapter copyadapter = new FavoriteGroupCopyRecyclerAdapter(temp_GroupInfo, (int) (vHeight_075 * 0.1));
                recyclerView.setAdapter(copyadapter);


                ((TextView) favorite_features.findViewById(R.id.diag_btn_done)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This local update_check hides the field of the same name; it only
                        // records whether any group was chosen.
                        boolean update_check = false;
                        boolean update_fail_check = true;
                        Iterator<HashMap<String, String>> it = temp_GroupInfo.iterator();
                        _Favorite_new.ReturnCode code;
                        while (it.hasNext()) {
                            HashMap<String, String> item = it.next();
                            if (item.get("delete_check").equals("1")) {
                                update_check = true;
                                // Key 9 identifies the favorite to _Favorite_new, and the favorite
                                // is added to each chosen group in turn. A single failure
                                // suppresses the success message, but the reload still happens.
                                code = _Favorite_new.Update(Favorite.this, item_data.get(9).toString(), item.get("groupcheck"), "AddGroup");
                                if (code == _Favorite_new.ReturnCode.Failed)
                                    update_fail_check = false;
                            }
                        }
                        // With no group chosen, the dialog just closes with no reload or message.
                        if (update_check) {
                            StoreDatas = _Favorite_new.StoreDatas;
                            UpdateBroadcast();
                            if (update_fail_check)
                                //                        複製資料成功
                                show(getResources().getString(R.string.group_copy_success));
                        }

                        Favorite.this.favorite_dialog.dismiss();
                    }
                });
                break;
        }

        ((TextView) favorite_features.findViewById(R.id.diag_btn_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favorite_dialog.dismiss();
            }
        });


        // The dialog is not shown while the activity is finishing or while this instance is
        // already showing.
        if (!isFinishing() && !favorite_dialog.isShowing())
            favorite_dialog.show();

    }

    private Dialog rename_dialog = null;
    ImageView diag_name_clear;
    EditText diag_name_et;
    TextView diag_name_set;


    /**
     * Name dialog for a new group (position -1, empty status) or for renaming the group at
     * position in temp_GroupInfo, where status is its current name.
     */
    public void showDialogRename(String status, final int position) {
        rename_dialog = new Dialog(this, R.style.popupDialog);
        rename_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rename_dialog.setCanceledOnTouchOutside(true);

        LinearLayout layout = (LinearLayout) LinearLayout.inflate(this.getLayoutInflater().getContext(), R.layout.diag_favorite_rename, null);
        rename_dialog.setContentView(layout, new ViewGroup.LayoutParams(vWidth_075, vHeight_035));

        diag_name_et = (EditText) rename_dialog.findViewById(R.id.seach_edit_text);
        diag_name_clear = (ImageView) rename_dialog.findViewById(R.id.btn_clear_search);
        diag_name_set = (TextView) rename_dialog.findViewById(R.id.btn_sent);
        TextView diag_name_cancel = (TextView) rename_dialog.findViewById(R.id.btn_cancel);

        //                    初始化字樣
//        默認字樣

        switch (status) {
            // A built-in name in either language is prefilled as the label in the current
            // language.
            case "全部":
            case "All":
                diag_name_et.setText(getResources().getString(R.string.diag_all_title));
                break;
            case "回家":
            case "Home":
                diag_name_et.setText(getResources().getString(R.string.tab_gohome));
                break;
            case "上班":
            case "Work":
                diag_name_et.setText(getResources().getString(R.string.tab_work));
                break;
            case "玩樂":
            case "Travel":
                diag_name_et.setText(getResources().getString(R.string.tab_play));
                break;
            default:
                diag_name_et.setText(status);
                break;
        }

//            規則

        if (!status.equals("")) {
            // The send button is enabled only while the field has text. This line sets it for the
            // initial text, and the watcher below updates it on every change.
            diag_name_clear.setVisibility(View.VISIBLE);
            diag_name_set.setEnabled(true);
        } else {
            diag_name_clear.setVisibility(View.GONE);
            diag_name_set.setEnabled(false);
        }
        diag_name_et.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    diag_name_clear.setVisibility(View.VISIBLE);
                    diag_name_set.setEnabled(true);
                } else {
                    diag_name_clear.setVisibility(View.GONE);
                    diag_name_set.setEnabled(false);
                }
            }

            // 在TextBox的Text變更前呼叫
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // 在TextBox的Text變更後呼叫
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        //   清除按鈕監聽事件
        diag_name_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also disables the send button through the watcher.
                diag_name_clear.setVisibility(View.GONE);
                diag_name_et.setText("");
            }
        });

        diag_name_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rename_dialog.dismiss();
            }
        });

        //        確認群組名稱儲存
        diag_name_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                名字非空

                if (diag_name_et.getText().toString().length() > 0) {
//                   換取名字
                    String FavoriteGroupName = diag_name_et.getText().toString();

                    // The name is compared exactly against every group in the working copy,
                    // including the one being renamed, so a custom name saved unchanged counts as
                    // already existing.
                    boolean exist = false;
                    for (int i = 0; i < temp_GroupInfo.size(); i++) {
                        if (temp_GroupInfo.get(i).get("groupname").equals(FavoriteGroupName))
                            exist = true;
                    }

                    if (!exist) {
//                        改名 (-1 means a new group)
                        if (position >= 0) {
                            // Only the working copy is renamed; GroupInfo changes when Done is
                            // pressed in the edit dialog.
                            temp_GroupInfo.get(position).put("groupname", diag_name_et.getText().toString());
                        } else {
                            HashMap<String, String> temp_data = new HashMap<>();
                            temp_data.put("groupname", diag_name_et.getText().toString());
                            // groupcheck "0" marks a group that has no id yet; Done assigns one.
                            temp_data.put("groupcheck", "0");
                            temp_data.put("delete_check", "0");
                            temp_GroupInfo.add(temp_data);
                        }
                        rename_dialog.dismiss();
                    } else
                        //                        群組名已存在
                        show(getResources().getString(R.string.tab_group_exist));
                }
            }
        });


        // Every way of closing this dialog, including cancel and outside taps, reopens the edit
        // dialog with null data so unsaved edits survive.
        rename_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showDialogFeatures(null, "edit", null);
            }
        });


        if (!isFinishing() && !rename_dialog.isShowing())
            rename_dialog.show();

    }

    /**
     * Called by the edit adapter; touchHelper was set when the edit dialog was built.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    private Dialog item_dialog = null;

    /**
     * Options for one favorite: data is its StoreDatas map and status is the group id of the tab
     * it was opened from. Under "A0A" the dialog offers deleting the favorite and copying it into
     * other groups. Under any other group it hides delete, and the group option removes the
     * favorite from that group.
     */
    public void showDialogItemFeatures(final HashMap<Integer, Object> data, final String status) {
        item_dialog = new Dialog(this, R.style.popupDialog);
        item_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        item_dialog.setCanceledOnTouchOutside(true);

        LinearLayout layout = (LinearLayout) LinearLayout.inflate(this.getLayoutInflater().getContext(), R.layout.diag_favorite_item_features, null);
        item_dialog.setContentView(layout, new ViewGroup.LayoutParams(vWidth_06, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (!status.equals("A0A")) {
            ((LinearLayout) item_dialog.findViewById(R.id.Item_delete_favorite)).setVisibility(View.GONE);
            ((TextView) item_dialog.findViewById(R.id.Item_group_tv)).setText(getResources().getString(R.string.delete_group));
        }
        // Key 8 equal to "1" means the favorite is on the widget, so the option reads as removal.
        if (data.get(8).toString().equals("1")) {
            ((TextView) item_dialog.findViewById(R.id.Item_widget_tv)).setText(getResources().getString(R.string.delete_widget));
        }
        // The group option is hidden when GroupInfo holds a single group.
        if (GroupInfo.size() == 1) {
            ((LinearLayout) item_dialog.findViewById(R.id.Item_group)).setVisibility(View.GONE);
        }

//             站名
        ((TextView) item_dialog.findViewById(R.id.stop_name)).setText(data.get(3).toString());

        //        Widget
        ((LinearLayout) item_dialog.findViewById(R.id.Item_widget)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Widget display is toggled through Update with "0" or "1". StoreDatas and the
                // fragments are refreshed only on success, but the dialog closes either way.
                if (data.get(8).toString().equals("1")) {
                    _Favorite_new.ReturnCode code = _Favorite_new.Update(Favorite.this, data.get(9).toString(), "0", "Widget");
                    if (code == _Favorite_new.ReturnCode.Success) {
                        StoreDatas = _Favorite_new.StoreDatas;
                        UpdateBroadcast();
                        show(getString(R.string.widget_remove_success));
                    }
                    item_dialog.dismiss();
                } else {
                    int widget_number = 0;

                    for (HashMap<Integer, Object> favorite_data : StoreDatas) {
                        if (favorite_data.get(8).toString().equals("1"))
                            widget_number++;
                    }
                    // At most six favorites can be on the widget: with 5 marked, adding this one
                    // makes 6; with 6 marked, the info dialog opens instead.
                    if (widget_number < 6) {
                        _Favorite_new.ReturnCode code = _Favorite_new.Update(Favorite.this, data.get(9).toString(), "1", "Widget");
                        if (code == _Favorite_new.ReturnCode.Success) {
                            StoreDatas = _Favorite_new.StoreDatas;
                            UpdateBroadcast();
                            show(getString(R.string.widget_add_success));
                        }
                        item_dialog.dismiss();
                    } else {
                        item_dialog.dismiss();
                        showDialogWidgetInfo();
                    }
                }
            }
        });
//        刪除我的最愛
        ((LinearLayout) item_dialog.findViewById(R.id.Item_delete_favorite)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // DelData removes the favorite; on success this class takes the updated list and
                // broadcasts.
                _Favorite_new.ReturnCode code = _Favorite_new.DelData(Favorite.this, data);
                if (code == _Favorite_new.ReturnCode.Success) {
                    StoreDatas = _Favorite_new.StoreDatas;
                    UpdateBroadcast();
                    show(getString(R.string.favorite_delete_success));
                }
                item_dialog.dismiss();


            }
        });
//        刪除群組
        ((LinearLayout) item_dialog.findViewById(R.id.Item_group)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                     delete group
                if (!status.equals("A0A")) {
                    // Removes the favorite from the current group only, passing status as the
                    // group id.
                    _Favorite_new.ReturnCode code = _Favorite_new.Update(Favorite.this, data.get(9).toString(), status, "DeleteGroup");
                    if (code == _Favorite_new.ReturnCode.Success) {
                        StoreDatas = _Favorite_new.StoreDatas;
                        UpdateBroadcast();
                        show(getString(R.string.group_remove_success));
                    }
                    item_dialog.dismiss();

                } else {
                    item_dialog.dismiss();
                    // Under "A0A" the option opens the copy dialog for this favorite, which lists
                    // GroupInfo without its first entry.
                    showDialogFeatures(GroupInfo, "copy", data);
                }
            }
        });

//        公車的資訊
        ((LinearLayout) item_dialog.findViewById(R.id.Item_bus_info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item_dialog.dismiss();

                Bundle bundle = new Bundle();

                bundle.putString("RouteID", data.get(1).toString());
                bundle.putString("RouteType", data.get(6).toString());
                bundle.putString("RouteName", data.get(0).toString());
                bundle.putString("Destination", data.get(11).toString());
                bundle.putString("Departure", data.get(10).toString());
                // Direction "1" maps to GoBack_Tag 0 and "2" maps to 1; any other value leaves
                // GoBack_Tag unset.
                String GoBack = data.get(5).toString();
                switch (GoBack) {
                    case "1":
                        bundle.putInt("GoBack_Tag", 0);
                        break;
                    case "2":
                        bundle.putInt("GoBack_Tag", 1);
                        break;
                }
                // Key 10 goes out as Departure and key 11 as Destination, the values filled in
                // onCreate.
                SendInformatToNext(null, bundle, "gc", RealTimeRoute.class);
            }
        });


//        經過的公車
        ((LinearLayout) item_dialog.findViewById(R.id.Item_through_route)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item_dialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("StopID", data.get(2).toString());
                bundle.putString("StopName", data.get(3).toString());
                bundle.putString("RouteID", data.get(1).toString());
                bundle.putString("Type", data.get(6).toString());
                bundle.putString("Status", "Favorite");
                SendInformatToNext(null, bundle, "gc", ThroughRoute.class);
            }
        });


        if (!isFinishing() && !item_dialog.isShowing())
            item_dialog.show();
    }

    private Dialog info_dialog = null;

    /**
     * Notice shown when six favorites are already on the widget; its only button closes it.
     */
    public void showDialogWidgetInfo() {
        info_dialog = new Dialog(this, R.style.popupDialog);
        info_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        info_dialog.setCanceledOnTouchOutside(true);

        LinearLayout layout = (LinearLayout) LinearLayout.inflate(this.getLayoutInflater().getContext(), R.layout.diag_favorite_widgetinfo, null);
        info_dialog.setContentView(layout, new ViewGroup.LayoutParams(vWidth_06, vHeight_035));

        TextView btn_sure = (TextView) info_dialog.findViewById(R.id.btn_sure);

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info_dialog.dismiss();
            }
        });


        if (!isFinishing() && !info_dialog.isShowing())
            info_dialog.show();
    }

    /**
     * Posts UpDateRunnable. It is non-null only between onResume starting the loop and onPause or
     * onDestroy stopping it.
     */
    Handler handler = null;

    /**
     * Called by the edit adapter with a group's name and index. The edit dialog closes and the
     * rename dialog opens; closing the rename dialog reopens the edit dialog.
     */
    @Override
    public void onRename(String group_name, int position) {
        if (favorite_dialog != null && favorite_dialog.isShowing())
            favorite_dialog.dismiss();
        showDialogRename(group_name, position);
    }
}
