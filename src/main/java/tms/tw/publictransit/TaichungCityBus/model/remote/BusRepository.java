package tms.tw.publictransit.TaichungCityBus.model.remote;

import android.util.Xml;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloClient;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bus.data.FareInfo;
import data.transit.route.model.RouteItem;
import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import tms.tw.publictransit.TaichungCityBus.MainModule;
import tms.tw.publictransit.TaichungCityBus.data.api.push.model.PushRegistration;
import tms.tw.publictransit.TaichungCityBus.data.manager.DataManager;
import tms.tw.publictransit.TaichungCityBus.data.source.network.response.route.Route;
import tms.tw.publictransit.TaichungCityBus.model.data.RouteInfo;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import maxwin.com.busapp.activity.home.MarqueeItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tms.tw.publictransit.TaichungCityBus.Network.Weather_Retrofit.API_1.data.ElementValue;
import tms.tw.publictransit.TaichungCityBus.Network.Weather_Retrofit.API_1.data.Locations;
import tms.tw.publictransit.TaichungCityBus.Network.Weather_Retrofit.API_1.data.Records;
import tms.tw.publictransit.TaichungCityBus.Network.Weather_Retrofit.API_1.data.Time;
import tms.tw.publictransit.TaichungCityBus.Network.Weather_Retrofit.API_1.data.WeatherData;
import tms.tw.publictransit.TaichungCityBus.Network.Weather_Retrofit.API_1.data.WeatherElement;
import tms.tw.publictransit.TaichungCityBus.Network.Weather_Retrofit.API_1.data.mLocation;
import tms.tw.publictransit.TaichungCityBus.Network.Weather_Retrofit.API_2.WeatherData2;
import tms.tw.publictransit.TaichungCityBus.data.remote.bulletin.model.entity.Announcement;
import tms.tw.publictransit.TaichungCityBus.data.remote.bulletin.model.type.AnnouncementLevel;
import tms.tw.publictransit.TaichungCityBus.model.data.NearStation;

import graphql.query.FavoriteStopEstimateQuery;

import tms.tw.publictransit.TaichungCityBus.room.FavoriteStop;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import bus.data.model.NearbyStop;

import java.util.Date;
import java.util.Locale;

import maxwin.com.busapp.activity.metro.MetroStationInfo;

import okhttp3.Call;

import tms.tw.publictransit.TaichungCityBus.data.bike.BikeStation;
import tms.tw.publictransit.TaichungCityBus.util.LocaleUtils;

/**
 * The newer screens' access to the bus-information server: GraphQL operations at /graphql of the
 * server that DataManager names.
 */
public class BusRepository {
    private static BusRepository instance;

    private ApolloClient apolloClient;

    /** The GraphQL client of the server that the setting names now. */
    public synchronized ApolloClient apolloClient() {
        // The client is rebuilt only when the server setting differs from the one it was built
        // for. Synchronized so that two threads never build two clients at once.
        String url = DataManager.getServerUrl() + "/graphql";
        if (apolloClient == null || !apolloClient.getServerUrl().toString().equals(url)) {
            apolloClient = ApolloClient.builder().serverUrl(url).okHttpClient(new OkHttpClient()).build();
        }
        return apolloClient;
    }

    /**
     * The one shared instance is built lazily on first use.
     */
    public static synchronized BusRepository getInstance() {
        if (instance == null) instance = new BusRepository();
        return instance;
    }

    /** Registers the push token; the callback receives the push id on a background thread. */
    public void registerPushToken(String token, ApolloCall.Callback<PushRegistration.Result> callback) {
        // The call is enqueued and does not block the caller.
        apolloClient().mutate(new PushRegistration(token)).enqueue(callback);
    }

    // ---- fares and stop reports: the server's fare data, the older program's route and
    // provider lists, and the stop reports through CMSService. Blocking calls: run them off the
    // main thread.

    private final OkHttpClient http = new OkHttpClient();
    private final Gson gson = new Gson();

    /** The routes of the fare list, named in that language ("zh" or "en"). */
    public List<Route> getFareRoutes(String lang) throws IOException {
        // lang is put into the query unencoded, so it must already be URL-safe.
        return gson.fromJson(fetch(DataManager.getServerUrl() + "/fare-routes?lang=" + lang),
                new TypeToken<List<Route>>() { }.getType());
    }

    /** The stops of a route, both directions in order. */
    public List<RouteInfo.StopItem> getRouteStops(int routeId, String lang) throws IOException {
        return gson.fromJson(fetch(DataManager.getServerUrl() + "/route-stops?routeId=" + routeId + "&lang=" + lang),
                new TypeToken<List<RouteInfo.StopItem>>() { }.getType());
    }

    /** The fares from a stop to a later one of the route in that direction (1 or 2). */
    public FareInfo.FareResult getFare(int routeId, int goBack, int fromStopId, int toStopId) throws IOException {
        return gson.fromJson(fetch(DataManager.getServerUrl() + "/fares?routeId=" + routeId + "&goBack=" + goBack
                + "&from=" + fromStopId + "&to=" + toStopId), FareInfo.FareResult.class);
    }

    /** The route's providers with their telephones, from the older program's provider list. */
    public List<RouteInfo.ProviderItem> getProviders(Route route, String lang) throws IOException {
        boolean en = "en".equals(lang);
        // Route type "0" selects the city provider list; any other type selects the other list.
        String url = "0".equals(route.getType()) ? (en ? MainModule.GetProviderEnUrlFromJNI() : MainModule.GetProviderUrlFromJNI())
                : (en ? MainModule.GetProviderGzEnUrlFromJNI() : MainModule.GetProviderGzUrlFromJNI());
        List<RouteInfo.ProviderItem> providers = new ArrayList<>();
        // The name is always taken from the nameZh attribute, whatever the language.
        for (Map<String, String> p : elements(fetch(url), "Provider"))
            if (p.get("ID").equals(route.getProviderId())) providers.add(new RouteInfo.ProviderItem(p.get("nameZh"), p.get("phone")));
        return providers;
    }

    /** The city routes, from the older program's route list. */
    public List<RouteItem> getRoutes(String lang) throws IOException {
        String url = "en".equals(lang) ? MainModule.GetRouteCityEnUrlFromJNI() : MainModule.GetRouteCityUrlFromJNI();
        List<RouteItem> routes = new ArrayList<>();
        for (Map<String, String> r : elements(fetch(url), "Route"))
            routes.add(new RouteItem(r.get("ID"), r.get("nameZh"), r.get("departureZh"), r.get("destinationZh")));
        return routes;
    }

    /** Sends a stop report (its fields, and the photos as "images") to the server's stop-reports. */
    public Observable<CMSService.StopReportResponse> reportStop(CMSService.StopReport report, List<String> imagePaths) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Gson leaves out null fields, so an unset field sends no part. Each remaining value must
        // be a JSON primitive for getAsString to work.
        for (Map.Entry<String, JsonElement> field : gson.toJsonTree(report).getAsJsonObject().entrySet())
            body.addFormDataPart(field.getKey(), field.getValue().getAsString());
        for (String path : imagePaths)
            body.addFormDataPart("images", new File(path).getName(), RequestBody.create(MediaType.parse("image/*"), new File(path)));
        // Retrofit requires the base URL to end in "/". A new Retrofit instance is built for every
        // report.
        return new Retrofit.Builder().baseUrl(DataManager.getServerUrl() + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(CMSService.class).reportStop(body.build());
    }

    /** The body of a GET request; throws when the server cannot be reached or does not answer 200. */
    public String fetch(String url) throws IOException {
        // Blocking. try-with-resources closes the response and frees its connection, even when
        // this throws.
        try (Response response = http.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) throw new IOException(url + ": " + response.code());
            return response.body().string();
        }
    }

    /** The attributes of each element of that name. */
    public static List<Map<String, String>> elements(String xml, String name) throws IOException {
        List<Map<String, String>> found = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            // Elements of that name count at any depth. An element without attributes still adds
            // an empty map.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !parser.getName().equals(name)) continue;
                Map<String, String> attributes = new HashMap<>();
                // When an attribute name repeats, the HashMap keeps the last value.
                for (int i = 0; i < parser.getAttributeCount(); i++) attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                found.add(attributes);
            }
        } catch (XmlPullParserException e) {
            // Wrapping parse errors lets callers handle a single exception type for both fetch and
            // parse.
            throw new IOException(e);
        }
        return found;
    }

    // home page: weather, marquee, favourites' estimates and landmarks through the older requests;
    // AQI, bulletins and the stops' schedules from the server's own endpoints. Blocking calls, for a
    // background thread; a failed request throws.

    /** The language as the older requests take it. */
    private static String languageStatus(String lang) {
        // Any value other than "en", null included, asks for Chinese.
        return "en".equals(lang) ? "En" : "Cht";
    }

    /** Today's weather of the older request, as one forecast location with the elements PoP, Wx (code), MinT and MaxT. */
    public WeatherData getWeather(String lang) throws IOException, JSONException {
        // Only the reply's first entry is read. An empty array throws JSONException.
        JSONObject today = new JSONArray(fetch(String.format(MainModule.GetWeatherRequestFromJNI(), languageStatus(lang)))).getJSONObject(0);
        mLocation location = new mLocation();
        location.locationName = today.getString("City");
        location.weatherElement = new ArrayList<>();
        // Each pair is {element name in WeatherData, key in the reply}. For example, PoP is read
        // from "Pop". Each element gets one time with one value.
        for (String[] names : new String[][]{{"PoP", "Pop"}, {"Wx", "WxValue"}, {"MinT", "MinT"}, {"MaxT", "MaxT"}}) {
            ElementValue value = new ElementValue();
            value.value = today.getString(names[1]);
            Time time = new Time();
            time.elementValue = Arrays.asList(value);
            WeatherElement element = new WeatherElement();
            element.elementName = names[0];
            element.time = Arrays.asList(time);
            location.weatherElement.add(element);
        }
        Locations locations = new Locations();
        locations.location = Arrays.asList(location);
        WeatherData data = new WeatherData();
        // Always "true": a failed request has already thrown by this point.
        data.success = "true";
        data.records = new Records();
        data.records.locations = Arrays.asList(locations);
        return data;
    }

    public List<MarqueeItem> getMarquee() throws IOException, JSONException {
        JSONArray rows = new JSONArray(fetch(MainModule.GetMarqueeRequestFromJNI()));
        List<MarqueeItem> items = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++)
            items.add(new MarqueeItem(rows.getJSONObject(i).getString("ID"), rows.getJSONObject(i).getString("Content")));
        return items;
    }

    /** The air quality of the county's monitoring sites. */
    public List<WeatherData2> getAqi(String county) throws IOException {
        // The county is URL-encoded as UTF-8, so a Chinese county name can be sent.
        String url = DataManager.getServerUrl() + "/aqi?county=" + URLEncoder.encode(county, StandardCharsets.UTF_8.name());
        return Arrays.asList(new Gson().fromJson(fetch(url), WeatherData2[].class));
    }

    /** The bulletins of today, most urgent first. */
    public List<Announcement> getBulletins(String lang) throws IOException, JSONException {
        JSONArray rows = new JSONArray(fetch(DataManager.getServerUrl() + "/bulletins?lang=" + lang));
        List<Announcement> bulletins = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++)
            bulletins.add(new Announcement(AnnouncementLevel.valueOf(rows.getJSONObject(i).getString("level")),
                    rows.getJSONObject(i).getString("content")));
        return bulletins;
    }

    /**
     * The older estimate request of a route: one row per stop and direction (StopID, GoBack, ComeTime,
     * ComeTime2, CarID, CarType). Asked as route type "0": the newer version keeps no route type.
     */
    public JSONArray getEstimates(int routeId, String lang) throws IOException, JSONException {
        // routeId is passed to the template as an int, whereas the callback overload passes it as
        // a String.
        return new JSONArray(fetch(String.format(MainModule.EstimateTimeUrlFromJNI(), routeId, "0", languageStatus(lang))));
    }

    /** A stop's last bus of the day, the bus after the coming one and the coming bus's access ({} when unknown). */
    public JSONObject getStopSchedule(int routeId, int stopId, int goBack, String lang) throws IOException, JSONException {
        return new JSONObject(fetch(DataManager.getServerUrl() + "/stopSchedule?routeId=" + routeId + "&stopId=" + stopId
                + "&goBack=" + goBack + "&lang=" + lang));
    }

    /** Places whose name holds the keyword (the older point search). */
    public List<NearStation> searchLandmarks(String keyword, String lang) throws IOException, JSONException {
        String url = String.format(MainModule.GetLocationInfoUrlFromJNI(), languageStatus(lang),
                URLEncoder.encode(keyword, StandardCharsets.UTF_8.name()));
        JSONArray rows = new JSONArray(fetch(url));
        List<NearStation> places = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            String id = row.getString("Id");
            // Only an all-digit Id becomes a number: "12" gives 12, "A12" gives null.
            places.add(new NearStation(id.matches("\\d+") ? Integer.valueOf(id) : null, row.getString("Name"),
                    row.getDouble("Lat"), row.getDouble("Lon")));
        }
        return places;
    }

    // favourite stops

    /** The live estimates of the favourite stops; the callback runs on a background thread. */
    public void loadFavoriteStopEstimates(List<FavoriteStop> stops, ApolloCall.Callback<FavoriteStopEstimateQuery.Data> callback) {
        // The query is enqueued and does not block the caller.
        apolloClient().query(new FavoriteStopEstimateQuery(stops)).enqueue(callback);
    }

    // ---- nearest stops, metro and bike stations: plain GET requests, answered on the main thread

    /** The answer of a request: onFailure when the server cannot be reached or answers nonsense. */
    public interface Callback<T> {
        void onSuccess(T data);

        void onFailure();
    }

    private interface Parser<T> {
        T parse(String body) throws JSONException;
    }

    /**
     * Posts every result to the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /** The routes passing each stop within radius metres (the older nearby-stop request). */
    public Call getNearbyStops(double lat, double lng, int radius, Callback<List<NearbyStop>> callback) {
        // The template takes longitude before latitude. The language comes from the device locale,
        // not from a parameter.
        String url = String.format(MainModule.NearByStopUrlFromJNI(), lng, lat, String.valueOf(radius), LocaleUtils.isChinese() ? "Cht" : "En");
        return get(url, callback, body -> {
            JSONArray rows = new JSONArray(body);
            List<NearbyStop> stops = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject o = rows.getJSONObject(i);
                int goBack = o.getInt("GoBack");
                String[] coor = o.getString("StopCoor").split(",");
                // Back (2) heads for the departure "Dept", and any other direction heads for
                // "Dest". StopCoor is "lon,lat", so coor[1] is the latitude.
                stops.add(new NearbyStop(o.getInt("RouteID"), o.getString("RouteName"), goBack, o.getInt("StopID"),
                        o.getString("StopName"), o.getString(goBack == 2 ? "Dept" : "Dest"), Double.parseDouble(coor[1]),
                        Double.parseDouble(coor[0]), minutes(o.optString("ComeTime0")), text(o.optString("ComeTime1")), o.getDouble("range")));
            }
            return stops;
        });
    }

    /** The stops of both directions of a route in order (the older estimate request). */
    public Call getRouteStops(int routeId, String lang, Callback<List<NearbyStop>> callback) {
        // Unlike languageStatus, only "zh" gives "Cht"; any other value, null included, asks for
        // English.
        String url = String.format(MainModule.EstimateTimeUrlFromJNI(), String.valueOf(routeId), "0", "zh".equals(lang) ? "Cht" : "En");
        return get(url, callback, body -> {
            JSONArray rows = new JSONArray(body);
            List<NearbyStop> stops = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject o = rows.getJSONObject(i);
                String[] coor = o.getString("StopCoor").split(",");
                stops.add(new NearbyStop(routeId, "", o.getInt("GoBack"), o.getInt("StopID"), o.getString("StopName"), "",
                        Double.parseDouble(coor[1]), Double.parseDouble(coor[0]), minutes(o.optString("ComeTime")), text(o.optString("ComeTime2")), 0));
            }
            return stops;
        });
    }

    /** The public-bike stations within radius metres of a place, nearest first. */
    public Call getBikeStations(double lat, double lng, int radius, String lang, Callback<List<BikeStation>> callback) {
        // Locale.ROOT keeps a dot as the decimal point. %f writes six decimals, so 24.1 goes out
        // as "24.100000".
        String url = DataManager.getServerUrl() + String.format(Locale.ROOT, "/bikeStations?lat=%f&lon=%f&radius=%d&lang=%s", lat, lng, radius, lang);
        return get(url, callback, body -> {
            JSONArray rows = new JSONArray(body);
            List<BikeStation> stations = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject o = rows.getJSONObject(i);
                Location location = new Location("bike");
                location.setLatitude(o.getDouble("lat"));
                location.setLongitude(o.getDouble("lon"));
                // updateTime is milliseconds since the epoch, as Date(long) takes it.
                stations.add(new BikeStation(o.getString("name"), o.getInt("rent"), o.getInt("return"), new Date(o.getLong("updateTime")), location));
            }
            return stations;
        });
    }

    /** The metro stations with the bus stops near each of them and the routes passing those. */
    public Call getMetroStations(Callback<List<MetroStationInfo.MetroPlace>> callback) {
        String url = DataManager.getServerUrl() + "/metroStations?lang=" + (LocaleUtils.isChinese() ? "zh" : "en");
        return get(url, callback, body -> {
            JSONArray rows = new JSONArray(body);
            List<MetroStationInfo.MetroPlace> places = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject o = rows.getJSONObject(i);
                ArrayList<MetroStationInfo.MetroStationEntry> entries = new ArrayList<>();
                JSONArray stops = o.getJSONArray("stops");
                for (int j = 0; j < stops.length(); j++) {
                    JSONObject stop = stops.getJSONObject(j);
                    entries.add(new MetroStationInfo.MetroStationEntry(stop.getInt("routeId"), stop.getString("routeName"),
                            stop.getString("destination"), stop.getInt("stopId"), stop.getInt("goBack")));
                }
                places.add(new MetroStationInfo.MetroPlace(o.getInt("id"), o.getString("name"), o.getDouble("lat"), o.getDouble("lon"), entries));
            }
            return places;
        });
    }

    /**
     * The Call is returned so that the caller can cancel it. A cancelled call never reaches the
     * callback.
     */
    private <T> Call get(String url, Callback<T> callback, Parser<T> parser) {
        Call call = http.newCall(new Request.Builder().url(url).build());
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // Unreachable server, timeout or cancel: null data, so onFailure is called unless
                // the call was cancelled.
                deliver(c, callback, null);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                T data = null;
                try {
                    // A non-2xx answer, a parser exception and a parser that returns null all
                    // leave data null and end in onFailure.
                    if (response.isSuccessful()) data = parser.parse(response.body().string());
                } catch (JSONException | RuntimeException e) {
                    data = null;
                } finally {
                    // The response is closed on every path before the result is delivered.
                    response.close();
                }
                deliver(c, callback, data);
            }
        });
        return call;
    }

    /** On the main thread, unless the call was cancelled. */
    private <T> void deliver(Call call, Callback<T> callback, T data) {
        main.post(() -> {
            // Checked on the main thread when the post runs, so a cancel made after the response
            // arrived still suppresses the callback.
            if (call.isCanceled()) return;
            // Null always means failure, so a parser must never return null for a good answer.
            if (data == null) callback.onFailure();
            else callback.onSuccess(data);
        });
    }

    /** "-3" (service over) stays -3, a number of minutes is itself, anything else ("null", "") is -1. */
    private static int minutes(String comeTime) {
        try {
            return Integer.parseInt(comeTime);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String text(String s) {
        // Both null and the text "null", which optString gives for a JSON null, become "".
        return s == null || s.equals("null") ? "" : s;
    }
}
