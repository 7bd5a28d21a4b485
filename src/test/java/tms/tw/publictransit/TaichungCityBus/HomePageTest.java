/*
 * Drives the home page fragment inside NavActivity under Robolectric in the zh-rTW locale, against
 * the ServerRule server, with every test starting from emptied database tables. Most checks wait
 * through ServerRule.idleUntil for text that comes from the server, then read the views straight
 * from the activity. The attention list is measured and laid out by hand before each of its rows
 * is read. Favourites are written through Room off the main thread, and the page is paused and
 * resumed so that it reads them again. Time moves either through ClockedServer together with the
 * main looper's clock, or through Joda's fixed clock.
 */
package tms.tw.publictransit.TaichungCityBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import maxwin.com.busapp.activity.home.HomePageFragment;
import maxwin.com.busapp.activity.home.RouteAdapter;
import maxwin.com.busapp.activity.home.StationAdapter;
import maxwin.com.busapp.activity.nearStation.NearStationsEstimateActivity;
import maxwin.com.busapp.activity.routeestimate.RouteEstimateActivity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import tms.tw.publictransit.TaichungCityBus.data.remote.bulletin.model.entity.Announcement;
import tms.tw.publictransit.TaichungCityBus.data.remote.bulletin.model.type.AnnouncementLevel;
import tms.tw.publictransit.TaichungCityBus.model.data.NearStation;
import tms.tw.publictransit.TaichungCityBus.room.BusDatabase;
import tms.tw.publictransit.TaichungCityBus.room.CategoryEntity;
import tms.tw.publictransit.TaichungCityBus.room.FavoriteStop;

/** The newer version's home page, as NavActivity opens it, against the stand-in server, in the default language. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rTW")
public class HomePageTest {
    @Before
    public void newInstall() throws Exception {
        // ServerRule.base() is called before any activity is built; the address it returns is not
        // needed here.
        ServerRule.base();
        // Clearing every table makes each test a new install, so the app creates its default
        // favourite categories again, which addFavourites waits for.
        db(d -> { d.clearAllTables(); return null; });
    }

    /**
     * Runs the work on a common-pool thread and blocks for its result, because Room rejects
     * queries on the main thread unless that is allowed; a failure inside comes back wrapped in an
     * ExecutionException, hence throws Exception.
     */
    private static <T> T db(Function<BusDatabase, T> work) throws Exception {
        BusDatabase database = BusDatabase.getInstance(RuntimeEnvironment.getApplication());
        return CompletableFuture.supplyAsync(() -> work.apply(database)).get();
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView, and
     * NullPointerException if no such view exists.
     */
    private static String text(NavActivity nav, int id) {
        return ((TextView) nav.findViewById(id)).getText().toString();
    }

    /**
     * Runs every task already due on the paused main looper without moving its clock, so posted UI
     * work and fragment transactions finish before the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The attention list laid out, so that its rows exist. */
    private static RecyclerView attention(NavActivity nav) {
        RecyclerView list = nav.findViewById(R.id.homepage_fragment_recyclerView_attention);
        // A width of exactly 1080 and a height of at most 1920 stand for a phone screen; measuring
        // and then laying out makes the RecyclerView bind and attach its rows, and without this
        // getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    private static String row(NavActivity nav, int position, int id) {
        // position is a child index among the attached rows, not an adapter position; the list is
        // laid out again on each call, so the row shows the adapter's latest data.
        return ((TextView) attention(nav).getChildAt(position).findViewById(id)).getText().toString();
    }

    /** The next activity started of that class (the location permission request is started too). */
    private static Intent started(NavActivity nav, Class<?> activity) {
        // A one-slot array lets the lambda store the match, because a captured local must be
        // effectively final.
        Intent[] found = new Intent[1];
        ServerRule.idleUntil(() -> {
            // Each poll drains every queued start and skips those of other classes or without a
            // component, such as the permission request; if several match, the last one wins.
            for (Intent next; (next = shadowOf(nav).getNextStartedActivity()) != null; )
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for the default categories of a new install, then stores favourites of routes 300 (category 1) and 25 (category 2). */
    private static void addFavourites() throws Exception {
        // The categories are created in the background after setup, so the stores below wait until
        // all four exist; the lambda rewraps db's checked exception because the condition cannot
        // throw one.
        ServerRule.idleUntil(() -> {
            try {
                return db(d -> d.favoriteCategoryDao().getAll().size()) == 4;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The order returned by getAll decides the tags: the first category gets route 300's stop
        // and the second gets route 25's.
        List<CategoryEntity> categories = db(d -> d.favoriteCategoryDao().getAll());
        FavoriteStop chaoma = new FavoriteStop(3000, 1004, 1, "朝馬", "Chaoma", "300", "臺中車站", "靜宜大學", "");
        // A tag holds the category id as text, and that ties the favourite to the tab of that
        // category.
        chaoma.setTags(String.valueOf(categories.get(0).getId()));
        FavoriteStop fengchia = new FavoriteStop(250, 1201, 1, "逢甲大學", "Feng Chia University", "25", "臺中車站", "逢甲大學", "");
        fengchia.setTags(String.valueOf(categories.get(1).getId()));
        // The sum of the two insert results is thrown away; it only gives the function a value to
        // return.
        db(d -> d.favoriteStopDao().insert(chaoma) + d.favoriteStopDao().insert(fengchia));
    }

    @Test
    public void weatherAqiMarqueeAndBulletinsOfEachLevel() {
        // setup() takes the activity through create, start and resume and makes it visible, which
        // starts the page's requests to the server.
        NavActivity nav = Robolectric.buildActivity(NavActivity.class).setup().get();
        ServerRule.idleUntil(() -> text(nav, R.id.homepage_fragment_textView_temperature).equals("21 - 29°C"));
        assertEquals("晴時多雲", text(nav, R.id.homepage_fragment_textView_weather));
        assertEquals("降雨機率 20%", text(nav, R.id.homepage_fragment_textView_rain));
        ServerRule.idleUntil(() -> text(nav, R.id.homepage_fragment_textView_AQI).equals("空氣品質 AQI 52"));
        ServerRule.idleUntil(() -> text(nav, R.id.homepage_fragment_textView_marquee).startsWith("臺灣大道市區公車專用道施工"));

        // today's bulletins: the typhoon one has expired; the important one comes first and names the title
        ServerRule.idleUntil(() -> nav.getSupportFragmentManager().findFragmentByTag("BulletinsDialog") != null);
        DialogFragment dialog = (DialogFragment) nav.getSupportFragmentManager().findFragmentByTag("BulletinsDialog");
        // Runs the posted work of showing the dialog before its views are read.
        idle();
        TextView title = dialog.getView().findViewById(R.id.bulletins_title);
        assertEquals("重要公告", title.getText().toString());
        assertEquals(2, ((LinearLayout) dialog.getView().findViewById(R.id.bulletins_content_container)).getChildCount());
        // An ACTION_UP at the title's right edge, one pixel below its top, closes the dialog here,
        // as the assertNull below confirms.
        title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, title.getRight(), 1, 0));
        idle();
        assertNull(nav.getSupportFragmentManager().findFragmentByTag("BulletinsDialog"));

        HomePageFragment home = (HomePageFragment) nav.getSupportFragmentManager().findFragmentByTag("homePage");
        // Each pair maps an AnnouncementLevel name to the title expected for that level.
        String[][] titles = {{"UPTODATE", "最新公告"}, {"IMPORTANT", "重要公告"}, {"URGENT", "緊急公告"}};
        for (String[] level : titles) {
            // One announcement per level is enough, because only the title is checked.
            home.showBulletins(List.of(new Announcement(AnnouncementLevel.valueOf(level[0]), "x")));
            idle();
            DialogFragment shown = (DialogFragment) nav.getSupportFragmentManager().findFragmentByTag("BulletinsDialog");
            assertEquals(level[1], ((TextView) shown.getView().findViewById(R.id.bulletins_title)).getText().toString());
            // Dismissing before the next pass stops the tag lookup from finding the dialog of the
            // previous level.
            shown.dismiss();
            idle();
        }
    }

    @Test
    public void favouritesOfTheSelectedCategoryWithLiveEstimatesRefreshAndOpen() throws Exception {
        // The server's clock starts at 08:14 and is moved with at(); try-with-resources closes the
        // server even when an assertion fails.
        try (ClockedServer server = new ClockedServer("08:14")) {
            ActivityController<NavActivity> controller = Robolectric.buildActivity(NavActivity.class).setup();
            NavActivity nav = controller.get();
            TabLayout tabs = nav.findViewById(R.id.homepage_fragment_tabLayout);
            // The tab names checked below are the default categories that addFavourites waits for.
            addFavourites();
            assertEquals("常用", tabs.getTabAt(0).getText().toString());
            assertEquals("休閒", tabs.getTabAt(3).getText().toString());
            // Pausing and resuming makes the page read the favourites that were stored after it
            // first loaded.
            controller.pause().resume();

            // route 300 at Chaoma: bus 17 of the day (a low-floor type 3) is 4 minutes away, the next 12 minutes after it
            ServerRule.idleUntil(() -> row(nav, 0, R.id.homepage_attentionView_item_textView_est).startsWith("4分"));
            // Only route 300's stop belongs to the first category, so the list has a single row.
            assertEquals(1, attention(nav).getAdapter().getItemCount());
            // The estimate text joins three lines: the minutes, the last bus's time and the
            // route's notice.
            assertEquals("4分\n末班 23:06\n專用道施工，部分站位遷移", row(nav, 0, R.id.homepage_attentionView_item_textView_est));
            assertEquals("300", row(nav, 0, R.id.homepage_attentionView_item_textView_routeName));
            assertEquals("往臺中車站", row(nav, 0, R.id.homepage_attentionView_item_textView_destination));
            assertEquals("朝馬", row(nav, 0, R.id.homepage_attentionView_item_textView_stopName));
            assertEquals("下一班 12分", row(nav, 0, R.id.homepage_attentionView_item_textView_nextShift));
            View car = attention(nav).getChildAt(0).findViewById(R.id.homepage_attentionView_item_imageView_car);
            // The car icon's content description carries the plate, checked here only for its
            // pattern of a fixed prefix and four digits.
            assertTrue(car.getVisibility() == View.VISIBLE && car.getContentDescription().toString().matches("KKA-\\d{4}"));
            assertEquals(View.VISIBLE, attention(nav).getChildAt(0).findViewById(R.id.homepage_attentionView_item_imageView_accessible).getVisibility());

            // the countdown reloads: the last bus, then service over
            server.at("23:00");
            // The looper clock moves forward 30 seconds, so the page's timed reload runs and asks
            // the server again at its new time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            ServerRule.idleUntil(() -> row(nav, 0, R.id.homepage_attentionView_item_textView_est).startsWith("6分\n末班車"));
            // The last bus has no next shift; that view becomes INVISIBLE, which keeps its space,
            // rather than GONE.
            assertEquals(View.INVISIBLE, attention(nav).getChildAt(0).findViewById(R.id.homepage_attentionView_item_textView_nextShift).getVisibility());
            server.at("23:30");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            ServerRule.idleUntil(() -> row(nav, 0, R.id.homepage_attentionView_item_textView_est).startsWith("末班駛離"));

            // The second tab holds route 25's stop at 逢甲大學; switching back to the first tab shows
            // route 300 again before its row is clicked.
            tabs.getTabAt(1).select();
            ServerRule.idleUntil(() -> row(nav, 0, R.id.homepage_attentionView_item_textView_stopName).equals("逢甲大學"));
            tabs.getTabAt(0).select();
            ServerRule.idleUntil(() -> row(nav, 0, R.id.homepage_attentionView_item_textView_stopName).equals("朝馬"));
            // Clicking the row opens the route's estimates, with the route id, the direction, the
            // stop id and both terminal names as extras.
            attention(nav).getChildAt(0).performClick();
            Intent route = started(nav, RouteEstimateActivity.class);
            assertEquals(3000, route.getIntExtra("routeId", 0));
            assertEquals(1, route.getIntExtra("go_back", 0));
            assertEquals(0, route.getIntExtra("selectedPage", -1));
            assertEquals(1004, route.getIntExtra("selectedItem", 0));
            assertEquals("臺中車站", route.getStringExtra("go"));
            assertEquals("靜宜大學", route.getStringExtra("back"));
        }
    }

    @Test
    public void searchSuggestsRoutesAndLandmarksAndSearchesRoutes() {
        NavActivity nav = Robolectric.buildActivity(NavActivity.class).setup().get();
        AutoCompleteTextView bar = nav.findViewById(R.id.homepage_fragment_editText_searchBar);
        // The route list comes from the server, and the bar holds a RouteAdapter only once it has
        // arrived; 11 is the number of routes in that answer.
        ServerRule.idleUntil(() -> bar.getAdapter() instanceof RouteAdapter && bar.getAdapter().getCount() == 11);
        bar.setText("3");
        // Typing "3" narrows the 11 routes to 2, and in route mode the popup opens by itself.
        ServerRule.idleUntil(() -> bar.isPopupShowing() && bar.getAdapter().getCount() == 2);
        bar.setListSelection(0);
        // Completing with the first suggestion starts RouteEstimateActivity for route 3000.
        bar.performCompletion();
        Intent route = started(nav, RouteEstimateActivity.class);
        assertEquals(3000, route.getIntExtra("routeId", 0));

        ((Spinner) nav.findViewById(R.id.homepage_fragment_spinner_searchOption)).setSelection(1);
        // Switching the spinner to landmarks puts a StationAdapter on the bar and empties the
        // text.
        idle();
        assertEquals("", bar.getText().toString());
        bar.setText("無此地標");
        // An unknown landmark gives an empty StationAdapter rather than no adapter at all.
        ServerRule.idleUntil(() -> bar.getAdapter() instanceof StationAdapter && bar.getAdapter().getCount() == 0);
        bar.setText("自然科學");
        ServerRule.idleUntil(() -> bar.getAdapter().getCount() == 1);
        // Robolectric keeps the activity's window GONE, so the list does not open by itself as on a device
        bar.showDropDown();
        idle();
        bar.setListSelection(0);
        idle();
        bar.performCompletion();
        Intent place = started(nav, NearStationsEstimateActivity.class);
        // The chosen landmark travels as a parcelable NearStation under the key "place".
        NearStation station = place.getParcelableExtra("place");
        assertEquals("國立自然科學博物館", station.getName());

        // Enter searches routes with the text; with no text it only hides the keyboard
        bar.setText("");
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertNull(nav.getSupportFragmentManager().findFragmentByTag("routeSearch"));
        bar.setText("300");
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertNotNull(nav.getSupportFragmentManager().findFragmentByTag("routeSearch"));
    }

    @Test
    public void quickButtonsLogoAndShoppingPage() {
        NavActivity nav = Robolectric.buildActivity(NavActivity.class).setup().get();
        // buttons and screens are parallel arrays: the button at index i must open the fragment
        // tagged screens[i].
        int[] buttons = {R.id.homepage_fragment_nearStops, R.id.homepage_fragment_fare, R.id.homepage_fragment_news,
                R.id.homepage_fragment_metro, R.id.homepage_fragment_button_routeSearch, R.id.homepage_fragment_button_navigation,
                R.id.homepage_fragment_button_more};
        String[] screens = {"nearestStop", "fare", "news", "metro", "routeSearch", "direction", "favoriteStop"};
        for (int i = 0; i < buttons.length; i++) {
            // Showing the home page before each click brings its buttons back, because each click
            // replaces it with another screen.
            nav.showHomePage();
            idle();
            nav.findViewById(buttons[i]).performClick();
            idle();
            // The tag is passed as the failure message, so a failure names the button that broke.
            assertNotNull(screens[i], nav.getSupportFragmentManager().findFragmentByTag(screens[i]));
        }
        nav.showHomePage();
        idle();
        nav.findViewById(R.id.homepage_fragment_imageView_logo).performClick();
        idle();
        // the bulletins dialog of the home page may open after it: the logo's is looked for among those shown
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(android.R.id.message) instanceof TextView
                && ((TextView) d.findViewById(android.R.id.message)).getText().toString().equals("本公車資訊服務獲頒公共運輸服務品質標章。")));

        // before the cutover of 2020-09-01 the first tab is the events' banner, which opens the shopping page
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2020, 8, 1, 12, 0).getMillis());
        try {
            NavActivity before = Robolectric.buildActivity(NavActivity.class).setup().get();
            TabLayout tabs = before.findViewById(R.id.homepage_fragment_tabLayout);
            assertEquals("活動", tabs.getTabAt(0).getText().toString());
            assertEquals("常用", tabs.getTabAt(1).getText().toString());
            before.findViewById(R.id.homepage_fragment_imageView_banner).performClick();
            // The banner's start is expected to be the first activity this new instance starts.
            Intent page = shadowOf(before).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals("https://funtaichung.tw/2020shopping/Page/9", page.getDataString());
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
    }

    @Test
    public void serverDownAndEmptyCategory() throws Exception {
        String server = System.getProperty("busapp.server");
        // Port 1 on the loopback address is expected to refuse connections, so every request of
        // the app fails; the old value is restored in the finally block for later tests.
        System.setProperty("busapp.server", "http://127.0.0.1:1");
        try {
            ActivityController<NavActivity> controller = Robolectric.buildActivity(NavActivity.class).setup();
            NavActivity nav = controller.get();
            // addFavourites still works here, because the categories and favourites live in the
            // local database.
            addFavourites();
            controller.pause().resume();
            // the favourite shows without an estimate; weather, AQI and bulletins stay away
            ServerRule.idleUntil(() -> row(nav, 0, R.id.homepage_attentionView_item_textView_est).equals("查無資料"));
            assertEquals("朝馬", row(nav, 0, R.id.homepage_attentionView_item_textView_stopName));
            assertEquals("", text(nav, R.id.homepage_fragment_textView_temperature));
            assertEquals("", text(nav, R.id.homepage_fragment_textView_AQI));
            assertNull(nav.getSupportFragmentManager().findFragmentByTag("BulletinsDialog"));
            AutoCompleteTextView bar = nav.findViewById(R.id.homepage_fragment_editText_searchBar);
            // Because the route list never loaded, the search bar gets no adapter at all.
            assertNull(bar.getAdapter());
            ((Spinner) nav.findViewById(R.id.homepage_fragment_spinner_searchOption)).setSelection(1);
            idle();
            bar.setText("自然科學");
            // The progress bar going GONE marks the end of the landmark search; the bar still has
            // no adapter afterwards.
            ServerRule.idleUntil(() -> nav.findViewById(R.id.homepage_fragment_progressBar_search_status).getVisibility() == View.GONE);
            assertNull(bar.getAdapter());

            // a category without favourites offers to add some, which opens the favourites
            ((TabLayout) nav.findViewById(R.id.homepage_fragment_tabLayout)).getTabAt(2).select();
            // The third tab's category has no favourites, so its only row holds the add button.
            ServerRule.idleUntil(() -> attention(nav).getChildAt(0).findViewById(R.id.homepage_attentionView_item_add).isShown());
            attention(nav).getChildAt(0).findViewById(R.id.homepage_attentionView_item_add).performClick();
            idle();
            assertNotNull(nav.getSupportFragmentManager().findFragmentByTag("favoriteStop"));
        } finally {
            System.setProperty("busapp.server", server);
        }
    }

    /** The bulletins dialogs on screen. */
    private static List<android.app.Dialog> bulletins() {
        List<android.app.Dialog> shown = new ArrayList<>();
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.bulletins_title) != null) shown.add(d);
        return shown;
    }

    @Test
    public void bulletinsOpenWhileTheScreenTurnsAreShownOnceAgain() {
        ActivityController<NavActivity> controller = Robolectric.buildActivity(NavActivity.class).setup();
        ServerRule.idleUntil(() -> bulletins().size() == 1);
        android.app.Dialog before = bulletins().get(0);
        // recreate destroys the activity and builds a new one, as a screen rotation does.
        controller.recreate();
        // Waiting for a dialog that is not the earlier instance shows that the bulletins came back
        // after recreation rather than staying on from before.
        ServerRule.idleUntil(() -> bulletins().size() == 1 && bulletins().get(0) != before);
        // One more idle gives any second copy time to appear, so the size check below would catch
        // a duplicate.
        idle();
        List<android.app.Dialog> after = bulletins();
        assertEquals(1, after.size());
        assertEquals("重要公告", ((TextView) after.get(0).findViewById(R.id.bulletins_title)).getText().toString());
        assertEquals(2, ((LinearLayout) after.get(0).findViewById(R.id.bulletins_content_container)).getChildCount());
    }
}
