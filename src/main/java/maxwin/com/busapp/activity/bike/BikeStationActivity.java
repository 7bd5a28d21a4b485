/*
 * Shows the bike stations for a bus stop both as count markers on a map and as a list, drawing
 * data from a presenter that calls back through BikeStationView. onCreate sets up the views, reads
 * the route and station numbers from the intent, and attaches the presenter. onResume and each tab
 * selection ask the presenter to load stations, and onPause unsubscribes it. Results come back
 * through showBikeStations, showRouteStations, drawRoute, moveCamera, updateAdapter and
 * onLocationUpdated. Every map call is skipped until onMapReady stores the map, because
 * getMapAsync delivers it later. The selected tab decides whether markers show rent or return
 * counts.
 */
package maxwin.com.busapp.activity.bike;

import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.tabs.TabLayout;

import tms.tw.publictransit.TaichungCityBus.model.data.RouteInfo;

import java.util.ArrayList;
import java.util.List;

import tms.tw.publictransit.TaichungCityBus.BaseActivity;
import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.adapter.BaseListAdapter;
import tms.tw.publictransit.TaichungCityBus.data.bike.BikeStation;
import tms.tw.publictransit.TaichungCityBus.model.remote.BusRepository;
import tms.tw.publictransit.TaichungCityBus.util.LocaleUtils;

public class BikeStationActivity extends BaseActivity implements TabLayout.BaseOnTabSelectedListener, OnMapReadyCallback
        , BikeStationView, BaseListAdapter.ItemClickListener {

    private BikeStationPresenter presenter;
    /**
     * Null until onMapReady runs; every map-drawing method checks it first.
     */
    private GoogleMap map;
    private BikeStationAdapter adapter;
    /**
     * Read from the intent in onCreate and passed unchanged to every loadBikeStations call.
     */
    private int routeXno;
    private int stationId;
    /**
     * Holds the markers from the last showBikeStations call so the next call can remove them
     * before adding new ones.
     */
    private List<Marker> bikeMarkers;
    /**
     * Same role as bikeMarkers, for the bus stop markers added by showRouteStations.
     */
    private List<Marker> routeMarkers;

    @BindString(R.string.ibike)
    String title;
    @BindView(R.id.activity_bikes_toolbar)
    Toolbar toolbar;
    @BindView(R.id.activity_bikes_mapView)
    MapView mapView;
    @BindView(R.id.activity_bikes_tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.activity_bikes_list)
    RecyclerView bikeList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bike_station;
    }

    /**
     * Starts the MapView lifecycle here with the saved state; onResume, onPause and onDestroy
     * forward the later lifecycle steps to it.
     */
    private void initViews(Bundle savedInstanceState){
        setSupportToolbar(toolbar);
        setToolbarTitle(title);
        tabLayout.addOnTabSelectedListener(this);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        adapter = new BikeStationAdapter();
        adapter.setOnItemClickListener(this);
        bikeList.setHasFixedSize(true);
        bikeList.setLayoutManager(new LinearLayoutManager(this));
        bikeList.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(savedInstanceState);
        // Both extras fall back to 0 when the intent does not carry them.
        routeXno = getIntent().getIntExtra("INTENT_KEY_ROUTE_XNO", 0);
        stationId = getIntent().getIntExtra("INTENT_KEY_STATION_ID", 0);

        // The presenter is attached here in onCreate, so it already has its view when onResume
        // triggers the first load.
        presenter = new BikeStationPresenterImpl(BusRepository.getInstance());
        presenter.attachView(this);
    }

    @Override
    public void showBikeStations(List<BikeStation> bikeStations) {
        // If the map is not ready yet, this batch of stations is dropped, and the map only shows
        // stations from a later call.
        if (map != null) {
            if (bikeMarkers != null && !bikeMarkers.isEmpty()) {
                for (Marker marker : bikeMarkers) {
                    marker.remove();
                }
            }
            // Old markers are removed first, so switching tabs replaces the counts instead of
            // stacking markers. Example: a station with 3 bikes to rent and 7 free docks gets a
            // marker labelled 3 on tab 0 and 7 on tab 1.
            bikeMarkers = new ArrayList<>(bikeStations.size());
            // First tab shows bikes available for rent, the other one free return docks
            boolean isForRent = tabLayout.getSelectedTabPosition() == 0;
            for (BikeStation bikeStation : bikeStations) {
                LatLng latLng = new LatLng(bikeStation.getLocation().getLatitude(), bikeStation.getLocation().getLongitude());
                String count = String.valueOf(isForRent ? bikeStation.getAvailableRentBikes(): bikeStation.getAvailableReturnBikes());
                bikeMarkers.add(
                        map.addMarker(new MarkerOptions().icon(maxwin.com.busapp.activity.neareststop.Map.MarkerIcon.create(this, R.drawable.oval_primary_36dp, count))
                                .position(latLng)));
            }
        }
    }

    @Override
    public void showRouteStations(List<RouteInfo.Stop> stations) {
        if (map != null) {
            if (routeMarkers != null && !routeMarkers.isEmpty()) {
                for (Marker marker : routeMarkers) {
                    marker.remove();
                }
            }
            // Replaces the previous route stop markers in the same way, and each marker's icon
            // carries the stop's label.
            routeMarkers = new ArrayList<>(stations.size());
            for (RouteInfo.Stop station : stations) {
                RouteInfo.Point point = station.getPoint();
                LatLng latLng = new LatLng(point.getLat(), point.getLng());
                MarkerOptions options = new MarkerOptions();
                options.position(latLng);
                options.icon(maxwin.com.busapp.activity.routeestimate.MapView.StopIcon.create(this, null,
                        false, station.getLabel(), false));
                routeMarkers.add(map.addMarker(options));
            }
        }
    }

    @Override
    public void drawRoute(List<LatLng> route) {
        // Each call adds another polyline; earlier ones are never removed here. Same null-map rule
        // as showBikeStations.
        if (map != null) {
            PolylineOptions options = new PolylineOptions();
            options.addAll(route);
            options.color(getResources().getColor(R.color.colorPrimary));
            options.geodesic(true);
            options.clickable(false);
            options.width(10);
            map.addPolyline(options);
        }
    }

    @Override
    public void moveCamera(LatLng latLng) {
        if (map != null) {
            // Always zooms to 15.5 and ignores the current zoom.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15.5f);
            map.moveCamera(cameraUpdate);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Selecting either tab reloads the same query, with "zh" for a Chinese locale and "en"
        // otherwise. The response then redraws the markers using the new tab position.
        presenter.loadBikeStations(routeXno, stationId, 100, LocaleUtils.isChinese() ? "zh" : "en");
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setScrollGesturesEnabled(false);
        // This turns off every gesture, scrolling included, so the camera moves only through
        // moveCamera and list item clicks.
        map.getUiSettings().setAllGesturesEnabled(false);
    }

    @Override
    public void updateAdapter(List<BikeStation> bikeStations) {
        adapter.setItems(bikeStations);
    }

    @Override
    public void onLocationUpdated(Location location) {
        adapter.setLocation(location);
        // Rebinds every row so each distance is worked out again from the new location.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home/up button closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (map != null) {
            // Looks up the station through the adapter's current list. animateCamera with
            // newLatLng pans there and keeps the current zoom.
            BikeStation bikeStation = adapter.getItem(position);
            LatLng latLng = new LatLng(bikeStation.getLocation().getLatitude(),
                    bikeStation.getLocation().getLongitude());
            map.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops presenter work while the screen is hidden. onResume starts a fresh load.
        presenter.unsubscribe();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Each return to the foreground reloads, so the counts shown are refreshed after every
        // pause.
        presenter.loadBikeStations(routeXno, stationId, 100, LocaleUtils.isChinese() ? "zh" : "en");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
