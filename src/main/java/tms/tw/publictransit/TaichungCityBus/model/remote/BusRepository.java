package tms.tw.publictransit.TaichungCityBus.model.remote;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloClient;

import android.util.Xml;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import maxwin.com.busapp.activity.home.MarqueeItem;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import tms.tw.publictransit.TaichungCityBus.MainModule;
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

import tms.tw.publictransit.TaichungCityBus.data.api.push.model.PushRegistration;
import tms.tw.publictransit.TaichungCityBus.data.manager.DataManager;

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

    // home page: weather, marquee, route lists, favourites' estimates and landmarks through the older requests;
    // AQI, bulletins and the stops' schedules from the server's own endpoints. Blocking calls, for a
    // background thread; a failed request throws.

    private static final OkHttpClient homeHttp = new OkHttpClient();

    private static String homeGet(String url) throws IOException {
        try (okhttp3.Response response = homeHttp.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " for " + url);
            return response.body().string();
        }
    }

    /** The language as the older requests take it. */
    private static String languageStatus(String lang) {
        return "en".equals(lang) ? "En" : "Cht";
    }

    /** Today's weather of the older request, as one forecast location with the elements PoP, Wx (code), MinT and MaxT. */
    public WeatherData getWeather(String lang) throws IOException, JSONException {
        JSONObject today = new JSONArray(homeGet(String.format(MainModule.GetWeatherRequestFromJNI(), languageStatus(lang)))).getJSONObject(0);
        mLocation location = new mLocation();
        location.locationName = today.getString("City");
        location.weatherElement = new ArrayList<>();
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
        data.success = "true";
        data.records = new Records();
        data.records.locations = Arrays.asList(locations);
        return data;
    }

    public List<MarqueeItem> getMarquee() throws IOException, JSONException {
        JSONArray rows = new JSONArray(homeGet(MainModule.GetMarqueeRequestFromJNI()));
        List<MarqueeItem> items = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++)
            items.add(new MarqueeItem(rows.getJSONObject(i).getString("ID"), rows.getJSONObject(i).getString("Content")));
        return items;
    }

    /** The air quality of the county's monitoring sites. */
    public List<WeatherData2> getAqi(String county) throws IOException {
        String url = DataManager.getServerUrl() + "/aqi?county=" + URLEncoder.encode(county, StandardCharsets.UTF_8.name());
        return Arrays.asList(new Gson().fromJson(homeGet(url), WeatherData2[].class));
    }

    /** The bulletins of today, most urgent first. */
    public List<Announcement> getBulletins(String lang) throws IOException, JSONException {
        JSONArray rows = new JSONArray(homeGet(DataManager.getServerUrl() + "/bulletins?lang=" + lang));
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
        return new JSONArray(homeGet(String.format(MainModule.EstimateTimeUrlFromJNI(), routeId, "0", languageStatus(lang))));
    }

    /** A stop's last bus of the day, the bus after the coming one and the coming bus's access ({} when unknown). */
    public JSONObject getStopSchedule(int routeId, int stopId, int goBack, String lang) throws IOException, JSONException {
        return new JSONObject(homeGet(DataManager.getServerUrl() + "/stopSchedule?routeId=" + routeId + "&stopId=" + stopId
                + "&goBack=" + goBack + "&lang=" + lang));
    }

    /** The city and coach routes of the older route lists in one language: {ID, name, description, departure, destination}. */
    public List<String[]> getRouteList(String lang) throws IOException, XmlPullParserException {
        boolean en = "en".equals(lang);
        List<String[]> routes = new ArrayList<>();
        for (String url : en ? new String[]{MainModule.GetRouteCityEnUrlFromJNI(), MainModule.GetRouteGzEnUrlFromJNI()}
                : new String[]{MainModule.GetRouteCityUrlFromJNI(), MainModule.GetRouteGzUrlFromJNI()}) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(homeGet(url)));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
                if (event == XmlPullParser.START_TAG && parser.getName().equals("Route"))
                    routes.add(new String[]{parser.getAttributeValue(null, "ID"), parser.getAttributeValue(null, "nameZh"),
                            parser.getAttributeValue(null, "ddesc"), parser.getAttributeValue(null, "departureZh"),
                            parser.getAttributeValue(null, "destinationZh")});
        }
        return routes;
    }

    /** Places whose name holds the keyword (the older point search). */
    public List<NearStation> searchLandmarks(String keyword, String lang) throws IOException, JSONException {
        String url = String.format(MainModule.GetLocationInfoUrlFromJNI(), languageStatus(lang),
                URLEncoder.encode(keyword, StandardCharsets.UTF_8.name()));
        JSONArray rows = new JSONArray(homeGet(url));
        List<NearStation> places = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            String id = row.getString("Id");
            places.add(new NearStation(id.matches("\\d+") ? Integer.valueOf(id) : null, row.getString("Name"),
                    row.getDouble("Lat"), row.getDouble("Lon")));
        }
        return places;
    }
}
