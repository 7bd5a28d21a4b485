/*
 * The constructor starts the request at once with the place's coordinates, the radius and a
 * language code. The module calls back ApiConnectFinish, which turns each JSON row into a
 * RouteStation and publishes the whole list through `routeStations`. Every answer, good or bad,
 * sets the value once. Factory exists because the constructor takes the place, which
 * ViewModelProvider's default creation cannot supply.
 */
package maxwin.com.busapp.activity.nearStation;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tms.tw.publictransit.TaichungCityBus.ApiConnectInterFace;
import tms.tw.publictransit.TaichungCityBus.ApiConnectModule;
import tms.tw.publictransit.TaichungCityBus.ApiResponseData;
import tms.tw.publictransit.TaichungCityBus.BusApplication;
import tms.tw.publictransit.TaichungCityBus.MainModule;
import tms.tw.publictransit.TaichungCityBus.data.manager.DataManager;
import tms.tw.publictransit.TaichungCityBus.model.data.BusEstimate;
import tms.tw.publictransit.TaichungCityBus.model.data.GeoPoint;
import tms.tw.publictransit.TaichungCityBus.model.data.NearStation;
import tms.tw.publictransit.TaichungCityBus.model.data.RouteInfo;
import tms.tw.publictransit.TaichungCityBus.model.data.RouteStation;
import transit.route.model.Direction;

/**
 * The stops around a place with every route's estimate there, from the nearby-stops request
 * (ApiConnectModule.Msg_NearStop) within RADIUS metres; an empty list when there are none or the
 * server cannot be reached.
 */
public class NearStationsEstimateViewModel extends ViewModel implements ApiConnectInterFace {
    /**
     * Kept as a String because it is only ever formatted into the request URL.
     */
    static final String RADIUS = "300";

    public final MutableLiveData<List<RouteStation>> routeStations = new MutableLiveData<>();

    NearStationsEstimateViewModel(NearStation place) {
        // Any app language other than "en" asks for "Cht".
        String lang = "en".equals(BusApplication.localeHelper.getLanguage()) ? "En" : "Cht";
        // The arguments go in as longitude, then latitude, radius and language, and this order
        // must match the URL template's placeholders.
        new ApiConnectModule(DataManager.getContext()).ConnectGet(ApiConnectModule.Msg_NearStop,
                String.format(MainModule.NearByStopUrlFromJNI(), place.getLongitude(), place.getLatitude(), RADIUS, lang),
                "", ApiConnectModule.Default_Timeout, ApiConnectModule.JSONArray, this, false);
    }

    /**
     * Each row (RouteID, RouteName, GoBack, StopID, StopName, StopCoor, ComeTime0, ComeTime1, Dept,
     * Dest) is a route's stop; rows come nearest first, and that order is the stop's sequence here.
     */
    @Override
    public void ApiConnectFinish(int what, ApiResponseData data) {
        List<RouteStation> stations = new ArrayList<>();
        // A failed status is treated as an empty array, so observers still receive a list, just an
        // empty one.
        JSONArray rows = ApiConnectModule.Msg_SUCCESS.equals(data.Response_Status) ? data.Response_J : new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            // A row that is not an object is skipped, but `i` still counts it, so sequences can
            // have gaps: objects at 0 and 2 with a bad row at 1 give sequences 0 and 2.
            if (row == null) continue;
            int routeId = row.optInt("RouteID");
            // optInt gives 0 and optString gives "" for a missing field.
            String name = row.optString("RouteName"), dept = row.optString("Dept"), dest = row.optString("Dest");
            // A missing ComeTime0 becomes the text "null" and a missing ComeTime1 becomes "". The
            // formatter passed here returns "" for any minutes.
            BusEstimate estimate = new BusEstimate(row.optString("ComeTime0", "null"), row.optString("ComeTime1", ""), null,
                    minutes -> "");
            // RouteInfo gets each of the name, Dept and Dest twice, so both fields of each pair
            // hold the same value. A missing GoBack is read as 1, and a missing StopCoor as "".
            stations.add(new RouteStation(routeId, new RouteInfo(routeId, name, name, dept, dept, dest, dest),
                    Direction.of(row.optInt("GoBack", 1)), i, row.optInt("StopID"),
                    GeoPoint.of(row.optString("StopName"), row.optString("StopCoor", "")), estimate, false, false, false, false));
        }
        // LiveData.setValue must be called on the main thread, so this relies on ApiConnectFinish
        // being delivered there.
        routeStations.setValue(stations);
    }

    @Override
    public void ApiConnectMain(int what, ApiResponseData data) {
    }

    /**
     * create ignores the requested class and always builds this ViewModel, so the factory must
     * only be used for NearStationsEstimateViewModel.
     */
    public static class Factory implements ViewModelProvider.Factory {
        private final NearStation place;

        public Factory(NearStation place) {
            this.place = place;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new NearStationsEstimateViewModel(place);
        }
    }
}
