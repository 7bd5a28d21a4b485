package maxwin.com.busapp.activity.home;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

import tms.tw.publictransit.TaichungCityBus.BusApplication;
import tms.tw.publictransit.TaichungCityBus.Network.Weather_Retrofit.API_1.data.WeatherData;
import tms.tw.publictransit.TaichungCityBus.Network.Weather_Retrofit.API_2.WeatherData2;
import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.data.manager.DataManager;
import tms.tw.publictransit.TaichungCityBus.data.remote.bulletin.model.entity.Announcement;
import tms.tw.publictransit.TaichungCityBus.data.repository.RouteRepository;
import tms.tw.publictransit.TaichungCityBus.model.remote.BusRepository;
import tms.tw.publictransit.TaichungCityBus.room.AllRouteDao;
import tms.tw.publictransit.TaichungCityBus.room.BusRoute;
import tms.tw.publictransit.TaichungCityBus.room.CategoryEntity;
import tms.tw.publictransit.TaichungCityBus.room.FavoriteCategoryDao;
import tms.tw.publictransit.TaichungCityBus.room.FavoriteStop;
import tms.tw.publictransit.TaichungCityBus.room.FavoriteStopDao;

/**
 * Loads what the home page shows. The database and the server are asked on one background thread,
 * in the order asked; the answers go to the view on the main thread while one is attached. What
 * cannot be had is left as the page shows it.
 */
public class HomePresenter {
    private static final String TAG = "HomePresenter";
    /** The county whose air quality the page shows. */
    private static final String COUNTY = "臺中市";

    /**
     * A single thread keeps the tasks in the order asked and lets favoriteStops be touched without
     * locking.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private HomeView view;
    private AllRouteDao routeDao;
    /** The favourite stops as last read (used on the background thread only). */
    private List<FavoriteStop> favoriteStops = new ArrayList<>();

    public void attachView(HomeView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /**
     * The view is checked when the post runs, so answers that arrive after detachView are dropped.
     */
    private void show(Consumer<HomeView> shown) {
        main.post(() -> {
            if (view != null) shown.accept(view);
        });
    }

    private static String language() {
        return BusApplication.localeHelper.getLanguage();
    }

    /** Weather, air quality and the marquee. */
    public void loadHomeInfo() {
        // The language is read on the calling thread, before the task is queued.
        String lang = language();
        executor.execute(() -> {
            // Each source has its own try, so one failing does not keep the others from showing.
            try {
                WeatherData weather = BusRepository.getInstance().getWeather(lang);
                show(v -> v.showWeather(weather));
            } catch (Exception e) {
                Log.w(TAG, "weather", e);
            }
            try {
                List<WeatherData2> sites = BusRepository.getInstance().getAqi(COUNTY);
                // Only the first site's AQI is shown. An empty answer shows nothing.
                if (!sites.isEmpty()) show(v -> v.showAqi(sites.get(0).AQI));
            } catch (Exception e) {
                Log.w(TAG, "aqi", e);
            }
            try {
                List<MarqueeItem> marquees = BusRepository.getInstance().getMarquee();
                show(v -> v.showMarquee(marquees));
            } catch (Exception e) {
                Log.w(TAG, "marquee", e);
            }
        });
    }

    public void reload() {
        loadHomeInfo();
    }

    /** Today's bulletins, shown when there are any. */
    public void loadBulletins() {
        String lang = language();
        executor.execute(() -> {
            try {
                List<Announcement> bulletins = BusRepository.getInstance().getBulletins(lang);
                if (!bulletins.isEmpty()) show(v -> v.showBulletins(bulletins));
            } catch (Exception e) {
                Log.w(TAG, "bulletins", e);
            }
        });
    }

    /** The categories for the tabs; on a new install the default categories are stored first. */
    public void loadCategories(AllRouteDao allRouteDao, FavoriteCategoryDao favoriteCategoryDao) {
        // selectCategory and openFavoriteStop use this DAO, so this method must run before them.
        routeDao = allRouteDao;
        executor.execute(() -> {
            // Defaults stored here get places counted from 0.
            if (favoriteCategoryDao.getAll().isEmpty()) {
                String[] names = DataManager.getContext().getResources().getStringArray(R.array.default_favorite_category);
                for (int i = 0; i < names.length; i++) {
                    CategoryEntity category = new CategoryEntity();
                    category.setName(names[i]);
                    category.setOrder(i);
                    favoriteCategoryDao.insert(category);
                }
            }
            List<CategoryEntity> categories = favoriteCategoryDao.getAll();
            show(v -> v.updateTabTitles(categories));
        });
    }

    /** Reads the favourite stops again; the refresh countdown starts once they are read. */
    public void loadFavoriteStops(FavoriteStopDao favoriteStopDao) {
        executor.execute(() -> {
            // Estimates queued after this call see the new list, because both run on the same
            // thread.
            favoriteStops = favoriteStopDao.getAll();
            show(HomeView::startRefreshTimer);
        });
    }

    public void selectCategory(FavoriteCategoryDao favoriteCategoryDao, int position) {
        loadFavoriteEstimates(routeDao, favoriteCategoryDao, position, language());
    }

    /** The favourite stops of the category at that tab position, with their live estimates (none when no category is there). */
    public void loadFavoriteEstimates(AllRouteDao allRouteDao, FavoriteCategoryDao favoriteCategoryDao, int position, String lang) {
        executor.execute(() -> {
            List<CategoryEntity> categories = favoriteCategoryDao.getAll();
            List<AttentionItem> items = new ArrayList<>();
            // An out-of-range position still shows an empty list.
            if (position >= 0 && position < categories.size()) {
                // Tags hold category ids as text and are compared as whole pieces, so "1" does not
                // match "12".
                String categoryId = String.valueOf(categories.get(position).getId());
                // This map lives for one call, so each route's estimates are fetched at most once
                // per round.
                Map<Integer, JSONArray> estimates = new HashMap<>();
                for (FavoriteStop stop : favoriteStops)
                    if (Arrays.asList(stop.getTags().split(",")).contains(categoryId))
                        items.add(attentionItem(stop, allRouteDao.find(String.valueOf(stop.getRouteId())), estimates, lang));
            }
            show(v -> v.showAttentionList(items));
        });
    }

    /**
     * A favourite with its stop's row of the route's estimates (fetched once per route and round)
     * and the stop's schedule; the destination in both languages comes from the route list when the
     * route is in it.
     */
    private AttentionItem attentionItem(FavoriteStop stop, BusRoute route, Map<Integer, JSONArray> estimates, String lang) {
        AttentionItem item = new AttentionItem();
        item.favoriteId = stop.getId();
        // Direction 2 takes the route's back destination. Any other value takes go.
        boolean back = stop.getDirection() == 2;
        item.routeStop = new AttentionItem.RouteStop(stop.getStopName(), stop.getStopNameEn(),
                route == null ? stop.getDestination() : back ? route.getBack() : route.getGo(),
                route == null ? stop.getDestinationEn() : back ? route.getBackEn() : route.getGoEn(),
                stop.getRouteName(), route == null ? stop.getRouteNameEn() : route.getRouteNameEn());
        try {
            // The map is filled only after a fetch succeeds, so a failed route is asked again for
            // its next stop.
            if (!estimates.containsKey(stop.getRouteId()))
                estimates.put(stop.getRouteId(), BusRepository.getInstance().getEstimates(stop.getRouteId(), lang));
            JSONArray rows = estimates.get(stop.getRouteId());
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                // StopID and GoBack are compared as text with the stop's id and direction.
                if (!row.getString("StopID").equals(String.valueOf(stop.getStopId()))
                        || !row.getString("GoBack").equals(String.valueOf(stop.getDirection()))) continue;
                // The schedule is fetched only for a stop found in the estimates.
                JSONObject schedule = BusRepository.getInstance().getStopSchedule(stop.getRouteId(), stop.getStopId(), stop.getDirection(), lang);
                String comeTime = row.getString("ComeTime");
                // For example, "-3" gives status 3, "null" gives 1, and "7" gives 0 with
                // estimateTime 7.
                item.stopStatus = comeTime.equals("-3") ? 3 : comeTime.equals("null") ? 1 : 0;
                item.estimateTime = item.stopStatus == 0 ? Integer.parseInt(comeTime) : 0;
                item.plannedTime = row.getString("ComeTime2");
                item.busPlate = row.getString("CarID");
                item.busType = row.getString("CarType");
                item.lastBusTime = schedule.optString("LastBus");
                item.isLastBus = schedule.optString("IsLastBus").equals("1");
                // A schedule without NextShift gives -3, meaning no next bus.
                item.nextShiftMinutes = Integer.parseInt(schedule.optString("NextShift", "-3"));
                item.busAccessible = schedule.optString("Accessible").equals("1");
                item.serviceNote = schedule.optString("Note");
                // This is set last, so a failure part way leaves the item marked unavailable,
                // though fields set before the failure keep their values.
                item.estimateUnavailable = false;
            }
        } catch (Exception e) {
            Log.w(TAG, "estimate of favourite " + stop.getId(), e);
        }
        return item;
    }

    /** Opens the favourite's route on its direction and stop (the route list is loaded first when it is empty). */
    public void openFavoriteStop(FavoriteStopDao favoriteStopDao, int favoriteId) {
        executor.execute(() -> {
            for (FavoriteStop stop : favoriteStopDao.getAll()) {
                if (stop.getId() != favoriteId) continue;
                try {
                    // The route list is refreshed before the lookup. If that fails, whatever is
                    // stored is used.
                    RouteRepository.getInstance().getRoutes(routeDao);
                } catch (Exception e) {
                    Log.w(TAG, "route list", e);
                }
                BusRoute route = routeDao.find(String.valueOf(stop.getRouteId()));
                // Nothing opens when the route is not in the list.
                if (route != null) show(v -> v.openRouteEstimate(stop, route));
            }
        });
    }
}
