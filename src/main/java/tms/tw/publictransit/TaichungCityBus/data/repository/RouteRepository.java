package tms.tw.publictransit.TaichungCityBus.data.repository;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tms.tw.publictransit.TaichungCityBus.MainModule;
import tms.tw.publictransit.TaichungCityBus.data.manager.DataManager;
import tms.tw.publictransit.TaichungCityBus.model.remote.BusRepository;
import tms.tw.publictransit.TaichungCityBus.room.AllRouteDao;
import tms.tw.publictransit.TaichungCityBus.room.BusDatabase;
import tms.tw.publictransit.TaichungCityBus.room.BusRoute;

/** The route list of the newer screens (kept in BusDatabase's AllRoute table) and the home page's settings. */
public class RouteRepository {
    private static RouteRepository instance;
    /**
     * One instance per process, separate from the repository instance.
     */
    private static final HomeSettings homeSettings = new HomeSettings();

    public static synchronized RouteRepository getInstance() {
        if (instance == null) instance = new RouteRepository();
        return instance;
    }

    public static HomeSettings getHomeSettings() {
        return homeSettings;
    }

    // route search

    private static final String TAG = "RouteRepository";
    /**
     * A single thread runs loadRoutes calls one after another, so two refreshes never replace the
     * table at the same time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface RoutesCallback {
        void onRoutesLoaded(List<BusRoute> routes);
    }

    /**
     * Loads the route list in the background and hands it over on the main thread: the city and
     * coach route lists of the older requests (in Chinese and English) replace the AllRoute table,
     * whose routes are handed over, also when the lists cannot be fetched. With taxiBusOnly, only
     * the routes that the server names as taxi buses (none when it cannot be reached).
     */
    public void loadRoutes(boolean taxiBusOnly, RoutesCallback callback) {
        executor.execute(() -> {
            BusDatabase database = BusDatabase.getInstance(DataManager.getContext());
            try {
                // The download finishes before the transaction starts, so a failed fetch leaves
                // the stored table untouched.
                List<BusRoute> fetched = fetchRoutes();
                // Delete and insert happen in one transaction, so readers never see the table
                // empty in between.
                database.runInTransaction(() -> {
                    database.allRouteDao().deleteAll();
                    database.allRouteDao().insertAll(fetched);
                });
            } catch (IOException e) {
                Log.w(TAG, "route lists not fetched, the stored routes are used", e);
            }
            // The table is read back even after a failed fetch, giving the routes of an earlier
            // load, or none at all.
            List<BusRoute> routes = database.allRouteDao().getAll();
            if (taxiBusOnly) routes = taxiBuses(routes);
            List<BusRoute> result = routes;
            // The callback always runs on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> callback.onRoutesLoaded(result));
        });
    }

    private List<BusRoute> fetchRoutes() throws IOException {
        // Each pair is the Chinese URL and then the English URL. City lists come before coach
        // lists, so city routes come first in the result.
        String[][] lists = {{MainModule.GetRouteCityUrlFromJNI(), MainModule.GetRouteCityEnUrlFromJNI()},
                {MainModule.GetRouteGzUrlFromJNI(), MainModule.GetRouteGzEnUrlFromJNI()}};
        List<BusRoute> routes = new ArrayList<>();
        for (String[] urls : lists) {
            Map<String, String[]> english = new HashMap<>();
            // Keyed by route ID. When an ID appears twice, the last entry wins.
            for (String[] route : readRoutes(urls[1])) english.put(route[0], route);
            for (String[] zh : readRoutes(urls[0])) {
                // A route missing from the English list keeps its Chinese texts.
                String[] en = english.containsKey(zh[0]) ? english.get(zh[0]) : zh;
                // routes.size() is the route's position in the combined list. For example, with
                // 120 city routes the first coach route gets 120.
                routes.add(new BusRoute(zh[0], zh[1], en[1], zh[2], en[2], zh[3], en[3], zh[4], en[4], routes.size()));
            }
        }
        return routes;
    }

    /** The routes of one route list: ID, name, description, departure, destination. */
    private List<String[]> readRoutes(String url) throws IOException {
        List<String[]> routes = new ArrayList<>();
        for (Map<String, String> r : BusRepository.elements(BusRepository.getInstance().fetch(url), "Route"))
            routes.add(new String[]{r.get("ID"), r.get("nameZh"), r.get("ddesc"), r.get("departureZh"), r.get("destinationZh")});
        return routes;
    }

    private List<BusRoute> taxiBuses(List<BusRoute> routes) {
        Set<String> ids = new HashSet<>();
        try {
            JSONArray array = new JSONArray(BusRepository.getInstance().fetch(DataManager.getServerUrl() + "/taxiBusRoutes"));
            // A JSON error partway through keeps the ids read before it.
            for (int i = 0; i < array.length(); i++) ids.add(array.getJSONObject(i).getString("routeid"));
        } catch (IOException | JSONException e) {
            Log.w(TAG, "taxi-bus routes not fetched", e);
        }
        List<BusRoute> taxiBuses = new ArrayList<>();
        // Keeps the input order of routes and drops any id the table does not hold.
        for (BusRoute route : routes) if (ids.contains(route.getRouteId())) taxiBuses.add(route);
        return taxiBuses;
    }

    // home page

    /** The route list (table AllRoute), filled from the older route lists while it is empty. Blocking: for a background thread. */
    public synchronized List<BusRoute> getRoutes(AllRouteDao dao) throws Exception {
        // Synchronized so two callers cannot both fill an empty table. The table is filled only
        // when empty, without a transaction, and fetch errors reach the caller.
        if (dao.getAll().isEmpty()) dao.insertAll(fetchRoutes());
        return dao.getAll();
    }
}
