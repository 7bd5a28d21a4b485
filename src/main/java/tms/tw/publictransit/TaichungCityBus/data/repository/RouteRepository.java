package tms.tw.publictransit.TaichungCityBus.data.repository;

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
}
