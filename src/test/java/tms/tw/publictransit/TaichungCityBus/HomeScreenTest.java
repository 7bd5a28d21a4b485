/*
 * Drives the StartUp home screen under Robolectric against the ServerRule server, with the storage
 * permissions granted first. The tests check what one start fills in from the server (weather,
 * marquee, route files, device token and click counters). They also check that favourites in an
 * old Favorite.db move to the newer store once only, and that each button starts its screen and
 * saves its code in preferences. Screen state is read through StartUp's fields, and drawables are
 * compared by the resource id they were made from.
 */
package tms.tw.publictransit.TaichungCityBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/** Home screen StartUp: weather, marquee, route files, token, click counts, favourites move, buttons. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @Before
    public void grant() {
        ServerRule.base();
        // The permissions are granted on the application, so every StartUp built in these tests
        // can use external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Image views are checked by their image and other views by their background; the shadow gives
     * the resource id the drawable was created from.
     */
    static int drawableOf(View view) {
        return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground()).getCreatedFromResId();
    }

    /** Clicks a view and builds the screen it starts, with the intent it was started with. */
    static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        // The started intent is handed to the new activity so that it receives the extras; the
        // assertion fails at once if a different screen was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void homeShowsWeatherMarqueeRouteFilesTokenAndClicks() {
        // A non-empty token lets the start send it to the server; it is cleared right after the
        // wait because MainModule.Token is static and would carry over into other tests.
        MainModule.Token = "device-token";
        // The two click counters are read first, so the test checks that they grow rather than
        // their absolute values.
        int pageViews = ServerRule.server.clicks("0"), weatherViews = ServerRule.server.clicks("1");
        // Day means hours 6 to 17 on the machine's clock, which picks the daytime or the night
        // weather background checked below.
        boolean day = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 6 && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 18;
        StartUp home = Robolectric.buildActivity(StartUp.class).setup().get();
        SharedPreferencesMethod saved = new SharedPreferencesMethod(home);
        // One wait covers every asynchronous result: the city and marquee text, both click
        // counters, a toast and the saved token status "1".
        ServerRule.idleUntil(() -> home.CityNameTv.getText().length() > 0 && home.MarqueeTv.getText().length() > 0
                && ServerRule.server.clicks("0") > pageViews && ServerRule.server.clicks("1") > weatherViews
                && ShadowToast.getTextOfLatestToast() != null && saved.getStringZero("TokenReturnStatus").equals("1"));
        MainModule.Token = "";
        assertEquals("臺中市", home.CityNameTv.getText().toString());
        assertEquals("21℃ -29℃", home.TemperatureTv.getText().toString());
        assertEquals("晴時多雲", home.WeatherTv.getText().toString()); // WxValue 2
        assertEquals("降雨機率 20%", home.RainfallTv.getText().toString());
        assertEquals(home.getResources().getIdentifier(day ? "bg_weather_01" : "bg_night_weather_01", "drawable", home.getPackageName()),
                drawableOf(home.WeatherLayout));
        assertEquals(View.VISIBLE, home.MarqueeTv.getVisibility());
        assertTrue(home.MarqueeTv.getText().toString().startsWith("臺灣大道市區公車專用道施工"));
        assertTrue(home.MarqueeTv.getText().toString().contains("颱風期間"));
        assertEquals("公車路線已更新", ShadowToast.getTextOfLatestToast());
        // The route files downloaded at start are read back through _Routes, and the element at
        // index 7 of a route's entry is compared.
        assertEquals("臺中車站", new _Routes(home).FoundRouteById_city("3000").get(7));
        assertEquals("臺中國際機場", new _Routes(home).FoundRouteById_gz("68710").get(7));
        // The page view counter grows by exactly one for a single start.
        assertEquals(pageViews + 1, ServerRule.server.clicks("0"));
    }

    @Test
    public void oldFavouritesMoveOnce() {
        // Favorite.db with a FavDatas table is created by hand before StartUp runs, so StartUp
        // finds favourites to move.
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("Favorite.db", 0, null);
        old.execSQL("CREATE TABLE FavDatas(RouteName TEXT,RouteID TEXT,StopID TEXT,StopName TEXT,StopCoor TEXT,GoBack TEXT,RouteType TEXT)");
        ContentValues row = new ContentValues();
        String[] values = {"300", "3000", "1004", "朝馬", "120.6334,24.1702", "1", "0"};
        // The values follow the order of _Favorite.COLUMNS, so the two must keep the same order.
        for (int i = 0; i < values.length; i++) row.put(_Favorite.COLUMNS[i], values[i]);
        old.insert("FavDatas", null, row);
        Robolectric.buildActivity(StartUp.class).setup();
        _Favorite_new.ReadDb(RuntimeEnvironment.getApplication());
        assertEquals(1, _Favorite_new.StoreDatas.size());
        // The moved entry keeps the stop id in field 2, and field 7 holds "A0A".
        assertEquals("1004", _Favorite_new.StoreDatas.get(0).get(2));
        assertEquals("A0A", _Favorite_new.StoreDatas.get(0).get(7));
        // A second row added after the first move is not taken over, which shows that the move
        // runs only once.
        row.put("StopID", "1005");
        old.insert("FavDatas", null, row);
        old.close();
        Robolectric.buildActivity(StartUp.class).setup();
        _Favorite_new.ReadDb(RuntimeEnvironment.getApplication());
        assertEquals(1, _Favorite_new.StoreDatas.size());
    }

    @Test
    public void eachButtonOpensItsScreenAndStoresItsCode() {
        // LinkedHashMap keeps insertion order, so the buttons are clicked in the order listed;
        // each value pairs the expected activity class with the code saved under btn_status.
        Map<Integer, Object[]> buttons = new LinkedHashMap<>();
        buttons.put(R.id.btn_route, new Object[]{RouteSelect.class, "00"});
        buttons.put(R.id.btn_route_plan, new Object[]{TravelPlan.class, "01"});
        buttons.put(R.id.btn_near_stop, new Object[]{NearStop.class, "02"});
        buttons.put(R.id.btn_travel_time, new Object[]{TravelTime.class, "03"});
        buttons.put(R.id.btn_favorite, new Object[]{Favorite.class, "04"});
        buttons.put(R.id.btn_stop_alert, new Object[]{Alert_Arrived.class, "05"});
        buttons.put(R.id.btn_fare, new Object[]{WebPage.class, "06"});
        buttons.put(R.id.btn_news, new Object[]{LatestNews.class, "07"});
        buttons.put(R.id.btn_about, new Object[]{About.class, "08"});
        buttons.put(R.id.btn_language, new Object[]{Language_Change.class, "09"});
        buttons.put(R.id.btn_transportation, new Object[]{WebPage.class, "11"});
        StartUp home = Robolectric.buildActivity(StartUp.class).setup().get();
        SharedPreferencesMethod saved = new SharedPreferencesMethod(home);
        for (Map.Entry<Integer, Object[]> b : buttons.entrySet()) {
            home.findViewById(b.getKey()).performClick();
            assertEquals(((Class<?>) b.getValue()[0]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            // The code is already saved when the click returns, before any started screen is
            // built.
            assertEquals(b.getValue()[1], saved.getStringZero("btn_status"));
        }
        // accessible travel: the store page while the other app is missing, the app once installed
        home.findViewById(R.id.btn_accessible).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(home.AccessibleUrl, store.getDataString());
        // Robolectric's package manager knows only what the test gives it, so before the second
        // click the app is installed and its launcher activity is registered for this intent.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(home.AccessiblePackage);
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = home.AccessiblePackage;
        info.activityInfo.name = home.AccessiblePackage + ".Main";
        android.content.pm.PackageInfo pkg = new android.content.pm.PackageInfo();
        pkg.packageName = home.AccessiblePackage;
        shadowOf(home.getPackageManager()).installPackage(pkg);
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(launch, info);
        home.findViewById(R.id.btn_accessible).performClick();
        // Once the app is installed, the click starts the app itself instead of the store page.
        assertEquals(home.AccessiblePackage, shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void serverErrorLeavesHomeUsable() {
        String server = System.getProperty("busapp.server");
        // Loopback port 1 makes every request fail; the old value is restored in the finally
        // block.
        System.setProperty("busapp.server", "http://127.0.0.1:1");
        try {
            StartUp home = Robolectric.buildActivity(StartUp.class).setup().get();
            // The first toast marks that the failed requests have been reported to the user.
            ServerRule.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("", home.CityNameTv.getText().toString());
            assertEquals(View.INVISIBLE, home.MarqueeTv.getVisibility());
            assertEquals(R.drawable.btn_news_unread, drawableOf(home.btn_news));
            // About still opens, which shows the screen stays usable after the failures.
            open(home, R.id.btn_about, About.class);
        } finally {
            System.setProperty("busapp.server", server);
        }
    }
}
