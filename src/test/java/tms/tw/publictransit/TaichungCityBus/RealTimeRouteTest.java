/*
 * Tests for the RealTimeRoute estimate screen: two direction pages in a ViewPager, the text and
 * colour rules for estimates, the nearest-stop mark, timed and swipe refreshes, the stop dialog's
 * favourite, passing-routes and alert actions, the menu's timetable and map, favourite groups, and
 * recreation. RealtimeData is a static list shared by every RealTimeRoute, so open clears it
 * before building and then waits until it is filled and the pager has an adapter. position sets a
 * last-known GPS fix, which the screen reads when it opens. row and marked lay the list out first,
 * so child views exist.
 */
package tms.tw.publictransit.TaichungCityBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RealTimeRouteTest {
    @Before
    public void grant() {
        ServerRule.base();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // RealTimeRoute.goback is static and survives between tests, so every test sets it back to
        // "1".
        RealTimeRoute.goback = "1";
    }

    static void position(double lat, double lon) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        // Only the last-known location is set, so a later call affects only screens opened after
        // it.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    static Intent route(String id, String name, String type, String departure, String destination) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RealTimeRoute.class);
        i.putExtra("RouteID", id).putExtra("RouteName", name).putExtra("RouteType", type)
                .putExtra("Departure", departure).putExtra("Destination", destination).putExtra("Common", "0");
        return i;
    }

    static RealTimeRoute open(Intent intent) {
        // RealtimeData is cleared first. Otherwise the previous screen's rows would satisfy the
        // wait before this screen has loaded.
        RealTimeRoute.RealtimeData.clear();
        RealTimeRoute rt = Robolectric.buildActivity(RealTimeRoute.class, intent).setup().get();
        ServerRule.idleUntil(() -> !RealTimeRoute.RealtimeData.isEmpty() && ((ViewPager) rt.findViewById(R.id.vpNewsList)).getAdapter() != null);
        // After the data arrives, a further second lets the list scroll to the near stop and draw
        // the bus icons.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list scrolls to the near stop and draws the buses
        return rt;
    }

    static RecyclerView page(RealTimeRoute rt, int i) {
        ViewPager pager = rt.findViewById(R.id.vpNewsList);
        // Index 0 is the first direction's page and index 1 the second. Each page is a
        // RealTimeRouteFragmant whose view holds the list.
        return ((RealTimeRouteFragmant) ((RealTimeRouteFragmantPageAdapter) pager.getAdapter()).getItem(i)).getView().findViewById(R.id.recyclerView);
    }

    /** Row i of a page as "stop time colour", colour being the time's colour resource name. */
    static String row(RecyclerView list, int i) {
        RouteSelectTest.rows(list, R.id.stopname_tv);
        // i indexes the laid-out child views, which is the adapter position only while the list is
        // unscrolled from the top.
        TextView time = list.getChildAt(i).findViewById(R.id.time_tv);
        String colour = "?";
        for (int c : new int[]{R.color.colorC55D75, R.color.colorD88E2E, R.color.color2F7F37, R.color.dark_gray2})
            if (time.getCurrentTextColor() == list.getResources().getColor(c)) colour = list.getResources().getResourceEntryName(c);
        return ((TextView) list.getChildAt(i).findViewById(R.id.stopname_tv)).getText() + " " + time.getText() + " " + colour;
    }

    static boolean marked(RecyclerView list, int i, int colour) {
        RouteSelectTest.rows(list, R.id.stopname_tv);
        // A stop is marked when its name's text colour equals the given colour resource.
        return ((TextView) list.getChildAt(i).findViewById(R.id.stopname_tv)).getCurrentTextColor() == list.getResources().getColor(colour);
    }

    @Test
    public void estimatesOfBothDirectionsFromTheRouteList() throws Exception {
        position(24.1617, 120.6468); // at the City Hall stop
        try (ClockedServer server = new ClockedServer("06:03")) {
            RouteSelect rs = RouteSelectTest.openFromHome();
            RecyclerView routes = rs.findViewById(R.id.recyclerView);
            RouteSelectTest.rows(routes, R.id.ShortName_Tv);
            // The row at child 1 is route 25, which opens RealTimeRoute through an intent; open
            // builds that intent.
            routes.getChildAt(1).findViewById(R.id.Name_layout).performClick(); // route 25
            RealTimeRoute rt = open(shadowOf(rs).getNextStartedActivity());

            // first-run help: three pages, then it closes
            assertEquals(View.VISIBLE, rt.findViewById(R.id.MatchLayout).getVisibility());
            // The help overlay has three pages, and the third next press closes it.
            for (int i = 0; i < 3; i++) rt.findViewById(R.id.btn_next).performClick();
            assertEquals(View.GONE, rt.findViewById(R.id.MatchLayout).getVisibility());

            RadioGroup tabs = rt.findViewById(R.id.rgChannel);
            assertEquals("往臺中車站 往逢甲大學", ((TextView) tabs.getChildAt(0)).getText() + " " + ((TextView) tabs.getChildAt(1)).getText());
            RecyclerView go = page(rt, 0), back = page(rt, 1);
            assertEquals("逢甲大學 12分 color2F7F37", row(go, 0));
            assertEquals("新光三越 即將進站 colorC55D75", row(go, 1));
            assertEquals("市政府 3分 colorD88E2E", row(go, 2));
            assertEquals("臺中車站 12分 color2F7F37", row(back, 0));
            // the nearest stop of each direction is marked
            assertTrue(marked(go, 2, R.color.color368CBF) && !marked(go, 1, R.color.color368CBF));
            assertTrue(marked(back, 4, R.color.color368CBF));
            // the bus that left at 06:00 is between 新光三越 and 市政府
            assertEquals(R.drawable.icon_car_number, shadowOf(((ImageView) go.getChildAt(2).findViewById(R.id.stoporder_iv)).getDrawable()).getCreatedFromResId());

            // refreshed after about 30 s
            server.at("06:04");
            MapScreensTest.tick(40);
            // With the server at 06:04, MapScreensTest.tick(40) lets the periodic refresh run, and
            // the wait ends when the row's estimate has changed.
            ServerRule.idleUntil(() -> RealTimeRoute.RealtimeData.get(2).get("ComeTime").equals("即將進站"));
            assertEquals("市政府 即將進站 colorC55D75", row(go, 2));
            // and by a swipe
            server.at("06:05");
            // SwipeRefreshLayout keeps its listener in the private field mListener. Reading it by
            // reflection lets the test call onRefresh as a swipe would. If the library renamed the
            // field, this would throw NoSuchFieldException.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(go.getParent())).onRefresh();
            ServerRule.idleUntil(() -> RealTimeRoute.RealtimeData.get(1).get("ComeTime").equals("13分"));
            assertEquals("新光三越 13分 color2F7F37", row(go, 1));
            // the refreshes draw the buses' plate badges over the list
            assertTrue(((ViewGroup) ((View) go.getParent().getParent()).findViewById(R.id.frameLayout)).getChildCount() > 0);

            rt.findViewById(R.id.Title_Iv).performClick();
            // Tapping the title star adds this route, and "250" is then the first CommonRoute
            // entry.
            assertEquals("250", new SharedPreferencesMethod(rt).getArrayList("CommonRoute").get(0).get("ID"));
        }
    }

    @Test
    public void estimateRulesAtServiceEdgesAndOneWayRoutes() throws Exception {
        try (ClockedServer server = new ClockedServer("05:00")) {
            // before the first bus: the first departure's clock time, grey; no position, no near stop
            RealTimeRoute rt = open(route("250", "25", "0", "逢甲大學", "臺中車站"));
            // Before the first bus, each stop shows its clock time from the first departure in
            // dark_gray2.
            assertEquals("逢甲大學 06:00 dark_gray2", row(page(rt, 0), 0));
            assertEquals("市政府 06:06 dark_gray2", row(page(rt, 0), 2));
            // color494D54 is the unmarked stop colour, since no position is set in this test.
            assertTrue(marked(page(rt, 0), 2, R.color.color494D54));
            // after the last bus
            server.at("23:50");
            rt = open(route("250", "25", "0", "逢甲大學", "臺中車站"));
            assertEquals("臺中車站 末班駛離 dark_gray2", row(page(rt, 1), 0));
            // a loop route has no GoBack "2" rows: one page; standing at its terminal marks the first of the two rows there
            server.at("08:00");
            position(24.1751, 120.7262);
            // A loop route has no second-direction rows, so the tabs and the pager each have one
            // entry.
            rt = open(route("660", "66", "0", "大坑圓環", "大坑圓環"));
            assertEquals(1, ((RadioGroup) rt.findViewById(R.id.rgChannel)).getChildCount());
            assertEquals(1, ((ViewPager) rt.findViewById(R.id.vpNewsList)).getAdapter().getCount());
            assertTrue(marked(page(rt, 0), 0, R.color.color368CBF) && !marked(page(rt, 0), 3, R.color.color368CBF));
            // more than 500 m from every stop: none marked
            position(24.1900, 120.7262);
            rt = open(route("660", "66", "0", "大坑圓環", "大坑圓環"));
            assertTrue(marked(page(rt, 0), 0, R.color.color494D54) && marked(page(rt, 0), 1, R.color.color494D54));
        }
    }

    @Test
    public void stopDialogFavouritePassingRoutesAndAlert() throws Exception {
        try (ClockedServer server = new ClockedServer("06:03")) {
            RealTimeRoute rt = open(route("250", "25", "0", "逢甲大學", "臺中車站"));
            RecyclerView go = page(rt, 0);
            RouteSelectTest.rows(go, R.id.stopname_tv);
            go.getChildAt(3).performClick(); // 勤美誠品
            Dialog features = ShadowDialog.getLatestDialog();
            assertEquals("勤美誠品", ((TextView) features.findViewById(R.id.stop_name)).getText().toString());
            features.findViewById(R.id.Item_favorite).performClick();
            Dialog groups = ShadowDialog.getLatestDialog();
            RecyclerView groupList = groups.findViewById(R.id.recyclerView);
            // The group dialog lists the four groups from the stored preferences.
            assertEquals("全部 回家 上班 玩樂", RouteSelectTest.rows(groupList, R.id.group_name));
            groupList.getChildAt(1).findViewById(R.id.group_layout).performClick();
            groups.findViewById(R.id.diag_btn_done).performClick();
            _Favorite_new.ReadDb(rt);
            // The saved record's fields 1, 2, 5 and 7 are read. Picking row 1 stores its code A1A
            // together with the first group's code A0A.
            assertEquals("250 1204 1 A0A,A1A", String.join(" ", _Favorite_new.StoreDatas.get(0).get(1).toString(),
                    _Favorite_new.StoreDatas.get(0).get(2).toString(), _Favorite_new.StoreDatas.get(0).get(5).toString(), _Favorite_new.StoreDatas.get(0).get(7).toString()));
            shadowOf(Looper.getMainLooper()).idle();
            // After idling, the stop's name takes the favourite colour colorD2637D.
            assertTrue(marked(go, 3, R.color.colorD2637D));

            go.getChildAt(3).performClick();
            features = ShadowDialog.getLatestDialog();
            // For a stop that is already a favourite, the dialog's item reads as delete, and one
            // click removes it without a group dialog.
            assertEquals(rt.getString(R.string.delete_favorite), ((TextView) features.findViewById(R.id.Favorite_tv)).getText().toString());
            features.findViewById(R.id.Item_favorite).performClick();
            _Favorite_new.ReadDb(rt);
            assertTrue(_Favorite_new.StoreDatas.isEmpty());

            go.getChildAt(3).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.Item_passing_routes).performClick();
            Intent passing = shadowOf(rt).getNextStartedActivity();
            assertEquals(ThroughRoute.class.getName(), passing.getComponent().getClassName());
            // ThroughRoute receives the calling screen, the stop's name and id, the route id and
            // the route type as string extras.
            assertEquals("RealTimeRoute 勤美誠品 1204 250 0", String.join(" ", passing.getStringExtra("Status"), passing.getStringExtra("StopName"),
                    passing.getStringExtra("StopID"), passing.getStringExtra("RouteID"), passing.getStringExtra("Type")));

            go.getChildAt(3).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.Item_add_to_alert).performClick();
            assertEquals(rt.getString(R.string.Arrival_Alert), ((TextView) rt.findViewById(R.id.Title_Tv)).getText().toString());
            setTime(rt, R.id.Alert_StartTime_tv, 7, 0);
            setTime(rt, R.id.Alert_EndTime_tv, 9, 30);
            rt.findViewById(R.id.Alert_GoWeek_tv).performClick();
            rt.findViewById(R.id.DayBtn01).performClick();
            rt.findViewById(R.id.DayBtn03).performClick();
            rt.findViewById(R.id.Btn_Alert_OK_tv).performClick();
            String alerts = "/alerts?uuid=" + URLEncoder.encode(MainModule.GetDeviceUUID(), "UTF-8") + "&lang=Cht";
            // IOException cannot escape the lambda, so it is rethrown unchecked. The wait ends
            // once the alerts reply starts with "1&_".
            ServerRule.idleUntil(() -> { try { return server.get(alerts).startsWith("1&_"); } catch (java.io.IOException e) { throw new RuntimeException(e); } });
            // The reply's entries are split on "&_" and their fields on ",_". Only fields 0, 2, 4,
            // 5, 6, 7 and 11 of the first entry are compared.
            String[] alert = server.get(alerts).split("&_")[1].split(",_");
            assertEquals("250 1204 1 07:00 09:30 5 1|3|", String.join(" ", alert[0], alert[2], alert[4], alert[5], alert[6], alert[7], alert[11]));
        }
    }

    static void setTime(RealTimeRoute rt, int field, int hour, int minute) {
        rt.findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the picker, and only the positive button passes the time back to the
        // screen.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void menuOpensTimetableAndRouteMap() throws Exception {
        java.util.ArrayList<java.util.HashMap<String, String>> starred = new java.util.ArrayList<>();
        // Route 68710 is starred, but it is not the last entry in CommonRoute.
        for (String id : new String[]{"68710", "3000"}) starred.add(new java.util.HashMap<>(java.util.Map.of("ID", id)));
        new SharedPreferencesMethod(RuntimeEnvironment.getApplication()).putArrayList("CommonRoute", starred);
        RealTimeRoute rt = open(route("68710", "6871", "1", "臺中車站", "臺中國際機場"));
        // starred, though not the last starred route
        assertEquals(R.drawable.btn_star_r, shadowOf(((ImageView) rt.findViewById(R.id.Title_Iv)).getDrawable()).getCreatedFromResId());
        rt.findViewById(R.id.RightBtnMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Item_timetable).performClick();
        ViewGroup content = rt.findViewById(R.id.ContentLayout);
        WebView web = null;
        // The timetable WebView is found by type among ContentLayout's children. If none is there,
        // web stays null and the next line throws.
        for (int i = 0; i < content.getChildCount(); i++) if (content.getChildAt(i) instanceof WebView) web = (WebView) content.getChildAt(i);
        assertEquals(View.VISIBLE, web.getVisibility());
        // The timetable URL is built from ServerRule.base() with the route id and type.
        assertEquals(ServerRule.base() + "/timetable?routeId=68710&type=1", shadowOf(web).getLastLoadedUrl());
        rt.findViewById(R.id.Btn_return).performClick();
        assertEquals(View.GONE, web.getVisibility());

        rt.findViewById(R.id.RightBtnMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Item_route_map).performClick();
        Intent map = shadowOf(rt).getNextStartedActivity();
        assertEquals(RealTimeRouteMap.class.getName(), map.getComponent().getClassName());
        // The map screen reads the route name under the key "RoueName", as written here.
        assertEquals("68710 6871 1 臺中車站 臺中國際機場 1 true", String.join(" ", map.getStringExtra("RouteID"), map.getStringExtra("RoueName"),
                map.getStringExtra("RouteType"), map.getStringExtra("Departure"), map.getStringExtra("Destination"), map.getStringExtra("Common"),
                String.valueOf(map.getBooleanExtra("show_tab", false))));
    }

    @Test
    public void favouriteGroupsAndDeletionKeepToTheRoute() throws Exception {
        // twelve groups: the list scrolls, and row 0 (全部) stays selected whatever view shows it
        StringBuilder groups = new StringBuilder("[");
        for (int g = 0; g < 12; g++)
            groups.append(g == 0 ? "" : ",").append("{\"groupcheck\":\"A").append(g).append("A\",\"groupname\":\"").append(g == 0 ? "全部" : "G" + g).append("\"}");
        SharedPreferencesMethod prefs = new SharedPreferencesMethod(RuntimeEnvironment.getApplication());
        prefs.setGroup("group_list", groups.append("]").toString());
        prefs.setGroupSize("group_list_number", 12);
        try (ClockedServer server = new ClockedServer("06:03")) {
            RealTimeRoute rt = open(route("250", "25", "0", "逢甲大學", "臺中車站"));
            RecyclerView go = page(rt, 0);
            RouteSelectTest.rows(go, R.id.stopname_tv);
            go.getChildAt(3).performClick(); // 勤美誠品
            ShadowDialog.getLatestDialog().findViewById(R.id.Item_favorite).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView groupList = dialog.findViewById(R.id.recyclerView);
            // The list is laid out at its own fixed height, then scrolled far down and back up, so
            // row views are recycled before row 0's selection is checked.
            int height = groupList.getLayoutParams().height;
            groupList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            groupList.layout(0, 0, 1080, height);
            groupList.scrollBy(0, 20 * height);
            groupList.scrollBy(0, -20 * height);
            assertEquals(0, groupList.getChildAdapterPosition(groupList.getChildAt(0)));
            // Choosing only row 0 must store just A0A.
            groupList.getChildAt(0).findViewById(R.id.group_layout).performClick();
            dialog.findViewById(R.id.diag_btn_done).performClick();
            _Favorite_new.ReadDb(rt);
            assertEquals("1204 A0A", _Favorite_new.StoreDatas.get(0).get(2) + " " + _Favorite_new.StoreDatas.get(0).get(7));

            // the same stop id kept for another route, then deleted on this one: the other stays
            java.util.HashMap<Integer, Object> other = new java.util.HashMap<>(_Favorite_new.StoreDatas.get(0));
            // The copy drops key 9 and changes keys 0 and 1 to another route (33, id 330), keeping
            // stop id 1204.
            other.remove(9);
            other.put(0, "33");
            other.put(1, "330");
            assertEquals(_Favorite_new.ReturnCode.Success, _Favorite_new.AddData(rt, other));
            shadowOf(Looper.getMainLooper()).idle();
            go.getChildAt(3).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.Item_favorite).performClick();
            // Removing the favourite on route 250 must leave route 330's record with the same stop
            // id.
            _Favorite_new.ReadDb(rt);
            assertEquals(1, _Favorite_new.StoreDatas.size());
            assertEquals("330 1204", _Favorite_new.StoreDatas.get(0).get(1) + " " + _Favorite_new.StoreDatas.get(0).get(2));
        }
    }

    static java.util.List<RecyclerView> shownPages(RealTimeRoute rt) {
        java.util.List<RecyclerView> lists = new java.util.ArrayList<>();
        for (androidx.fragment.app.Fragment f : rt.getSupportFragmentManager().getFragments())
            if (f instanceof RealTimeRouteFragmant && f.getView() != null) lists.add(f.getView().findViewById(R.id.recyclerView));
        return lists;
    }

    @Test
    public void pagesSurviveRecreationAndAnotherRoutesRefresh() throws Exception {
        try (ClockedServer server = new ClockedServer("06:03")) {
            RealTimeRoute.RealtimeData.clear();
            org.robolectric.android.controller.ActivityController<RealTimeRoute> c =
                    Robolectric.buildActivity(RealTimeRoute.class, route("250", "25", "0", "逢甲大學", "臺中車站")).setup();
            ServerRule.idleUntil(() -> !RealTimeRoute.RealtimeData.isEmpty() && ((ViewPager) c.get().findViewById(R.id.vpNewsList)).getAdapter() != null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // the system recreates the screen (a rotation): its pages show the rows again
            c.recreate();
            RealTimeRoute rt = c.get();
            ServerRule.idleUntil(() -> shownPages(rt).size() == 2);
            java.util.List<String> firstStops = new java.util.ArrayList<>();
            for (RecyclerView list : shownPages(rt)) firstStops.add(RouteSelectTest.rows(list, R.id.stopname_tv).split(" ")[0]);
            // containsAll accepts the two directions' first stops in either order.
            assertTrue(firstStops.toString(), firstStops.containsAll(java.util.Arrays.asList("逢甲大學", "臺中車站")));

            // another route (159, six stops a direction) opened on top refreshes the shared rows; this screen stays up
            RealTimeRoute.RealtimeData.clear();
            RealTimeRoute other = Robolectric.buildActivity(RealTimeRoute.class, route("1590", "159", "0", "高鐵臺中站", "臺中車站")).setup().get();
            ServerRule.idleUntil(() -> !RealTimeRoute.RealtimeData.isEmpty() && ((ViewPager) other.findViewById(R.id.vpNewsList)).getAdapter() != null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("高鐵臺中站", RouteSelectTest.rows(page(other, 0), R.id.stopname_tv).split(" ")[0]);
        }
    }
}
