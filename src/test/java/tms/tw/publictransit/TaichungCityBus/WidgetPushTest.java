/*
 * Robolectric tests for the home-screen widget and the push services. Favourites are written to
 * the app's store, and a widget is placed through the shadow AppWidgetManager. The tests then poll
 * AppWidget's static views field until a drawing appears, inflate it, and compare it with answers
 * fetched straight from the server. front() puts a delaying proxy between app and server by
 * repointing the busapp.server property, and back() must run in a finally block to restore it. The
 * last two tests feed intents to the push services and check the notifications and the saved
 * token.
 */
package tms.tw.publictransit.TaichungCityBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tms.tw.publictransit.TaichungCityBus.FCM.MyFirebaseInstanceIDService;
import tms.tw.publictransit.TaichungCityBus.FCM.MyFirebaseMessageService;

@RunWith(RobolectricTestRunner.class)
public class WidgetPushTest {
    /**
     * Application context, reset before each test and used for resources, preferences and the
     * favourites store.
     */
    Context context;

    @Before
    public void setUp() {
        // Called before each test for its effect; front() uses the same call for the base address
        // it forwards to.
        ServerRule.base();
        context = RuntimeEnvironment.getApplication();
        // Every wait below polls this static field, so clearing it makes idleUntil block until
        // this test's own drawing lands.
        ReflectionHelpers.setStaticField(AppWidget.class, "views", null); // no widget drawn yet on this install
    }

    /**
     * The server answers with a JSON array, and only its first element is read; the stream is
     * closed even when parsing fails.
     */
    static JSONObject get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Bytes are decoded as UTF-8 so Chinese text compares equal to the widget's strings.
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject(0);
        }
    }

    /** What request 3 says now for a stop of route 300, as the widget words it in Chinese. */
    String serverTime(String stopId, String goBack) throws Exception {
        // Arguments fill the favourite request template: route id 3000, the stop, the direction, a
        // fixed "0" and language Cht.
        JSONObject o = get(String.format(MainModule.GetFavoriteUrlFromJNI(), "3000", stopId, goBack, "0", "Cht"));
        String t = o.optString("ArrivalTime");
        // -3 is mapped to the service string before the numeric parse, since it would otherwise
        // land in the "approaching" branch.
        if (t.equals("-3")) return context.getString(R.string.widget_service_cht);
        // When ArrivalTime reads as the text null, ArrivalTime2 is taken verbatim.
        if (t.equals("null")) return o.optString("ArrivalTime2");
        // Any minute count up to 2, negatives other than -3 included, reads as approaching; "5"
        // becomes "5" plus the minute suffix.
        return Integer.parseInt(t) <= 2 ? context.getString(R.string.widget_approach_cht) : t + context.getString(R.string.widget_min_cht);
    }

    /**
     * Saves one favourite of route 300 and fails the test unless the store reports Success.
     */
    void favourite(String stopId, String stopName, String goBack, String widget) {
        // Index 5 is the direction and index 8 the widget flag; the first test shows a stop saved
        // with "0" is left out of the widget slots.
        String[] values = {"300", "3000", stopId, stopName, "120.6,24.1", goBack, "0", "A0A", widget};
        HashMap<Integer, Object> stop = new HashMap<>();
        for (int i = 0; i < values.length; i++) stop.put(i, values[i]);
        assertEquals(_Favorite_new.ReturnCode.Success, _Favorite_new.AddData(context, stop));
    }

    /** The widget as the home screen draws it from the RemoteViews of the last update. */
    View widget() {
        // Null until the widget's first update has finished, so call this only after waiting on
        // views.
        RemoteViews views = ReflectionHelpers.getStaticField(AppWidget.class, "views");
        // Applying into a parent inflates the layout as the launcher would, so findViewById and
        // click handlers work on the result.
        return views.apply(context, new FrameLayout(context));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void widgetShowsWidgetFavouritesWithServerTimesAndRefreshes() throws Exception {
        // The route city file is fetched on a thread and joined, so it is on disk before the
        // favourites are read.
        Thread download = new tms.tw.webkit.DownFileFromWeb(MainModule.GetRouteCityUrlFromJNI(), context.getFilesDir().getPath(), "get_route_city.XML");
        download.start();
        download.join();
        // Chinese must be chosen before the widget draws, since serverTime and the expected labels
        // use the Cht strings.
        new SharedPreferencesMethod(context).putString("LanguageStatus", "Cht");
        _Favorite_new.ReadDb(context);
        favourite("1004", "朝馬", "1", "1");
        favourite("1003", "榮總", "1", "0");
        favourite("1105", "秋紅谷", "2", "1");
        // Checks the manifest: the first receiver for widget updates in this package must be
        // AppWidget, with app_widget_info as its provider metadata.
        List<ActivityInfo> receivers = context.getPackageManager().queryBroadcastReceivers(
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(context.getPackageName()), PackageManager.GET_META_DATA)
                .stream().map(r -> r.activityInfo).toList();
        assertEquals(AppWidget.class.getName(), receivers.get(0).name);
        assertEquals(R.xml.app_widget_info, receivers.get(0).metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));

        // Times change between requests, so the widget's time is accepted if it matches a fetch
        // made before or after its own.
        String before = serverTime("1004", "1");
        shadowOf(AppWidgetManager.getInstance(context)).createWidget(AppWidget.class, R.layout.app_widget);
        ServerRule.idleUntil(() -> ReflectionHelpers.getStaticField(AppWidget.class, "views") != null);
        View w = widget();
        String shown = text(w, R.id.time_tv_1), after = serverTime("1004", "1");
        assertTrue(shown + " / " + before + " / " + after, shown.equals(before) || shown.equals(after));
        assertEquals("300", text(w, R.id.routeid_tv_1));
        assertEquals("朝馬", text(w, R.id.stopname_tv_1));
        // Direction labels follow the stored direction: "1" shows the Taichung Station heading and
        // "2" the Providence University heading.
        assertEquals("往臺中車站", text(w, R.id.goback_tv_1));
        assertEquals("秋紅谷", text(w, R.id.stopname_tv_2));
        assertEquals("往靜宜大學", text(w, R.id.goback_tv_2));
        // Only two favourites carry the widget flag, so slot 3 shows its add button and hides its
        // data row.
        assertEquals(View.VISIBLE, w.findViewById(R.id.add_3).getVisibility());
        assertEquals(View.INVISIBLE, w.findViewById(R.id.data_3).getVisibility());
        JSONObject weather = get(String.format(MainModule.GetWeatherRequestFromJNI(), "Cht"));
        assertEquals(weather.getString("MaxT") + "°C", text(w, R.id.max_temperature_tv));
        assertEquals(context.getString(R.string.widget_title_cht), text(w, R.id.title));

        // The reference is kept so the wait can spot a replacement; the refresh must publish a new
        // RemoteViews object, not mutate this one.
        RemoteViews first = ReflectionHelpers.getStaticField(AppWidget.class, "views");
        w.findViewById(R.id.bt_refresh).performClick();
        ServerRule.idleUntil(() -> ReflectionHelpers.getStaticField(AppWidget.class, "views") != first);
        assertEquals("朝馬", text(widget(), R.id.stopname_tv_1));

        w.findViewById(R.id.data_1).performClick();
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RealTimeRoute.class.getName(), route.getComponent().getClassName());
        assertEquals("3000", route.getStringExtra("RouteID"));
        assertEquals("靜宜大學", route.getStringExtra("Departure"));
        assertEquals("臺中車站", route.getStringExtra("Destination"));
        // A favourite stored with direction "1" is expected to open the route with GoBack_Tag 0.
        assertEquals(0, route.getIntExtra("GoBack_Tag", -1));
        // Clicking an empty slot's add button opens the Favorite screen.
        w.findViewById(R.id.add_3).performClick();
        assertEquals(Favorite.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The route list and the stops of route 300 shown on the widget, in this order; the app speaks Chinese. */
    void widgetFavourites(String... stopNameGoBack) throws Exception {
        Thread download = new tms.tw.webkit.DownFileFromWeb(MainModule.GetRouteCityUrlFromJNI(), context.getFilesDir().getPath(), "get_route_city.XML");
        download.start();
        download.join();
        new SharedPreferencesMethod(context).putString("LanguageStatus", "Cht");
        _Favorite_new.ReadDb(context);
        for (String stop : stopNameGoBack) {
            // Each argument is "stopId/name/direction", e.g. "1105/秋紅谷/2", always saved with
            // widget flag "1".
            String[] f = stop.split("/");
            favourite(f[0], f[1], f[2], "1");
        }
    }

    /**
     * A server in front of the stand-in: the click count fails at once (500); every other request is
     * passed on after delay(key) ms, key being "stopId#n" for the n-th request for a stop
     * ("weather#n" for the weather).
     */
    static HttpServer front(ToIntFunction<String> delay) throws Exception {
        // Base address of the real server, to which every non-click request is forwarded.
        String server = ServerRule.base();
        // Per-name request counters, so a delay function can target e.g. only the second request
        // for stop 1105 ("1105#2").
        ConcurrentHashMap<String, AtomicInteger> seen = new ConcurrentHashMap<>();
        // Loopback on port 0 lets the system pick a free port, read back below for the property.
        HttpServer front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool keeps one slow request from holding up the others, which the
        // delay-ordering test relies on.
        front.setExecutor(Executors.newCachedThreadPool());
        front.createContext("/", ex -> {
            byte[] body = new byte[0];
            int status = 500;
            // Requests for /click skip forwarding and keep status 500 with an empty body.
            if (!ex.getRequestURI().getPath().equals("/click")) {
                Matcher stop = Pattern.compile("stopId=([^&]*)").matcher(String.valueOf(ex.getRequestURI().getRawQuery()));
                // Without a stopId the path minus its leading slash is the name, so a request to
                // /weather counts as "weather".
                String name = stop.find() ? stop.group(1) : ex.getRequestURI().getPath().substring(1);
                try {
                    Thread.sleep(delay.applyAsInt(name + "#" + seen.computeIfAbsent(name, k -> new AtomicInteger()).incrementAndGet()));
                } catch (InterruptedException e) {
                    // shutdownNow in back() interrupts sleeping handlers; they return without
                    // answering.
                    return;
                }
                // The forwarded request keeps path and query; its body and content type are copied
                // into the reply.
                URLConnection c = new URL(server + ex.getRequestURI()).openConnection();
                try (InputStream in = c.getInputStream()) { body = in.readAllBytes(); }
                ex.getResponseHeaders().set("Content-Type", c.getContentType());
                status = 200;
            }
            // A length of -1 tells HttpServer there is no body, which is the case for the 500
            // reply.
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        });
        front.start();
        // Redirects the app's requests to the proxy; back() restores the real server's port.
        System.setProperty("busapp.server", "http://127.0.0.1:" + front.getAddress().getPort());
        return front;
    }

    static void back(HttpServer front) {
        // The property is reset before stopping, so requests made after this reach the server
        // directly.
        System.setProperty("busapp.server", "http://127.0.0.1:" + ServerRule.server.port());
        front.stop(0);
        ((ExecutorService) front.getExecutor()).shutdownNow();
    }

    static RemoteViews views() {
        return ReflectionHelpers.getStaticField(AppWidget.class, "views");
    }

    /** The request dispatchers of all request queues alive. */
    static long dispatchers() {
        // Each started Volley RequestQueue runs its own NetworkDispatcher threads, so a new queue
        // raises this count.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    /** The first drawing shows both stops with the server's times and the weather. */
    void assertBothStopsAndWeather(String before1, String before2) throws Exception {
        View w = widget();
        String shown1 = text(w, R.id.time_tv_1), shown2 = text(w, R.id.time_tv_2);
        String after1 = serverTime("1004", "1"), after2 = serverTime("1105", "2");
        // Same before-or-after tolerance as the first test, applied to both slots.
        assertTrue(shown1 + " / " + before1 + " / " + after1, shown1.equals(before1) || shown1.equals(after1));
        assertTrue(shown2 + " / " + before2 + " / " + after2, shown2.equals(before2) || shown2.equals(after2));
        assertEquals(get(String.format(MainModule.GetWeatherRequestFromJNI(), "Cht")).getString("MaxT") + "°C", text(w, R.id.max_temperature_tv));
    }

    @Test
    public void aFailedClickCountNeitherHastensTheDrawingNorDoesARefreshStartAnotherQueue() throws Exception {
        widgetFavourites("1004/朝馬/1", "1105/秋紅谷/2");
        String before1 = serverTime("1004", "1"), before2 = serverTime("1105", "2");
        // Every request is delayed 500 ms and the click count always fails; the drawing must still
        // show full data.
        HttpServer front = front(key -> 500);
        try {
            shadowOf(AppWidgetManager.getInstance(context)).createWidget(AppWidget.class, R.layout.app_widget);
            ServerRule.idleUntil(() -> views() != null);
            assertBothStopsAndWeather(before1, before2);
            // Taken after the first drawing, so any queue the refresh creates would show as a
            // higher count.
            long dispatchers = dispatchers();
            RemoteViews first = views();
            widget().findViewById(R.id.bt_refresh).performClick();
            ServerRule.idleUntil(() -> views() != first);
            assertEquals(dispatchers, dispatchers());
        } finally {
            back(front);
        }
    }

    @Test
    public void aStopTheServerNoLongerKnowsStaysBlankAndTheWidgetStillRefreshes() throws Exception {
        // Stop 9999 is unknown to the server; its slot keeps the name but must have an empty time.
        widgetFavourites("1004/朝馬/1", "9999/舊站/1");
        String before = serverTime("1004", "1");
        shadowOf(AppWidgetManager.getInstance(context)).createWidget(AppWidget.class, R.layout.app_widget);
        ServerRule.idleUntil(() -> views() != null);
        View w = widget();
        String shown = text(w, R.id.time_tv_1), after = serverTime("1004", "1");
        assertTrue(shown + " / " + before + " / " + after, shown.equals(before) || shown.equals(after));
        assertEquals("舊站", text(w, R.id.stopname_tv_2));
        assertEquals("", text(w, R.id.time_tv_2));
        RemoteViews first = views();
        w.findViewById(R.id.bt_refresh).performClick();
        // The unknown stop must not block the refresh from publishing a new drawing.
        ServerRule.idleUntil(() -> views() != first);
        assertEquals("舊站", text(widget(), R.id.stopname_tv_2));
    }

    @Test
    public void aSecondWidgetPlacedWhileTheFirstWaitsIsDrawnFromItsOwnRepliesOnly() throws Exception {
        widgetFavourites("1004/朝馬/1", "1105/秋紅谷/2");
        String before1 = serverTime("1004", "1"), before2 = serverTime("1105", "2");
        // the first widget's request for 朝馬 and the second's for 秋紅谷 answer late
        HttpServer front = front(key -> key.equals("1004#1") ? 2000 : key.equals("1105#2") ? 4000 : 0);
        try {
            shadowOf(AppWidgetManager.getInstance(context)).createWidget(AppWidget.class, R.layout.app_widget);
            // With 1004's first answer held back 2 s, wait until webcount reads 2 while nothing is
            // drawn yet.
            ServerRule.idleUntil(() -> (int) ReflectionHelpers.getStaticField(AppWidget.class, "webcount") == 2);
            assertNull(views());
            // The second widget's request for 1105 is that stop's second and waits 4 s, while its
            // request for 1004 answers at once.
            shadowOf(AppWidgetManager.getInstance(context)).createWidget(AppWidget.class, R.layout.app_widget);
            ServerRule.idleUntil(() -> views() != null);
            assertBothStopsAndWeather(before1, before2);
        } finally {
            back(front);
        }
    }

    @Test
    public void eachPushServiceTurnsAMessageIntoANotificationOpeningTheApp() {
        // The manifest must route Firebase messaging events in this package to the app's
        // FirebaseMessaging service.
        assertEquals(FirebaseMessaging.class.getName(), context.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0).serviceInfo.name);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A data message carrying only "alert"; its expected title is the English app name.
        Robolectric.buildService(FirebaseMessaging.class).create().get()
                .handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "1234567890").putExtra("alert", "300 即將到站"));
        // gcm.n.e "1" marks a notification payload, whose title and body are expected to come from
        // gcm.n.title and gcm.n.body.
        Robolectric.buildService(MyFirebaseMessageService.class).create().get()
                .handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "1234567890")
                        .putExtra("gcm.n.e", "1").putExtra("gcm.n.title", "公告").putExtra("gcm.n.body", "路線調整"));
        // Started through startCommand, so the intent reaches onHandleIntent via the service's
        // worker, hence the wait for all three notifications.
        Robolectric.buildService(GCMIntentService.class, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("alert", "25 即將到站"))
                .create().startCommand(0, 1);
        ServerRule.idleUntil(() -> shadowOf(manager).getAllNotifications().size() == 3);
        HashMap<String, Notification> byText = new HashMap<>();
        // Notifications are keyed by their text, which differs between the three messages.
        for (Notification n : shadowOf(manager).getAllNotifications())
            byText.put(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString(), n);
        Notification data = byText.get("300 即將到站"), shown = byText.get("路線調整"), gcm = byText.get("25 即將到站");
        assertEquals(context.getString(R.string.app_name_en), data.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("公告", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(context.getString(R.string.app_name), gcm.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Every notification, whatever its source, must open StartUp when tapped.
        for (Notification n : new Notification[]{data, shown, gcm})
            assertEquals(StartUp.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void refreshedTokenIsStoredAndReadBack() {
        // Before any token is saved, the stored value reads "empty".
        assertEquals("empty", MyFirebaseInstanceIDService.getSavedToken(context));
        // The default FirebaseApp is process-wide and a second initializeApp fails, so it is
        // deleted in the finally block.
        FirebaseApp app = FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                .setApplicationId("1:1234567890:android:0123456789abcdef").setApiKey("AIza" + "0".repeat(35)).setProjectId("bus-stand-in").build());
        try {
            // Created before writing the preference so the instance-id library is set up when the
            // token entry is added.
            com.google.firebase.iid.FirebaseInstanceId.getInstance();
            // the token as the instance-id library keeps it once the push service has handed it over
            context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit().putString("|T|1234567890|*",
                    "{\"token\":\"tok-42\",\"appVersion\":\"1\",\"timestamp\":" + System.currentTimeMillis() + "}").commit();
            // onTokenRefresh must read the token and store it where both getSavedToken and
            // FirebaseId.GetToken find it.
            Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
            assertEquals("tok-42", MyFirebaseInstanceIDService.getSavedToken(context));
            assertEquals("tok-42", new FirebaseId().GetToken());
        } finally {
            app.delete();
        }
    }
}
