package maxwin.com.busapp.activity.bike;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import tms.tw.publictransit.TaichungCityBus.data.bike.BikeStation;
import tms.tw.publictransit.TaichungCityBus.model.data.RouteInfo;

/** What BikeStationPresenter shows: the route's stops and line, and the bike stations near the chosen stop. */
public interface BikeStationView {
    /**
     * The presenter passes the same list here and to updateAdapter.
     */
    void showBikeStations(List<BikeStation> bikeStations);

    /**
     * Each stop is labelled with its position number in the direction, starting at 1.
     */
    void showRouteStations(List<RouteInfo.Stop> stations);

    /**
     * The points come in stop order, so the line follows the route.
     */
    void drawRoute(List<LatLng> route);

    void moveCamera(LatLng latLng);

    void updateAdapter(List<BikeStation> bikeStations);

    /** The place the distances of the list are measured from (the chosen stop). */
    void onLocationUpdated(Location location);
}
