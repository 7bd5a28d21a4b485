/*
 * Robolectric tests of the Favorite screen, which lists saved bus stops by group with their
 * arrival times, and of its group, item, copy and widget dialogs. The helpers lay RecyclerViews
 * out at a fixed size so their rows exist, store favourites straight into _Favorite_new, open the
 * screen with its guide preference set, and send synthetic touch sequences. Most tests first
 * download the route file, then add favourites, then open the screen, and tap rows and dialog
 * buttons through latest(). They check static state on Favorite and _Favorite_new (StoreDatas,
 * GroupInfo, WidgetData) as well as the views. Expected times come from the server through
 * serverTime, and expected colours from resource names.
 */
package tms.tw.publictransit.TaichungCityBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;

/**
 * Robolectric runs the activities, dialogs and main looper inside the JVM, so each looper idle
 * below stands in for the time that would pass on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {
    /**
     * The application context, which the helpers use for preferences, the files directory and the
     * favourites database.
     */
    Context context;

    /**
     * Runs before each test: it calls ServerRule.base(), captures the application context and
     * grants storage read and write permissions on the application's shadow, so nothing the screen
     * does stops at a permission request.
     */
    @Before
    public void grant() {
        ServerRule.base();
        context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Lays out the RecyclerView under root so that its rows exist. */
    static RecyclerView rows(View root) {
        return rows((RecyclerView) root.findViewById(R.id.recyclerView));
    }

    /** Lays out the list so that its rows exist. */
    static RecyclerView rows(RecyclerView list) {
        // Exact measure specs let the list lay out its children without a window on screen; only
        // rows that fit in 1920 pixels are created, so getChildAt indexes count from the top
        // visible row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The list of page i of the Favorite screen, after choosing its tab. */
    static RecyclerView page(Favorite fav, int i) {
        ((RadioGroup) fav.findViewById(R.id.rgChannel)).check(i);
        // Idling the main looper lets the ViewPager act on the checked tab before the page's
        // fragment view is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = fav.findViewById(R.id.vpNewsList);
        // getItem(i) on the adapter is expected to return the fragment already shown for page i,
        // since its view must be non-null to be laid out.
        return rows(((FavoriteFragmentPageAdapter) pager.getAdapter()).getItem(i).getView());
    }

    /**
     * Reads the text of the TextView with the given id inside a row, for comparing with expected
     * strings.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** What request 3 says now for a favourite, as the list should word it. */
    static String serverTime(Context a, String routeId, String stopId, String goBack) throws Exception {
        // Fills the favourite URL from MainModule with route, stop, direction, "0" and "Cht", in
        // the same order the screen is expected to use.
        String url = String.format(MainModule.GetFavoriteUrlFromJNI(), routeId, stopId, goBack, "0", "Cht");
        try (InputStream in = new URL(url).openStream()) {
            // The reply is a JSON array, and only its first object is read.
            JSONObject o = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject(0);
            String t = o.optString("ArrivalTime"), t2 = o.optString("ArrivalTime2");
            // "-3" is worded as service over.
            if (t.equals("-3")) return a.getString(R.string.Service_Over);
            // The string "null" means there is no minute count: ArrivalTime2, such as "05:50", is
            // shown as it is, and if it is empty the bus is at the depot.
            if (t.equals("null")) return t2.isEmpty() ? a.getString(R.string.Bus_at_Depot) : t2;
            // For example, "2" gives the approaching text and "3" gives "3" plus the minutes word;
            // any other non-numeric value throws NumberFormatException and fails the test.
            return Integer.parseInt(t) <= 2 ? a.getString(R.string.Approaching) : t + a.getString(R.string.mins);
        }
    }

    /**
     * Downloads the route city file into the files directory and blocks until it is written, so
     * the screen can read route ends such as 臺中車站 from it.
     */
    void routeFile() throws InterruptedException {
        // The thread is started and then joined, so the file exists before any favourite is added
        // or the screen is opened.
        Thread download = new tms.tw.webkit.DownFileFromWeb(MainModule.GetRouteCityUrlFromJNI(), context.getFilesDir().getPath(), "get_route_city.XML");
        download.start();
        download.join();
    }

    /**
     * Stores one favourite for route 300 (ID 3000); groups is a comma-separated list of group
     * codes such as "A0A,A2A", and widget is "1" when the stop is on the widget.
     */
    void favourite(String stopId, String stopName, String groups, String widget) {
        // ReadDb loads the stored favourites into _Favorite_new before AddData is called.
        _Favorite_new.ReadDb(context);
        // Slot 7 holds the groups and slot 8 the widget flag; the tests later read StoreDatas at
        // these same indexes.
        String[] values = {"300", "3000", stopId, stopName, "120.6,24.1", "1", "0", groups, widget};
        HashMap<Integer, Object> stop = new HashMap<>();
        for (int i = 0; i < values.length; i++) stop.put(i, values[i]);
        // Fails at once if the store refuses the favourite, for example as a duplicate.
        assertEquals(_Favorite_new.ReturnCode.Success, _Favorite_new.AddData(context, stop));
    }

    /**
     * Opens the Favorite screen past its first-run guide and waits until update_check is set, that
     * is, until the first time lookup has finished.
     */
    Favorite open() {
        // "1" is the value the guide leaves once its last page is closed, as the first test
        // checks.
        new SharedPreferencesMethod(context).putString("Favorite", "1");
        Favorite fav = Robolectric.buildActivity(Favorite.class).setup().get();
        ServerRule.idleUntil(() -> fav.update_check);
        return fav;
    }

    /**
     * The most recently shown dialog; the tests use it to reach each dialog that a tap opens.
     */
    static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /** Types a name into the rename dialog and sends it; returns the group dialog it reopens. */
    static Dialog name(String text) {
        // The rename dialog must be the latest one when this is called, that is, just after an add
        // or rename tap.
        Dialog rename = latest();
        ((EditText) rename.findViewById(R.id.seach_edit_text)).setText(text);
        rename.findViewById(R.id.btn_sent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The send button is expected to close the rename dialog and show the group dialog again;
        // the idle lets that happen before the dialog is read.
        return latest();
    }

    /** Presses a row's move handle and drags it by dy pixels inside the list. */
    static void drag(RecyclerView list, View handle, int dy) {
        // Finds the handle's centre in the list's own coordinates, because dispatchTouchEvent on
        // the list reads positions relative to the list.
        Rect r = new Rect();
        handle.getDrawingRect(r);
        list.offsetDescendantRectToMyCoords(handle, r);
        float x = r.exactCenterX(), y = r.exactCenterY();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of one tenth of dy each, 16 ms apart; for example, dy = -150 moves 15 pixels
        // up per step.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
            rows(list);                                                        // the frame between two moves
        }
        // Lifting the finger at y + dy ends the drag where the last move left it.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /**
     * Sends a vertical finger pull at x = 100 from y = from to y = to, in ten even steps followed
     * by an up event.
     */
    static void pull(View target, float from, float to) {
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        // From 50 to 800 the finger moves 75 pixels per step; dividing by the int 10 is still
        // exact because the values are floats.
        for (int i = 1; i <= 10; i++)
            target.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, to, 0));
    }

    @Test
    public void favouriteAddedOnARouteIsListedInItsGroupsWithServerTimes() throws Exception {
        // Goes through the real path from the home screen: it waits for the route file, opens
        // route 300, taps a stop and saves it into a group.
        StartUp home = Robolectric.buildActivity(StartUp.class).setup().get();
        ServerRule.idleUntil(new File(home.getFilesDir(), "get_route_city.XML")::exists);
        Bundle b = new Bundle();
        b.putString("RouteID", "3000");
        b.putString("RouteName", "300");
        b.putString("RouteType", "0");
        RealTimeRoute route = Robolectric.buildActivity(RealTimeRoute.class, new Intent(home, RealTimeRoute.class).putExtras(b)).setup().get();
        ViewPager stops = route.findViewById(R.id.vpNewsList);
        // Waits for the stop list to have at least four rows before tapping the fourth.
        ServerRule.idleUntil(() -> rows(stops).getChildCount() > 3);
        rows(stops).getChildAt(3).performClick();                        // 朝馬, towards 臺中車站
        ShadowDialog.getLatestDialog().findViewById(R.id.Item_favorite).performClick();
        Dialog groups = ShadowDialog.getLatestDialog();
        // Row 2 of the group dialog is 上班, the third group, so the new favourite belongs to All
        // and 上班.
        rows(groups.getWindow().getDecorView()).getChildAt(2).findViewById(R.id.group_layout).performClick(); // 上班
        groups.findViewById(R.id.diag_btn_done).performClick();

        home = Robolectric.buildActivity(StartUp.class).setup().get();
        home.findViewById(R.id.btn_favorite).performClick();
        // Asks for the server time before the screen opens; the screen's own request may answer a
        // little earlier or later.
        String before = serverTime(home, "3000", "1004", "1");
        // Builds Favorite from the intent that the home button started, rather than from a bare
        // intent.
        Favorite fav = Robolectric.buildActivity(Favorite.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RadioGroup tabs = fav.findViewById(R.id.rgChannel);
        // Four tabs: 全部 and three groups, 回家, 上班 and 玩樂.
        assertEquals(4, tabs.getChildCount());
        assertEquals("上班", ((RadioButton) tabs.getChildAt(2)).getText().toString());

        // the first-run guide: three pages, then it closes and is not shown again
        View guide = fav.findViewById(R.id.MatchLayout);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // Three taps on next walk through the guide's three pages.
        for (int i = 0; i < 3; i++) fav.findViewById(R.id.btn_next).performClick();
        assertEquals(View.GONE, guide.getVisibility());
        assertEquals("1", new SharedPreferencesMethod(fav).getStringZero("Favorite"));

        ServerRule.idleUntil(() -> fav.update_check);
        View row = page(fav, 0).getChildAt(0);
        assertEquals("300", text(row, R.id.routeid_tv));
        assertEquals("往 臺中車站", text(row, R.id.direction_tv));             // route end from the route file
        assertEquals("朝馬", text(row, R.id.stopname_tv));
        String shown = text(row, R.id.time_tv);
        String after = serverTime(fav, "3000", "1004", "1");
        // The shown time must match one of the two server answers taken before and after, because
        // the arrival time may change between requests.
        assertTrue(shown + " / " + before + " / " + after, shown.equals(before) || shown.equals(after));
        assertEquals(0, page(fav, 1).getChildCount());                    // 回家
        assertEquals("朝馬", text(page(fav, 2).getChildAt(0), R.id.stopname_tv)); // 上班

        // about 30 seconds later the progress bar is full and the times are asked for again
        ProgressBar bar = fav.findViewById(R.id.time_process);
        // Slot 12 of the first stored favourite holds its time; marking it "stale" shows whether a
        // new reply has written over it.
        Favorite.StoreDatas.get(0).put(12, "stale");
        // After 28 seconds the bar is past 500 and no new request has replaced the marker yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(28));
        assertTrue(bar.getProgress() > 500);
        assertEquals("stale", Favorite.StoreDatas.get(0).get(12));
        // Two more seconds make 30; the test then waits until the marker is gone and the bar has
        // restarted below 100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ServerRule.idleUntil(() -> !"stale".equals(Favorite.StoreDatas.get(0).get(12)) && bar.getProgress() < 100);

        // pulling the list down asks again at once
        Favorite.StoreDatas.get(0).put(12, "stale");
        // The swipe layout of page 2 (上班), the page the tab was left on.
        SwipeRefreshLayout swipe = ((FavoriteFragmentPageAdapter) ((ViewPager) fav.findViewById(R.id.vpNewsList)).getAdapter()).getItem(2).getView().findViewById(R.id.swipeRefreshLayout);
        pull(swipe, 50, 800);
        assertTrue(swipe.isRefreshing());
        // the spinner's settle animation, which tells the listener, does not run without frames here
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // The refresh must both replace the marker and stop the spinner.
        ServerRule.idleUntil(() -> !"stale".equals(Favorite.StoreDatas.get(0).get(12)) && !swipe.isRefreshing());
    }
    @Test
    public void groupEditAddsRenamesReordersAndDeletesGroups() throws Exception {
        // Starts with one favourite in groups A0A and A2A, then adds group 通勤, renames 玩樂 to 週末,
        // moves 通勤 above it and deletes 上班.
        routeFile();
        favourite("1004", "朝馬", "A0A,A2A", "0");
        Favorite fav = open();
        fav.findViewById(R.id.add).performClick();
        latest().findViewById(R.id.diag_add_group).performClick();
        Dialog edit = name("通勤");
        RecyclerView groups = rows(edit.getWindow().getDecorView());
        // Rows: 全部, 回家, 上班, 玩樂 and the new 通勤.
        assertEquals(5, groups.getChildCount());
        groups.getChildAt(3).findViewById(R.id.btn_rename).performClick();    // 玩樂
        edit = name("週末");
        groups = rows(edit.getWindow().getDecorView());
        assertEquals("週末", text(groups.getChildAt(3), R.id.group_name));
        View added = groups.getChildAt(4);
        // For example, a row 100 pixels high gives dy = -150, one and a half rows up, which is
        // enough to pass 週末.
        drag(groups, added.findViewById(R.id.btn_move), -added.getHeight() * 3 / 2);  // 通勤 above 週末
        groups = rows(edit.getWindow().getDecorView());
        assertEquals("通勤", text(groups.getChildAt(3), R.id.group_name));
        // Index 2 is still 上班, because the move only swapped rows 3 and 4.
        groups.getChildAt(2).findViewById(R.id.btn_delete).performClick();    // 上班
        edit.findViewById(R.id.diag_btn_done).performClick();

        RadioGroup tabs = fav.findViewById(R.id.rgChannel);
        String[] names = {"全部", "回家", "通勤", "週末"};
        assertEquals(names.length, tabs.getChildCount());
        for (int i = 0; i < names.length; i++)
            assertEquals(names[i], ((RadioButton) tabs.getChildAt(i)).getText().toString());
        _Favorite_new.ReadDb(context);
        // The favourite had A0A and A2A; deleting 上班 leaves only A0A.
        assertEquals("A0A", _Favorite_new.StoreDatas.get(0).get(7));          // the deleted group left the favourite
        fav = Robolectric.buildActivity(Favorite.class).setup().get();        // kept for the next visit, 通勤 as A4A
        assertEquals(4, ((RadioGroup) fav.findViewById(R.id.rgChannel)).getChildCount());
        // A fresh screen reads the groups back from storage; 通勤 keeps the code it got as the fifth
        // group, A4A.
        assertEquals("A4A", Favorite.GroupInfo.get(2).get("groupcheck"));
        // The group counter stays at 5 even though a group was deleted.
        assertEquals(5, new SharedPreferencesMethod(fav).getGroupSize("group_list_number"));
    }

    @Test
    public void itemDialogSetsWidgetCopiesOpensRemovesAndDeletes() throws Exception {
        // Goes through each option of the item dialog that opens on a row tap, for a favourite
        // that starts in All only.
        routeFile();
        favourite("1004", "朝馬", "A0A", "0");
        Favorite fav = open();
        page(fav, 0).getChildAt(0).performClick();
        assertEquals("朝馬", text(latest().getWindow().getDecorView(), R.id.stop_name));
        latest().findViewById(R.id.Item_widget).performClick();
        // The widget option puts the favourite on the widget, and its row then shows the widget
        // mark.
        assertEquals(1, _Favorite_new.WidgetData().size());
        assertEquals(View.VISIBLE, page(fav, 0).getChildAt(0).findViewById(R.id.widget_show).getVisibility());

        page(fav, 0).getChildAt(0).performClick();
        // In the All page, Item_group opens the copy dialog, whose list leaves out All, so row 0
        // is 回家.
        latest().findViewById(R.id.Item_group).performClick();                // copy: groups other than All
        Dialog copy = latest();
        rows(copy.getWindow().getDecorView()).getChildAt(0).findViewById(R.id.btn_group_select).performClick(); // 回家
        copy.findViewById(R.id.diag_btn_done).performClick();
        // Copying appends A1A to the favourite's groups.
        assertEquals("A0A,A1A", Favorite.StoreDatas.get(0).get(7));

        page(fav, 1).getChildAt(0).performClick();
        latest().findViewById(R.id.Item_bus_info).performClick();
        Intent next = shadowOf(fav).getNextStartedActivity();
        assertEquals(RealTimeRoute.class.getName(), next.getComponent().getClassName());
        assertEquals("3000", next.getStringExtra("RouteID"));
        assertEquals("臺中車站", next.getStringExtra("Destination"));
        // A GoBack_Tag of -1 would mean the extra was missing.
        assertEquals(0, next.getIntExtra("GoBack_Tag", -1));
        page(fav, 1).getChildAt(0).performClick();
        latest().findViewById(R.id.Item_through_route).performClick();
        next = shadowOf(fav).getNextStartedActivity();
        assertEquals(ThroughRoute.class.getName(), next.getComponent().getClassName());
        assertEquals("1004", next.getStringExtra("StopID"));

        page(fav, 1).getChildAt(0).performClick();
        Dialog item = latest();
        // Inside a group page the delete option is hidden, and Item_group removes the favourite
        // from that group instead of copying it.
        assertEquals(View.GONE, item.findViewById(R.id.Item_delete_favorite).getVisibility());
        item.findViewById(R.id.Item_group).performClick();                    // remove from 回家
        assertEquals("A0A", Favorite.StoreDatas.get(0).get(7));
        assertEquals(0, page(fav, 1).getChildCount());

        page(fav, 0).getChildAt(0).performClick();
        latest().findViewById(R.id.Item_delete_favorite).performClick();
        _Favorite_new.ReadDb(context);
        // Deleting from the All page removes the favourite from the database as well.
        assertTrue(_Favorite_new.StoreDatas.isEmpty());
        assertEquals(0, page(fav, 0).getChildCount());
    }

    @Test
    public void timesAreWordedAndColouredByMinutes() throws Exception {
        // Each case gives ArrivalTime, ArrivalTime2, the expected text and the name of the
        // expected colour resource.
        routeFile();
        favourite("1004", "朝馬", "A0A", "0");
        Favorite fav = open();
        String[][] cases = {
                {"-3", "", fav.getString(R.string.Service_Over), "dark_gray2"},
                {"2", "", fav.getString(R.string.Approaching), "colorC55D75"},
                {"3", "", "3" + fav.getString(R.string.mins), "colorD88E2E"},
                {"4", "", "4" + fav.getString(R.string.mins), "color2F7F37"},
                {"null", "05:50", "05:50", "dark_gray2"},
                {"null", "", fav.getString(R.string.Bus_at_Depot), "dark_gray2"}};
        // Each reply replaces the time of the single favourite, so later cases do not depend on
        // earlier ones.
        for (String[] c : cases) {
            ApiResponseData reply = new ApiResponseData();
            reply.Response_Status = "Success";
            HashMap<String, String> row = new HashMap<>();
            // Key and value pairs, read two at a time into the reply row.
            String[] kv = {"RouteID", "3000", "StopID", "1004", "GoBack", "1", "Type", "0", "StopName", "朝馬", "ArrivalTime", c[0], "ArrivalTime2", c[1]};
            for (int i = 0; i < kv.length; i += 2) row.put(kv[i], kv[i + 1]);
            reply.Response_A.add(row);
            // The reply goes straight into the handler as request 3, the favourite-time request,
            // so no network is involved.
            fav.ApiConnectFinish(3, reply);
            TextView time = page(fav, 0).getChildAt(0).findViewById(R.id.time_tv);
            assertEquals(c[2], time.getText().toString());
            // getIdentifier turns a colour name such as "colorD88E2E" into its resource ID in the
            // app package.
            int colour = fav.getResources().getIdentifier(c[3], "color", fav.getPackageName());
            // The failure message shows both input times, for example "null 05:50".
            assertEquals(c[0] + " " + c[1], fav.getColor(colour), time.getCurrentTextColor());
        }
    }

    @Test
    public void atMostSixFavouritesGoOnTheWidget() throws Exception {
        // Seven favourites with stop IDs 1001 to 1007; the first six are on the widget and the
        // seventh is not.
        routeFile();
        String[] names = {"靜宜大學", "東海大學", "榮總", "朝馬", "秋紅谷", "新光三越", "科博館"};
        for (int i = 0; i < names.length; i++) favourite("100" + (i + 1), names[i], "A0A", i < 6 ? "1" : "0");
        Favorite fav = open();
        page(fav, 0).getChildAt(6).performClick();
        latest().findViewById(R.id.Item_widget).performClick();
        // A seventh widget entry is refused with a message dialog that has a confirm button, and
        // the count stays at six.
        assertNotNull(latest().findViewById(R.id.btn_sure));                  // the message that six is the most
        assertEquals(6, _Favorite_new.WidgetData().size());
        assertEquals("0", Favorite.StoreDatas.get(6).get(8));
        page(fav, 0).getChildAt(0).performClick();
        // For a favourite already on the widget, the option reads as delete widget.
        assertEquals(fav.getString(R.string.delete_widget), text(latest().getWindow().getDecorView(), R.id.Item_widget_tv));
        latest().findViewById(R.id.Item_widget).performClick();               // one off the widget ...
        page(fav, 0).getChildAt(6).performClick();
        latest().findViewById(R.id.Item_widget).performClick();               // ... makes room for another
        // Once row 0 leaves the widget, row 6 can join, so the flags swap.
        assertEquals("1", Favorite.StoreDatas.get(6).get(8));
        assertEquals("0", Favorite.StoreDatas.get(0).get(8));
    }

    @Test
    public void pagesKeepTheirGroupWhenRecreatedAndIgnoreTapsDuringAChange() throws Exception {
        // Checks that a tap arriving between a data change and the next layout is ignored, and
        // that recreated pages still show their group's favourites.
        routeFile();
        favourite("1004", "朝馬", "A0A,A2A", "0");
        new SharedPreferencesMethod(context).putString("Favorite", "1");
        ActivityController<Favorite> controller = Robolectric.buildActivity(Favorite.class).setup();
        ServerRule.idleUntil(() -> controller.get().update_check);

        // a tap while the list has changed and is not yet laid out again does nothing ...
        RecyclerView list = page(controller.get(), 0);
        View row = list.getChildAt(0);
        // The data changes but the list is not laid out again, so the old row is out of date.
        list.getAdapter().notifyDataSetChanged();
        row.performClick();
        // No dialog has appeared yet in this test, so latest() still gives null.
        assertEquals(null, latest());
        // ... and opens the favourite once it is
        rows(list).getChildAt(0).performClick();
        assertEquals("朝馬", text(latest().getWindow().getDecorView(), R.id.stop_name));
        latest().dismiss();

        // the system recreates the screen (e.g. on rotation): the pages it restores show their groups
        controller.recreate();
        Favorite fav = controller.get();
        ServerRule.idleUntil(() -> fav.update_check);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        // Several restored fragments may exist; the resumed one is the page on screen.
        for (Fragment f : fav.getSupportFragmentManager().getFragments())
            if (f instanceof FavoriteFragment && f.isResumed()) shown = f;    // the current page, 全部
        assertEquals("朝馬", text(rows(shown.getView()).getChildAt(0), R.id.stopname_tv));
    }

    @Test
    public void copyListRowsShowTheirOwnSelectionAfterScrolling() throws Exception {
        // Adds sixteen groups, G1 to G16, so the copy list of nineteen rows is longer than its
        // fixed height and rows are reused while scrolling.
        routeFile();
        favourite("1004", "朝馬", "A0A", "0");
        Favorite fav = open();
        fav.findViewById(R.id.add).performClick();
        for (int i = 1; i <= 16; i++) {
            latest().findViewById(R.id.diag_add_group).performClick();
            name("G" + i);
        }
        latest().findViewById(R.id.diag_btn_done).performClick();
        page(fav, 0).getChildAt(0).performClick();
        latest().findViewById(R.id.Item_group).performClick();                // copy: 回家, 上班, 玩樂, G1 ... G16
        Dialog copy = latest();
        RecyclerView list = copy.findViewById(R.id.recyclerView);
        // The list is laid out at its own layout height rather than 1920, so only some rows exist
        // at a time.
        int height = list.getLayoutParams().height;                           // a fixed height: seven rows show
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        list.getChildAt(0).findViewById(R.id.btn_group_select).performClick(); // 回家
        // One row's height, so each scrollBy moves the list by one row.
        int step = list.getChildAt(0).getHeight();
        for (int i = 0; i < 10; i++) {                                        // scroll down, rows reused
            list.scrollBy(0, step);
            list.layout(0, 0, 1080, height);
            for (int j = 0; j < list.getChildCount(); j++) {
                View r = list.getChildAt(j);
                boolean chosen = text(r, R.id.group_name).equals("回家");
                // Every row on screen must show its own selection: only 回家 is selected and
                // coloured color368CBF, and the rest use color5F646E, even when a row view last
                // showed 回家.
                assertEquals(text(r, R.id.group_name), chosen, r.findViewById(R.id.btn_group_select).isSelected());
                assertEquals(text(r, R.id.group_name), fav.getColor(chosen ? R.color.color368CBF : R.color.color5F646E),
                        ((TextView) r.findViewById(R.id.group_name)).getCurrentTextColor());
            }
        }
        // After ten rows of scrolling, 回家 is no longer the top row.
        assertFalse(text(list.getChildAt(0), R.id.group_name).equals("回家"));
        // Scrolling back ten steps brings 回家 back to the top, still selected.
        list.scrollBy(0, -step * 10);
        list.layout(0, 0, 1080, height);
        assertEquals("回家", text(list.getChildAt(0), R.id.group_name));
        assertTrue(list.getChildAt(0).findViewById(R.id.btn_group_select).isSelected());
    }
}
