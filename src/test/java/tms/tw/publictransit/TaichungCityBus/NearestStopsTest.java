/*
 * Robolectric tests for the nearest-stops screen, opened from NavActivity's drawer: the list
 * around a simulated GPS fix, the time and radius filters, opening a stop from the list or a map
 * marker, the timed refresh after the device moves, the messages for no position, no stop and an
 * unreachable server, sorting by time, and the dialogs across recreation. The helpers
 * grantLocation and at must run before open, because the screen looks for a position when it is
 * built. rows lays the list out before reading any row. soon asks the test server the same
 * question the screen asks, so expected counts come from the data rather than fixed numbers.
 */
package tms.tw.publictransit.TaichungCityBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.navigation.NavigationView;

import maxwin.com.busapp.activity.nearStation.NearStationsEstimateActivity;
import maxwin.com.busapp.activity.neareststop.Dialog.RadiusSelectDialogFragment;
import maxwin.com.busapp.activity.neareststop.Dialog.TimeSelectDialogFragment;
import maxwin.com.busapp.activity.neareststop.NearbySearchState;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tms.tw.publictransit.TaichungCityBus.model.data.NearStation;
import tms.tw.publictransit.TaichungCityBus.utils.PrefsUtil;

/** Nearest stops (list and map, radius, time, sort, refresh) from NavActivity's drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rTW")
public class NearestStopsTest {
    @Before
    public void setUp() {
        ServerRule.base();
        // the screens' 30 s progress bar would keep idle() running frames, refresh after refresh
        ValueAnimator.setDurationScale(0f);
        // NearbySearchState keeps its fields in statics that outlive each activity, so every test
        // resets them to no position, 300 m, all times and no stops. These match the defaults the
        // first test reads back as 300公尺 and 全部.
        NearbySearchState.location = null;
        NearbySearchState.radius = 300;
        NearbySearchState.time = NearbySearchState.ALL;
        NearbySearchState.stops = null;
    }

    static void grantLocation() {
        // Without this grant the screen keeps showing its waiting message and an empty list, which
        // is what the second test checks first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The device is at lat/lng, as the GPS says. */
    static void at(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Location must be on and the GPS provider enabled, or the shadow drops the simulated fix
        // and the screen never gets a position.
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        // The wall time and elapsed-realtime stamps are set so the fix carries current timestamps
        // rather than zero.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
    }

    /** NavActivity with the drawer's item chosen. */
    static NavActivity open(int item) {
        // setup() runs create, start and resume, so the drawer and its menu exist before an item
        // is chosen.
        NavActivity nav = Robolectric.buildActivity(NavActivity.class).setup().get();
        // This calls the drawer's selection handler directly, the same way a tap on the menu item
        // would.
        nav.onNavigationItemSelected(((NavigationView) nav.findViewById(R.id.nav_view)).getMenu().findItem(item));
        // Idling runs the posted fragment transaction, so the chosen screen is attached before the
        // caller looks for its views.
        shadowOf(Looper.getMainLooper()).idle();
        return nav;
    }

    static String text(View root, int id) {
        // This fails with a ClassCastException if the id is not a TextView, and with a
        // NullPointerException if no such view exists under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list's rows, each as "route|stop|destination|estimate|distance". */
    static List<String> rows(RecyclerView list) {
        return rows(list, R.id.nearest_stop_item_routeName, R.id.nearest_stop_item_stopName, R.id.nearest_stop_item_destination,
                R.id.nearest_stop_item_estimate, R.id.nearest_stop_item_distance);
    }

    /** The list laid out; each row's texts of those ids joined with "|". */
    static List<String> rows(RecyclerView list, int... ids) {
        // A 20000 px exact height lets the RecyclerView bind every row at once. With a
        // screen-sized height, off-screen positions would have no view, and findViewByPosition
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            StringBuilder row = new StringBuilder();
            // The separator is added only once the row already has text. For example, ids A and B
            // with texts "a" and "b" give "a|b".
            for (int id : ids) row.append(row.length() == 0 ? "" : "|").append(text(list.getLayoutManager().findViewByPosition(i), id));
            rows.add(row.toString());
        }
        return rows;
    }

    static int metres(String row) {
        // The regex keeps only the digits between the last "|" and the trailing 公尺, so "…|123公尺"
        // gives 123. A row not ending that way is left whole, and parseInt throws
        // NumberFormatException.
        return Integer.parseInt(row.replaceAll(".*\\|(\\d+)公尺$", "$1"));
    }

    /** How many routes' buses come within 10 minutes at the stops within that distance of the test's position. */
    static int soon(ClockedServer server, int distance) throws Exception {
        // These are the same coordinates the first test passes to at(), with the longitude first
        // in the query.
        JSONArray rows = new JSONArray(server.get("/nearStops?lon=120.6866&lat=24.1380&distance=" + distance + "&lang=Cht"));
        int soon = 0;
        for (int i = 0; i < rows.length(); i++) {
            String t = rows.getJSONObject(i).getString("ComeTime0");
            // Only an all-digit ComeTime0 of at most 10 counts. For example, "7" counts, while
            // "12" and any non-numeric estimate do not.
            if (t.matches("\\d+") && Integer.parseInt(t) <= 10) soon++;
        }
        return soon;
    }

    /** The dialog of that tag that the nearest-stop screen shows. */
    static Fragment dialog(NavActivity nav, String tag) {
        // The time and radius dialogs live in the child fragment manager of the fragment tagged
        // "nearestStop", not in the activity's manager. The result is null when no dialog of that
        // tag is shown.
        return nav.getSupportFragmentManager().findFragmentByTag("nearestStop").getChildFragmentManager().findFragmentByTag(tag);
    }

    static void click(View view) {
        view.performClick();
        // Idling after the click lets posted work finish before the caller asserts, such as
        // showing a dialog or refilling the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listAroundThePositionWithRadiusTimeStopScreenMapAndRefresh() throws Exception {
        // The server is fixed at 08:00 so the estimates are repeatable, and try-with-resources
        // closes it even when an assertion fails.
        try (ClockedServer server = new ClockedServer("08:00")) {
            grantLocation();
            at(24.1380, 120.6866); // about 90 m north of Taichung Station
            NavActivity nav = open(R.id.nav_nearestStop);
            View root = nav.findViewById(R.id.nearest_stop_list).getRootView();
            RecyclerView list = nav.findViewById(R.id.nearest_stop_list);
            // All eight rows within 300 m must have arrived before the menu labels and row order
            // are checked.
            ServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 8);
            assertEquals("附近站牌", nav.getTitle().toString());
            assertEquals("300公尺", text(root, R.id.nearest_stop_menu_textView_radius));
            assertEquals("全部", text(root, R.id.nearest_stop_menu_textView_time));
            List<String> rows = rows(list);
            // By default the rows are sorted by distance, checked pair by pair as a non-decreasing
            // sequence of metres.
            for (int i = 1; i < rows.size(); i++) assertTrue(rows.toString(), metres(rows.get(i - 1)) <= metres(rows.get(i)));
            // The nearest row must be one of four routes at 臺中車站, with an estimate in one of the
            // three accepted forms.
            assertTrue(rows.toString(), rows.get(0).matches("(300|25|159|6871)\\|臺中車站\\|往.+\\|(即將進站|\\d+分|末班駛離)\\|\\d+公尺"));

            // time 10 min: only the routes whose bus comes within 10 minutes
            click(root.findViewById(R.id.nearest_stop_menu_button_time));
            TimeSelectDialogFragment time = (TimeSelectDialogFragment) dialog(nav, TimeSelectDialogFragment.TAG);
            assertEquals("到站時間", text(time.getDialog().getWindow().getDecorView(), R.id.sdl_title));
            // The choice takes effect when the option is clicked. The cancel button only closes
            // the dialog, as the 10分鐘 label afterwards shows.
            click(time.nearestStop10min);
            click(time.getDialog().findViewById(R.id.cancel));
            assertEquals("10分鐘", text(root, R.id.nearest_stop_menu_textView_time));
            int soon = soon(server, 300);
            // Requiring 0 < soon < 8 makes sure the filter both drops and keeps rows, so an
            // unfiltered or empty list cannot pass.
            assertTrue(soon > 0 && soon < 8);
            assertEquals(soon, list.getAdapter().getItemCount());

            // radius 100 m: only the poles on this side of the road (still within 10 minutes)
            click(root.findViewById(R.id.nearest_stop_menu_button_radius));
            RadiusSelectDialogFragment radius = (RadiusSelectDialogFragment) dialog(nav, RadiusSelectDialogFragment.TAG);
            click(radius.nearestStop100m);
            click(radius.getDialog().findViewById(R.id.cancel));
            assertEquals("100公尺", text(root, R.id.nearest_stop_menu_textView_radius));
            // soon(server, 100) counts the 10-minute routes within 100 m. The time filter is still
            // on, so the list must shrink to that count once the new query returns.
            int near = soon(server, 100);
            ServerRule.idleUntil(() -> list.getAdapter().getItemCount() == near);

            // all times again; a stop opens its stations' estimates
            click(root.findViewById(R.id.nearest_stop_menu_button_time));
            time = (TimeSelectDialogFragment) dialog(nav, TimeSelectDialogFragment.TAG);
            click(time.nearestStopAll);
            click(time.getDialog().findViewById(R.id.cancel));
            // With all times again, the 100 m radius leaves four rows.
            assertEquals(4, list.getAdapter().getItemCount());
            // rows() is called only to lay the list out, so position 0 has a view to click.
            rows(list);
            click(list.getLayoutManager().findViewByPosition(0));
            Intent opened = shadowOf(nav).getNextStartedActivity();
            assertEquals(NearStationsEstimateActivity.class.getName(), opened.getComponent().getClassName());
            // The started activity receives the clicked stop as the parcelable "place".
            assertEquals("臺中車站", ((NearStation) opened.getParcelableExtra("place")).getName());

            // the map: one marker per stop, numbered with its routes; a marker opens the stop too
            shadowOf(nav).clickMenuItem(R.id.nearest_stop_menu_map);
            // Idling swaps the list for the map view before it is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            MapView mapView = nav.findViewById(R.id.nearest_stop_map);
            // The map is only checked once it exists and holds four markers, one per stop found
            // within 100 m.
            ServerRule.idleUntil(() -> mapView.getMap() != null && mapView.getMap().getMarkers().size() == 4);
            GoogleMap map = mapView.getMap();
            Marker marker = map.getMarkers().get(0);
            assertEquals("臺中車站", marker.getTitle());
            // The camera is centred on the device's latitude from at(), to within 1e-6.
            assertEquals(24.1380, map.getCameraTarget().latitude, 1e-6);
            // The marker click listener is invoked directly with the first marker, which must
            // start the same screen as a list tap.
            map.getOnMarkerClickListener().onMarkerClick(marker);
            assertEquals("臺中車站", ((NearStation) shadowOf(nav).getNextStartedActivity().getParcelableExtra("place")).getName());

            // back to the list; the device moves to the museum: the timer's refresh finds its stops
            shadowOf(nav).clickMenuItem(R.id.nearest_stop_menu_list);
            shadowOf(Looper.getMainLooper()).idle();
            // The list is looked up again after switching back, rather than reusing the earlier
            // reference.
            RecyclerView moved = nav.findViewById(R.id.nearest_stop_list);
            ServerRule.idleUntil(() -> moved.getAdapter().getItemCount() == 4);
            at(24.1573, 120.6664);
            // Idling 31 s passes the screen's 30 s refresh period, so the refresh queries around
            // the new fix.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            // The nearest stop after the move must be 科博館; the row is read through rows(), which
            // lays the list out on each check.
            ServerRule.idleUntil(() -> rows(moved).get(0).contains("|科博館|"));
        }
    }

    @Test
    public void noPositionNoStopServerDownAndSortByTime() throws Exception {
        // no location permission: the list waits for a position
        NavActivity nav = open(R.id.nav_nearestStop);
        // Permission was never granted, so the screen waits for a position with no rows.
        assertEquals("定位中…", text(nav.findViewById(R.id.nearest_stop_list).getRootView(), R.id.nearest_stop_message));
        assertEquals(0, ((RecyclerView) nav.findViewById(R.id.nearest_stop_list)).getAdapter().getItemCount());

        // no stop within the radius
        grantLocation();
        // This point has no stop within the default 300 m, so the screen reports the empty radius.
        at(24.3000, 120.5000);
        NavActivity far = open(R.id.nav_nearestStop);
        View message = far.findViewById(R.id.nearest_stop_message);
        ServerRule.idleUntil(() -> ((TextView) message).getText().toString().equals("300公尺內沒有站牌"));

        // the server down: no stop either
        String server = System.getProperty("busapp.server");
        // busapp.server is pointed at port 1 on the loopback address, where nothing listens, so
        // the request fails. The screen then shows the same "no stop" message as an empty result.
        System.setProperty("busapp.server", "http://127.0.0.1:1");
        try {
            at(24.1380, 120.6866);
            NavActivity down = open(R.id.nav_nearestStop);
            View downMessage = down.findViewById(R.id.nearest_stop_message);
            ServerRule.idleUntil(() -> ((TextView) downMessage).getText().toString().equals("300公尺內沒有站牌"));
        } finally {
            // The finally block restores the server property even if the wait fails, so later
            // tests keep a working server.
            System.setProperty("busapp.server", server);
        }

        // the settings' sort type "1": the soonest bus first
        PrefsUtil.putString("sortType", "1", RuntimeEnvironment.getApplication());
        RecyclerView list = open(R.id.nav_nearestStop).findViewById(R.id.nearest_stop_list);
        ServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 8);
        List<String> rows = rows(list);
        List<Integer> minutes = new ArrayList<>();
        for (String row : rows) {
            String est = row.split("\\|")[3];
            // Estimates become minutes: arriving is 0, "N分" is N, and anything else is 999 so it
            // sorts last. For example, [即將進站, 3分, 末班駛離] gives [0, 3, 999].
            minutes.add(est.equals("即將進站") ? 0 : est.matches("\\d+分") ? Integer.parseInt(est.replace("分", "")) : 999);
        }
        List<Integer> sorted = new ArrayList<>(minutes);
        sorted.sort(null);
        // Equality with the naturally sorted copy means the minutes never decrease down the list.
        assertEquals(rows.toString(), sorted, minutes);
    }

    @Test
    public void aTimeOrRadiusDialogOpenWhileTheScreenTurnsGoesWithItsScreen() {
        grantLocation();
        at(24.1380, 120.6866);
        // The same scenario runs once for the time button and once for the radius button, each on
        // a fresh activity.
        for (int button : new int[]{R.id.nearest_stop_menu_button_time, R.id.nearest_stop_menu_button_radius}) {
            ActivityController<NavActivity> controller = Robolectric.buildActivity(NavActivity.class).setup();
            controller.get().onNavigationItemSelected(((NavigationView) controller.get().findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_nearestStop));
            shadowOf(Looper.getMainLooper()).idle();
            click(controller.get().findViewById(button));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.cancel) != null);

            // the screen turns: the activity is made again and opens on the home page, no dialog
            // of the nearest stops (nor its button) is left on it
            controller.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            NavActivity nav = controller.get();
            assertTrue(nav.getSupportFragmentManager().findFragmentByTag("homePage").isVisible());
            // Any dialog still showing that holds one of the two dialogs' option views fails the
            // test.
            for (android.app.Dialog shown : ShadowDialog.getShownDialogs())
                assertFalse("a time or radius dialog left on screen without its screen to answer", shown.isShowing() && (shown.findViewById(R.id.nearestStop10min) != null || shown.findViewById(R.id.nearestStop100m) != null));
        }
    }
}
