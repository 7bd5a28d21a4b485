package maxwin.com.busapp.activity.fare;

import java.util.Collection;
import java.util.List;

import bus.data.FareInfo.FareResult;

import tms.tw.publictransit.TaichungCityBus.data.source.network.response.route.Route;
import tms.tw.publictransit.TaichungCityBus.model.data.RouteInfo.ProviderItem;
import tms.tw.publictransit.TaichungCityBus.model.data.RouteInfo.StopItem;

/** What FarePresenter shows on the fare screen. */
public interface FareView {
    /**
     * Every route the server offers for fares, in the order it gave them.
     */
    void showRoutes(Collection<Route> routes);

    void showOutboundStops(List<StopItem> outboundStops);

    void showReturnStops(List<StopItem> returnStops);

    /** A query has gone out. */
    void showLoading();

    /** The query is answered (or failed): the button reads as before. */
    void showQueryLabel();

    /**
     * showFare and showProviders follow showQueryLabel after a successful query.
     */
    void showFare(FareResult fareResult);

    void showProviders(Collection<ProviderItem> providers);

    /**
     * This is called after showQueryLabel when the fare or the providers could not be fetched.
     */
    void hideFareResult();
}
