/*
 * Shows a route's stops with their estimates, one ViewPager2 page per direction that has stops.
 * onResume and each countdown end call load, which asks for the estimates and then loadMarks,
 * which asks for the device's alerts and reads the favourites from Room. Every answer ends in
 * showRoute, which marks the stations, updates the pages and hands the route to each direction's
 * epoxy controller. The first time, showRoute also records a scroll target that scrollWhenReady
 * applies once the page's list and rows exist. When the user's chosen bus approaches the chosen
 * stop, checkGetOff posts a notification and clears the saved stop.
 */
package maxwin.com.busapp.activity.routeestimate;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import maxwin.com.busapp.activity.routeestimate.Notification.GetOffNotificationActivity;
import maxwin.com.busapp.activity.routeestimate.ShowCarInf_Dialog.ShowAllCarDialogFragment;
import maxwin.com.busapp.activity.routeestimate.epoxy.RouteEstimateEpoxyController;
import maxwin.com.busapp.activity.routeestimate.epoxy.RouteEstimateEpoxyModel;

import tms.tw.publictransit.TaichungCityBus.ApiConnectInterFace;
import tms.tw.publictransit.TaichungCityBus.ApiConnectModule;
import tms.tw.publictransit.TaichungCityBus.ApiResponseData;
import tms.tw.publictransit.TaichungCityBus.BaseActivity;
import tms.tw.publictransit.TaichungCityBus.BusApplication;
import tms.tw.publictransit.TaichungCityBus.MainModule;
import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.model.clog.ClogMessages;
import tms.tw.publictransit.TaichungCityBus.model.data.BusEstimate;
import tms.tw.publictransit.TaichungCityBus.model.data.GeoPoint;
import tms.tw.publictransit.TaichungCityBus.model.data.Route;
import tms.tw.publictransit.TaichungCityBus.model.data.RouteStation;
import tms.tw.publictransit.TaichungCityBus.room.BusDatabase;
import tms.tw.publictransit.TaichungCityBus.room.FavoriteStop;
import tms.tw.publictransit.TaichungCityBus.util.CountdownTimers;
import tms.tw.publictransit.TaichungCityBus.utils.PrefsUtil;
import transit.route.model.Direction;

/**
 * A route's estimates in its two directions. Started with the extras routeId, routeName(_en),
 * go(_en), back(_en) and optionally go_back, selectedPage, selectedItem.
 * One tab per direction that has stops (the go direction heads for "go"), each stop with its
 * estimate, the buses on their way, and its marks: favourite (Room), boarding alarm (the device's
 * arrival alerts, request 10), get-off notification (GetOffNotificationActivity). The estimates are
 * the older estimate request's (5), asked again at the update frequency. A stop opens the stop
 * menu, a bus the buses on their way; unread bus messages (the marquee request, 2) show once.
 */
public class RouteEstimateActivity extends BaseActivity implements ApiConnectInterFace, CountdownTimers.CountdownListener,
        RouteEstimateEpoxyModel.EstimateItemClickListener, ClogMessageDialogFragment.DismissListener {
    /**
     * One background thread for the favourites read, so reads run one at a time and off the UI
     * thread.
     */
    private static final ExecutorService ROOM = Executors.newSingleThreadExecutor();
    private static final String GET_OFF_CHANNEL = "getOff";

    Toolbar toolbar;
    ProgressBar progressBar;
    TabLayout tabLayout;
    ViewPager2 viewPager;
    String taxiBusHint;

    private int routeId, selectedPage, selectedItem;
    private String routeName, goName, backName;
    /**
     * The directions that have stops, in enum order; a page index and a tab index are both an
     * index into this list.
     */
    private final List<Direction> directions = new ArrayList<>();
    /**
     * Every Direction gets its controller in onCreate, even one without stops, so get never
     * returns null here.
     */
    private final Map<Direction, RouteEstimateEpoxyController> controllers = new EnumMap<>(Direction.class);
    /**
     * Which RecyclerView currently shows each direction; PageAdapter updates it as views are
     * recycled.
     */
    private final Map<Direction, RecyclerView> lists = new EnumMap<>(Direction.class);
    /** The stop each page still has to scroll to once its rows are there (NEAREST: the nearest stop). */
    private final Map<Direction, Integer> pendingScroll = new EnumMap<>(Direction.class);
    /**
     * Not a valid list position, so it can mark "scroll to the nearest stop" apart from a real
     * index.
     */
    private static final int NEAREST = -2;
    private ApiConnectModule api;
    private CountDownTimer refreshTimer;
    private Route route;
    private List<FavoriteStop> favoriteStops = new ArrayList<>();
    /**
     * Keys are "route/stop/goBack", the same form showRoute builds for each station.
     */
    private final Set<String> alarms = new HashSet<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_route_estimate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        routeId = intent.getIntExtra("routeId", 0);
        routeName = localized(intent, "routeName");
        goName = localized(intent, "go");
        backName = localized(intent, "back");
        selectedPage = intent.getIntExtra("selectedPage", 0);
        // -1 finds no station unless one has that id, so by default the page scrolls to the
        // nearest stop.
        selectedItem = intent.getIntExtra("selectedItem", -1);
        setSupportToolbar(toolbar);
        setToolbarTitle(routeName);
        for (Direction direction : Direction.values()) {
            RouteEstimateEpoxyController controller = new RouteEstimateEpoxyController(direction, this);
            // After each model build the page may finally have rows, so the pending scroll is
            // tried again.
            controller.addModelBuildListener(result -> scrollWhenReady(direction));
            controllers.put(direction, controller);
        }
        viewPager.setAdapter(new PageAdapter());
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> tab.setText(getString(R.string.to_where, destination(directions.get(position))))).attach();
        api = new ApiConnectModule(this);
        refreshTimer = CountdownTimers.create(this, this);
        // Bus messages are asked for only once, when the screen is created, not on each refresh.
        api.ConnectGet(ApiConnectModule.Msg_Marquee, MainModule.GetMarqueeRequestFromJNI(), "",
                ApiConnectModule.Default_Timeout, ApiConnectModule.JSONArray, this, false);
    }

    /** The extra in the app's language; the Chinese one when there is no English one. */
    static String localized(Intent intent, String key) {
        String en = intent.getStringExtra(key + "_en");
        // For example, key "go" gives the "go_en" extra when the language is "En"; otherwise, or
        // when "go_en" is missing, it gives "go".
        return language().equals("En") && en != null ? en : intent.getStringExtra(key);
    }

    /** The older requests' language parameter. */
    static String language() {
        return "en".equals(BusApplication.localeHelper.getLanguage()) ? "En" : "Cht";
    }

    /** The clock time that many minutes from now, as the estimates show a bus that has not left yet. */
    static String clockIn(int minutes) {
        // The minutes are multiplied as a long; for example, 15 minutes at 17:50 gives "18:05".
        // Locale.ROOT keeps the digits ASCII.
        return new SimpleDateFormat("HH:mm", Locale.ROOT).format(new Date(System.currentTimeMillis() + minutes * 60000L));
    }

    /** Where the buses of that direction head: the extra, else the direction's last stop. */
    static String destination(Direction direction, String goName, String backName, Route route) {
        String name = direction == Direction.GO ? goName : backName;
        List<RouteStation> stations = route == null ? new ArrayList<>() : route.getStations(direction);
        // For example, with goName null and go stations A, B and C, the go direction heads to C's
        // name; with no route and no name the result is "".
        if (name == null && !stations.isEmpty()) name = stations.get(stations.size() - 1).getStop().getName();
        return name == null ? "" : name;
    }

    private String destination(Direction direction) {
        return destination(direction, goName, backName, route);
    }

    @Override
    protected void onResume() {
        super.onResume();
        load();
        // Each cycle is load followed by a fresh countdown, and onProcessingFinish repeats it
        // until onPause cancels the timer.
        refreshTimer.start();
    }

    @Override
    protected void onPause() {
        refreshTimer.cancel();
        super.onPause();
    }

    @Override
    public void onProcessingFinish() {
        load();
        refreshTimer.start();
    }

    private void load() {
        api.ConnectGet(ApiConnectModule.Msg_EstimateTime, String.format(MainModule.EstimateTimeUrlFromJNI(), routeId, "0", language()),
                "", ApiConnectModule.Default_Timeout, ApiConnectModule.JSONArray, this, false);
        // The marks are reloaded on every refresh too, so alerts or favourites changed elsewhere
        // appear.
        loadMarks();
    }

    /** The favourites and the device's arrival alerts, for the marks. */
    private void loadMarks() {
        api.ConnectGet(ApiConnectModule.Msg_GetAlertArrived, String.format(MainModule.GetAlertDataUrlFromJNI(), MainModule.GetDeviceUUID(), language()),
                "", ApiConnectModule.Default_Timeout, ApiConnectModule.String, this, false);
        // The application context, not the activity, is handed to the background database read.
        Context app = getApplicationContext();
        ROOM.execute(() -> {
            List<FavoriteStop> stops = BusDatabase.getInstance(app).favoriteStopDao().getAll();
            // The list is swapped and drawn on the UI thread, the same thread that reads it in
            // showRoute.
            runOnUiThread(() -> {
                favoriteStops = stops;
                showRoute();
            });
        });
    }

    @Override
    public void ApiConnectFinish(int what, ApiResponseData data) {
        boolean ok = ApiConnectModule.Msg_SUCCESS.equals(data.Response_Status);
        if (what == ApiConnectModule.Msg_EstimateTime) {
            // The progress bar is hidden after any answer, whether good or bad.
            progressBar.setVisibility(View.GONE);
            if (ok && data.Response_J.length() > 0) {
                route = Route.fromEstimates(routeId, data.Response_J, true, RouteEstimateActivity::clockIn);
                showRoute();
            } else if (route == null) {
                Toast.makeText(this, ok ? R.string.NoData : R.string.Network_is_abnormal, Toast.LENGTH_SHORT).show();
            }
        } else if (what == ApiConnectModule.Msg_GetAlertArrived && ok) {
            // "count&_rec&_rec…", each record's fields joined by ",_": routeId, name, stopId, name, goBack, …
            alarms.clear();
            // For example, "1&_300,_A,_12,_B,_1" gives the key "300/12/1". Record 0 is the count
            // and is skipped, and records with fewer than five fields are ignored.
            String[] records = data.Response_S.split("&_");
            for (int i = 1; i < records.length; i++) {
                String[] f = records[i].split(",_");
                if (f.length > 4) alarms.add(f[0].trim() + "/" + f[2].trim() + "/" + f[4].trim());
            }
            showRoute();
        } else if (what == ApiConnectModule.Msg_Marquee && ok) {
            ReadClogData.ReadLog read = new Gson().fromJson(PrefsUtil.getString("ReadClogMessage", this), ReadClogData.ReadLog.class);
            // With no read log saved, read is null and every message counts as unread.
            ClogMessages.Reply unread = ClogMessages.Reply.unread(data.Response_J, read == null ? new ArrayList<>() : read.keys());
            if (!unread.rows().isEmpty()) ClogMessageDialogFragment.newInstance(this, this, unread);
        }
    }

    @Override
    public void ApiConnectMain(int what, ApiResponseData data) {
    }

    /** Puts the marks on the stops and hands the route to the pages; the first time, opens the selected stop. */
    private void showRoute() {
        // Marks that arrive before the first estimates wait here, and are applied when the route
        // comes.
        if (route == null) return;
        // The saved form is "route/stop/goBack/bus".
        String getOff = PrefsUtil.getString(GetOffNotificationActivity.PREF, this);
        List<Direction> shown = new ArrayList<>();
        for (Direction direction : Direction.values()) {
            for (RouteStation station : route.getStations(direction)) {
                String key = routeId + "/" + station.getId() + "/" + direction.getValue();
                boolean favorite = false;
                for (FavoriteStop stop : favoriteStops) {
                    favorite |= stop.getRouteId() == routeId && stop.getStopId() == station.getId() && stop.getDirection() == direction.getValue();
                }
                // The key is followed by "/" for the get-off check, so stop 12 does not match a
                // saved stop 123.
                station.setMarks(favorite, alarms.contains(key), getOff.startsWith(key + "/"));
                // The rest after "route/stop/goBack/" is the bus id; for example, "300/12/1/77"
                // gives "77".
                if (station.hasNotification()) checkGetOff(station, getOff.substring(key.length() + 1));
            }
            if (!route.getStations(direction).isEmpty()) shown.add(direction);
        }
        // Read before directions is changed, so it is true only while no page has been shown.
        boolean first = directions.isEmpty();
        // The pager is notified only when the set of directions changes, so a normal refresh does
        // not recreate the pages.
        if (!shown.equals(directions)) {
            directions.clear();
            directions.addAll(shown);
            viewPager.getAdapter().notifyDataSetChanged();
        }
        Location here = ((BusApplication) getApplication()).getLocation();
        for (Direction direction : directions) {
            if (here != null) controllers.get(direction).setCurrentLocation(here);
            controllers.get(direction).setData(route);
        }
        if (first && !directions.isEmpty()) {
            // The requested page is clamped to the pages that exist; for example, selectedPage 1
            // with a single direction gives 0.
            int page = Math.max(0, Math.min(selectedPage, directions.size() - 1));
            viewPager.setCurrentItem(page, false);
            List<RouteStation> stations = route.getStations(directions.get(page));
            int target = NEAREST;
            for (int i = 0; i < stations.size(); i++) if (stations.get(i).getId() == selectedItem) target = i;
            // Applied later by scrollWhenReady, because the list may not be bound or filled yet.
            pendingScroll.put(directions.get(page), target);
        }
    }

    private void scrollWhenReady(Direction direction) {
        Integer target = pendingScroll.get(direction);
        RecyclerView list = lists.get(direction);
        RouteEstimateEpoxyController controller = controllers.get(direction);
        // The scroll waits until the page's list is bound to this direction's adapter and has
        // rows; the target stays pending until then.
        if (target == null || list == null || list.getAdapter() != controller.getAdapter() || controller.getAdapter().getItemCount() == 0) return;
        // Removed before scrolling, so each target is applied only once and later refreshes keep
        // the user's position.
        pendingScroll.remove(direction);
        int position = target == NEAREST ? controller.getNearestStationPosition() : target;
        // A negative position, such as no nearest stop, causes no scroll; an offset of 0 puts the
        // stop at the top.
        if (position >= 0) ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
    }

    /** Tells the user once when the bus chosen for the get-off notification is about to reach the stop. */
    private void checkGetOff(RouteStation station, String carId) {
        List<BusEstimate.BusArrival> buses = station.getEstimate().getArrivals();
        // Only the first arriving bus counts, only when it is approaching, and only when it is the
        // chosen bus.
        if (station.getEstimate().state != BusEstimate.EstimateState.APPROACHING || buses.isEmpty() || !buses.get(0).busId.equals(carId)) return;
        // The saved stop is cleared first, so later refreshes do not notify again.
        PrefsUtil.putString(GetOffNotificationActivity.PREF, "", this);
        NotificationManager manager = getSystemService(NotificationManager.class);
        // Channels exist from Android O on; creating the same channel again does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(GET_OFF_CHANNEL,
                    getString(R.string.get_off_notification_title), NotificationManager.IMPORTANCE_HIGH));
        }
        // The route id is used as the notification id, so a later notification for the same route
        // replaces this one.
        manager.notify(routeId, new NotificationCompat.Builder(this, GET_OFF_CHANNEL)
                .setSmallIcon(R.drawable.ic_notifications_active)
                .setContentTitle(routeName)
                .setContentText(getString(R.string.get_off_notification_arriving, station.getStop().getName()))
                .setAutoCancel(true)
                .build());
    }

    @Override
    public void onStopClick(RouteStation station) {
        Direction direction = station.getDirection();
        Direction other = direction == Direction.GO ? Direction.BACK : Direction.GO;
        GeoPoint stop = station.getStop();
        StopInfo info = new StopInfo(station.getId(), stop.getName(), stop.getName(), station.getStationId(),
                stop.getLatitude(), stop.getLongitude());
        // The menu gets the other direction's destination and a "back - go" title, and loadMarks
        // as its callback, so the marks can be reloaded after a change.
        RouteEstimateMenuDialog.newInstance(this, station.hasAlarm(), station.isFavorite(), favoriteStops, routeId,
                direction.getValue(), info, destination(other), destination(Direction.BACK) + " - " + destination(Direction.GO),
                routeName, destination(direction), this::loadMarks, station.getId());
    }

    /** The buses on their way to the stop; one of them is the user's bus for a get-off notification. */
    @Override
    public void onBusClick(RouteStation station, Integer position) {
        List<ShowAllCarDialogFragment.CarInfo> cars = new ArrayList<>();
        for (BusEstimate.BusArrival bus : station.getEstimate().getArrivals()) {
            // Each bus on its way becomes a choice, tagged with the stop's position and its
            // direction's destination.
            cars.add(new ShowAllCarDialogFragment.CarInfo(bus.busId, position, bus.busId, destination(station.getDirection())));
        }
        List<StopInfo> after = new ArrayList<>();
        for (RouteStation next : controllers.get(station.getDirection()).getSubRouteStation(position)) {
            GeoPoint stop = next.getStop();
            after.add(new StopInfo(next.getId(), stop.getName(), stop.getName(), next.getStationId(), stop.getLatitude(), stop.getLongitude()));
        }
        // The following stops are sent as Gson JSON of StopInfo, the form
        // GetOffNotificationActivity reads from its obj extra.
        ShowAllCarDialogFragment.newInstance(this, cars, routeId, routeId, station.getDirection().getValue(), new Gson().toJson(after));
    }

    /** The bike stations by the stop (the bike screen, by its class name and extras). */
    @Override
    public void onBikeClick(RouteStation station) {
        // The bike screen is named by a string, so nothing here checks that the class exists.
        startActivity(new Intent().setClassName(this, "maxwin.com.busapp.activity.bike.BikeStationActivity")
                .putExtra("INTENT_KEY_ROUTE_XNO", routeId).putExtra("INTENT_KEY_STATION_ID", station.getStationId()));
    }

    /** The bus messages have been shown (and kept as read); nothing waits for them. */
    @Override
    public void onDialogFinished() {
    }

    /** One page per direction shown: a list of that direction's stops. */
    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each page is a bare full-size list; its adapter is attached when it is bound, not
            // when it is created.
            RecyclerView list = new RecyclerView(parent.getContext());
            list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            list.setLayoutManager(new LinearLayoutManager(parent.getContext()));
            return new RecyclerView.ViewHolder(list) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Direction direction = directions.get(position);
            RecyclerView list = (RecyclerView) holder.itemView;
            // A recycled view may still be recorded under another direction, so that entry is
            // dropped before this one is recorded.
            lists.values().remove(list);
            lists.put(direction, list);
            // The controller's adapter moves to whichever view shows this direction, and the
            // pending scroll is then tried on it.
            list.setAdapter(controllers.get(direction).getAdapter());
            scrollWhenReady(direction);
        }

        @Override
        public int getItemCount() {
            // Follows directions, so the pager changes only after showRoute calls
            // notifyDataSetChanged.
            return directions.size();
        }
    }
}
