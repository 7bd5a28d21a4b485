/*
 * Checks start-up paths under Robolectric: the home screen's city weather and buttons, the drawer
 * entry in About, the _Favorite_new store of saved stops, and route lookup from a downloaded route
 * file. Before each test ServerRule.base() runs and storage permissions are granted. Where results
 * arrive asynchronously, tests wait with ServerRule.idleUntil. The favourite test works on the
 * static _Favorite_new.StoreDatas list, so it calls ReadDb after each change before asserting.
 */
package tms.tw.publictransit.TaichungCityBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    @Before
    public void grant() {
        // Runs before every test so the activities and downloads below all see the same server
        // setup; the granted permissions make the app's permission checks pass without a prompt.
        ServerRule.base();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void homeShowsButtonsAndServerWeather() {
        StartUp startUp = Robolectric.buildActivity(StartUp.class).setup().get();
        TextView city = startUp.findViewById(R.id.CityNameTv);
        // The city name is filled asynchronously, so the test waits for non-empty text; reading it
        // right after setup could see it blank.
        ServerRule.idleUntil(() -> city.getText().length() > 0);
        assertEquals("臺中市", city.getText().toString());
        assertTrue(((TextView) startUp.findViewById(R.id.TemperatureTv)).getText().toString().contains("29"));
        int[] buttons = {R.id.btn_route, R.id.btn_near_stop, R.id.btn_favorite, R.id.btn_route_plan, R.id.btn_travel_time,
                R.id.btn_stop_alert, R.id.btn_fare, R.id.btn_accessible, R.id.btn_about, R.id.btn_language, R.id.btn_news,
                R.id.btn_transportation};
        // isShown needs the view and every ancestor to be visible, so each of the twelve buttons
        // must really be on screen, not just inflated.
        for (int id : buttons) assertTrue(startUp.findViewById(id).isShown());
        startUp.findViewById(R.id.btn_about).performClick();
        // getNextStartedActivity returns the intent the click fired without starting it; its
        // component shows that the About button targets About.
        assertEquals(About.class.getName(), shadowOf(startUp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerEntryOpensItsScreen() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        ListView drawer = about.findViewById(R.id.left_drawer);
        // The drawer position is found by looking up "07" in Buttons_image_array rather than
        // hard-coding an index, so reordering that array keeps the test valid.
        int position = java.util.Arrays.asList(about.getResources().getStringArray(R.array.Buttons_image_array)).indexOf("07");
        drawer.performItemClick(null, position, position);
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(LatestNews.class.getName(), next.getComponent().getClassName());
        // Besides opening LatestNews, the click stores the entry's code "07" under btn_status,
        // read back through getStringZero.
        assertEquals("07", new SharedPreferencesMethod(about).getStringZero("btn_status"));
    }

    @Test
    public void favouriteStoreKeepsAddsGroupsAndDeletes() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // ReadDb loads the store into the static StoreDatas list; the index-0 lookups below assume
        // this stop ends up as its only row.
        _Favorite_new.ReadDb(context);
        HashMap<Integer, Object> stop = new HashMap<>();
        // The nine values fill keys 0 to 8 of the stop map; key 7 holds the group list "A0A",
        // which is checked later.
        String[] values = {"300", "3000", "1004", "朝馬", "120.6334,24.1702", "1", "0", "A0A", "0"};
        for (int i = 0; i < values.length; i++) stop.put(i, values[i]);
        assertEquals(_Favorite_new.ReturnCode.Success, _Favorite_new.AddData(context, stop));
        // A second add of the same stop returns IsAvile instead of Success, so duplicates are
        // refused.
        assertEquals(_Favorite_new.ReturnCode.IsAvile, _Favorite_new.AddData(context, stop));
        // Key 9 is not in the map that was added, so the store fills it in on saving; Update
        // identifies the row by it.
        String id = _Favorite_new.StoreDatas.get(0).get(9).toString();
        _Favorite_new.Update(context, id, "A2A", "AddGroup");
        _Favorite_new.Update(context, id, "1", "Widget");
        _Favorite_new.ReadDb(context);
        // AddGroup appends to the comma-separated group field, turning "A0A" into "A0A,A2A"; the
        // Widget update is what makes WidgetData return this one row.
        assertEquals("A0A,A2A", _Favorite_new.StoreDatas.get(0).get(7));
        assertEquals(1, _Favorite_new.WidgetData().size());
        // DeleteGroupData removes "A2A" from the row's group list but keeps the row; DelData then
        // removes the row itself.
        _Favorite_new.DeleteGroupData(context, "A2A");
        _Favorite_new.ReadDb(context);
        assertEquals("A0A", _Favorite_new.StoreDatas.get(0).get(7));
        assertEquals(_Favorite_new.ReturnCode.Success, _Favorite_new.DelData(context, _Favorite_new.StoreDatas.get(0)));
        _Favorite_new.ReadDb(context);
        assertTrue(_Favorite_new.StoreDatas.isEmpty());
    }

    @Test
    public void downloadedRouteFileIsLookedUp() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        File dir = context.getFilesDir();
        // The download is a thread, and join waits for it so the route file is in the files
        // directory before _Routes reads it.
        Thread download = new tms.tw.webkit.DownFileFromWeb(MainModule.GetRouteCityUrlFromJNI(), dir.getPath(), "get_route_city.XML");
        download.start();
        download.join();
        // Route 3000's row holds its two end names at keys 6 and 7, while FoundRouteById_gz gives
        // an empty string at key 6 for the same id.
        HashMap<Integer, Object> route = new _Routes(context).FoundRouteById_city("3000");
        assertEquals("靜宜大學", route.get(6));
        assertEquals("臺中車站", route.get(7));
        assertEquals("", new _Routes(context).FoundRouteById_gz("3000").get(6));
    }
}
