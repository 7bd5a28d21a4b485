/*
 * Holds the report form's state as LiveData that the screen observes, and runs each repository
 * call on the io scheduler with its result set on the main thread. loadRoutes fills the route
 * choices. setRoute must come before setDirection, which loads the stops of that route and keeps
 * those of one direction. sendReport moves loadState through LOADING to SUCCESS or ERROR and
 * publishes the server's answer once. Every request is collected in one CompositeDisposable, which
 * is cleared when the ViewModel goes away.
 */
package maxwin.com.busapp.activity.report;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import data.transit.route.model.RouteItem;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import maxwin.com.busapp.activity.report.ReportModels.ImagePaths;
import tms.tw.publictransit.TaichungCityBus.BusApplication;
import tms.tw.publictransit.TaichungCityBus.common.state.LoadState;
import tms.tw.publictransit.TaichungCityBus.model.data.RouteInfo.StopItem;
import tms.tw.publictransit.TaichungCityBus.model.remote.BusRepository;
import tms.tw.publictransit.TaichungCityBus.model.remote.CMSService;

/** The report form's data: the routes, the chosen route, the stops of its direction, the sending. */
public class ReportViewModel extends ViewModel {
    final MutableLiveData<List<RouteItem>> routeOptions = new MutableLiveData<>();
    final MutableLiveData<RouteItem> selectedRoute = new MutableLiveData<>();
    final MutableLiveData<List<StopItem>> stationItems = new MutableLiveData<>();
    /** The answer to a sent report, delivered once (then null again). */
    final MutableLiveData<CMSService.StopReportResponse> reportResult = new MutableLiveData<>();
    final MutableLiveData<LoadState> loadState = new MutableLiveData<>();

    private final BusRepository repository = BusRepository.getInstance();
    private final CompositeDisposable requests = new CompositeDisposable();

    void loadRoutes() {
        String lang = BusApplication.localeHelper.getLanguage();
        // A failed route load is ignored, so routeOptions keeps its previous value, which is none
        // at first.
        requests.add(Single.fromCallable(() -> repository.getRoutes(lang)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(routeOptions::setValue, e -> { }));
    }

    void setRoute(RouteItem route) {
        selectedRoute.setValue(route);
    }

    /** Loads the stops of the chosen route in that direction (1 or 2; 0 = none chosen). */
    void setDirection(int direction) {
        RouteItem route = selectedRoute.getValue();
        if (direction == 0 || route == null) return;
        String lang = BusApplication.localeHelper.getLanguage();
        // The route is read when setDirection is called, so a later setRoute does not change this
        // request; a route id that is not an integer makes parseInt throw inside the callable, and
        // the swallowed error leaves stationItems as it was.
        requests.add(Single.fromCallable(() -> repository.getRouteStops(Integer.parseInt(route.getRouteId()), lang))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(stops -> {
                    List<StopItem> shown = new ArrayList<>();
                    // Only stops whose goBack equals the direction are kept; for example,
                    // direction 2 keeps only the stops marked 2.
                    for (StopItem stop : stops) if (stop.getGoBack() == direction) shown.add(stop);
                    stationItems.setValue(shown);
                }, e -> { }));
    }

    void sendReport(ImagePaths imagePaths, CMSService.StopReport report) {
        // LOADING is set before the request starts, so the screen can show progress until SUCCESS
        // or ERROR arrives on the main thread.
        loadState.setValue(LoadState.LOADING);
        requests.add(repository.reportStop(report, imagePaths.getPaths()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                    loadState.setValue(LoadState.SUCCESS);
                    reportResult.setValue(response);
                    reportResult.setValue(null);
                }, e -> loadState.setValue(LoadState.ERROR)));
    }

    @Override
    protected void onCleared() {
        // Disposing the outstanding requests stops their callbacks from setting LiveData after the
        // ViewModel is gone.
        requests.clear();
    }
}
