package tms.tw.publictransit.TaichungCityBus.data.repository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tms.tw.publictransit.TaichungCityBus.model.remote.BusRepository;
import tms.tw.publictransit.TaichungCityBus.room.AllRouteDao;
import tms.tw.publictransit.TaichungCityBus.room.BusRoute;

/** The route list of the newer screens (kept in BusDatabase's AllRoute table) and the home page's settings. */
public class RouteRepository {
    private static RouteRepository instance;
    private static final HomeSettings homeSettings = new HomeSettings();

    public static synchronized RouteRepository getInstance() {
        if (instance == null) instance = new RouteRepository();
        return instance;
    }

    public static HomeSettings getHomeSettings() {
        return homeSettings;
    }

    // route search

    // home page

    /**
     * The route list (table AllRoute), filled from the older route lists of both languages while it
     * is empty. Blocking: for a background thread; throws when the lists cannot be had.
     */
    public synchronized List<BusRoute> getRoutes(AllRouteDao dao) throws Exception {
        if (dao.getAll().isEmpty()) {
            Map<String, String[]> english = new HashMap<>();
            for (String[] route : BusRepository.getInstance().getRouteList("en")) english.put(route[0], route);
            List<BusRoute> routes = new ArrayList<>();
            for (String[] zh : BusRepository.getInstance().getRouteList("zh")) {
                String[] en = english.getOrDefault(zh[0], zh);
                routes.add(new BusRoute(zh[0], zh[1], en[1], zh[2], en[2], zh[3], en[3], zh[4], en[4], routes.size()));
            }
            dao.insertAll(routes);
        }
        return dao.getAll();
    }
}
