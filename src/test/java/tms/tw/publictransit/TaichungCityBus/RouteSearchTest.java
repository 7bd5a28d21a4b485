/*
 * Checks the route search screens NavActivity shows from its drawer: the full route list filtered
 * by a keypad or a home-page query, the lantern-festival shuttle tabs and the taxi-bus list, each
 * ending in the intent that opens a route's estimates. open runs ServerRule.base, builds
 * NavActivity, selects a drawer item and drains the main looper; press clicks keys one at a time
 * with a drain after each; assertRows waits for the list to show the expected names; extras
 * flattens the launch intent for one comparison. The zh-rTW qualifier makes titles and end-stop
 * names compare as Traditional Chinese text.
 */
package tms.tw.publictransit.TaichungCityBus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import maxwin.com.busapp.activity.routeestimate.RouteEstimateActivity;

/** The newer version's route search screens (all routes, lantern-festival shuttles, taxi buses), opened from NavActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rTW")
public class RouteSearchTest {
    /**
     * The route-name view of rows in the search list; the lantern lists use a different id.
     */
    private static final int NAME = R.id.route_search_route_item_textView_routeName;

    private static NavActivity open(int drawerItem) {
        // base runs before each screen is built, and the String it returns is the address the last
        // test restores into busapp.server.
        ServerRule.base();
        NavActivity nav = Robolectric.buildActivity(NavActivity.class).setup().get();
        nav.onNavigationItemSelected(((NavigationView) nav.findViewById(R.id.nav_view)).getMenu().findItem(drawerItem));
        // Draining the main looper runs what the selection posted, before any view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return nav;
    }

    private static void press(NavActivity nav, int... keys) {
        for (int key : keys) {
            nav.findViewById(key).performClick();
            // Each press is followed by a drain, so the title and the filter settle before the
            // next key.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the list's rows show expected (route names joined by spaces). */
    private static void assertRows(String expected, RecyclerView list, int id) {
        try {
            // idleUntil gives up with an AssertionError; the catch repeats the check as
            // assertEquals so the failure shows expected and actual rows.
            ServerRule.idleUntil(() -> expected.equals(RouteSelectTest.rows(list, id)));
        } catch (AssertionError e) {
            assertEquals(expected, RouteSelectTest.rows(list, id));
        }
    }

    private static String extras(Intent intent) {
        Bundle b = intent.getExtras();
        // A missing extra shows up as 0 for routeId, or as null for the strings, since String.join
        // writes null as text.
        return String.join(" ", String.valueOf(b.getInt("routeId")), b.getString("routeName"), b.getString("routeName_en"),
                b.getString("go"), b.getString("go_en"), b.getString("back"), b.getString("back_en"));
    }

    @Test
    public void keypadFiltersTheRouteListAndARouteOpensItsEstimates() {
        NavActivity nav = open(R.id.nav_routeSearch);
        RecyclerView list = nav.findViewById(R.id.route_search_fragment_recyclerView);
        // Unfiltered, the list holds these eleven routes in this order.
        assertRows("300 25 33 159 73 66 92 157 5 6871 6333", list, NAME);
        assertEquals("路線查詢", nav.getTitle().toString());

        // Keys 1 then 5 make the query 15, shown as the title; only 159 and 157 match.
        press(nav, R.id.btn1, R.id.btn5);
        assertEquals("15", nav.getTitle().toString());
        assertRows("159 157", list, NAME);
        // 158 matches nothing: the no-match view shows and the list is hidden.
        press(nav, R.id.btn8);
        ServerRule.idleUntil(() -> nav.findViewById(R.id.route_search_fragment_nonMatch).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        // Backspace then 9 turn the query into 159: one row, list visible again.
        press(nav, R.id.btn_back, R.id.btn9);
        assertRows("159", list, NAME);
        assertEquals(View.VISIBLE, list.getVisibility());
        // A long press on back clears the whole query, so the title and full list return.
        nav.findViewById(R.id.btn_back).performLongClick();
        assertEquals("路線查詢", nav.getTitle().toString());
        assertRows("300 25 33 159 73 66 92 157 5 6871 6333", list, NAME);

        // The switch hides the keypad.
        press(nav, R.id.route_search_fragment_keyboardSwitch);
        assertEquals(View.GONE, nav.findViewById(R.id.route_search_fragment_keyboard).getVisibility());

        list.getChildAt(1).performClick();
        Intent intent = shadowOf(nav).getNextStartedActivity();
        assertEquals(RouteEstimateActivity.class.getName(), intent.getComponent().getClassName());
        // Row 1, route 25, carries id 250 and the Chinese and English names of both ends.
        assertEquals("250 25 25 臺中車站 Taichung Station 逢甲大學 Feng Chia University", extras(intent));
    }

    @Test
    public void theQueryOfTheHomePageFiltersTheList() {
        NavActivity nav = open(R.id.nav_home_page);
        // A query from the home page sets the title and filter just as keypad presses would.
        nav.showRouteSearchWithQuery("6");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6", nav.getTitle().toString());
        assertRows("66 6871 6333", nav.findViewById(R.id.route_search_fragment_recyclerView), NAME);
    }

    @Test
    public void lanternFestivalTabsListTheirShuttles() {
        NavActivity nav = open(R.id.nav_active_advertising);
        assertEquals("燈會專車", nav.getTitle().toString());
        TabLayout tabs = nav.findViewById(R.id.lantern_route_search_tabLayout);
        assertEquals("主燈區 森林區", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText());
        ViewPager pager = nav.findViewById(R.id.lantern_route_search_viewPager);
        int name = R.id.route_search_route_activity_item_textView_routeName;
        // Both tab pages are children of the pager already, so the second list is checked before
        // its tab is selected.
        assertRows("92 157", (RecyclerView) pager.getChildAt(0), name);
        assertRows("157 5", (RecyclerView) pager.getChildAt(1), name);

        ((RecyclerView) pager.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("92 92 92 燈會主燈區 Lantern Festival Main Area 豐原車站 Fengyuan Station",
                extras(shadowOf(nav).getNextStartedActivity()));
        tabs.getTabAt(1).select();
        ((RecyclerView) pager.getChildAt(1)).getChildAt(1).performClick();
        // Row 1 of the second page opens route 5.
        assertEquals("5", extras(shadowOf(nav).getNextStartedActivity()).split(" ")[0]);

        // a later visit has the same two pages
        Menu menu = ((NavigationView) nav.findViewById(R.id.nav_view)).getMenu();
        // Leaving for the route search and coming back builds the lantern screen again, which must
        // still have two pages.
        nav.onNavigationItemSelected(menu.findItem(R.id.nav_routeSearch));
        shadowOf(Looper.getMainLooper()).idle();
        nav.onNavigationItemSelected(menu.findItem(R.id.nav_active_advertising));
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager again = nav.findViewById(R.id.lantern_route_search_viewPager);
        assertEquals(2, again.getAdapter().getCount());
    }

    @Test
    public void taxiBusRoutesOpenTheTaxiBusEstimates() {
        NavActivity nav = open(R.id.nav_taxi_bus);
        assertEquals("計程公車", nav.getTitle().toString());
        RecyclerView list = nav.findViewById(R.id.route_search_fragment_recyclerView);
        assertRows("66", list, NAME);
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(nav).getNextStartedActivity();
        assertEquals("maxwin.com.busapp.activity.routeestimate.TaxiBusRouteEstimateActivity", intent.getComponent().getClassName());
        assertEquals("660 66 66 大坑圓環 Dakeng Circle 大坑圓環 Dakeng Circle", extras(intent));
    }

    @Test
    public void withTheServerDownTheStoredRoutesAreListedAndNoTaxiBus() {
        // The first open, with the server up, lists the eleven routes; the open with the address
        // unreachable must list the same ones.
        assertRows("300 25 33 159 73 66 92 157 5 6871 6333",
                open(R.id.nav_routeSearch).findViewById(R.id.route_search_fragment_recyclerView), NAME);
        String server = ServerRule.base();
        System.setProperty("busapp.server", "http://127.0.0.1:1");
        try {
            assertRows("300 25 33 159 73 66 92 157 5 6871 6333",
                    open(R.id.nav_routeSearch).findViewById(R.id.route_search_fragment_recyclerView), NAME);
            RecyclerView taxi = open(R.id.nav_taxi_bus).findViewById(R.id.route_search_fragment_recyclerView);
            ServerRule.idleUntil(() -> taxi.getAdapter() != null);
            // The taxi list gets an adapter but no rows.
            assertEquals(0, taxi.getAdapter().getItemCount());
        } finally {
            System.setProperty("busapp.server", server);
        }
    }
}
