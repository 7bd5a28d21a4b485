package tms.tw.publictransit.TaichungCityBus.model.remote;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import bus.data.model.NearbyStop;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import maxwin.com.busapp.activity.metro.MetroStationInfo;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tms.tw.publictransit.TaichungCityBus.MainModule;
import tms.tw.publictransit.TaichungCityBus.data.api.push.model.PushRegistration;
import tms.tw.publictransit.TaichungCityBus.data.bike.BikeStation;
import tms.tw.publictransit.TaichungCityBus.data.manager.DataManager;
import tms.tw.publictransit.TaichungCityBus.util.LocaleUtils;

/**
 * The newer screens' access to the bus-information server: GraphQL operations at /graphql of the
 * server that DataManager names.
 */
public class BusRepository {
    private static BusRepository instance;

    private final ApolloClient apolloClient;

    private BusRepository() {
        apolloClient = ApolloClient.builder()
                .serverUrl(DataManager.getServerUrl() + "/graphql")
                .okHttpClient(new OkHttpClient())
                .build();
    }

    public static synchronized BusRepository getInstance() {
        if (instance == null) instance = new BusRepository();
        return instance;
    }

    /** Registers the push token; the callback receives the push id on a background thread. */
    public void registerPushToken(String token, ApolloCall.Callback<PushRegistration.Result> callback) {
        apolloClient.mutate(new PushRegistration(token)).enqueue(callback);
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

    private final OkHttpClient http = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    /** The routes passing each stop within radius metres (the older nearby-stop request). */
    public Call getNearbyStops(double lat, double lng, int radius, Callback<List<NearbyStop>> callback) {
        String url = String.format(MainModule.NearByStopUrlFromJNI(), lng, lat, String.valueOf(radius), LocaleUtils.isChinese() ? "Cht" : "En");
        return get(url, callback, body -> {
            JSONArray rows = new JSONArray(body);
            List<NearbyStop> stops = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject o = rows.getJSONObject(i);
                int goBack = o.getInt("GoBack");
                String[] coor = o.getString("StopCoor").split(",");
                stops.add(new NearbyStop(o.getInt("RouteID"), o.getString("RouteName"), goBack, o.getInt("StopID"),
                        o.getString("StopName"), o.getString(goBack == 2 ? "Dept" : "Dest"), Double.parseDouble(coor[1]),
                        Double.parseDouble(coor[0]), minutes(o.optString("ComeTime0")), text(o.optString("ComeTime1")), o.getDouble("range")));
            }
            return stops;
        });
    }

    /** The stops of both directions of a route in order (the older estimate request). */
    public Call getRouteStops(int routeId, String lang, Callback<List<NearbyStop>> callback) {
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
        String url = DataManager.getServerUrl() + String.format(Locale.ROOT, "/bikeStations?lat=%f&lon=%f&radius=%d&lang=%s", lat, lng, radius, lang);
        return get(url, callback, body -> {
            JSONArray rows = new JSONArray(body);
            List<BikeStation> stations = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject o = rows.getJSONObject(i);
                Location location = new Location("bike");
                location.setLatitude(o.getDouble("lat"));
                location.setLongitude(o.getDouble("lon"));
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
                    JSONObject e = stops.getJSONObject(j);
                    entries.add(new MetroStationInfo.MetroStationEntry(e.getInt("routeId"), e.getString("routeName"),
                            e.getString("destination"), e.getInt("stopId"), e.getInt("goBack")));
                }
                places.add(new MetroStationInfo.MetroPlace(o.getInt("id"), o.getString("name"), o.getDouble("lat"), o.getDouble("lon"), entries));
            }
            return places;
        });
    }

    private <T> Call get(String url, Callback<T> callback, Parser<T> parser) {
        Call call = http.newCall(new Request.Builder().url(url).build());
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(c, callback, null);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                T data = null;
                try {
                    if (response.isSuccessful()) data = parser.parse(response.body().string());
                } catch (JSONException | RuntimeException e) {
                    data = null;
                } finally {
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
            if (call.isCanceled()) return;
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
        return s == null || s.equals("null") ? "" : s;
    }
}
