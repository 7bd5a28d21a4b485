/*
 * Chains two requests on the repository: the route's stops, then the bike stations around the
 * chosen stop, with each success callback starting the next step. Every Call goes into calls, so
 * that unsubscribe can cancel whatever is still open.
 */
package maxwin.com.busapp.activity.bike;

import android.location.Location;

import bus.data.model.NearbyStop;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import tms.tw.publictransit.TaichungCityBus.data.bike.BikeStation;
import tms.tw.publictransit.TaichungCityBus.model.data.RouteInfo;
import tms.tw.publictransit.TaichungCityBus.model.remote.BusRepository;

/**
 * Finds the stop among the route's stops (the estimate request), shows that direction's stops and
 * line with the camera on the stop, then the bike stations around the stop. A stop the route does
 * not have shows nothing; a failed request leaves the screen as it was.
 */
public class BikeStationPresenterImpl implements BikeStationPresenter {
    private final BusRepository repository;
    /**
     * Gains one entry when loadBikeStations starts and another when its stops arrive; only
     * unsubscribe empties it.
     */
    private final List<Call> calls = new ArrayList<>();
    private BikeStationView view;

    public BikeStationPresenterImpl(BusRepository repository) {
        this.repository = repository;
    }

    @Override
    public void attachView(BikeStationView view) {
        this.view = view;
    }

    @Override
    public void loadBikeStations(int xno, int stationId, int radius, String lang) {
        calls.add(repository.getRouteStops(xno, lang, new BusRepository.Callback<List<NearbyStop>>() {
            @Override
            public void onSuccess(List<NearbyStop> stops) {
                NearbyStop stop = null;
                // There is no break, so when several entries share the stop id, the last one wins,
                // and its goBack decides which direction is drawn.
                for (NearbyStop s : stops) if (s.stopId == stationId) stop = s;
                if (stop == null) return;
                List<RouteInfo.Stop> stations = new ArrayList<>();
                List<LatLng> line = new ArrayList<>();
                // Keeps the stops of the chosen stop's direction in list order and labels each by
                // its position among them. For goBack values 1, 2, 1, 1 and a chosen stop in
                // direction 1, the three kept stops read "1", "2", "3".
                for (NearbyStop s : stops) {
                    if (s.goBack != stop.goBack) continue;
                    stations.add(new RouteInfo.Stop(new RouteInfo.Point(s.lat, s.lng), String.valueOf(stations.size() + 1)));
                    line.add(new LatLng(s.lat, s.lng));
                }
                view.showRouteStations(stations);
                view.drawRoute(line);
                view.moveCamera(new LatLng(stop.lat, stop.lng));
                // The view measures the bike stations' distances from this Location, so it is set
                // to the stop before those stations load.
                Location location = new Location("stop");
                location.setLatitude(stop.lat);
                location.setLongitude(stop.lng);
                view.onLocationUpdated(location);
                loadStations(stop, radius, lang);
            }

            @Override
            public void onFailure() {
            }
        }));
    }

    private void loadStations(NearbyStop stop, int radius, String lang) {
        calls.add(repository.getBikeStations(stop.lat, stop.lng, radius, lang, new BusRepository.Callback<List<BikeStation>>() {
            @Override
            public void onSuccess(List<BikeStation> stations) {
                // The callbacks use view without a check, so attachView has to come before
                // loadBikeStations.
                view.showBikeStations(stations);
                view.updateAdapter(stations);
            }

            @Override
            public void onFailure() {
            }
        }));
    }

    @Override
    public void unsubscribe() {
        for (Call call : calls) call.cancel();
        calls.clear();
    }
}
