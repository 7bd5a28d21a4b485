/*
 * Holds the home page's search state as LiveData. searchLandmark and loadRouteList set
 * searchStatus to LOADING on the calling thread, do their network or database work on one
 * background thread, then post the result and SUCCESS, or only ERROR when anything throws. Both
 * share searchStatus, so an observer sees the state of whichever request finished last. The
 * executor is shut down when the ViewModel is cleared.
 */
package maxwin.com.busapp.activity.home;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tms.tw.publictransit.TaichungCityBus.BusApplication;
import tms.tw.publictransit.TaichungCityBus.common.state.LoadState;
import tms.tw.publictransit.TaichungCityBus.data.manager.DataManager;
import tms.tw.publictransit.TaichungCityBus.data.repository.RouteRepository;
import tms.tw.publictransit.TaichungCityBus.model.data.NearStation;
import tms.tw.publictransit.TaichungCityBus.model.data.RouteInfo;
import tms.tw.publictransit.TaichungCityBus.model.remote.BusRepository;
import tms.tw.publictransit.TaichungCityBus.room.BusDatabase;
import tms.tw.publictransit.TaichungCityBus.room.BusRoute;

/** The home page's search: the route list for route suggestions and the places found for a landmark. */
public class HomeViewModel extends ViewModel {
    public final MutableLiveData<LoadState> searchStatus = new MutableLiveData<>();
    public final MutableLiveData<List<NearStation>> landmarks = new MutableLiveData<>();
    public final MutableLiveData<List<RouteInfo>> routes = new MutableLiveData<>();

    /** One search at a time, in the order asked, so the last answer is the one shown. */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void searchLandmark(String keyword) {
        String lang = BusApplication.localeHelper.getLanguage();
        // setValue works only on the main thread, so these methods must be called there; the
        // worker uses postValue instead.
        searchStatus.setValue(LoadState.LOADING);
        executor.execute(() -> {
            try {
                // The landmarks are posted before SUCCESS, so an observer reacting to SUCCESS
                // finds them already set.
                landmarks.postValue(BusRepository.getInstance().searchLandmarks(keyword, lang));
                searchStatus.postValue(LoadState.SUCCESS);
            } catch (Exception e) {
                searchStatus.postValue(LoadState.ERROR);
            }
        });
    }

    public void loadRouteList() {
        searchStatus.setValue(LoadState.LOADING);
        executor.execute(() -> {
            try {
                List<RouteInfo> list = new ArrayList<>();
                // Route ids are stored as text and parsed here; an id that is not a number throws
                // NumberFormatException, which ends in ERROR with no routes posted.
                for (BusRoute route : RouteRepository.getInstance().getRoutes(BusDatabase.getInstance(DataManager.getContext()).allRouteDao()))
                    list.add(new RouteInfo(Integer.parseInt(route.getRouteId()), route.getRouteName(), route.getRouteNameEn(),
                            route.getBack(), route.getBackEn(), route.getGo(), route.getGoEn()));
                routes.postValue(list);
                searchStatus.postValue(LoadState.SUCCESS);
            } catch (Exception e) {
                searchStatus.postValue(LoadState.ERROR);
            }
        });
    }

    @Override
    protected void onCleared() {
        // Searches already queued still run and post their values; later execute calls are
        // rejected.
        executor.shutdown();
    }
}
