package maxwin.com.busapp.activity.fare;

import tms.tw.publictransit.TaichungCityBus.model.data.RouteInfo.StopItem;

/** The fare screen's data: routes (on attach), the stops of a route, the fare between two stops. */
public interface FarePresenter {
    /**
     * Attaching also starts loading the routes. The other calls answer this view, so attach first.
     */
    void attachView(FareView view);

    void detachView();

    void loadStops(Integer routeId, String lang);

    /**
     * from and to may be null; then nothing is asked.
     */
    void queryFare(Integer routeId, Integer dir, StopItem from, StopItem to);
}
