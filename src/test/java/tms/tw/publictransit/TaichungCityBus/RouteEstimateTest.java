/*
 * Tests the route estimate screen and screens that open it, and supplies the helpers
 * RouteEstimateMenuTest reuses: route builds the launch intent, open waits for the first rows,
 * page lays one direction's list out at a fixed size so its rows exist as children, and row and
 * text read rows as plain text. Each test opens a screen under Robolectric, with a ClockedServer
 * setting the time where estimates depend on it, and compares rows, icons, started intents or
 * toasts. Two tests point the busapp.server system property at an unreachable address to reach the
 * failure paths and put the saved value back afterward.
 */
package tms.tw.publictransit.TaichungCityBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import maxwin.com.busapp.activity.bike.BikeStationActivity;
import maxwin.com.busapp.activity.nearStation.NearStationsEstimateActivity;
import maxwin.com.busapp.activity.routeestimate.RouteEstimateActivity;
import maxwin.com.busapp.activity.routeestimate.TaxiBusRouteEstimateActivity;
import tms.tw.publictransit.TaichungCityBus.model.data.NearStation;
import tms.tw.publictransit.TaichungCityBus.model.data.RouteInfo;
import tms.tw.publictransit.TaichungCityBus.utils.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class RouteEstimateTest {
    @Before
    public void messagesRead() {
        ServerRule.base();
        // the bus messages pop up on a first route screen; RouteEstimateMenuTest sees them
        PrefsUtil.putString("ReadClogMessage", "{\"entries\":[{\"key\":\"1\"},{\"key\":\"2\"},{\"key\":\"3\"}]}", RuntimeEnvironment.getApplication());
    }

    /** RouteSearchFragment's extras for a route. */
    static Intent route(int id, String name, String go, String back) {
        // Only the Chinese names are given: routeName_en repeats routeName, and no go_en or
        // back_en extra is set.
        return new Intent(RuntimeEnvironment.getApplication(), RouteEstimateActivity.class).putExtra("routeId", id)
                .putExtra("routeName", name).putExtra("routeName_en", name).putExtra("go", go).putExtra("back", back);
    }

    static RouteEstimateActivity open(Intent intent) {
        // setup runs create, start and resume, yet the list fills later, hence the wait for its
        // first row.
        RouteEstimateActivity a = Robolectric.buildActivity(RouteEstimateActivity.class, intent).setup().get();
        ServerRule.idleUntil(() -> page(a, 0).getChildCount() > 0);
        return a;
    }

    static void layout(View v) {
        // The default height of 4000 pixels makes rows far down a route, such as row 8, become
        // children of the list.
        layout(v, 4000);
    }

    static void layout(View v, int height) {
        // Both dimensions are EXACTLY, so the view takes 1080 by height whatever its layout params
        // ask for.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, height);
    }

    static RecyclerView page(RouteEstimateActivity a, int i) {
        return page(a, i, 4000);
    }

    /** The list of page i, laid out at that height. */
    static RecyclerView page(RouteEstimateActivity a, int i, int height) {
        ViewPager2 pager = a.findViewById(R.id.route_estimate_activity_viewPager);
        // Jumps to page i without animation so the pager binds that page before it is laid out.
        pager.setCurrentItem(i, false);
        // ViewPager2 holds its pages in an inner RecyclerView, its first child; each page's item
        // view is itself a stop list.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        layout(pages, height);
        // findViewHolderForAdapterPosition returns null until the pages are laid out, which is why
        // pages is laid out first; a page not bound by then would throw NullPointerException here.
        RecyclerView list = (RecyclerView) pages.findViewHolderForAdapterPosition(i).itemView;
        layout(list, height);
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Row i as "stop estimate", with "bus <plate>" when the row shows a bus. */
    static String row(RecyclerView list, int i) {
        View row = list.getChildAt(i);
        // The bus part is added only when the plate view is visible, giving for example 東海大學, the
        // approaching text, then bus and the plate.
        boolean bus = row.findViewById(R.id.route_estimate_stop_item_carId).getVisibility() == View.VISIBLE;
        return text(row, R.id.route_estimate_stop_item_textView_stopName) + " " + text(row, R.id.route_estimate_stop_item_textView_estimate)
                + (bus ? " bus " + text(row, R.id.route_estimate_stop_item_textView_carId) : "");
    }

    @Test
    public void routeFromTheHomeSearchShowsBothDirectionsAndRefreshes() throws Exception {
        try (ClockedServer server = new ClockedServer("08:00")) {
            NavActivity nav = Robolectric.buildActivity(NavActivity.class).setup().get();
            nav.startRouteEstimate(new RouteInfo(3000, "300", "300", "靜宜大學", "Providence University", "臺中車站", "Taichung Station"));
            // startRouteEstimate only starts an activity; the test builds the screen from the
            // captured intent.
            RouteEstimateActivity a = open(shadowOf(nav).getNextStartedActivity());

            TabLayout tabs = a.findViewById(R.id.route_estimate_activity_tabLayout);
            assertEquals(a.getString(R.string.to_where, "臺中車站") + " " + a.getString(R.string.to_where, "靜宜大學"),
                    tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText());
            RecyclerView go = page(a, 0);
            String min = a.getString(R.string.eta_min), approaching = a.getString(R.string.Approaching);
            // no bus has left for the first stop yet: the clock time of the next one
            assertTrue(row(go, 0), row(go, 0).matches("靜宜大學 \\d\\d:\\d\\d"));
            // the bus that left at 07:58 approaches the second stop and is on its way to the third
            assertTrue(row(go, 1), row(go, 1).matches("東海大學 " + approaching + " bus KKA-\\d{4}"));
            // At 08:00 the third stop is 6 minutes away; once the clock reads 08:01 the same row
            // must read 5.
            assertEquals("榮總 6" + min, row(go, 2));
            assertTrue(row(go, 3).startsWith("朝馬 " + approaching + " bus"));
            // Row 3 shows the plus icon as well as its bus.
            assertEquals(View.VISIBLE, go.getChildAt(3).findViewById(R.id.route_estimate_stop_item_imageView_plus).getVisibility());
            // the railway station at the end
            assertEquals(View.VISIBLE, go.getChildAt(8).findViewById(R.id.route_estimate_stop_item_imageView_tmrt).getVisibility());
            // Page 1, the other direction, starts at 臺中車站.
            assertTrue(row(page(a, 1), 0).startsWith("臺中車站 "));

            // The clock moves one minute, then a 31 tick passes so that a refresh runs and the
            // third row can drop to 5 minutes.
            server.at("08:01");
            MapScreensTest.tick(31); // the update frequency
            ServerRule.idleUntil(() -> row(page(a, 0), 2).equals("榮總 5" + min));
        }
    }

    /** Which of the row's bike icons (kind 1, kind 2) show, as "10". */
    static String bikes(View row) {
        // A row with only the first icon reads 10; with both it reads 11.
        return (row.findViewById(R.id.route_estimate_stop_item_imageView_ibike1).getVisibility() == View.VISIBLE ? "1" : "0")
                + (row.findViewById(R.id.route_estimate_stop_item_imageView_ibike2).getVisibility() == View.VISIBLE ? "1" : "0");
    }

    @Test
    public void aStopByBikeStationsShowsTheirIconsWhoseTapOpensTheBikeStations() throws Exception {
        try (ClockedServer server = new ClockedServer("05:00")) { // before the first bus: no row shows a bus instead
            RouteEstimateActivity a = open(route(3000, "300", "臺中車站", "靜宜大學"));
            RecyclerView go = page(a, 0);
            // 科博館 stands by a bike station of the first kind, 臺中公園 by none, 臺中車站 by one of each kind
            assertEquals("10 00 11", bikes(go.getChildAt(6)) + " " + bikes(go.getChildAt(7)) + " " + bikes(go.getChildAt(8)));
            // The estimate text the server returns for route 1590 carries Hsr as 1 in its first
            // entry.
            assertEquals("1", new JSONArray(server.get("/estimate?routeId=1590&type=0&lang=Cht")).getJSONObject(0).getString("Hsr"));

            // Tapping the first-kind icon on row 6 starts the bike station screen, which must list
            // one station.
            go.getChildAt(6).findViewById(R.id.route_estimate_stop_item_imageView_ibike1).performClick();
            BikeStationActivity bikes = Robolectric.buildActivity(BikeStationActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            RecyclerView list = bikes.findViewById(R.id.activity_bikes_list);
            ServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 1);
            // NearestStopsTest.rows joins each row's name, rent count and return count with bars.
            assertEquals("[科博館(館前路)|8|16]", NearestStopsTest.rows(list, R.id.bikes_list_item_stationName,
                    R.id.bikes_list_item_availableRentBikes, R.id.bikes_list_item_availableReturnBikes).toString());
        }
    }

    @Test
    public void noSuchRouteAndServerDown() throws Exception {
        // This screen, for a route that exists, also supplies getString for the toast checks.
        RouteEstimateActivity a = open(route(3000, "300", "臺中車站", "靜宜大學"));
        // Route 9 has no data on the server, so its screen toasts NoData.
        Robolectric.buildActivity(RouteEstimateActivity.class, route(9, "9", "A", "B")).setup();
        ServerRule.idleUntil(() -> a.getString(R.string.NoData).equals(ShadowToast.getTextOfLatestToast()));
        // The saved address is put back in finally, so later tests reach the server again even if
        // the wait fails.
        String server = System.getProperty("busapp.server");
        try {
            System.setProperty("busapp.server", "http://127.0.0.1:1");
            // With the address unreachable, the same route's screen toasts Network_is_abnormal
            // instead.
            Robolectric.buildActivity(RouteEstimateActivity.class, route(3000, "300", "臺中車站", "靜宜大學")).setup();
            ServerRule.idleUntil(() -> a.getString(R.string.Network_is_abnormal).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("busapp.server", server);
        }
    }

    @Test
    public void taxiBusRouteShowsOnlyItsTimetable() throws Exception {
        try (ClockedServer server = new ClockedServer("08:00")) {
            // setClass keeps route's extras but aims the intent at the taxi-bus screen.
            TaxiBusRouteEstimateActivity t = Robolectric.buildActivity(TaxiBusRouteEstimateActivity.class,
                    route(660, "66", "大坑圓環", "大坑圓環").setClass(RuntimeEnvironment.getApplication(), TaxiBusRouteEstimateActivity.class)).setup().get();
            ViewPager pager = t.findViewById(R.id.route_estimate_activity_viewPager);
            // This older ViewPager gets its adapter only after the timetable loads.
            ServerRule.idleUntil(() -> pager.getAdapter() != null);
            assertEquals(t.getString(R.string.routeSearchTaxi_only_timetable_available_currently), t.getSupportActionBar().getSubtitle());
            assertEquals(1, pager.getAdapter().getCount()); // a loop route: one direction
            layout(pager);
            // With one page, the pager's first child is that page's list.
            RecyclerView list = (RecyclerView) pager.getChildAt(0);
            layout(list);
            assertEquals(4, list.getChildCount());
            for (int i = 0; i < 4; i++) assertTrue(row(list, i), row(list, i).matches("\\S+ \\d\\d:\\d\\d")); // no bus, no minutes
        }
    }

    @Test
    public void landmarkStationsEstimatesOpenTheRoute() throws Exception {
        NavActivity nav = Robolectric.buildActivity(NavActivity.class).setup().get();
        // A place given by id, name, latitude and longitude, whose estimates open in
        // NearStationsEstimateActivity.
        nav.openNearStations(new NearStation(9001, "國立自然科學博物館", 24.1570, 120.6660));
        NearStationsEstimateActivity n = Robolectric.buildActivity(NearStationsEstimateActivity.class, shadowOf(nav).getNextStartedActivity()).setup().get();
        assertEquals("國立自然科學博物館", n.getSupportActionBar().getTitle());
        RecyclerView grid = n.findViewById(R.id.nearStation_list);
        ServerRule.idleUntil(() -> grid.getAdapter().getItemCount() == 8); // routes 300, 33, 73, 6871, both directions
        layout(grid);
        assertEquals("300 " + n.getString(R.string.to_where, "靜宜大學") + " 科博館", text(grid.getChildAt(1), R.id.textView_routeName)
                + " " + text(grid.getChildAt(1), R.id.textView_destination) + " " + text(grid.getChildAt(1), R.id.textView_station));
        assertEquals("33 6871", text(grid.getChildAt(2), R.id.textView_routeName) + " " + text(grid.getChildAt(7), R.id.textView_routeName));
        grid.getChildAt(1).performClick();
        Intent estimates = shadowOf(n).getNextStartedActivity();
        // selectedItem and selectedPage carry the stop and the direction page the route screen
        // should open on.
        assertEquals("3000 1103 1", estimates.getIntExtra("routeId", 0) + " " + estimates.getIntExtra("selectedItem", 0) + " " + estimates.getIntExtra("selectedPage", 0));
        // the route opens on the back direction at that stop
        RouteEstimateActivity a = Robolectric.buildActivity(RouteEstimateActivity.class, estimates).setup().get();
        ServerRule.idleUntil(() -> ((ViewPager2) a.findViewById(R.id.route_estimate_activity_viewPager)).getCurrentItem() == 1);
        // Page 1 laid out only 150 pixels tall holds few rows, so the first visible position shows
        // where the list scrolled to; it must reach 2.
        ServerRule.idleUntil(() -> ((LinearLayoutManager) page(a, 1, 150).getLayoutManager()).findFirstVisibleItemPosition() == 2);

        // no stop around the place, or no server: the empty row
        String server = System.getProperty("busapp.server");
        // Run once with the saved address and once with an unreachable one; the place 海上 gives the
        // single NoData row either way.
        for (String address : new String[]{server, "http://127.0.0.1:1"}) {
            System.setProperty("busapp.server", address);
            nav.openNearStations(new NearStation(0, "海上", 24.3, 120.4));
            n = Robolectric.buildActivity(NearStationsEstimateActivity.class, shadowOf(nav).getNextStartedActivity()).setup().get();
            RecyclerView empty = n.findViewById(R.id.nearStation_list);
            ServerRule.idleUntil(() -> empty.getAdapter().getItemCount() == 1);
            layout(empty);
            assertEquals(n.getString(R.string.NoData), text(empty.getChildAt(0), R.id.no_data_text));
        }
        System.setProperty("busapp.server", server);
    }
}
