/*
 * Robolectric tests of the map screens: the route map opened from a real-time route page, the
 * near-stop screen with its radius tabs, the passing-routes screen, and the position buttons with
 * their location trackers. The static helpers read the GoogleMap that a screen's map fragment or
 * view holds, and find markers by title and the route line as the last polyline. ClockedServer
 * fixes the server's clock so that estimates are predictable. server.at moves that clock, and tick
 * then runs the screens' refresh timers. ServerRule.idleUntil polls the main looper until an
 * answer has landed, so assertions never race the asynchronous loads.
 */
package tms.tw.publictransit.TaichungCityBus;

import static com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
    @Before
    public void grant() {
        // Runs before every test so each starts from the same server setup, with storage and
        // fine-location permissions granted and RealTimeRoute.goback set to "1".
        ServerRule.base();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        RealTimeRoute.goback = "1";
    }

    /**
     * A one-slot array holds the map because the lambda can only capture effectively final locals.
     * The result is null whenever getMapAsync has not called back synchronously, that is while the
     * map is not ready, which is why callers poll map(...) != null before using it.
     */
    static GoogleMap map(FragmentActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapview)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    static Marker marker(GoogleMap map, String title) {
        // String.valueOf turns an untitled marker's null title into "null", so the bus and
        // user-position markers in these tests are found with "null". The first match in map order
        // wins, and the result is null when nothing matches.
        return map.getMarkers().stream().filter(m -> title.equals(String.valueOf(m.getTitle()))).findFirst().orElse(null);
    }

    static String titles(GoogleMap map) {
        // Marker titles in the map's order, joined by single spaces; untitled markers appear as
        // "null", which assertions either expect or strip.
        return map.getMarkers().stream().map(m -> String.valueOf(m.getTitle())).collect(Collectors.joining(" "));
    }

    static Polyline routeLine(GoogleMap map) {
        List<Polyline> lines = map.getPolylines();
        // The most recently added polyline is taken as the current route line; null when there is
        // none, which lets idleUntil conditions wait for the first line.
        return lines.isEmpty() ? null : lines.get(lines.size() - 1);
    }

    static void near(LatLng expected, LatLng actual) {
        // A tolerance of 1e-6 degrees is about a tenth of a metre of latitude, enough to absorb
        // floating-point rounding in the screens' arithmetic.
        assertEquals(expected.latitude, actual.latitude, 1e-6);
        assertEquals(expected.longitude, actual.longitude, 1e-6);
    }

    /** Runs the screens' timers for that long (their 50 ms ticks run on frame boundaries here, so a bit slower). */
    static void tick(int seconds) {
        // idleFor advances the looper's fake clock and runs every task that falls due in that
        // span, including reposted timer ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Route 25's map, opened from its real-time page's menu. */
    static RealTimeRouteMap routeMap() {
        // Route ID 250, shown as "25", type "0", running from 逢甲大學 to 臺中車站; the route-map menu
        // item starts RealTimeRouteMap, which is then built from the intent the real-time page
        // started.
        RealTimeRoute rt = RealTimeRouteTest.open(RealTimeRouteTest.route("250", "25", "0", "逢甲大學", "臺中車站"));
        rt.findViewById(R.id.RightBtnMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Item_route_map).performClick();
        RealTimeRouteMap m = Robolectric.buildActivity(RealTimeRouteMap.class, shadowOf(rt).getNextStartedActivity()).setup().get();
        // The screen counts as loaded only once the map exists, a route line is drawn and
        // update_check is set; asserting earlier would see an empty map.
        ServerRule.idleUntil(() -> map(m) != null && routeLine(map(m)) != null && m.update_check);
        return m;
    }

    @Test
    public void routeMapShowsStopsBusesAndKmlLine() throws Exception {
        // Placing the user at the 市政府 stop is what gives that stop the near-stop icon checked
        // below.
        RealTimeRouteTest.position(24.1617, 120.6468); // at the City Hall stop
        try (ClockedServer server = new ClockedServer("06:03")) {
            RealTimeRouteMap m = routeMap();
            GoogleMap map = map(m);
            assertEquals("往臺中車站 往逢甲大學", ((TextView) ((RadioGroup) m.findViewById(R.id.rgChannel)).getChildAt(0)).getText() + " "
                    + ((TextView) ((RadioGroup) m.findViewById(R.id.rgChannel)).getChildAt(1)).getText());
            // stops of direction 1 with their estimates; the near stop and the terminals have their icons
            assertEquals("逢甲大學 新光三越 市政府 勤美誠品 中友百貨 一中街 臺中車站 null", titles(map));
            // With the server clock at 06:03, the estimate for 市政府 comes out as 3 minutes.
            assertEquals("3分", marker(map, "市政府").getSnippet());
            // Three icons are checked: the stop near the user, a terminal, and an ordinary stop.
            assertEquals(fromResource(R.drawable.icon_stop_11), marker(map, "市政府").getIcon());
            assertEquals(fromResource(R.drawable.icon_stop_01), marker(map, "逢甲大學").getIcon());
            assertEquals(fromResource(R.drawable.icon_stop_00), marker(map, "勤美誠品").getIcon());
            // the bus that left at 06:00 is at 新光三越
            near(new LatLng(24.1651, 120.6443), marker(map, "null").getPosition());
            // the KML line (request 9) of direction 1, from 逢甲大學 to 臺中車站, and the zoom to it
            List<LatLng> line = routeLine(map).getPoints();
            assertEquals(7, line.size());
            near(new LatLng(24.1787, 120.6468), line.get(0));
            near(new LatLng(24.1372, 120.6866), line.get(6));
            // The camera centres on the line's bounding box, not on its end points: latitude
            // (24.1787 + 24.1372) / 2 = 24.15795, and longitude (120.6443 + 120.6866) / 2 =
            // 120.66545, where 120.6443 is the line's westmost point.
            near(new LatLng((24.1787 + 24.1372) / 2, (120.6443 + 120.6866) / 2), map.getCameraTarget());

            m.findViewById(R.id.btn_Position).performClick();
            near(new LatLng(24.1617, 120.6468), map.getCameraTarget());
            // The position button moves the camera to the user and adds the user marker last, with
            // icon_marker.
            assertEquals(fromResource(R.drawable.icon_marker), map.getMarkers().get(map.getMarkers().size() - 1).getIcon());
            // The route-all button returns the camera to the same line-bounds centre as on load.
            m.findViewById(R.id.btn_RouteAll).performClick();
            near(new LatLng((24.1787 + 24.1372) / 2, (120.6443 + 120.6866) / 2), map.getCameraTarget());

            // refreshed after about 30 s
            server.at("06:04");
            // The clock is moved before ticking so that the refresh, due after about 30 s, reads
            // 06:04; 40 s covers that interval even with the slower frame-bound ticks.
            tick(40);
            ServerRule.idleUntil(() -> m.update_check && "即將進站".equals(marker(map, "市政府").getSnippet()));

            ((RadioGroup) m.findViewById(R.id.rgChannel)).check(1);
            // Selecting the second tab reloads direction 2. Its line starts near 臺中車站 (24.1372),
            // so a first point below 24.14 shows that the new line, and not the old one starting
            // at 24.1787, is the latest.
            ServerRule.idleUntil(() -> m.update_check && routeLine(map) != null && routeLine(map).getPoints().get(0).latitude < 24.14);
            // Removing " null" drops the bus markers; the stops now run in reverse order.
            assertEquals("臺中車站 一中街 中友百貨 勤美誠品 市政府 新光三越 逢甲大學", titles(map).replace(" null", ""));

            m.findViewById(R.id.Title_Iv).performClick();
            // Tapping the title saves the route to the CommonRoute list, whose first entry then
            // has ID 250.
            assertEquals("250", new SharedPreferencesMethod(m).getArrayList("CommonRoute").get(0).get("ID"));
        }
    }

    /** The colour of the stop's info window estimate, as a colour resource name. */
    static String bubble(GoogleMap map, String stop) {
        // Builds the stop's info window through the map's adapter, then matches the estimate's
        // text colour against four colour resources. It returns "name estimate colourName", or "?"
        // when no colour matches, so idleUntil keeps polling instead of failing.
        View window = map.getInfoWindowAdapter().getInfoWindow(marker(map, stop));
        TextView estimate = window.findViewById(R.id.Bubble02);
        for (int c : new int[]{R.color.colorC55D75, R.color.colorD88E2E, R.color.color2F7F37, R.color.dark_gray2})
            if (estimate.getCurrentTextColor() == window.getResources().getColor(c))
                return ((TextView) window.findViewById(R.id.Bubble01)).getText() + " " + estimate.getText() + " " + window.getResources().getResourceEntryName(c);
        return "?";
    }

    @Test
    public void infoWindowColoursFollowTheEstimate() throws Exception {
        try (ClockedServer server = new ClockedServer("06:03")) {
            RealTimeRouteMap m = routeMap();
            GoogleMap map = map(m);
            // At 06:03: an arriving bus shows red (C55D75), 3 minutes shows orange (D88E2E), and
            // 12 minutes shows green (2F7F37).
            assertEquals("新光三越 即將進站 colorC55D75", bubble(map, "新光三越"));
            assertEquals("市政府 3分 colorD88E2E", bubble(map, "市政府"));
            assertEquals("逢甲大學 12分 color2F7F37", bubble(map, "逢甲大學"));
            assertNull(map.getInfoWindowAdapter().getInfoWindow(marker(map, "null"))); // a bus has no window
            // Later clocks: at 06:05 the next bus is 13 minutes away (green); at 23:50 the last
            // bus has left; at 05:00 the first departure time 06:03 is shown. Both of the last two
            // are in dark_gray2.
            String[][] later = {{"06:05", "新光三越 13分 color2F7F37"}, {"23:50", "新光三越 末班駛離 dark_gray2"}, {"05:00", "新光三越 06:03 dark_gray2"}};
            for (String[] at : later) {
                server.at(at[0]);
                tick(40);
                // Each clock step waits for its own refresh before the next step changes the clock
                // again.
                ServerRule.idleUntil(() -> m.update_check && bubble(map, "新光三越").equals(at[1]));
            }
        }
    }

    static NearStop nearStopFromHome() {
        // The near-stop screen is reached from the StartUp home screen's button and built from the
        // intent that button started.
        StartUp startUp = Robolectric.buildActivity(StartUp.class).setup().get();
        startUp.findViewById(R.id.btn_near_stop).performClick();
        NearStop ns = Robolectric.buildActivity(NearStop.class, shadowOf(startUp).getNextStartedActivity()).setup().get();
        RecyclerView list = ns.findViewById(R.id.recyclerView);
        // the rows are a static list that an earlier screen may have left filled: wait for this one's answer
        ServerRule.idleUntil(() -> ns.findViewById(R.id.mProgressBar).getVisibility() == View.GONE && list.getAdapter().getItemCount() > 0);
        return ns;
    }

    static String nearRows(NearStop ns) {
        RecyclerView list = ns.findViewById(R.id.recyclerView);
        // Both columns come back in one string, names then distance ranges, separated by " / ".
        String names = RouteSelectTest.rows(list, R.id.Near_Stop_name), ranges = RouteSelectTest.rows(list, R.id.Near_Stop_Range);
        return names + " / " + ranges;
    }

    @Test
    public void nearStopsByRadiusMergedByName() {
        RealTimeRouteTest.position(24.1460, 120.6850);
        Address address = new Address(Locale.TAIWAN);
        address.setAddressLine(0, "台灣台中市北區公園路37之1號");
        // Clearing first makes this address the only answer the geocoder gives; the toast shows it
        // without its leading "台灣".
        GeocoderAnswers.ADDRESSES.clear();
        GeocoderAnswers.ADDRESSES.add(address);
        NearStop ns = nearStopFromHome();
        assertTrue(ShadowToast.showedToast("您的位置:台中市北區公園路37之1號"));
        // 300 m: six poles of 臺中公園 (three routes, two directions) are one row with their distance range
        assertEquals("臺中公園 / 約242~244公尺", nearRows(ns));
        GoogleMap map = map(ns);
        assertEquals(6, map.getMarkers().stream().filter(k -> "臺中公園".equals(k.getTitle())).count());
        // On the map each pole keeps its own marker; the first one's snippet carries its own
        // distance, 242 m, not the row's range.
        assertEquals("242公尺", marker(map, "臺中公園").getSnippet());

        RadioGroup tabs = ns.findViewById(R.id.rgChannel);
        // Tab 0 is the 100 m radius, which holds no stop here. The wait accepts either a hidden or
        // an empty list.
        tabs.check(0);
        ServerRule.idleUntil(() -> ns.findViewById(R.id.recyclerView).getVisibility() != View.VISIBLE || ((RecyclerView) ns.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 0);
        assertEquals("100公尺內沒有站牌", ((TextView) ns.findViewById(R.id.empty_tv)).getText().toString());
        assertEquals("null", titles(map)); // only the user's position
        // Tab 2 is the 500 m radius, which adds 一中街 as a second row.
        tabs.check(2);
        ServerRule.idleUntil(() -> ((RecyclerView) ns.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);
        assertEquals("臺中公園 一中街 / 約242~244公尺 約334~343公尺", nearRows(ns));

        ((RecyclerView) ns.findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        Intent through = shadowOf(ns).getNextStartedActivity();
        assertEquals(ThroughRoute.class.getName(), through.getComponent().getClassName());
        // The extras carry the origin screen, the stop's name and range, the selected radius "500"
        // and the user's longitude and latitude.
        assertEquals("NearStop 一中街 約334~343公尺 500 120.685 24.146", String.join(" ", through.getStringExtra("Status"),
                through.getStringExtra("StopName"), through.getStringExtra("Range"), through.getStringExtra("Distance"),
                through.getStringExtra("Lon"), through.getStringExtra("Lat")));
    }

    static String throughRows(ThroughRoute t) {
        RecyclerView list = t.findViewById(R.id.recyclerView);
        // Route names, directions and estimates, each column space-joined, separated by " / ".
        return RouteSelectTest.rows(list, R.id.routeid_tv) + " / " + RouteSelectTest.rows(list, R.id.direction_tv) + " / " + RouteSelectTest.rows(list, R.id.time_tv);
    }

    @Test
    public void passingRoutesFromNearbyStopsAndFromARoute() throws Exception {
        RealTimeRouteTest.position(24.1460, 120.6850);
        try (ClockedServer server = new ClockedServer("06:03")) {
            NearStop ns = nearStopFromHome();
            ((RadioGroup) ns.findViewById(R.id.rgChannel)).check(2);
            ServerRule.idleUntil(() -> ((RecyclerView) ns.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);
            nearRows(ns);
            ((RecyclerView) ns.findViewById(R.id.recyclerView)).getChildAt(1).performClick();
            ActivityController<ThroughRoute> c = Robolectric.buildActivity(ThroughRoute.class, shadowOf(ns).getNextStartedActivity()).setup();
            ThroughRoute t = c.get();
            // the user's position has a marker of its own: wait for the rows
            ServerRule.idleUntil(() -> map(t) != null && !RouteSelectTest.rows(t.findViewById(R.id.recyclerView), R.id.routeid_tv).isEmpty());
            assertEquals("一中街 約334~343公尺", ((TextView) t.findViewById(R.id.StopName_tv)).getText() + " " + ((TextView) t.findViewById(R.id.Range_tv)).getText());
            // One stop name yields four rows, both directions of routes 25 and 73, each with its
            // own estimate or scheduled time.
            assertEquals("25 25 73 73 / 往臺中車站 往逢甲大學 往臺中公園 往逢甲大學 / 12分 即將進站 06:46 06:34", throughRows(t));
            // the map shows the stop's poles; the first is highlighted
            assertEquals("1206 1302 1805 1902 null", titles(map(t)));
            assertEquals(fromResource(R.drawable.icon_stop_31), marker(map(t), "1206").getIcon());
            // refreshed with request 4 every ~31 s
            server.at("06:04");
            // The clock moves to 06:04 and 45 s of ticks cover the roughly 31 s refresh interval.
            tick(45);
            ServerRule.idleUntil(() -> t.update_check); // its answer refills the lists the next screen shows too
            ((RecyclerView) t.findViewById(R.id.recyclerView)).getChildAt(1).performClick();
            Intent route = shadowOf(t).getNextStartedActivity();
            assertEquals(RealTimeRoute.class.getName(), route.getComponent().getClassName());
            // The row for route 25 opens its real-time page with the route's own terminals as
            // extras, whichever direction the row showed.
            assertEquals("250 25 0 逢甲大學 臺中車站", String.join(" ", route.getStringExtra("RouteID"), route.getStringExtra("RouteName"),
                    route.getStringExtra("RouteType"), route.getStringExtra("Departure"), route.getStringExtra("Destination")));
            c.pause().stop().destroy();

            // from a stop of a route (request 6)
            RealTimeRoute rt = RealTimeRouteTest.open(RealTimeRouteTest.route("250", "25", "0", "逢甲大學", "臺中車站"));
            RecyclerView go = RealTimeRouteTest.page(rt, 0);
            RouteSelectTest.rows(go, R.id.stopname_tv);
            // The fourth stop of direction 1 is 勤美誠品, following 逢甲大學, 新光三越 and 市政府.
            go.getChildAt(3).performClick(); // 勤美誠品
            ShadowDialog.getLatestDialog().findViewById(R.id.Item_passing_routes).performClick();
            ThroughRoute t2 = Robolectric.buildActivity(ThroughRoute.class, shadowOf(rt).getNextStartedActivity()).setup().get();
            RecyclerView list = t2.findViewById(R.id.recyclerView);
            // Opened from a route's stop, the screen lists six rows, three routes in both
            // directions.
            ServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 6);
            assertEquals("25 25 33 33 159 159 / 往臺中車站 往逢甲大學 往干城站 往朝馬 往臺中車站 往高鐵臺中站 / 5分 5分 06:19 06:22 11分 6分", throughRows(t2));
            // Opened from a route page, the screen shows a home button that leads back to StartUp.
            assertEquals(View.VISIBLE, t2.findViewById(R.id.Home_ll).getVisibility());
            t2.findViewById(R.id.Btn_home).performClick();
            assertEquals(StartUp.class.getName(), shadowOf(t2).getNextStartedActivity().getComponent().getClassName());
        }
    }

    static java.util.Set<android.location.LocationListener> trackers() {
        android.location.LocationManager lm = (android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // The listeners are copied into a set, so later registrations do not change a count
        // already taken and a listener registered twice is counted once.
        return new java.util.HashSet<>(shadowOf(lm).getLocationUpdateListeners());
    }

    @Test
    public void positionButtonsBeforeTheMapLoadsAndOneTracker() {
        RealTimeRouteTest.position(24.1460, 120.6850);
        StartUp startUp = Robolectric.buildActivity(StartUp.class).setup().get();
        startUp.findViewById(R.id.btn_near_stop).performClick();
        Intent nearStop = shadowOf(startUp).getNextStartedActivity();
        // Earlier screens may already hold listeners, so the assertions below compare against this
        // baseline.
        int before = trackers().size();
        // the position button pressed before the map has loaded does nothing; the map then shows the user
        ActivityController<NearStop> c = Robolectric.buildActivity(NearStop.class, nearStop).create().start().postCreate(null).resume();
        c.get().findViewById(R.id.PositionBtn).performClick();
        c.visible();
        ServerRule.idleUntil(() -> map(c.get()) != null && c.get().findViewById(R.id.mProgressBar).getVisibility() == View.GONE);
        near(new LatLng(24.1460, 120.6850), marker(map(c.get()), "null").getPosition());
        // one location tracker while the screen is up, none once it pauses
        assertEquals(1, trackers().size() - before);
        c.pause();
        assertEquals(0, trackers().size() - before);
        c.resume();
        assertEquals(1, trackers().size() - before);
        c.pause().stop().destroy();

        // The passing-routes screen is opened directly as if from a real-time route, for stop 1204
        // on route 250.
        Intent passing = new Intent(RuntimeEnvironment.getApplication(), ThroughRoute.class).putExtra("Status", "RealTimeRoute")
                .putExtra("StopName", "勤美誠品").putExtra("StopID", "1204").putExtra("RouteID", "250").putExtra("Type", "0");
        ActivityController<ThroughRoute> t = Robolectric.buildActivity(ThroughRoute.class, passing).create().start().postCreate(null).resume();
        t.get().findViewById(R.id.PositionBtn).performClick();
        t.visible();
        ServerRule.idleUntil(() -> map(t.get()) != null && t.get().update_check && !titles(map(t.get())).isEmpty());
        // Once the map and rows exist, the same button centres the camera on the user.
        t.get().findViewById(R.id.PositionBtn).performClick();
        near(new LatLng(24.1460, 120.6850), map(t.get()).getCameraTarget());
        t.pause().stop().destroy();

        Intent routeMap = new Intent(RuntimeEnvironment.getApplication(), RealTimeRouteMap.class).putExtra("RouteID", "250").putExtra("RoueName", "25")
                .putExtra("RouteType", "0").putExtra("Departure", "逢甲大學").putExtra("Destination", "臺中車站").putExtra("Common", "0").putExtra("show_tab", true);
        ActivityController<RealTimeRouteMap> r = Robolectric.buildActivity(RealTimeRouteMap.class, routeMap).create().start().postCreate(null).resume();
        // The route map is checked the same way: an early click, then a working one after the map
        // loads.
        r.get().findViewById(R.id.btn_Position).performClick();
        r.visible();
        ServerRule.idleUntil(() -> map(r.get()) != null);
        r.get().findViewById(R.id.btn_Position).performClick();
        near(new LatLng(24.1460, 120.6850), map(r.get()).getCameraTarget());
    }
}
