/*
 * Robolectric tests of app start-up: the splash screen's hand-off, the first-run guide, and
 * NavActivity's drawer entries, header, back key and location permission flow. splashThenNext runs
 * the splash screen and returns the next intent, which depends on the "first_run" preference that
 * the guide's finish button stores. shown() idles the main looper before looking up a fragment by
 * tag, so pending fragment transactions are committed first.
 */
package tms.tw.publictransit.TaichungCityBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import tms.tw.publictransit.TaichungCityBus.golden.SplashActivity;
import tms.tw.publictransit.TaichungCityBus.utils.PrefsUtil;

/** The newer version's start: splash, first-run guide, and NavActivity's drawer, header and back key. */
@RunWith(RobolectricTestRunner.class)
public class NavActivityTest {
    /**
     * The application context through which PrefsUtil reads the first-run flag.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ServerRule.base();
    }

    private Intent splashThenNext() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1100 ms of fake time lets the splash progress reach 100 % and the splash finish itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("100 %", ((TextView) splash.findViewById(R.id.tv_bus_progress_percent)).getText().toString());
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunGoesThroughTheGuideThenNavActivity() {
        assertEquals(GuideScreenActivity.class.getName(), splashThenNext().getComponent().getClassName());

        // Android creates the image loader's content provider at start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        GuideScreenActivity guide = Robolectric.buildActivity(GuideScreenActivity.class).setup().get();
        ViewPager2 pager = guide.findViewById(R.id.guide_screen_activity_viewPager);
        // Two clicks on next move the pager from page 0 to page 2, and idling after each lets the
        // page change settle.
        for (int page = 1; page <= 2; page++) {
            guide.findViewById(R.id.guide_screen_activity_button_next).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, pager.getCurrentItem());
        View finish = guide.findViewById(R.id.guide_screen_activity_button_finish);
        assertEquals(View.VISIBLE, finish.getVisibility());
        finish.performClick();
        assertEquals(NavActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Finishing the guide stores "y" under first_run, so the second splash run below skips the
        // guide.
        assertEquals("y", PrefsUtil.getString("first_run", context));

        assertEquals(NavActivity.class.getName(), splashThenNext().getComponent().getClassName());
    }

    private static Fragment shown(NavActivity nav, String tag) {
        // Idles first so fragment transactions queued by the previous call have been committed
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return nav.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void drawerEntriesHeaderAndBackKey() {
        NavActivity nav = Robolectric.buildActivity(NavActivity.class).setup().get();
        assertNotNull(shown(nav, "homePage"));

        NavigationView drawer = nav.findViewById(R.id.nav_view);
        // items and tags are parallel arrays: each drawer entry at index i must show the fragment
        // tagged tags[i].
        int[] items = {R.id.nav_fare, R.id.nav_metro, R.id.nav_news, R.id.nav_home_page, R.id.nav_routeSearch, R.id.nav_nearestStop,
                R.id.nav_report, R.id.nav_favorite, R.id.nav_setup, R.id.nav_navigation, R.id.nav_active_advertising, R.id.nav_taxi_bus};
        String[] tags = {"fare", "metro", "news", "homePage", "routeSearch", "nearestStop",
                "report", "favoriteStop", "setting", "direction", "routeSearchactive", "routeSearchFragment_taxiBus"};
        for (int i = 0; i < items.length; i++) {
            nav.onNavigationItemSelected(drawer.getMenu().findItem(items[i]));
            Fragment screen = shown(nav, tags[i]);
            assertNotNull(tags[i], screen);
            assertTrue(tags[i], screen.isAdded());
        }

        // Clicking the drawer header returns to the home page.
        drawer.getHeaderView(0).performClick();
        assertNotNull(shown(nav, "homePage"));

        nav.showFare();
        assertNotNull(shown(nav, "fare"));
        // Back from fare returns home. On home, the first back press keeps the activity running
        // and the second finishes it.
        nav.onBackPressed();
        assertNotNull(shown(nav, "homePage"));
        nav.onBackPressed();
        assertTrue(!nav.isFinishing());
        nav.onBackPressed();
        assertTrue(nav.isFinishing());
    }

    @Test
    public void locationPermissionIsAskedWhenMissing() {
        NavActivity nav = Robolectric.buildActivity(NavActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(nav).getLastRequestedPermission();
        // With location not granted, NavActivity requests it with request code 10.
        assertEquals(10, request.requestCode);
    }

    @Test
    public void allowingOnAFirstStartStartsLocationInTheSameRun() {
        ValueAnimator.setDurationScale(0f); // as NearestStopsTest: the screen's progress bar would keep idle() running
        NearestStopsTest.at(24.1380, 120.6866);
        NavActivity nav = Robolectric.buildActivity(NavActivity.class).setup().get();
        // Android shows the first request (the application's, code 1000) and cancels the second one at once
        nav.onRequestPermissionsResult(10, new String[0], new int[0]);
        NearestStopsTest.grantLocation();
        nav.onRequestPermissionsResult(1000, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        nav.onNavigationItemSelected(((NavigationView) nav.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_nearestStop));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = nav.findViewById(R.id.nearest_stop_list);
        // Eight nearest stops show that location started in this same run after the grant.
        ServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 8);
    }
}
