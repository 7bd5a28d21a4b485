/*
 * Builds a screen for picking a bus route. On a worker thread it downloads city and highway route
 * lists as XML, merges them, and removes duplicate IDs. It then sends JSON request 11 to find
 * routes to flag before filling the list. A numeric pad types a keyword of up to six digits, and
 * the list keeps only routes whose short name starts with it. A gray pad slides in to pick a route
 * group or an operator, which filters the list by group number or provider ID. Favorite ("Common")
 * flags are kept in step across RoutesData, AllRoutes and GroupRoutes, and are saved through
 * savedata under "CommonRoute".
 */
package tms.tw.publictransit.TaichungCityBus;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The two adapters call back into this activity: the route list calls
 * FromRouteSelectRecyclerAdapter and CommonRouteStatus, and the gray-pad picker list calls
 * FromKeyboardSelectRecyclerAdapter.
 */
public class RouteSelect extends MainModule implements RouteSelectRecyclerAdapter.OnItemEffectListener, KeyboardSelectRecyclerAdapter.OnItemEffectListener {
    /**
     * The route list sits in the main body, and the picker list sits inside the gray pad. Both
     * views are found by the same id but in different parent layouts.
     */
    private RecyclerView_EmptyView route_recyclerView;
    private RecyclerView_EmptyView keyboard_recyclerView;
    private RouteSelectRecyclerAdapter route_recyclerAdapter;
    private KeyboardSelectRecyclerAdapter keyboard_recyclerAdapter;

    /**
     * number_key is the blue digit pad and number_key_gray is the gray picker pad. Both are
     * stacked in one container. buttom_keyboard_open is the bar that reopens a closed pad.
     */
    LinearLayout RouteSelectLayout, number_key, number_key_gray, buttom_keyboard_open, RouteType_Layout, DataList_Layout, empty_HotRoutes;
    RelativeLayout keyboard_open_key, RouteList_layout;
    /**
     * Slide-in and slide-out animations for the gray pad. Their end listeners, set in
     * setAnimation, hide whichever pad is covered or leaving.
     */
    Animation animation_in_for_right, animation_out_for_right;

    /**
     * Typed route-number prefix. UpdataView caps it at six characters, and FoundRoutes matches it
     * against ShortName.
     */
    StringBuilder KeyWord = new StringBuilder();
    /**
     * Raw routes appended by CityRoutes and then HighwayRoutes, in download order. Duplicate IDs
     * stay in this list; only AllRoutes is deduplicated.
     */
    ArrayList<HashMap<String, String>> RoutesData = new ArrayList<>();
    /**
     * Deduplicated route list built from the same map objects as RoutesData. Setting "Common" on a
     * map through one list shows through the other.
     */
    ArrayList<HashMap<String, String>> AllRoutes = new ArrayList<>();
    /**
     * Operator entries read for the gray pad. Each has a "type" of "0" or "1" and a "ProviderId"
     * that is matched against the routes.
     */
    ArrayList<HashMap<String, String>> AllTraders = new ArrayList<>();
    /**
     * Routes parsed from the group feed. Each is tagged with the "number" of the group it was
     * listed under.
     */
    ArrayList<HashMap<String, String>> GroupRoutes = new ArrayList<>();
    /**
     * One entry per route group, holding number, id, display name and a "ClickOn" highlight flag.
     */
    ArrayList<HashMap<String, String>> GroupRoute_list = new ArrayList<>();
    /**
     * Current unfiltered set for the route list. FoundRoutes narrows it by KeyWord each time the
     * view is redrawn.
     */
    ArrayList<HashMap<String, String>> UpdataRoutes = new ArrayList<>();
    /**
     * Operators shown in the gray pad for the current trader_type. The list is cleared and
     * refilled from AllTraders rather than replaced.
     */
    ArrayList<HashMap<String, String>> UpdataTraders = new ArrayList<>();
    /**
     * Saved favorites, one map with an "ID" key per route. It is reloaded from and written back to
     * savedata "CommonRoute".
     */
    ArrayList<HashMap<String, String>> mCommon = new ArrayList<>();
    /**
     * Result of request 11. Each object's "routeid" that matches a route ID sets that route's
     * TransportationType to "1".
     */
    JSONArray TransportationRoutes  = new JSONArray();

    /**
     * Values used in this class: 0 all routes, 1 group picker opened, 3 favorites, -2 after a
     * group was chosen, -3 after an operator was chosen.
     */
    private int type = 0; // 目前顯示的路線類型，預設為所有路線ALL Routes

    private int trader_type = 0; // 業者的型態： 0為公車； 1為客運； 2為全部
    /**
     * Chooses which pad "KeyboardOpen" reshows: true for the blue digit pad, false for the gray
     * picker pad.
     */
    private boolean isBlue = true;
    /**
     * ID of the route last opened in RealTimeRoute. onResume uses it to reconcile that route's
     * favorite flag and then resets it to "".
     */
    private String mRouteID = "";

    /**
     * Builds the layout and then starts the download chain only when a network is available.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mainlayout);
        // Registers this activity to receive ApiConnectFinish for request 11, which
        // RoutesDataCollation sends at the end of the chain.
        apiConnectInterFace = this;
        AppKPI("2");
        // Must run before the offline branch below, because that branch looks up empty_data inside
        // RouteSelectLayout, which this call inflates.
        CreateWidget();
        if (isOnline()) {
            // The parsers append to RoutesData, so it is emptied before the chain starts. Without
            // this, earlier routes would stay in the list.
            RoutesData.clear();
            GetApi("CityRoutes");
        } else {
            // Offline, no download runs and RoutesData stays empty. onClick then ignores every
            // tap, including the menu button.
            TextView empty_data = (TextView) RouteSelectLayout.findViewById(R.id.empty_data);
            empty_data.setText(getResources().getString(R.string.NoData));
        }
    }

    /**
     * Inflates the top bar, the route-select body, both pads and the reopen bar into their
     * containers, sets up both lists, and registers this activity as the click listener for each
     * button.
     */
    private void CreateWidget() {
        RelativeLayout layout = (RelativeLayout) RelativeLayout.inflate(this, R.layout.top_menu, null);
        RelativeLayout TopLayout = (RelativeLayout) findViewById(R.id.TopLayout);
        // The top bar is 9 percent of the screen height. For example, a vHeight of 1920 gives
        // (int)(172.8) = 172 pixels.
        TopLayout.addView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                (int) (vHeight * 0.09)));

        RouteSelectLayout = (LinearLayout) LinearLayout.inflate(this, R.layout.ctl_routeselect, null);
        RelativeLayout ContentLayout = (RelativeLayout) findViewById(R.id.ContentLayout);
        ContentLayout.addView(RouteSelectLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));

        number_key = (LinearLayout) LinearLayout.inflate(this, R.layout.number_keyboard, null);
        RelativeLayout number_layout = (RelativeLayout) RouteSelectLayout.findViewById(R.id.number_layout);
        number_layout.addView(number_key, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));

        // The gray pad is added after the blue pad to the same container, so it draws on top. It
        // starts hidden until a group or operator picker opens.
        number_key_gray = (LinearLayout) LinearLayout.inflate(this, R.layout.number_keyboard_gray, null);
        number_layout.addView(number_key_gray, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));
        number_key_gray.setVisibility(View.GONE);

        buttom_keyboard_open = (LinearLayout) LinearLayout.inflate(this, R.layout.buttom_keyboard_open, null);
        keyboard_open_key = (RelativeLayout) RouteSelectLayout.findViewById(R.id.buttom_layout);
        keyboard_open_key.addView(buttom_keyboard_open, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));

        RouteList_layout = (RelativeLayout) RouteSelectLayout.findViewById(R.id.RouteList_layout);
        // These layouts belong to the gray pad, not the main body. ChangeScale shows
        // RouteType_Layout for operators and hides it for groups.
        RouteType_Layout = (LinearLayout) number_key_gray.findViewById(R.id.RouteType_Layout);
        DataList_Layout = (LinearLayout) number_key_gray.findViewById(R.id.DataList_Layout);

        // Loads the animations before any click handler can start them.
        setAnimation();

        TextView main_title = (TextView) findViewById(R.id.TitleTv);
        main_title.setText(getString(R.string.Dynamic_Bus_Information));

        TextView top_Tv = (TextView) RouteSelectLayout.findViewById(R.id.top_Tv);
        top_Tv.setText(getString(R.string.All_Routes));

        ImageView menu = (ImageView) findViewById(R.id.menu);
        menu.setOnClickListener(this);
        route_recyclerView = (RecyclerView_EmptyView) RouteSelectLayout.findViewById(R.id.recyclerView);
        keyboard_recyclerView = (RecyclerView_EmptyView) number_key_gray.findViewById(R.id.recyclerView);
        View empty_iv = RouteSelectLayout.findViewById(R.id.empty_iv);
        empty_HotRoutes = (LinearLayout) RouteSelectLayout.findViewById(R.id.empty_HotRoutes);

        SetNavMenu();

        route_recyclerAdapter = new RouteSelectRecyclerAdapter(vHeight_008, this); // 1.建立Adapter
        route_recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)); // 2.建立LayoutManager
        route_recyclerView.setAdapter(route_recyclerAdapter); // 3.設定Adapter
        // When the adapter has no items, the list shows empty_iv instead.
        route_recyclerView.setEmptyView(empty_iv);
        route_recyclerView.addItemDecoration(new RecyclerView_Decoration_LinearLayoutManager(this, getResources()
                .getDrawable(R.drawable.recycler_divider), LinearLayoutManager.VERTICAL, (int) getResources()
                .getDimension(R.dimen.Padding05), (int) getResources().getDimension(R.dimen.Padding05), RecyclerView_Decoration_LinearLayoutManager.LAST_SHOW));

        keyboard_recyclerAdapter = new KeyboardSelectRecyclerAdapter(vHeight_005, this); // 1.建立Adapter
        keyboard_recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)); // 2.建立LayoutManager
        keyboard_recyclerView.setAdapter(keyboard_recyclerAdapter);

        // Blue pad: buttons 0 to 9 type digits, 10 deletes, 11 shows favorites, 12 opens a web
        // page, 13 opens groups, 14 shows all routes, and 15 closes the pad.
        TextView number_btn_0 = (TextView) number_key.findViewById(R.id.number_btn_0);
        TextView number_btn_1 = (TextView) number_key.findViewById(R.id.number_btn_1);
        TextView number_btn_2 = (TextView) number_key.findViewById(R.id.number_btn_2);
        TextView number_btn_3 = (TextView) number_key.findViewById(R.id.number_btn_3);
        TextView number_btn_4 = (TextView) number_key.findViewById(R.id.number_btn_4);
        TextView number_btn_5 = (TextView) number_key.findViewById(R.id.number_btn_5);
        TextView number_btn_6 = (TextView) number_key.findViewById(R.id.number_btn_6);
        TextView number_btn_7 = (TextView) number_key.findViewById(R.id.number_btn_7);
        TextView number_btn_8 = (TextView) number_key.findViewById(R.id.number_btn_8);
        TextView number_btn_9 = (TextView) number_key.findViewById(R.id.number_btn_9);
        TextView number_btn_10 = (TextView) number_key.findViewById(R.id.number_btn_10);
        ImageView number_btn_11 = (ImageView) number_key.findViewById(R.id.number_btn_11);
        TextView number_btn_12 = (TextView) number_key.findViewById(R.id.number_btn_12);
        TextView number_btn_13 = (TextView) number_key.findViewById(R.id.number_btn_13);
        TextView number_btn_14 = (TextView) number_key.findViewById(R.id.number_btn_14);
        LinearLayout number_btn_15 = (LinearLayout) number_key.findViewById(R.id.number_btn_15);
        LinearLayout keyboard_open = (LinearLayout) keyboard_open_key.findViewById(R.id.keyboard_open);
        LinearLayout search_layout = (LinearLayout) RouteSelectLayout.findViewById(R.id.search_layout);

        number_btn_0.setOnClickListener(this);
        number_btn_1.setOnClickListener(this);
        number_btn_2.setOnClickListener(this);
        number_btn_3.setOnClickListener(this);
        number_btn_4.setOnClickListener(this);
        number_btn_5.setOnClickListener(this);
        number_btn_6.setOnClickListener(this);
        number_btn_7.setOnClickListener(this);
        number_btn_8.setOnClickListener(this);
        number_btn_9.setOnClickListener(this);
        number_btn_10.setOnClickListener(this);
        number_btn_11.setOnClickListener(this);
        number_btn_12.setOnClickListener(this);
        number_btn_13.setOnClickListener(this);
        number_btn_14.setOnClickListener(this);
        number_btn_15.setOnClickListener(this);
        keyboard_open.setOnClickListener(this);
        search_layout.setOnClickListener(this);

        // Gray pad: button 16 slides it back out, 17 to 19 pick all, bus or highway operators, and
        // 20 closes it.
        ImageView number_btn_16 = (ImageView) number_key_gray.findViewById(R.id.number_btn_16);
        TextView number_btn_17 = (TextView) number_key_gray.findViewById(R.id.number_btn_17);
        TextView number_btn_18 = (TextView) number_key_gray.findViewById(R.id.number_btn_18);
        TextView number_btn_19 = (TextView) number_key_gray.findViewById(R.id.number_btn_19);
        LinearLayout number_btn_20 = (LinearLayout) number_key_gray.findViewById(R.id.number_btn_20);

        number_btn_16.setOnClickListener(this);
        number_btn_17.setOnClickListener(this);
        number_btn_18.setOnClickListener(this);
        number_btn_19.setOnClickListener(this);
        number_btn_20.setOnClickListener(this);
    }

    /**
     * Taps are handled only once RoutesData holds at least one downloaded route. Each button maps
     * to a view mode, a keyword edit or a pad change.
     */
    @Override
    public void onClick(View v) {
        if (!RoutesData.isEmpty()) {
            switch (v.getId()) {
                case R.id.menu:
                    switchDrawer();
                    break;
                case R.id.keyboard_open:
                    ChangeScale("KeyboardOpen");
                    break;
                case R.id.search_layout:
                    // Tapping the search bar reopens a pad when either pad is hidden.
                    if (number_key.getVisibility() == View.GONE || number_key_gray.getVisibility() == View.GONE) {
                        ChangeScale("KeyboardOpen");
                    }
                    break;
                case R.id.number_btn_0:
                    // Digits are accepted only while the empty-favorites placeholder is hidden.
                    // Typing "3" then "0" leaves KeyWord as "30".
                    if (empty_HotRoutes.getVisibility() == View.GONE) {
                        UpdataView(-1, "0");
                    }
                    break;
                case R.id.number_btn_1:
                    if (empty_HotRoutes.getVisibility() == View.GONE) {
                        UpdataView(-1, "1");
                    }
                    break;
                case R.id.number_btn_2:
                    if (empty_HotRoutes.getVisibility() == View.GONE) {
                        UpdataView(-1, "2");
                    }
                    break;
                case R.id.number_btn_3:
                    if (empty_HotRoutes.getVisibility() == View.GONE) {
                        UpdataView(-1, "3");
                    }
                    break;
                case R.id.number_btn_4:
                    if (empty_HotRoutes.getVisibility() == View.GONE) {
                        UpdataView(-1, "4");
                    }
                    break;
                case R.id.number_btn_5:
                    if (empty_HotRoutes.getVisibility() == View.GONE) {
                        UpdataView(-1, "5");
                    }
                    break;
                case R.id.number_btn_6:
                    if (empty_HotRoutes.getVisibility() == View.GONE) {
                        UpdataView(-1, "6");
                    }
                    break;
                case R.id.number_btn_7:
                    if (empty_HotRoutes.getVisibility() == View.GONE) {
                        UpdataView(-1, "7");
                    }
                    break;
                case R.id.number_btn_8:
                    if (empty_HotRoutes.getVisibility() == View.GONE) {
                        UpdataView(-1, "8");
                    }
                    break;
                case R.id.number_btn_9:
                    if (empty_HotRoutes.getVisibility() == View.GONE) {
                        UpdataView(-1, "9");
                    }
                    break;
                // Delete button. Its effect depends on whether the empty-favorites placeholder is
                // showing and whether any keyword is left.
                case R.id.number_btn_10:
                    if (empty_HotRoutes.getVisibility() == View.GONE) {
                        // Restores the search bar and the no-data text before the list changes.
                        ChangeScale("Del");
                        // With text left, one character is removed. With an empty keyword, the
                        // view falls back to all routes and hides the favorites star.
                        if (KeyWord.length() != 0) {
                            UpdataView(-1, "-1");
                        } else {
                            type = 0;
                            TextView top_Tv = (TextView) RouteSelectLayout.findViewById(R.id.top_Tv);
                            top_Tv.setText(getString(R.string.All_Routes));

                            ImageView title_star = (ImageView) RouteSelectLayout.findViewById(R.id.title_star);
                            title_star.setVisibility(View.GONE);
                            UpdataView(type, "-2");
                        }
                    } else {
                        // On the empty favorites screen there is nothing to delete, so the button
                        // returns to all routes.
                        type = 0;
                        ChangeScale("All");
                        TextView top_Tv = (TextView) RouteSelectLayout.findViewById(R.id.top_Tv);
                        top_Tv.setText(getString(R.string.All_Routes));
                        UpdataView(type, "-2");
                    }
                    break;
                case R.id.number_btn_11:
                    // Favorites mode: the title changes, the star shows, and UpdataView rebuilds
                    // the list from routes flagged "1".
                    type = 3;
                    TextView top_Tv = (TextView) RouteSelectLayout.findViewById(R.id.top_Tv);
                    top_Tv.setText(getString(R.string.HotRoutes));
                    ChangeScale("HotRoute");
                    UpdataView(type, "-2");
                    break;
                case R.id.number_btn_12:
                    isBlue = false;
                    // Leaves the screen for WebPage with "btn_status" saved as "06". isBlue false
                    // means the gray pad is the one reopened later.
                    savedata.putString("btn_status", "06");
                    SendInformatToNext(null, null, "gc", WebPage.class);
                    break;
                case R.id.number_btn_13:
                    isBlue = false;
                    ChangeScale("Group");
                    // After a group has been picked (type -2), the gray pad is only slid back in
                    // and the filtered list stays. Otherwise type 1 loads or shows the group
                    // picker over all routes.
                    if (type != -2) {
                        type = 1;
                        TextView top_Tv1 = (TextView) RouteSelectLayout.findViewById(R.id.top_Tv);
                        top_Tv1.setText(getString(R.string.All_Routes));
                        UpdataView(type, "-2");
                    } else {
                        UpdataView(type, "-3");
                    }
                    break;
                case R.id.number_btn_14:
                    // Returns to the full route list and clears the keyword.
                    type = 0;
                    TextView top_Tv1 = (TextView) RouteSelectLayout.findViewById(R.id.top_Tv);
                    top_Tv1.setText(getString(R.string.All_Routes));
                    ChangeScale("All");
                    UpdataView(type, "-2");
                    break;
                case R.id.number_btn_15:
                    ChangeScale("KeyboardClose");
                    break;
                case R.id.number_btn_16:
                    // Makes the blue pad visible beneath the gray pad first, so it is in place
                    // when the slide-out ends and hides the gray pad.
                    isBlue = true;
                    number_key.setVisibility(View.VISIBLE);
                    number_key_gray.startAnimation(animation_out_for_right);
                    break;
                case R.id.number_btn_17:
                    // The three operator-type buttons act as tabs: exactly one is marked selected.
                    TextView number_btn_17 = (TextView) number_key_gray.findViewById(R.id.number_btn_17);
                    number_btn_17.setSelected(true);
                    TextView number_btn_18 = (TextView) number_key_gray.findViewById(R.id.number_btn_18);
                    number_btn_18.setSelected(false);
                    TextView number_btn_19 = (TextView) number_key_gray.findViewById(R.id.number_btn_19);
                    number_btn_19.setSelected(false);

                    // trader_type 2 lists every operator. The adapter receives it, and
                    // FromKeyboardSelectRecyclerAdapter gets it back to rebuild the same list.
                    trader_type = 2;
                    if (UpdataTraders != null) {
                        UpdataTraders.clear();
                    }else{
                        UpdataTraders = new ArrayList<>();
                    }
                    for (HashMap<String, String> Temp : AllTraders) {
                        UpdataTraders.add(Temp);
                    }
                    UpdataKeyboard(UpdataTraders, "Trader", true, trader_type);
                    break;
                case R.id.number_btn_18:
                    TextView number_btn_17_1 = (TextView) number_key_gray.findViewById(R.id.number_btn_17);
                    number_btn_17_1.setSelected(false);
                    TextView number_btn_18_1 = (TextView) number_key_gray.findViewById(R.id.number_btn_18);
                    number_btn_18_1.setSelected(true);
                    TextView number_btn_19_1 = (TextView) number_key_gray.findViewById(R.id.number_btn_19);
                    number_btn_19_1.setSelected(false);

                    // trader_type 0 keeps operators whose "type" is "0".
                    trader_type = 0;
                    if (UpdataTraders != null) {
                        UpdataTraders.clear();
                    }else{
                        UpdataTraders = new ArrayList<>();
                    }
                    for (HashMap<String, String> Temp : AllTraders) {
                        if (Temp.get("type").equals("0")) {
                            UpdataTraders.add(Temp);
                        }
                    }
                    UpdataKeyboard(UpdataTraders, "Trader", true, trader_type);
                    break;
                case R.id.number_btn_19:
                    TextView number_btn_17_2 = (TextView) number_key_gray.findViewById(R.id.number_btn_17);
                    number_btn_17_2.setSelected(false);
                    TextView number_btn_18_2 = (TextView) number_key_gray.findViewById(R.id.number_btn_18);
                    number_btn_18_2.setSelected(false);
                    TextView number_btn_19_2 = (TextView) number_key_gray.findViewById(R.id.number_btn_19);
                    number_btn_19_2.setSelected(true);

                    // trader_type 1 keeps operators whose "type" is "1".
                    trader_type = 1;
                    if (UpdataTraders != null) {
                        UpdataTraders.clear();
                    }else{
                        UpdataTraders = new ArrayList<>();
                    }
                    for (HashMap<String, String> Temp : AllTraders) {
                        if (Temp.get("type").equals("1")) {
                            UpdataTraders.add(Temp);
                        }
                    }
                    UpdataKeyboard(UpdataTraders, "Trader", true, trader_type);
                    break;
                case R.id.number_btn_20:
                    // Closes the gray pad and shows the reopen bar in its gray color.
                    ChangeScale("sub_KeyboardClose");
                    break;
            }
        }
    }

    /**
     * After returning from RealTimeRoute, which may have changed a favorite, this reloads the
     * saved favorites and rewrites the "Common" flag of the route that was opened.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mCommon != null){
            mCommon.clear();
        }else{
            mCommon = new ArrayList<>();
        }
        // The reloaded list replaces mCommon. The clear above acts only on the previous list
        // object.
        mCommon = savedata.getArrayList("CommonRoute");
        // Runs only when a route was opened through FromRouteSelectRecyclerAdapter.
        if (!mRouteID.equals("")) {
            // With no saved favorites, the opened route is unflagged in all three lists.
            if (mCommon.size() == 0){
                for (int i = 0; i < RoutesData.size(); i++) {
                    if (RoutesData.get(i).get("ID").equals(mRouteID)) {
                        RoutesData.get(i).put("Common", "0");
                    }
                }
                for (int i = 0; i < AllRoutes.size(); i++) {
                    if (AllRoutes.get(i).get("ID").equals(mRouteID)) {
                        AllRoutes.get(i).put("Common", "0");
                    }
                }
                for (int i = 0; i < GroupRoutes.size(); i++) {
                    if (GroupRoutes.get(i).get("ID").equals(mRouteID)) {
                        GroupRoutes.get(i).put("Common", "0");
                    }
                }
            }else {
                // Favorites are walked in saved order. Each entry before a match writes "0", and a
                // match writes "1" and stops. For saved [A, B] and opened B, A writes 0 and then B
                // writes 1. For an opened C, both write 0.
                for (HashMap<String, String> hashMap : mCommon) {
                    if (hashMap.get("ID").equals(mRouteID)) {
                        for (int i = 0; i < RoutesData.size(); i++) {
                            if (RoutesData.get(i).get("ID").equals(mRouteID)) {
                                RoutesData.get(i).put("Common", "1");
                            }
                        }
                        for (int i = 0; i < AllRoutes.size(); i++) {
                            if (AllRoutes.get(i).get("ID").equals(mRouteID)) {
                                AllRoutes.get(i).put("Common", "1");
                            }
                        }
                        for (int i = 0; i < GroupRoutes.size(); i++) {
                            if (GroupRoutes.get(i).get("ID").equals(mRouteID)) {
                                GroupRoutes.get(i).put("Common", "1");
                            }
                        }
                        break; // 已確認為常用路線，其餘項目不可再覆寫為0
                    } else {
                        for (int i = 0; i < RoutesData.size(); i++) {
                            if (RoutesData.get(i).get("ID").equals(mRouteID)) {
                                RoutesData.get(i).put("Common", "0");
                            }
                        }
                        for (int i = 0; i < AllRoutes.size(); i++) {
                            if (AllRoutes.get(i).get("ID").equals(mRouteID)) {
                                AllRoutes.get(i).put("Common", "0");
                            }
                        }
                        for (int i = 0; i < GroupRoutes.size(); i++) {
                            if (GroupRoutes.get(i).get("ID").equals(mRouteID)) {
                                GroupRoutes.get(i).put("Common", "0");
                            }
                        }
                    }
                }
            }
            // Cleared so later resumes, such as coming back from WebPage, skip this
            // reconciliation.
            mRouteID = "";
            // Redraws with the current set and keyword so the stars reflect the new flags, without
            // re-attaching the adapter.
            UpdataView(-1, "-3");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen; the key event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rebuilds the route list: a type of 0 or more refills UpdataRoutes, then KeybordValue edits
     * KeyWord, and the list is redrawn through FoundRoutes. The parameter named type hides the
     * field, so callers set the field themselves.
     */
    public void UpdataView(int type, String KeybordValue) {
        // 刷新路線顯示,根據選擇不同類型來顯示不同路線 -1:不重新篩選  0：所有路線  1：群組  3：常用路線  -2(群組)-3(業者)已下載，直接顯示鍵盤
        // 另，  KeybordValue -1刪除一字  -2清空  -3不變更輸入且不重設Adapter
       switch (type){
           // After a group or operator pick, the gray pad slides in again over the blue pad, whose
           // hiding is left to the animation's end listener.
           case -3:
           case -2:
               number_key_gray.setVisibility(View.VISIBLE);
               number_key_gray.startAnimation(animation_in_for_right);
               break;
       }
        // A new mode drops the previous set and clears every picker highlight, so no group or
        // operator still appears chosen.
        if (type >= 0) {
            if (UpdataRoutes != null) {
                UpdataRoutes.clear();
            } else {
                UpdataRoutes = new ArrayList<>();
            }
            for (int i = 0; i < GroupRoute_list.size(); i++) {
                GroupRoute_list.get(i).put("ClickOn", "0");
            }
            for (int i = 0; i < UpdataTraders.size(); i++) {
                UpdataTraders.get(i).put("ClickOn", "0");
            }
            switch (type) {
                case 0:
                    UpdataRoutes.addAll(AllRoutes);
                    break;
                // Group mode lists all routes while the picker opens. The first time, GetApi
                // downloads the groups and its callback shows the pad; later the cached list is
                // shown at once.
                case 1:
                    UpdataRoutes.addAll(AllRoutes);
                    trader_type = 2; // 全部業者
                    if (GroupRoute_list == null || GroupRoute_list.isEmpty()) {
                        GetApi("Group");
                    } else {
                        UpdataKeyboard(GroupRoute_list, "Group", true, trader_type);
                        number_key_gray.setVisibility(View.VISIBLE);
                        number_key_gray.startAnimation(animation_in_for_right);
                    }
                    break;
                case 3: // 已找出已收藏之路線
                    // Collects routes whose "Common" is "1". It uses AllRoutes, so each favorite
                    // appears once even if it is duplicated in RoutesData.
                    for (HashMap<String, String> hashMap : AllRoutes) {
                        if (hashMap.get("Common").equals("1")) {
                            UpdataRoutes.add(hashMap);
                        }
                    }
                    // With no favorites, the search bar is hidden and the placeholder shown.
                    // onClick ignores digit keys while that placeholder is visible.
                    if (UpdataRoutes.isEmpty()) {
                        LinearLayout search_layout = (LinearLayout) RouteSelectLayout.findViewById(R.id.search_layout);
                        search_layout.setVisibility(View.INVISIBLE);
                        TextView empty_data = (TextView) RouteSelectLayout.findViewById(R.id.empty_data);
                        empty_data.setVisibility(View.GONE); // 無資料不能顯示自訂「無資料」字串
                        empty_HotRoutes = (LinearLayout) RouteSelectLayout.findViewById(R.id.empty_HotRoutes);
                        empty_HotRoutes.setVisibility(View.VISIBLE);
                    } else {
                        LinearLayout search_layout = (LinearLayout) RouteSelectLayout.findViewById(R.id.search_layout);
                        search_layout.setVisibility(View.VISIBLE);
                        TextView empty_data = (TextView) RouteSelectLayout.findViewById(R.id.empty_data);
                        empty_data.setVisibility(View.VISIBLE);
                        empty_HotRoutes = (LinearLayout) RouteSelectLayout.findViewById(R.id.empty_HotRoutes);
                        empty_HotRoutes.setVisibility(View.GONE);
                    }
                    break;
            }
        }
        // "-1" removes the last character when there is one, "-2" clears the keyword, "-3" keeps
        // it, and any other value is appended.
        switch (KeybordValue) {
            case "-1":
                if (KeyWord.length() != 0) {
                    KeyWord.delete(KeyWord.length() - 1, KeyWord.length());
                }
                break;
            case "-2":
                KeyWord.delete(0, KeyWord.length());
                break;
            case "-3":
                break;
            default:
                // Limits the keyword to six characters. After "123456", a further "7" is ignored.
                if (KeyWord.length() < 6) {
                    KeyWord.append(KeybordValue);
                }
                break;
        }
        TextView main_title = (TextView) findViewById(R.id.search_edit);
        main_title.setText(KeyWord);
        // The adapter receives a new filtered list, and UpdataRoutes itself stays unfiltered for
        // the next keystroke.
        route_recyclerAdapter.RouteSelectUpdata(FoundRoutes(UpdataRoutes, KeyWord.toString()));
        // Every value except "-3" re-attaches the adapter; "-3" only notifies it of changed data.
        if (!KeybordValue.equals("-3")) {
            route_recyclerView.setAdapter(route_recyclerAdapter);
        }
        route_recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Passes the entries, the saved language, the picker kind ("Group" or "Trader") and the trader
     * type to the picker adapter. Callers pass IsReset false after a selection so only the
     * highlight changes.
     */
    public void UpdataKeyboard(ArrayList<HashMap<String, String>> mData, String key, boolean IsReset, int TraderType) {
        keyboard_recyclerAdapter.setdata(mData, savedata.getStringZero("LanguageStatus"), key, TraderType);
        if (IsReset) {
            keyboard_recyclerView.setAdapter(keyboard_recyclerAdapter);
        }
        keyboard_recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Returns routes whose ShortName starts with mString, ignoring case, in their original order.
     * An empty string returns the whole set. A keyword of "30" matches "30" and "300" but not
     * "130".
     */
    private ArrayList<HashMap<String, String>> FoundRoutes(ArrayList<HashMap<String, String>> FoundRoute, String mString) {
        ArrayList<HashMap<String, String>> Id_Founds = new ArrayList<>();
        try {
            for (HashMap<String, String> hashMap : FoundRoute) {
                if (mString.length() > 0) {
                    // The pattern is anchored with "^", so it matches a prefix only. In this class
                    // the keyword holds only characters from the pad buttons.
                    Pattern p = Pattern.compile("^" + mString, Pattern.CASE_INSENSITIVE);
                    Matcher m = p.matcher(hashMap.get("ShortName"));
                    if (m.find()) {
                        Id_Founds.add(hashMap);
                    }
                } else {
                    Id_Founds.add(hashMap); // 若查詢字串為0，回傳所有
                }
            }
        } catch (Exception e) {
            Log.e("FoundRoutes", "Error");
        }
        return Id_Founds;
    }


    /**
     * Switches the screen between layouts. RouteList_layout gets weight 5.0 while a pad is open
     * and 8.21 when both pads are closed. Each case also sets the favorites star, the empty-state
     * views and the search bar for its mode.
     */
    public void ChangeScale(String Type) {
        LinearLayout.LayoutParams layoutParams;
        switch (Type) {
            case "All": // 按下All Routes
                ImageView title_star = (ImageView) RouteSelectLayout.findViewById(R.id.title_star);
                title_star.setVisibility(View.GONE);
                TextView empty_data = (TextView) RouteSelectLayout.findViewById(R.id.empty_data);
                empty_data.setVisibility(View.VISIBLE);
                empty_HotRoutes = (LinearLayout) RouteSelectLayout.findViewById(R.id.empty_HotRoutes);
                empty_HotRoutes.setVisibility(View.GONE);
                // The search bar is INVISIBLE only after an empty favorites view. Restoring it
                // also resets the list weight to the pad-open value.
                if (((LinearLayout) RouteSelectLayout.findViewById(R.id.search_layout)).getVisibility() == View.INVISIBLE) {
                    ((LinearLayout) RouteSelectLayout.findViewById(R.id.search_layout)).setVisibility(View.VISIBLE);
                    layoutParams = (LinearLayout.LayoutParams) RouteList_layout.getLayoutParams();
                    layoutParams.weight = 5.0f;
                    RouteList_layout.setLayoutParams(layoutParams);
                }
                break;
            case "HotRoute": // 按下常用路線
                ImageView title_star_ok = (ImageView) RouteSelectLayout.findViewById(R.id.title_star);
                title_star_ok.setVisibility(View.VISIBLE);
                // The weight is set directly here because the favorites view keeps the pad area
                // open.
                layoutParams = (LinearLayout.LayoutParams) RouteList_layout.getLayoutParams();
                layoutParams.weight = 5.0f;
                RouteList_layout.setLayoutParams(layoutParams);
                break;
            case "Del": // 按Del
                TextView empty_data1 = (TextView) RouteSelectLayout.findViewById(R.id.empty_data);
                empty_data1.setVisibility(View.VISIBLE);
                empty_HotRoutes = (LinearLayout) RouteSelectLayout.findViewById(R.id.empty_HotRoutes);
                empty_HotRoutes.setVisibility(View.GONE);
                if (((LinearLayout) RouteSelectLayout.findViewById(R.id.search_layout)).getVisibility() == View.INVISIBLE) {
                    ((LinearLayout) RouteSelectLayout.findViewById(R.id.search_layout)).setVisibility(View.VISIBLE);
                    layoutParams = (LinearLayout.LayoutParams) RouteList_layout.getLayoutParams();
                    layoutParams.weight = 5.0f;
                    RouteList_layout.setLayoutParams(layoutParams);
                }
                break;
            case "Trader":
                // Operator pickers show the row of operator-type buttons; the "Group" case hides
                // that row.
                RouteType_Layout.setVisibility(View.VISIBLE);
                ImageView title_star1 = (ImageView) RouteSelectLayout.findViewById(R.id.title_star);
                title_star1.setVisibility(View.GONE);
                TextView empty_data2 = (TextView) RouteSelectLayout.findViewById(R.id.empty_data);
                empty_data2.setVisibility(View.VISIBLE);
                empty_HotRoutes = (LinearLayout) RouteSelectLayout.findViewById(R.id.empty_HotRoutes);
                empty_HotRoutes.setVisibility(View.GONE);
                if (((LinearLayout) RouteSelectLayout.findViewById(R.id.search_layout)).getVisibility() == View.INVISIBLE) {
                    ((LinearLayout) RouteSelectLayout.findViewById(R.id.search_layout)).setVisibility(View.VISIBLE);
                    layoutParams = (LinearLayout.LayoutParams) RouteList_layout.getLayoutParams();
                    layoutParams.weight = 5.0f;
                    RouteList_layout.setLayoutParams(layoutParams);
                }
                break;
            case "Group": // 按群組
                RouteType_Layout.setVisibility(View.INVISIBLE);
                ImageView title_star2 = (ImageView) RouteSelectLayout.findViewById(R.id.title_star);
                title_star2.setVisibility(View.GONE);
                TextView empty_data3 = (TextView) RouteSelectLayout.findViewById(R.id.empty_data);
                empty_data3.setVisibility(View.VISIBLE);
                empty_HotRoutes = (LinearLayout) RouteSelectLayout.findViewById(R.id.empty_HotRoutes);
                empty_HotRoutes.setVisibility(View.GONE);
                if (((LinearLayout) RouteSelectLayout.findViewById(R.id.search_layout)).getVisibility() == View.INVISIBLE) {
                    ((LinearLayout) RouteSelectLayout.findViewById(R.id.search_layout)).setVisibility(View.VISIBLE);
                    layoutParams = (LinearLayout.LayoutParams) RouteList_layout.getLayoutParams();
                    layoutParams.weight = 5.0f;
                    RouteList_layout.setLayoutParams(layoutParams);
                }
                break;
            case "KeyboardClose": // 收合數字鍵盤
                // Closing the blue pad gives the list more space and colors the reopen bar blue.
                layoutParams = (LinearLayout.LayoutParams) RouteList_layout.getLayoutParams();
                layoutParams.weight = 8.21f;
                RouteList_layout.setLayoutParams(layoutParams);
                number_key.setVisibility(View.GONE);
                buttom_keyboard_open.setBackgroundResource(R.color.color005995);
                keyboard_open_key.setVisibility(View.VISIBLE);
                break;
            case "KeyboardOpen": // 底下搜尋列點任意處
                layoutParams = (LinearLayout.LayoutParams) RouteList_layout.getLayoutParams();
                layoutParams.weight = 5.0f;
                RouteList_layout.setLayoutParams(layoutParams);
                // Reopens the pad that was last in use, based on isBlue.
                if (isBlue) {
                    number_key.setVisibility(View.VISIBLE);
                } else {
                    number_key_gray.setVisibility(View.VISIBLE);
                }
                keyboard_open_key.setVisibility(View.GONE);
                break;
            // Closes the gray pad; the blue pad is already hidden under it.
            case "sub_KeyboardClose":
                layoutParams = (LinearLayout.LayoutParams) RouteList_layout.getLayoutParams();
                layoutParams.weight = 8.21f;
                RouteList_layout.setLayoutParams(layoutParams);
                number_key_gray.setVisibility(View.GONE);
                buttom_keyboard_open.setBackgroundResource(R.color.color757C87);
                keyboard_open_key.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Prepares the gray pad's slide animations and hides the covered pad when each one ends.
     */
    public void setAnimation() {
        animation_in_for_right = AnimationUtils.loadAnimation(this, R.anim.in_from_right_s);
        animation_out_for_right = AnimationUtils.loadAnimation(this, R.anim.out_to_right_s);
        animation_in_for_right.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            // When the gray pad finishes sliding in, the blue pad under it is hidden, so a later
            // "KeyboardOpen" must make it visible again.
            @Override
            public void onAnimationEnd(Animation arg0) {
                // 動畫效果完消失在透明的部分
                number_key.setVisibility(View.GONE);
            }
        });

        animation_out_for_right.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // When the gray pad finishes sliding out, it is hidden, and the blue pad made visible
            // beforehand remains.
            @Override
            public void onAnimationEnd(Animation animation) {
                // 動畫效果完消失在透明的部分
                number_key_gray.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Removes later entries whose ID repeats an earlier one, keeping the first, and changes the
     * given list in place. The inner loop runs backward so removals do not shift entries it has
     * yet to visit. For IDs [A, B, A, C, A], i = 0 removes indexes 4 and 2, leaving [A, B, C].
     */
    public void RoutesDataCollation(ArrayList<HashMap<String, String>> data) {
        if (!data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                for (int j = data.size() - 1; j > i; j--) {
                    if (data.get(i).get("ID").equals(data.get(j).get("ID"))) {
                        data.remove(j);
                    }
                }
            }
            // Sends request 11 with the JSONArray response type; its answer arrives in
            // ApiConnectFinish, which fills the list.
            apiConnectModule.ConnectGet(11, GetTransportationUrlFromJNI(), "", ApiConnectModule.Default_Timeout, ApiConnectModule.JSONArray, apiConnectInterFace, false);
        } else {
            // Both route downloads failed or were empty: the list shows "no data" instead of loading.
            ((TextView) RouteSelectLayout.findViewById(R.id.empty_data)).setText(getResources().getString(R.string.NoData));
        }
    }

    /**
     * Opens RealTimeRoute for the tapped route with its details in a Bundle, and records the ID so
     * onResume can reconcile its favorite flag.
     */
    @Override
    public void FromRouteSelectRecyclerAdapter(String RouteID, String RouteName, String RouteType, String Departure, String Destination, String Common) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("RouteID", RouteID);
        bundle.putSerializable("RouteName", RouteName);
        bundle.putSerializable("RouteType", RouteType);
        bundle.putSerializable("Departure", Departure);
        bundle.putSerializable("Destination", Destination);
        bundle.putSerializable("Common", Common);
        mRouteID = RouteID;
        SendInformatToNextNoFlag(null, bundle, "gc", RealTimeRoute.class);
    }

    /**
     * Applies a star toggle from the route list: it sets "Common" in all three lists, updates
     * mCommon, shows a message, redraws and saves.
     */
    @Override
    public void CommonRouteStatus(String ID, String Setting) {

        HashMap<String, String> hashMap = new HashMap<String, String>();
        for (int i = 0; i < RoutesData.size(); i++) {
            hashMap.clear();
            if (RoutesData.get(i).get("ID").equals(ID)) {
                RoutesData.get(i).put("Common", Setting);
            }
        }
        for (int i = 0; i < GroupRoutes.size(); i++) {
            if (GroupRoutes.get(i).get("ID").equals(ID)) {
                GroupRoutes.get(i).put("Common", Setting);
            }
        }
        for (int i = 0; i < AllRoutes.size(); i++) {
            if (AllRoutes.get(i).get("ID").equals(ID)) {
                AllRoutes.get(i).put("Common", Setting);
            }
        }
        if (Setting.equals("1")) {
            // The new favorite entry holds only the route ID; onResume and the merge step compare
            // against this key.
            hashMap.put("ID", ID);
            mCommon.add(hashMap);
            show(getResources().getString(R.string.HotRoutes_add));
        } else if (Setting.equals("0")) {
            // Removes every saved entry with this ID, walking backward so removals do not skip
            // items. The removal message shows only when the list was not empty.
            if (mCommon.size() != 0) {
                for (int i = mCommon.size() - 1; i >= 0; i--) {
                    if (ID.equals(mCommon.get(i).get("ID"))) {
                        mCommon.remove(i);
                    }
                }
                show(getResources().getString(R.string.HotRoutes_del));
            }
        }
        // In favorites mode the set is rebuilt, so an unstarred route leaves the list. Other modes
        // only redraw the stars.
        if (type == 3) {
            UpdataView(type, "-3");
        } else {
            UpdataView(-1, "-3");
        }
        // Saved after each toggle, so a favorite survives leaving the screen.
        savedata.putArrayList("CommonRoute", mCommon);
    }

    /**
     * Applies a pick from the gray pad: it narrows the route list to the chosen operator or group,
     * highlights the chosen entry, and clears the keyword.
     */
    @Override
    public void FromKeyboardSelectRecyclerAdapter(String ID, String title, String Type, int TraderType) {
        switch (Type) {
            case "Trader": // 判斷業者選取組合鍵盤 ex:選取為全部公車則要列出全部公車路線
                if (UpdataRoutes != null) {
                    UpdataRoutes.clear();
                } else {
                    UpdataRoutes = new ArrayList<>();
                }
                TextView top_Tv1 = (TextView) RouteSelectLayout.findViewById(R.id.top_Tv);
                top_Tv1.setText(title); // 實現到標題欄位

                // Filters RoutesData, the list before deduplication, by provider ID.
                for (HashMap<String, String> hashMap : RoutesData) {
                    if (hashMap.get("ProviderId").equals(ID)) {
                        UpdataRoutes.add(hashMap);
                    }
                }
                if (UpdataTraders != null) {
                    UpdataTraders.clear();
                } else {
                    UpdataTraders = new ArrayList<>();
                }
                // Rebuilds the operator list for the tab that was showing, so the highlight below
                // lands in the same list the pad displays.
                for (HashMap<String, String> Temp : AllTraders) {
                    switch (TraderType) {
                        case 0:
                            if (Temp.get("type").equals("0")) {
                                UpdataTraders.add(Temp);
                            }
                            break;
                        case 1:
                            if (Temp.get("type").equals("1")) {
                                UpdataTraders.add(Temp);
                            }
                            break;
                        case 2:
                            UpdataTraders.add(Temp);
                            break;
                    }
                }
                for (int i = 0; i < UpdataTraders.size(); i++) {
                    if (UpdataTraders.get(i).get("ProviderId").equals(ID)) {
                        UpdataTraders.get(i).put("ClickOn", "1");
                    } else {
                        UpdataTraders.get(i).put("ClickOn", "0");
                    }
                }
                UpdataKeyboard(UpdataTraders, Type, false, TraderType);
                // "-2" clears the keyword. -1 keeps the UpdataRoutes just filled instead of
                // rebuilding it.
                UpdataView(-1, "-2");
                // Set after the redraw. Operator picks leave type at -3, so the group button still
                // takes the type-1 path.
                type = -3;
                break;
            case "Group": // 判斷群組選取組合鍵盤  ex:選取為聯營公車則要列出聯營公車路線
                UpdataRoutes.clear();
                TextView top_Tv = (TextView) RouteSelectLayout.findViewById(R.id.top_Tv);
                top_Tv.setText(title); // 實現到標題欄位


                // Routes belong to the chosen group when their "number" equals the picked ID.
                for (HashMap<String, String> hashMap : GroupRoutes) {
                    if (hashMap.get("number").equals(ID)) {
                        UpdataRoutes.add(hashMap);
                    }
                }
                // Group routes are separate maps from AllRoutes, so their favorite flag is copied
                // across by matching ID.
                for (int i = 0; i < UpdataRoutes.size(); i++) {
                    for (int j = 0; j < AllRoutes.size(); j++) {
                        if (UpdataRoutes.get(i).get("ID").equals(AllRoutes.get(j).get("ID"))) {
                            UpdataRoutes.get(i).put("Common", AllRoutes.get(j).get("Common")); // 完成收藏與否按鈕更新
                        }
                    }
                }
                // Marks group routes found in the request 11 results, in place.
                UpdataRoutes = setMergerData(UpdataRoutes);
                for (int i = 0; i < GroupRoute_list.size(); i++) {
                    if (GroupRoute_list.get(i).get("number").equals(ID)) {
                        GroupRoute_list.get(i).put("ClickOn", "1");
                    } else {
                        GroupRoute_list.get(i).put("ClickOn", "0");
                    }
                }
                UpdataKeyboard(GroupRoute_list, Type, false, 2);
                UpdataView(-1, "-2");
                // Lets the next group button tap reshow the pad and keep this filtered list.
                type = -2;
                break;
        }
    }

    /**
     * Runs one named download step on a new thread. Each step posts its next action with
     * runOnUiThread, so the chain continues from the UI thread. "CityRoutes" leads to
     * "HighwayRoutes" and then to the merge; "CityTrader" leads to "HighwayTrader" and then shows
     * operators; "Group" parses and then shows the picker.
     */
    public void GetApi(final String Type) {
        new Thread(new Runnable() {
            String mType = Type;

            @Override
            public void run() {
                try {
                    // An unrecognized name leaves -1 and the thread does nothing.
                    int DefType = -1;
                    switch (mType) {
                        case "CityRoutes": // 公車路線
                            DefType = 0;
                            break;
                        case "HighwayRoutes": // 客運路線
                            DefType = 1;
                            break;
                        case "CityTrader": // 公車業者
                            DefType = 2;
                            break;
                        case "HighwayTrader": // 客運業者
                            DefType = 3;
                            break;
                        case "Group": // Group
                            DefType = 4;
                            break;
                    }
                    switch (DefType) {
                        case 0: // 公車路線
                            // Runs only after the parse returns, including after a caught parse or
                            // network error, so the highway step starts anyway.
                            CityRoutes();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    GetApi("HighwayRoutes");
                                }
                            });
                            break;
                        case 1: // 客運路線
                            HighwayRoutes(); // 當抓完客運路線時，開始進行資料整合，去掉重複ID
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The merge runs on the UI thread because it rebuilds lists
                                    // that the adapters and click handlers read.
                                    AllRoutes.clear(); // 先清除所有路線資料
                                    mCommon.clear(); // 再清除常用路線ID
                                    mCommon = savedata.getArrayList("CommonRoute"); // 擷取儲存的常用路線
                                    // Flags saved favorites in RoutesData before the copy, so
                                    // AllRoutes carries the flags through the shared maps.
                                    if (!mCommon.isEmpty()) { // 得到剛剛有被點為常用路線ID，將 RoutesData 資料中的"Common"部分轉為1
                                        for (int i = 0; i < RoutesData.size(); i++) {
                                            for (HashMap<String, String> hashMap : mCommon) {
                                                if (RoutesData.get(i).get("ID").equals(hashMap.get("ID"))) {
                                                    RoutesData.get(i).put("Common", "1");
                                                }
                                            }
                                        }
                                    }
                                    for (HashMap<String, String> hashMap : RoutesData) {
                                        AllRoutes.add(hashMap); // 得到所有路線資料還有得知哪些已設為常用路線ID，然後進行資料整併
                                    }
                                    // Deduplicates AllRoutes and sends request 11. The list is
                                    // filled when that answer arrives.
                                    RoutesDataCollation(AllRoutes); // 去掉重複ID後取得Transportation路線資料，並進行資料整併及顯示
                                }
                            });
                            break;
                        case 2: // 公車業者
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    GetApi("HighwayTrader");
                                }
                            });
                            break;
                        case 3: // 客運業者
                            // No download runs for the two operator cases here; the pad opens with
                            // the AllTraders entries already held.
                            trader_type = 0;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UpdataKeyboard(AllTraders, "Trader", true, trader_type);
                                    number_key_gray.setVisibility(View.VISIBLE);
                                    number_key_gray.startAnimation(animation_in_for_right);
                                }
                            });
                            break;
                        case 4: // Group
                            // Group clears and refills the group lists on this worker thread, and
                            // only then is the picker shown.
                            Group();
                            trader_type = 2; // 全部業者
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UpdataKeyboard(GroupRoute_list, "Group", true, trader_type);
                                    number_key_gray.setVisibility(View.VISIBLE);
                                    number_key_gray.startAnimation(animation_in_for_right);
                                }
                            });
                            break;
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends an HTTP GET and returns the response body stream for the parser. It throws
     * URISyntaxException for a malformed URL and IOException when the request fails.
     */
    public InputStream getUrlData(String strUrl) throws URISyntaxException, IOException {
        HttpGet request = new HttpGet(new URI(strUrl)); // 建立要求
        HttpClient client = new DefaultHttpClient(); // 呼叫用戶端
        HttpResponse response;
        response = client.execute(request); // 送出要求
        return response.getEntity().getContent();
    }

    /**
     * Streams the city route XML, using the Chinese or English feed by the saved language. Each
     * Route element becomes one map appended to RoutesData.
     */
    public void CityRoutes() throws URISyntaxException {
        XmlPullParserFactory factory = null;
        XmlPullParser parser = null;
        HashMap<String, String> hashMap = new HashMap<String, String>();
        try {
            factory = XmlPullParserFactory.newInstance();
            parser = factory.newPullParser();
            if (savedata.getStringZero("LanguageStatus").equals("Cht")) { // 中文
                parser.setInput(new InputStreamReader(getUrlData(GetRouteCityUrlFromJNI())));
            } else {
                parser.setInput(new InputStreamReader(getUrlData(GetRouteCityEnUrlFromJNI())));
            }
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // A Route start tag fills the current map from its attributes; the end tag
                        // appends it.
                        if (parser.getName().equals("Route")) {
                            hashMap.put("ID", parser.getAttributeValue(null, "ID"));
                            hashMap.put("ProviderId", parser.getAttributeValue(null, "ProviderId"));
                            // ShortName comes from the nameZh attribute, and FoundRoutes matches
                            // the keyword against it.
                            hashMap.put("ShortName", parser.getAttributeValue(null, "nameZh"));
                            hashMap.put("LongName", parser.getAttributeValue(null, "ddesc"));
                            hashMap.put("departureZh", parser.getAttributeValue(null, "departureZh"));
                            hashMap.put("destinationZh", parser.getAttributeValue(null, "destinationZh"));
                            // "type" 0 marks a city route.
                            hashMap.put("type", "0"); // 公車為0  客運為1
                            hashMap.put("Common", "0"); // 處理星星圖變更
                            hashMap.put("TransportationType", "0"); // 是否為Transportation路線 0否 1是
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("Route")) {
                            // A fresh map after each append keeps every route a separate object.
                            RoutesData.add(hashMap);
                            hashMap = new HashMap<String, String>(); // 宣告新變數，不然資料會存在同一記憶體位置
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parse as CityRoutes for the highway feed. It appends to RoutesData after the city
     * routes and marks each entry with "type" 1.
     */
    public void HighwayRoutes() throws URISyntaxException {
        XmlPullParserFactory factory = null;
        XmlPullParser parser = null;
        HashMap<String, String> hashMap = new HashMap<String, String>();
        try {
            factory = XmlPullParserFactory.newInstance();
            parser = factory.newPullParser();
            if (savedata.getStringZero("LanguageStatus").equals("Cht")) { // 中文
                parser.setInput(new InputStreamReader(getUrlData(GetRouteGzUrlFromJNI())));
            } else {
                parser.setInput(new InputStreamReader(getUrlData(GetRouteGzEnUrlFromJNI())));
            }
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("Route")) {
                            hashMap.put("ID", parser.getAttributeValue(null, "ID"));
                            hashMap.put("ProviderId", parser.getAttributeValue(null, "ProviderId"));
                            hashMap.put("ShortName", parser.getAttributeValue(null, "nameZh"));
                            hashMap.put("LongName", parser.getAttributeValue(null, "ddesc"));
                            hashMap.put("departureZh", parser.getAttributeValue(null, "departureZh"));
                            hashMap.put("destinationZh", parser.getAttributeValue(null, "destinationZh"));
                            hashMap.put("type", "1"); // 公車為0  客運為1
                            hashMap.put("Common", "0"); // 處理星星圖變更
                            hashMap.put("TransportationType", "0"); // 是否為Transportation路線 0否 1是
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("Route")) {
                            RoutesData.add(hashMap);
                            hashMap = new HashMap<String, String>(); // 宣告新變數，不然資料會存在同一記憶體位置
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the group XML into GroupRoute_list, with one entry per RouteGroup, and GroupRoutes,
     * with one entry per nested Route. Both lists are cleared first so a second download does not
     * duplicate entries.
     */
    public void Group() throws URISyntaxException {
        XmlPullParserFactory factory = null;
        XmlPullParser parser = null;
        // Starts at -1 and rises at each RouteGroup start tag, so the first group is "0". Routes
        // take the current value, which links them to their group. Groups of 3 and 2 routes give
        // routes numbered 0, 0, 0, 1, 1.
        int Group_number = -1;
        HashMap<String, String> hashMap = new HashMap<String, String>();
        HashMap<String, String> list_hashMap = new HashMap<String, String>();
        GroupRoutes.clear();
        GroupRoute_list.clear();
        try {
            factory = XmlPullParserFactory.newInstance();
            parser = factory.newPullParser();
            if (savedata.getStringZero("LanguageStatus").equals("Cht")) { // 中文
                parser.setInput(new InputStreamReader(getUrlData(GetRouteGroupUrlFromJNI())));
            } else {
                parser.setInput(new InputStreamReader(getUrlData(GetRouteGroupEnUrlFromJNI())));
            }
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if (tagName.equals("RouteGroup")) { // 此情況為群組
                            Group_number++;
                            list_hashMap.put("number", String.valueOf(Group_number));
                            list_hashMap.put("id", parser.getAttributeValue(null, "id"));
                            list_hashMap.put("ClickOn", "0"); // 紀錄按取狀態，0沒被點，1有被點
                            // For Chinese, the name is cut before the first ASCII or full-width
                            // opening bracket, so "X(Y)" becomes "X".
                            if (savedata.getStringZero("LanguageStatus").equals("Cht")) { // 中文，只取括號前的名稱
                                if (parser.getAttributeValue(null, "name").indexOf("(") != -1){
                                    list_hashMap.put("name", parser.getAttributeValue(null, "name").substring(0, parser.getAttributeValue(null, "name").indexOf("(")));
                                } else if (parser.getAttributeValue(null, "name").indexOf("（") != -1){
                                    list_hashMap.put("name", parser.getAttributeValue(null, "name").substring(0, parser.getAttributeValue(null, "name").indexOf("（")));
                                } else{
                                    list_hashMap.put("name", parser.getAttributeValue(null, "name"));
                                }
                            } else {
                                // For English, the text from the bracket up to the last character
                                // is kept and the bracket removed, so "X(Y)" becomes "(Y" and then
                                // "Y".
                                if (parser.getAttributeValue(null, "name").indexOf("(") != -1){
                                    list_hashMap.put("name", parser.getAttributeValue(null, "name").substring(parser.getAttributeValue(null, "name").indexOf("("), parser.getAttributeValue(null, "name").length()-1).replace("(", ""));
                                } else if (parser.getAttributeValue(null, "name").indexOf("（") != -1){
                                    list_hashMap.put("name", parser.getAttributeValue(null, "name").substring(parser.getAttributeValue(null, "name").indexOf("（"), parser.getAttributeValue(null, "name").length()-1).replace("（", ""));
                                } else{
                                    list_hashMap.put("name", parser.getAttributeValue(null, "name"));
                                }
                            }
                        }
                        // Route attributes in this feed use "Id", "NameZh" and capitalized
                        // departure and destination names, unlike the route feeds' "ID" and
                        // "nameZh".
                        if (tagName.equals("Route")) { // 此階層為Route 接續資料部分
                            hashMap.put("number", String.valueOf(Group_number));
                            hashMap.put("type", "0"); // 公車為0  客運為1
                            hashMap.put("ID", parser.getAttributeValue(null, "Id"));
                            hashMap.put("ShortName", parser.getAttributeValue(null, "NameZh"));
                            hashMap.put("LongName", parser.getAttributeValue(null, "ddesc"));
                            hashMap.put("departureZh", parser.getAttributeValue(null, "DepartureZh"));
                            hashMap.put("destinationZh", parser.getAttributeValue(null, "DestinationZh"));
                            hashMap.put("seq", parser.getAttributeValue(null, "seq"));
                            hashMap.put("Common", "0"); // 處理星星圖變更
                            hashMap.put("TransportationType", "0"); // 是否為Transportation路線 0否 1是
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String end_tagName = parser.getName();
                        if (end_tagName.equals("RouteGroup")) {
                            GroupRoute_list.add(list_hashMap);
                            list_hashMap = new HashMap<String, String>(); // 宣告新變數，不然資料會存在同一記憶體位置
                        }
                        if (end_tagName.equals("Route")) {
                            GroupRoutes.add(hashMap);
                            hashMap = new HashMap<String, String>();
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets TransportationType "1" on each route whose ID equals a "routeid" in
     * TransportationRoutes. It changes the maps in place and returns the same list. For example, a
     * JSON entry with routeid "R1" flags the route whose ID is "R1".
     */
    private ArrayList<HashMap<String, String>> setMergerData(ArrayList<HashMap<String, String>> data) {
        // setMergerData：將出現在TransportationRoutes中的路線標記為TransportationType 1
        for (int i = 0; i < TransportationRoutes.length(); i++) {
            for (int j = data.size() - 1; j >= 0; j--) {
                if (TransportationRoutes.optJSONObject(i).optString("routeid").equals(data.get(j).get("ID"))) {
                    data.get(j).put("TransportationType", "1");
                }
            }
        }
        return data;
    }

    /**
     * Receives the answer to request 11 and finishes startup by marking the routes and filling the
     * list.
     */
    @Override
    public void ApiConnectFinish(int APIType, ApiResponseData OutPut) {
        switch (APIType) {
            case 11:
                // On failure or an empty answer no route is marked, but every route is still listed.
                // The "no data" text is set below so the empty state can show.
                if (OutPut.Response_Status.equals("Success")) {
                    if (OutPut.Response_J.length() != 0) {
                        // The array is replaced only by a successful, non-empty answer; otherwise
                        // the one held before is kept, which starts empty.
                        TransportationRoutes = OutPut.Response_J;
                    }
                }
                // UpdataRoutes is filled here with the flagged, deduplicated routes, which later
                // keystrokes filter.
                UpdataRoutes.addAll(setMergerData(AllRoutes));
                final TextView empty_data = (TextView) RouteSelectLayout.findViewById(R.id.empty_data);
                empty_data.setText(getResources().getString(R.string.NoData));
                // The list is filled without the keyword filter; typing later goes through
                // UpdataView and FoundRoutes.
                route_recyclerAdapter.RouteSelectUpdata(UpdataRoutes);
                route_recyclerAdapter.notifyDataSetChanged();
                break;
        }
    }
}
