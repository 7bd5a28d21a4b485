/*
 * The map face of the nearest-stop screen. The MapView's lifecycle is forwarded by hand, and the
 * map itself arrives later through getMapAsync. Until it arrives, `map` is null and onStopsLoaded
 * only updates the message. Once ready, the map replays the stops NearbySearchState already holds.
 * `markers` links each marker to its stop so a tap can open that stop. It is cleared together with
 * the map on every load, so it holds only the markers on screen.
 */
package maxwin.com.busapp.activity.neareststop.Map;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import bus.data.model.NearbyStop;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import maxwin.com.busapp.activity.neareststop.NearbySearchState;
import maxwin.com.busapp.activity.neareststop.NearestStopFragment;

import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.model.data.NearStation;

/**
 * The nearest stops on a map around the position: one marker per stop showing how many of its
 * routes pass within the chosen time; a marker opens its stop's estimates.
 */
public class NearestStopMapFragment extends NearestStopFragment {
    private MapView mapView;
    private GoogleMap map;
    private ProgressBar progressBar;
    private TextView message;
    private final Map<Marker, NearbyStop> markers = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.nearest_stop_map_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        progressBar = view.findViewById(R.id.nearest_stop_progress);
        message = view.findViewById(R.id.nearest_stop_message);
        message.setText(positioningMsg);
        message.setVisibility(View.VISIBLE);
        // A new view brings a new MapView, so any map from an earlier view is dropped until this
        // one's map arrives.
        map = null;
        mapView = view.findViewById(R.id.nearest_stop_map);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(googleMap -> {
            map = googleMap;
            map.setOnMarkerClickListener(this::openStop);
            // Stops that loaded before the map was ready were shown only through the message; here
            // they are drawn.
            if (NearbySearchState.stops != null) onStopsLoaded(NearbySearchState.stops);
        });
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStopsLoaded(List<NearbyStop> stops) {
        List<NearbyStop> shown = NearbySearchState.withinTime(stops);
        if (stops.isEmpty()) showMessage(getString(R.string.no_stop_nearby, String.valueOf(NearbySearchState.radius)));
        else if (shown.isEmpty()) showMessage(getString(R.string.neareststop_no_bus_in_time, NearbySearchState.time));
        else message.setVisibility(View.GONE);
        // The message is updated even without a map; the markers wait for the map callback.
        if (map == null) return;
        // Both are cleared together so that no old Marker stays as a key.
        map.clear();
        markers.clear();
        // `routes` counts the shown rows per stop, and `places` keeps each stop's first row. Rows
        // for stop 7, 9, 7 give {7: 2, 9: 1}, so stop 7's marker reads "2". LinkedHashMap keeps
        // the order of first appearance, so markers are added in the list's order.
        Map<Integer, Integer> routes = new LinkedHashMap<>();
        Map<Integer, NearbyStop> places = new LinkedHashMap<>();
        for (NearbyStop stop : shown) {
            routes.merge(stop.stopId, 1, Integer::sum);
            places.putIfAbsent(stop.stopId, stop);
        }
        for (NearbyStop stop : places.values()) {
            markers.put(map.addMarker(new MarkerOptions().position(new LatLng(stop.lat, stop.lng)).title(stop.stopName)
                    .icon(MarkerIcon.create(requireContext(), R.drawable.oval_primary_36dp, String.valueOf(routes.get(stop.stopId))))), stop);
        }
        // Each load moves the camera to the search position at zoom 16; with no position, the
        // camera stays where it is.
        if (NearbySearchState.location != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(NearbySearchState.location.getLatitude(),
                    NearbySearchState.location.getLongitude()), 16f));
        }
    }

    private void showMessage(String text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    private boolean openStop(Marker marker) {
        NearbyStop stop = markers.get(marker);
        // Returning false for an unknown marker leaves the map's default marker handling in place;
        // returning true below consumes the tap.
        if (stop == null) return false;
        getNavigationCallback().openNearStations(new NearStation(stop.stopId, stop.stopName, stop.lat, stop.lng));
        return true;
    }

    @Override
    protected ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * The MapView is destroyed before the parent tears the view down.
     */
    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.nearest_stop_map, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the list item is handled here; any other item goes to the parent.
        if (item.getItemId() != R.id.nearest_stop_menu_list) return super.onOptionsItemSelected(item);
        getNavigationCallback().showNearestStop();
        return true;
    }
}
