package maxwin.com.busapp.activity.routesearch;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tms.tw.publictransit.TaichungCityBus.BusApplication;
import tms.tw.publictransit.TaichungCityBus.model.data.NearStation;
import tms.tw.publictransit.TaichungCityBus.model.remote.BusRepository;

/**
 * The place search of the directions screen, through the older program's point search
 * (BusRepository.searchLandmarks): the places whose name holds the query (landmarks, crossroads,
 * stops), posted to suggestions; none when the search fails.
 */
public class RouteSearchViewModel extends ViewModel {
    /**
     * Values are set from the executor's thread, so they go through postValue.
     */
    public final MutableLiveData<List<NearStation>> suggestions = new MutableLiveData<>();

    /**
     * There is a single thread, so searches run one at a time, in the order they were asked.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private int newest;

    public void searchPlaces(String query) {
        int asked = ++newest; // only the answer to the newest query is shown
        // The language is read when the search is asked, not when it runs.
        String lang = BusApplication.localeHelper.getLanguage();
        executor.execute(() -> {
            List<NearStation> places;
            try {
                places = BusRepository.getInstance().searchLandmarks(query, lang);
            } catch (IOException | JSONException e) {
                // A failed search posts an empty list, so the suggestions are cleared rather than
                // left stale.
                places = new ArrayList<>();
            }
            // A stale answer is dropped, so a slower, older search cannot replace a newer one's
            // list.
            if (asked == newest) suggestions.postValue(places);
        });
    }
}
