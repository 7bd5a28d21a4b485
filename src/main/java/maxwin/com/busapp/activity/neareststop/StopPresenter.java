package maxwin.com.busapp.activity.neareststop;

import bus.data.model.NearbyStop;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import tms.tw.publictransit.TaichungCityBus.model.remote.BusRepository;

/**
 * Loads the stops within the radius of a position (the nearby-stop request) and sorts them by the
 * settings' sort type. A failed request shows as no stop, as in the NearStop screen.
 */
public class StopPresenter {
    /** Sort types of the settings: nearest first, or soonest bus first. */
    public static final int SORT_BY_DISTANCE = 0, SORT_BY_TIME = 1;

    private final BusRepository repository;
    private NearestStopView view;

    public StopPresenter(BusRepository repository) {
        this.repository = repository;
    }

    public void attachView(NearestStopView view) {
        this.view = view;
    }

    public void detachView() {
        // After detach, answers still update NearbySearchState but reach no view.
        view = null;
    }

    public void loadStops(double lat, double lng, int radius, int sortType) {
        // Loading shows only with a view attached, and hideLoading comes with the answer.
        if (view != null) view.showLoading();
        repository.getNearbyStops(lat, lng, radius, new BusRepository.Callback<List<NearbyStop>>() {
            @Override
            public void onSuccess(List<NearbyStop> stops) {
                show(sort(stops, sortType));
            }

            @Override
            public void onFailure() {
                show(new ArrayList<>());
            }
        });
    }

    private void show(List<NearbyStop> stops) {
        // Stored before the view check, so a view that comes back later still finds the result.
        NearbySearchState.stops = stops;
        if (view == null) return;
        view.hideLoading();
        view.onStopsLoaded(stops);
    }

    /** By time, stops without an estimate come last (nearest first among them). */
    static List<NearbyStop> sort(List<NearbyStop> stops, int sortType) {
        // Sorts the given list in place and returns it. Any type but SORT_BY_TIME sorts by
        // distance.
        Comparator<NearbyStop> byDistance = Comparator.comparingDouble(s -> s.distance);
        if (sortType == SORT_BY_TIME) {
            // No estimate (negative) becomes MAX_VALUE, after every real one. Ties go by distance,
            // e.g. 5 min at 200 m comes before 5 min at 300 m.
            stops.sort(Comparator.<NearbyStop>comparingInt(s -> s.estimate < 0 ? Integer.MAX_VALUE : s.estimate).thenComparing(byDistance));
        } else {
            stops.sort(byDistance);
        }
        return stops;
    }
}
