/*
 * Robolectric tests of the route selection screen, run against the local bus server that
 * ServerRule.base starts and names in the "busapp.server" property. Each test opens RouteSelect
 * the way the home screen does and waits on the main looper until its adapter holds routes. It
 * then clicks keypad keys and reads row texts through rows(), which forces a layout first. State
 * carries between steps through SharedPreferencesMethod (starred routes, btn_status, language) and
 * through the server property, which the failure test changes and always puts back.
 */
package tms.tw.publictransit.TaichungCityBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouteSelectTest {
    /**
     * Robolectric builds a new application for each test, so ServerRule.base runs before every
     * activity is built. That lets it reset the database for the new application and set the
     * server property the app reads.
     */
    @Before
    public void grant() {
        ServerRule.base();
        // The storage permissions are granted up front so any code that checks them sees them as
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Lays the list out and returns the texts of view id in each row, joined by spaces. */
    static String rows(RecyclerView list, int id) {
        // Without a measure and layout pass the RecyclerView has no child views, or stale ones. A
        // fixed 1080 by 8000 pixel size is tall enough here for all eleven routes to get a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        StringBuilder sb = new StringBuilder();
        // Children are read in layout order from the top, so the result follows the adapter's
        // order. An empty list gives "".
        for (int i = 0; i < list.getChildCount(); i++)
            sb.append(sb.length() == 0 ? "" : " ").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
        return sb.toString();
    }

    /**
     * The route list is opened through StartUp's route button, so RouteSelect gets the intent
     * StartUp builds rather than a bare one.
     */
    static RouteSelect openFromHome() {
        StartUp startUp = Robolectric.buildActivity(StartUp.class).setup().get();
        startUp.findViewById(R.id.btn_route).performClick();
        RouteSelect rs = Robolectric.buildActivity(RouteSelect.class, shadowOf(startUp).getNextStartedActivity()).setup().get();
        RecyclerView list = rs.findViewById(R.id.recyclerView);
        // Routes arrive asynchronously. idleUntil turns the main looper for up to ten seconds
        // until the adapter has items.
        ServerRule.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        return rs;
    }

    /**
     * Each key id is clicked in the order given, so press(rs, number_btn_14, number_btn_6) clears
     * the entry and then types 6.
     */
    static void press(RouteSelect rs, int... keys) {
        for (int key : keys) rs.findViewById(key).performClick();
    }

    @Test
    public void routeListFiltersByKeypad() {
        RouteSelect rs = openFromHome();
        RecyclerView list = rs.findViewById(R.id.recyclerView);
        // city routes, then coach routes
        assertEquals("300 25 33 159 73 66 92 157 5 6871 6333", rows(list, R.id.ShortName_Tv));
        assertEquals("逢甲大學－臺中車站", ((TextView) list.getChildAt(1).findViewById(R.id.LongName_Tv)).getText().toString());
        // the transportation list (request 11) marks the routes that reach a rail station
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.icon_transportation)).getDrawable());
        assertNull(((ImageView) list.getChildAt(2).findViewById(R.id.icon_transportation)).getDrawable());
        // Typing 3 keeps only routes whose short name starts with it: 300 and 33 stay, while 73
        // and 6333, which only contain a 3, are dropped.
        press(rs, R.id.number_btn_3);
        assertEquals("300 33", rows(list, R.id.ShortName_Tv));
        press(rs, R.id.number_btn_3);
        assertEquals("33", rows(list, R.id.ShortName_Tv));
        assertEquals("33", ((TextView) rs.findViewById(R.id.search_edit)).getText().toString());
        // Key 10 removes the last digit, taking "33" back to "3".
        press(rs, R.id.number_btn_10);
        assertEquals("300 33", rows(list, R.id.ShortName_Tv));
        // Key 14 clears the whole entry, so the 6 that follows starts a new prefix.
        press(rs, R.id.number_btn_14, R.id.number_btn_6);
        assertEquals("66 6871 6333", rows(list, R.id.ShortName_Tv));
        // The first key 10 empties the one-digit entry. The second, on an empty entry, leaves the
        // full list unchanged.
        press(rs, R.id.number_btn_10, R.id.number_btn_10);
        assertEquals("300 25 33 159 73 66 92 157 5 6871 6333", rows(list, R.id.ShortName_Tv));

        // Row 1 is route 25. Its long name, checked earlier, is split at the full-width dash into
        // the Departure and Destination extras.
        list.getChildAt(1).findViewById(R.id.Name_layout).performClick();
        Intent open = shadowOf(rs).getNextStartedActivity();
        assertEquals(RealTimeRoute.class.getName(), open.getComponent().getClassName());
        Bundle extras = open.getExtras();
        assertEquals("250 25 0 逢甲大學 臺中車站 0", String.join(" ", extras.getString("RouteID"), extras.getString("RouteName"),
                extras.getString("RouteType"), extras.getString("Departure"), extras.getString("Destination"), extras.getString("Common")));

        // Key 12 opens WebPage and saves "06" as btn_status. In SmallScreensTest's drawer table,
        // code 06 also maps to WebPage.
        press(rs, R.id.number_btn_12);
        assertEquals(WebPage.class.getName(), shadowOf(rs).getNextStartedActivity().getComponent().getClassName());
        assertEquals("06", new SharedPreferencesMethod(rs).getStringZero("btn_status"));
    }

    @Test
    public void starredRoutesAndGroups() {
        RouteSelect rs = openFromHome();
        RecyclerView list = rs.findViewById(R.id.recyclerView);
        // Key 11 switches to starred routes. With nothing starred yet, the empty-state view is
        // shown.
        press(rs, R.id.number_btn_11);
        assertEquals(View.VISIBLE, rs.findViewById(R.id.empty_HotRoutes).getVisibility());
        press(rs, R.id.number_btn_3); // digits do nothing on the empty starred view
        assertEquals("", ((TextView) rs.findViewById(R.id.search_edit)).getText().toString());
        // Key 14 leaves the starred view and shows every route again.
        press(rs, R.id.number_btn_14);
        // The result is ignored; the call is only there to lay out rows so that row 2 (route 33)
        // can be found.
        rows(list, R.id.ShortName_Tv);
        // Starring route 33 stores its RouteID "330" as the first CommonRoute entry.
        list.getChildAt(2).findViewById(R.id.btn_star).performClick();
        assertEquals("330", new SharedPreferencesMethod(rs).getArrayList("CommonRoute").get(0).get("ID"));
        press(rs, R.id.number_btn_11);
        assertEquals("33", rows(list, R.id.ShortName_Tv));
        // btn_star_r is the drawable for a starred route.
        assertEquals(R.drawable.btn_star_r, shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.btn_star)).getDrawable()).getCreatedFromResId());

        // Key 13 opens the group keypad, whose list sits inside DataList_Layout. The screen has
        // two views with id recyclerView, so the lookup is scoped to that layout.
        press(rs, R.id.number_btn_14, R.id.number_btn_13);
        RecyclerView groups = rs.findViewById(R.id.DataList_Layout).findViewById(R.id.recyclerView);
        ServerRule.idleUntil(() -> groups.getAdapter().getItemCount() > 0);
        assertEquals("幹線公車 高鐵接駁 校園路線", rows(groups, R.id.Name_Tv));
        // Group 0 lists 300 and 33. Route 33 is row 1 and still shows as starred.
        groups.getChildAt(0).performClick();
        assertEquals("300 33", rows(list, R.id.ShortName_Tv));
        assertEquals(R.drawable.btn_star_r, shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.btn_star)).getDrawable()).getCreatedFromResId());
        // Picking group 2 also puts its name in the title view.
        groups.getChildAt(2).performClick();
        assertEquals("25 73 300", rows(list, R.id.ShortName_Tv));
        assertEquals("校園路線", ((TextView) rs.findViewById(R.id.top_Tv)).getText().toString());
    }

    @Test
    public void englishFeedsAndGroupNames() {
        // The language is saved before the activity is built, so RouteSelect reads "En" when it
        // loads its feeds.
        new SharedPreferencesMethod(RuntimeEnvironment.getApplication()).putString("LanguageStatus", "En");
        RouteSelect rs = openFromHome();
        RecyclerView list = rs.findViewById(R.id.recyclerView);
        rows(list, R.id.ShortName_Tv);
        assertEquals("Feng Chia University - Taichung Station", ((TextView) list.getChildAt(1).findViewById(R.id.LongName_Tv)).getText().toString());
        press(rs, R.id.number_btn_13);
        RecyclerView groups = rs.findViewById(R.id.DataList_Layout).findViewById(R.id.recyclerView);
        ServerRule.idleUntil(() -> groups.getAdapter().getItemCount() > 0);
        assertEquals("Trunk Routes THSR Shuttle Campus Routes", rows(groups, R.id.Name_Tv));
    }

    @Test
    public void grayPadClosesAndTapsBeforeTheNextLayout() {
        RouteSelect rs = openFromHome();
        RecyclerView list = rs.findViewById(R.id.recyclerView);
        // The first layout creates the rows that get clicked next.
        rows(list, R.id.ShortName_Tv);
        // a star redraws the list; a tap on a row or star before it is laid out again does nothing
        list.getChildAt(0).findViewById(R.id.btn_star).performClick();
        list.getChildAt(0).findViewById(R.id.Name_layout).performClick();
        list.getChildAt(0).findViewById(R.id.btn_star).performClick();
        assertNull(shadowOf(rs).getNextStartedActivity());
        // Only the first star took effect: route 300, with ID "3000", is stored first.
        assertEquals("3000", new SharedPreferencesMethod(rs).getArrayList("CommonRoute").get(0).get("ID"));
        // A new layout pass is what makes the star state visible again.
        rows(list, R.id.ShortName_Tv);
        assertEquals(R.drawable.btn_star_r, shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.btn_star)).getDrawable()).getCreatedFromResId());

        // the group keypad (gray) closes with its own close key
        press(rs, R.id.number_btn_13);
        RecyclerView groups = rs.findViewById(R.id.DataList_Layout).findViewById(R.id.recyclerView);
        ServerRule.idleUntil(() -> groups.getAdapter().getItemCount() > 0);
        // Advancing the looper clock by one second runs delayed tasks posted when the group keypad
        // opened, before its visibility is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, rs.number_key_gray.getVisibility());
        // Key 20 hides both keypads and shows the key that reopens them.
        press(rs, R.id.number_btn_20);
        assertEquals(View.GONE, rs.number_key_gray.getVisibility());
        assertEquals(View.GONE, rs.number_key.getVisibility());
        assertEquals(View.VISIBLE, rs.keyboard_open_key.getVisibility());
    }

    @Test
    public void failedDownloadsAreShown() throws Exception {
        // The property is saved so it can be restored in finally. Other tests in the same JVM rely
        // on it pointing at the running server.
        String server = System.getProperty("busapp.server");
        try {
            // the transportation list fails after the routes came: every route is still listed
            org.robolectric.android.controller.ActivityController<RouteSelect> c = Robolectric.buildActivity(RouteSelect.class).create();
            RouteSelect rs = c.get();
            // The field's list object is kept and polled while the routes load.
            java.util.ArrayList<java.util.HashMap<String, String>> loaded = rs.RoutesData;
            // the coach routes come last; the list request is sent from the main thread after them
            org.robolectric.shadows.ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
            long end = System.currentTimeMillis() + 10000;
            // Main-looper tasks run one at a time until the last loaded route has type "1" (a
            // coach route). This stops the loop before the queued transportation request runs. The
            // loop sleeps 2 ms when the looper is idle, to let the download threads post their
            // results.
            while (loaded.isEmpty() || loaded.get(loaded.size() - 1) == null || !"1".equals(loaded.get(loaded.size() - 1).get("type"))) {
                assertTrue("routes not loaded", System.currentTimeMillis() < end);
                if (main.isIdle()) Thread.sleep(2);
                else main.runOneTask();
            }
            // Nothing listens on port 1 of the loopback address, so the next request fails to
            // connect.
            System.setProperty("busapp.server", "http://127.0.0.1:1");
            c.start().postCreate(null).resume().visible();
            RecyclerView list = rs.findViewById(R.id.recyclerView);
            ServerRule.idleUntil(() -> list.getAdapter().getItemCount() > 0);
            assertEquals("300 25 33 159 73 66 92 157 5 6871 6333", rows(list, R.id.ShortName_Tv));

            // the route lists themselves fail: the list says there is no data instead of loading for ever
            RouteSelect failed = Robolectric.buildActivity(RouteSelect.class).setup().get();
            TextView empty = failed.findViewById(R.id.empty_data);
            ServerRule.idleUntil(() -> failed.getString(R.string.NoData).equals(empty.getText().toString()));
            assertEquals(View.VISIBLE, failed.findViewById(R.id.empty_iv).getVisibility());
        } finally {
            // The property is restored even when an assertion fails, so later tests still reach
            // the server.
            System.setProperty("busapp.server", server);
        }
    }
}
