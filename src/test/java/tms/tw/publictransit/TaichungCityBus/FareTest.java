/*
 * Drives the fare screen the way a user does and checks what it shows. open builds NavActivity,
 * picks a drawer entry and waits until the route field has suggestions. tap and pick work each
 * AutoCompleteTextView's drop-down through Robolectric's most recent ListPopupWindow, and
 * chooseStops chains the route, boarding and alighting picks. query presses the button and follows
 * its label from "查詢 ..." back to "查詢". The tests then read the result texts, the visibility of
 * the result scroll view and the provider list. Each test must set screen before calling text,
 * chooseStops or query, since all three read it.
 */
package tms.tw.publictransit.TaichungCityBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import maxwin.com.busapp.activity.fare.CompletionTextView;

/** The fare screen (NavActivity's drawer, "fares") against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rTW") // a phone set to Traditional Chinese, as the app's users' are
public class FareTest {
    /**
     * The fragment container of the activity a test opened; it stays null until the test assigns
     * it.
     */
    private View screen;

    @Before
    public void setUp() {
        ServerRule.base();
        CompletionTextView.setActive(true); // as SplashActivity does when the app starts
    }

    /** Opens the screen as the drawer does and waits for the route list. */
    static NavActivity open(int menuItem, int routeField) {
        NavActivity nav = Robolectric.buildActivity(NavActivity.class).setup().get();
        NavigationView drawer = nav.findViewById(R.id.nav_view);
        nav.onNavigationItemSelected(drawer.getMenu().findItem(menuItem));
        // The route field's adapter must hold items before any tap; tapping earlier would read an
        // empty list, because the routes arrive after the activity is set up.
        ServerRule.idleUntil(() -> ((AutoCompleteTextView) nav.findViewById(routeField)).getAdapter().getCount() > 0);
        return nav;
    }

    /** Taps the field and lists the suggestions its drop-down shows. */
    static List<String> tap(View screen, int field) {
        View view = screen.findViewById(field);
        // Only an ACTION_UP is sent, with down and event times of 0, at the view's own origin; the
        // tests rely on that release alone to bring up the drop-down.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Three rounds of idling the main looper with a 30 ms sleep after each give the filter
        // about 90 ms to post its results; a slower filter would leave the popup showing an older
        // list.
        for (int i = 0; i < 3; i++) { // the filter answers from a thread of its own
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(30); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // The latest popup is whichever drop-down opened last on any field, so nothing else may
        // open a popup between the tap and these reads; assertTrue fails the test when the tap
        // opened nothing.
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        assertTrue(popup.isShowing());
        List<String> items = new ArrayList<>();
        // Each suggestion is read through toString, so the list holds labels as shown and compares
        // directly with strings such as "[300, 25, ...]".
        for (int i = 0; i < popup.getListView().getAdapter().getCount(); i++) items.add(popup.getListView().getAdapter().getItem(i).toString());
        return items;
    }

    /** Taps the field and takes that suggestion from its drop-down. */
    static void pick(View screen, int field, String item) {
        // indexOf gives -1 when the item isn't offered, and the assert then fails with the item as
        // its message; with duplicates the first match is taken.
        int position = tap(screen, field).indexOf(item);
        assertTrue(item, position >= 0);
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // The click goes through the list's item-click handling as a tap would, using a freshly
        // built row view and the position as the row id; the idle that follows lets any work
        // posted by the pick, such as loading stops, run.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The completion hint under the drop-down's suggestions, or null. */
    private static TextView hint() {
        // The hint is looked for among the siblings of the popup's list view; the first HintView
        // found is returned, and null means the drop-down has none, as the A1 test expects.
        ViewGroup container = (ViewGroup) ShadowListPopupWindow.getLatestListPopupWindow().getListView().getParent();
        for (int i = 0; i < container.getChildCount(); i++)
            if (container.getChildAt(i) instanceof CompletionTextView.HintView) return (TextView) container.getChildAt(i);
        return null;
    }

    /**
     * The steps must run in this order: the stop fields fill only once a route is chosen, and the
     * alighting list depends on the boarding stop, since it offers only the stops after it.
     */
    private void chooseStops(String route, String from, String to) {
        pick(screen, R.id.fare_fragment_textView_route, route);
        ServerRule.idleUntil(() -> !tap(screen, R.id.fare_fragment_textView_station_from).isEmpty());
        pick(screen, R.id.fare_fragment_textView_station_from, from);
        pick(screen, R.id.fare_fragment_textView_station_to, to);
    }

    private void query() {
        screen.findViewById(R.id.fare_fragment_button_query).performClick();
        // The in-flight label is checked straight after the click with no idle in between, so it
        // must change within the click itself; the wait that follows ends when the label is back.
        assertEquals("查詢 ...", text(R.id.fare_fragment_button_query));
        ServerRule.idleUntil(() -> text(R.id.fare_fragment_button_query).equals("查詢"));
    }

    @Test
    public void fareBetweenTwoStopsWithProviders() {
        NavActivity nav = open(R.id.nav_fare, R.id.fare_fragment_textView_route);
        screen = nav.findViewById(R.id.fragment);
        assertEquals("票價查詢", nav.getTitle().toString());
        assertEquals("[300, 25, 33, 159, 73, 6871, 6333, A1]", tap(screen, R.id.fare_fragment_textView_route).toString());
        pick(screen, R.id.fare_fragment_textView_route, "300");
        assertEquals("300", text(R.id.fare_fragment_textView_route));
        // The direction spinner is tapped through the same helper, so its choices are read from
        // the latest popup like any other field's.
        assertEquals("[往 臺中車站, 往 靜宜大學]", tap(screen, R.id.fare_fragment_spinner_station_direction).toString());

        // 300 offers both directions' stops: the hint switches the list of the stop field
        ServerRule.idleUntil(() -> tap(screen, R.id.fare_fragment_textView_station_from).size() == 9);
        assertEquals("靜宜大學", tap(screen, R.id.fare_fragment_textView_station_from).get(0));
        assertEquals("改列另一方向的站牌", hint().getText().toString());
        // A second click on the hint returns the stop field to the first direction's list, so the
        // pick of 東海大學 below is made from that list.
        hint().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("臺中車站", tap(screen, R.id.fare_fragment_textView_station_from).get(0));
        assertEquals("改列同一方向的站牌", hint().getText().toString());
        hint().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        pick(screen, R.id.fare_fragment_textView_station_from, "東海大學");
        // only the stops after the boarding stop
        assertEquals("[榮總, 朝馬, 秋紅谷, 新光三越, 科博館, 臺中公園, 臺中車站]", tap(screen, R.id.fare_fragment_textView_station_to).toString());
        pick(screen, R.id.fare_fragment_textView_station_to, "臺中車站");
        query();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fare_fragment_scrollView).getVisibility());
        // 10.7 km: NT$ 20 for 8 km, 2.5 a km after; with a card 8 (citizen card 10) km free
        assertEquals("全票 27 元", text(R.id.fare_fragment_result_textView_full));
        assertEquals("優待票 14 元", text(R.id.fare_fragment_result_textView_reduced));
        assertEquals("全票 20 元", text(R.id.fare_fragment_result_textView_efull));
        assertEquals("優待票 10 元", text(R.id.fare_fragment_result_textView_ereduced));
        assertEquals("全票 20 元", text(R.id.fare_fragment_result_textView_city_efull));
        assertEquals("優待票 10 元", text(R.id.fare_fragment_result_textView_city_ereduced));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fare_fragment_result_textView_subtitle).getVisibility());
        RecyclerView providers = screen.findViewById(R.id.fare_fragment_result_recycleView_provider);
        // measure with unspecified specs and then layout over a 1000 by 1000 area make the
        // RecyclerView create its child rows; without them getChildAt(0) would be null.
        providers.measure(0, 0);
        providers.layout(0, 0, 1000, 1000);
        assertEquals(1, providers.getAdapter().getItemCount());
        // text1 and text2 are the two text views of the platform's stock two-line item layout,
        // holding the provider's name and phone number.
        assertEquals("臺中客運", ((TextView) providers.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("04-22225111", ((TextView) providers.getChildAt(0).findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void stopListOpenedBeforeANewRoutesStopsComeTakesThemAndTheHint() {
        screen = open(R.id.nav_fare, R.id.fare_fragment_textView_route).findViewById(R.id.fragment);
        pick(screen, R.id.fare_fragment_textView_route, "25");
        // The wait for 25's stops comes first, so that the stops arriving after the next pick are
        // 300's and not 25's.
        ServerRule.idleUntil(() -> !tap(screen, R.id.fare_fragment_textView_station_from).isEmpty());
        // 300 is taken and the stop list opened at once: its stops come while the list is up
        int position = tap(screen, R.id.fare_fragment_textView_route).indexOf("300");
        ListView routes = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // Unlike pick, nothing idles after this click, so the stop list is opened while 300's
        // stops are still loading.
        routes.performItemClick(routes.getAdapter().getView(position, null, routes), position, position);
        ServerRule.idleUntil(() -> tap(screen, R.id.fare_fragment_textView_station_from).size() == 9);
        assertEquals("改列另一方向的站牌", hint().getText().toString());
    }

    @Test
    public void anotherRouteAfterTheSecondDirectionTakesItsFirstDirectionAndItsOwnStops() {
        screen = open(R.id.nav_fare, R.id.fare_fragment_textView_route).findViewById(R.id.fragment);
        pick(screen, R.id.fare_fragment_textView_route, "300");
        // Choosing the second direction first is what makes the later switch to route 25 a test of
        // the direction resetting to the first entry.
        pick(screen, R.id.fare_fragment_spinner_station_direction, "往 靜宜大學");
        ServerRule.idleUntil(() -> !tap(screen, R.id.fare_fragment_textView_station_from).isEmpty());
        chooseStops("25", "逢甲大學", "臺中車站");
        assertEquals("往 臺中車站", text(R.id.fare_fragment_spinner_station_direction));
        query();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fare_fragment_scrollView).getVisibility());
        assertEquals("全票 20 元", text(R.id.fare_fragment_result_textView_full));
    }

    @Test
    public void routesA1ToA3HideTheCardSubtitlesAndOthersOfferOneDirectionsStops() {
        screen = open(R.id.nav_fare, R.id.fare_fragment_textView_route).findViewById(R.id.fragment);
        chooseStops("A1", "高鐵臺中站", "臺中國際機場");
        // The alighting field's drop-down is opened only so that hint() searches that popup; a
        // null result means A1 offers no switch to the other direction's stops.
        tap(screen, R.id.fare_fragment_textView_station_to);
        assertNull(hint());
        query();
        assertEquals("全票 30 元", text(R.id.fare_fragment_result_textView_full));
        assertEquals(View.GONE, screen.findViewById(R.id.fare_fragment_result_textView_subtitle).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.fare_fragment_result_textView_city_subtitle).getVisibility());
    }

    @Test
    public void queryWithoutRouteOrStopsAsksNothing() {
        screen = open(R.id.nav_fare, R.id.fare_fragment_textView_route).findViewById(R.id.fragment);
        screen.findViewById(R.id.fare_fragment_button_query).performClick();
        // With no route chosen, the click only raises this toast, whose text includes the null
        // route id.
        assertEquals("cannot parse routeId -> null", ShadowToast.getTextOfLatestToast());
        pick(screen, R.id.fare_fragment_textView_route, "25");
        screen.findViewById(R.id.fare_fragment_button_query).performClick();
        // With a route but no stops, the query leaves the results hidden and the label goes back
        // to "查詢" once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle(); // lets the button take clicks again
        assertEquals("查詢", text(R.id.fare_fragment_button_query));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.fare_fragment_scrollView).getVisibility());
    }

    @Test
    public void noFareOrServerDownShowsNoResult() {
        screen = open(R.id.nav_fare, R.id.fare_fragment_textView_route).findViewById(R.id.fragment);
        // boarding at the other direction's first stop (the last of this one): no fare onwards
        pick(screen, R.id.fare_fragment_textView_route, "300");
        ServerRule.idleUntil(() -> !tap(screen, R.id.fare_fragment_textView_station_from).isEmpty());
        // The hint switches the boarding list to the other direction, where 臺中車站 is offered.
        hint().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(screen, R.id.fare_fragment_textView_station_from, "臺中車站");
        pick(screen, R.id.fare_fragment_textView_station_to, "東海大學");
        query();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.fare_fragment_scrollView).getVisibility());

        chooseStops("25", "逢甲大學", "臺中車站");
        // setProperty returns the previous value, which the finally block puts back so that later
        // tests see the original server; during the query the address is port 1 on the loopback
        // interface, and the results must stay hidden.
        String server = System.setProperty("busapp.server", "http://127.0.0.1:1");
        try {
            query();
        } finally {
            System.setProperty("busapp.server", server);
        }
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.fare_fragment_scrollView).getVisibility());
    }
}
