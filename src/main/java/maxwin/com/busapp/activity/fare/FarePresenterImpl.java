/*
 * Keeps the route list loaded in attachView in a map keyed by numeric id, so that queryFare can
 * hand the chosen route to getProviders. Every request goes through run, which holds its
 * disposable in requests.
 */
package maxwin.com.busapp.activity.fare;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import tms.tw.publictransit.TaichungCityBus.data.source.network.response.route.Route;
import tms.tw.publictransit.TaichungCityBus.model.data.RouteInfo.StopItem;
import tms.tw.publictransit.TaichungCityBus.model.remote.BusRepository;

/**
 * Loads through BusRepository on a background thread and answers the attached view on the main
 * thread; detaching drops what is still on its way.
 */
public class FarePresenterImpl implements FarePresenter {
    private final BusRepository repository;
    private final CompositeDisposable requests = new CompositeDisposable();
    private final Map<Integer, Route> routes = new HashMap<>();
    private FareView view;

    public FarePresenterImpl(BusRepository repository) {
        this.repository = repository;
    }

    @Override
    public void attachView(FareView view) {
        this.view = view;
        String lang = Locale.getDefault().getLanguage();
        run(() -> repository.getFareRoutes(lang), list -> {
            // Route ids arrive as strings and are parsed here to match the Integer ids that
            // loadStops and queryFare receive.
            for (Route route : list) routes.put(Integer.parseInt(route.getRouteId()), route);
            this.view.showRoutes(list);
        }, e -> { });
    }

    @Override
    public void detachView() {
        // clear, unlike dispose, disposes the running requests but leaves requests usable, so a
        // later attachView can load again; disposed requests never call back into the null view.
        requests.clear();
        view = null;
    }

    @Override
    public void loadStops(Integer routeId, String lang) {
        run(() -> repository.getRouteStops(routeId, lang), stops -> {
            List<StopItem> outbound = new ArrayList<>(), inbound = new ArrayList<>();
            // Only goBack 2 counts as return and any other value goes to outbound: goBack values
            // 1, 2, 1 give two outbound stops and one return stop.
            for (StopItem stop : stops) (stop.getGoBack() == 2 ? inbound : outbound).add(stop);
            view.showOutboundStops(outbound);
            view.showReturnStops(inbound);
        }, e -> { });
    }

    /** Nothing is asked without both stops. */
    @Override
    public void queryFare(Integer routeId, Integer dir, StopItem from, StopItem to) {
        if (from == null || to == null) return;
        view.showLoading();
        // This is null while the routes have not arrived or when they lack this id; it is passed
        // to getProviders as it is.
        Route route = routes.get(routeId);
        String lang = Locale.getDefault().getLanguage();
        // The fare and the providers are fetched one after the other on the same background
        // thread; if either call throws, the error branch hides the result.
        run(() -> Pair.create(repository.getFare(routeId, dir, from.getStopId(), to.getStopId()),
                repository.getProviders(route, lang)), result -> {
            view.showQueryLabel();
            view.showFare(result.first);
            view.showProviders(result.second);
        }, e -> {
            view.showQueryLabel();
            view.hideFareResult();
        });
    }

    private <T> void run(Callable<T> call, Consumer<T> onResult, Consumer<Throwable> onError) {
        // fromCallable waits for subscribe before running the call. A call that returns null ends
        // in onError, because RxJava 2 does not carry null.
        requests.add(Single.fromCallable(call).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(onResult, onError));
    }
}
