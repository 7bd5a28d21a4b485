package maxwin.com.busapp.activity.routesearch;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import tms.tw.publictransit.TaichungCityBus.BusApplication;
import tms.tw.publictransit.TaichungCityBus.MainModule;
import tms.tw.publictransit.TaichungCityBus.model.data.NearStation;

/**
 * The place search of the directions screen, through the older program's point search: the
 * places whose name holds the query (landmarks, crossroads, stops), posted to suggestions; none
 * when the search fails.
 */
public class RouteSearchViewModel extends ViewModel {
    public final MutableLiveData<List<NearStation>> suggestions = new MutableLiveData<>();

    private final OkHttpClient client = new OkHttpClient();
    private Call call;

    public void searchPlaces(String query) {
        if (call != null) call.cancel(); // only the answer to the newest query is shown
        String lang = BusApplication.localeHelper.getLanguage().equals("zh") ? "Cht" : "En";
        String url;
        try {
            url = String.format(MainModule.GetLocationInfoUrlFromJNI(), lang, URLEncoder.encode(query, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        call = client.newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (!c.isCanceled()) suggestions.postValue(new ArrayList<>());
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                List<NearStation> places = new ArrayList<>();
                try {
                    JSONArray rows = new JSONArray(response.body().string());
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        places.add(new NearStation(Integer.valueOf(row.getString("Id")), row.getString("Name"),
                                Double.parseDouble(row.getString("Lat")), Double.parseDouble(row.getString("Lon"))));
                    }
                } catch (JSONException | NumberFormatException e) {
                    places.clear();
                }
                if (!c.isCanceled()) suggestions.postValue(places);
            }
        });
    }
}
