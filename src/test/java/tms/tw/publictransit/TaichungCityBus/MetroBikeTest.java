/*
 * Robolectric tests of the metro station list reached from NavActivity's drawer, its message when
 * the server cannot be reached, and BikeStationActivity's list and map near a route's stop. Rows
 * are read with NearestStopsTest.rows, which joins each row's chosen fields with "|". Each test
 * waits with ServerRule.idleUntil for the asynchronous answers. The last test covers the order
 * problem of data arriving before the map, and a map view whose screen is destroyed first.
 */
package tms.tw.publictransit.TaichungCityBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tms.tw.publictransit.TaichungCityBus.NearestStopsTest.rows;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;

import maxwin.com.busapp.activity.bike.BikeStationActivity;
import maxwin.com.busapp.activity.nearStation.NearStationsEstimateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import tms.tw.publictransit.TaichungCityBus.model.data.NearStation;

/** Metro stations from NavActivity's drawer; bike stations near a route's stop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rTW")
public class MetroBikeTest {
    @Before
    public void setUp() {
        ServerRule.base();
    }

    @Test
    public void metroStationsWithTheirRoutesOpenTheStationsEstimates() {
        NavActivity nav = NearestStopsTest.open(R.id.nav_metro);
        RecyclerView list = nav.findViewById(R.id.metro_list);
        // The six stations arrive asynchronously, so the test waits for the full count before
        // reading rows.
        ServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("捷運", nav.getTitle().toString());
        List<String> rows = rows(list, R.id.metro_textView_title, R.id.metro_textView_subtitle);
        // A station without routes shows an empty subtitle, so its row ends in "|".
        assertEquals("北屯總站|", rows.get(0));
        assertEquals("市政府|25、33", rows.get(2));
        assertEquals("高鐵臺中站|159、6333", rows.get(5));

        // Clicking the third row passes that station to NearStationsEstimateActivity as a
        // NearStation parcelable, with id 112 and the station's coordinates.
        list.getLayoutManager().findViewByPosition(2).performClick();
        Intent opened = shadowOf(nav).getNextStartedActivity();
        assertEquals(NearStationsEstimateActivity.class.getName(), opened.getComponent().getClassName());
        NearStation place = opened.getParcelableExtra("place");
        assertEquals("市政府", place.getName());
        assertEquals(112, (int) place.getId());
        assertEquals(24.1622, place.getLatitude(), 1e-6);
    }

    @Test
    public void metroWithTheServerDown() {
        String server = System.getProperty("busapp.server");
        // Port 1 on the loopback address has nothing listening, so every request fails. The
        // finally block puts the original address back so later tests reach the test server.
        System.setProperty("busapp.server", "http://127.0.0.1:1");
        try {
            NavActivity nav = NearestStopsTest.open(R.id.nav_metro);
            TextView message = nav.findViewById(R.id.metro_message);
            // A failed request shows the network error text and leaves the list empty.
            ServerRule.idleUntil(() -> message.getText().toString().equals("網路異常"));
            assertEquals(0, ((RecyclerView) nav.findViewById(R.id.metro_list)).getAdapter().getItemCount());
        } finally {
            System.setProperty("busapp.server", server);
        }
    }

    @Test
    public void bikeStationsNearTheStopOfTheRouteOnTheMapAndList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BikeStationActivity.class)
                .putExtra("INTENT_KEY_ROUTE_XNO", 3000).putExtra("INTENT_KEY_STATION_ID", 1009); // route 300 at Taichung Station
        BikeStationActivity bikes = Robolectric.buildActivity(BikeStationActivity.class, intent).setup().get();
        assertEquals("公共自行車", ((Toolbar) bikes.findViewById(R.id.activity_bikes_toolbar)).getTitle().toString());
        RecyclerView list = bikes.findViewById(R.id.activity_bikes_list);
        ServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        List<String> rows = rows(list, R.id.bikes_list_item_stationName, R.id.bikes_list_item_availableRentBikes,
                R.id.bikes_list_item_availableReturnBikes, R.id.bikes_list_item_distance, R.id.bikes_list_item_updateTime);
        // The first row holds the station name, 12 bikes to rent, 28 free docks, a distance from
        // 80 to 89 m, and an update time of a three-letter month, day and hour:minute.
        assertTrue(rows.toString(), rows.get(0).matches("臺中車站\\(臺灣大道\\)\\|12\\|28\\|8\\d公尺\\|[A-Z][a-z]{2}-\\d{2} \\d{2}:\\d{2}"));
        assertTrue(rows.toString(), rows.get(1).matches("臺中車站\\(建國路\\)\\|0\\|30\\|\\d+公尺\\|.+"));

        // the route's nine stops and its line, two bike stations, the camera on the stop
        GoogleMap map = ((MapView) bikes.findViewById(R.id.activity_bikes_mapView)).getMap();
        // Eleven markers are the route's nine stops plus two bike stations.
        assertEquals(11, map.getMarkers().size());
        assertEquals(9, map.getPolylines().get(0).getPoints().size());
        // The camera starts on the stop, at latitude 24.1372.
        assertEquals(24.1372, map.getCameraTarget().latitude, 1e-6);

        // the return tab loads again, replacing the markers; a row moves the camera to its station
        TabLayout tabs = bikes.findViewById(R.id.activity_bikes_tab_layout);
        tabs.selectTab(tabs.getTabAt(1));
        // Switching to the return tab reloads, and a second polyline appears. The marker count
        // stays at 11, so the old markers were replaced rather than added to.
        ServerRule.idleUntil(() -> map.getPolylines().size() == 2);
        assertEquals(11, map.getMarkers().size());
        rows(list, R.id.bikes_list_item_stationName);
        list.getLayoutManager().findViewByPosition(1).performClick();
        // Tapping the second row centres the camera on that station, at latitude 24.1367.
        assertEquals(24.1367, map.getCameraTarget().latitude, 1e-6);
    }

    @Test
    public void bikeRouteAnsweredBeforeTheMapIsReadyAndAMapThatEndsWithItsScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BikeStationActivity.class)
                .putExtra("INTENT_KEY_ROUTE_XNO", 3000).putExtra("INTENT_KEY_STATION_ID", 1009);
        // the route's line comes before the map is ready: the screen stays, the load of its
        // resume draws the line once the map is there
        ActivityController<BikeStationActivity> controller = Robolectric.buildActivity(BikeStationActivity.class, intent).create();
        MapView mapView = controller.get().findViewById(R.id.activity_bikes_mapView);
        assertNull(mapView.getMap());
        // Only two points are passed here, yet the line later has nine, showing that the line
        // finally drawn comes from the load run on resume.
        controller.get().drawRoute(List.of(new LatLng(24.1372, 120.6851), new LatLng(24.1380, 120.6866)));
        controller.start().resume().visible();
        ServerRule.idleUntil(() -> mapView.getMap() != null && mapView.getMap().getPolylines().size() == 1);
        assertEquals(9, mapView.getMap().getPolylines().get(0).getPoints().size());

        // a screen closed before its map was ready: its map view is told and makes no map
        ActivityController<BikeStationActivity> closed = Robolectric.buildActivity(BikeStationActivity.class, intent).create();
        MapView closedMap = closed.get().findViewById(R.id.activity_bikes_mapView);
        closed.destroy();
        // Idling runs any posted map work; no map is created for the destroyed screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(closedMap.getMap());
    }
}
