/*
 * Wraps each StopItem in a StationItem whose toString is its station's name, so the
 * SuggestionAdapter base shows and filters stops by that name and the picked item still holds the
 * StopItem itself.
 */
package maxwin.com.busapp.activity.fare;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import tms.tw.publictransit.TaichungCityBus.model.data.RouteInfo.StopItem;

/** The stops of a stop field (fare and stop report), shown by their station's name. */
public class StationAdapter extends SuggestionAdapter<StationAdapter.StationItem> {
    public StationAdapter(Context context) {
        super(context);
    }

    public void setStops(Collection<StopItem> stops) {
        List<StationItem> items = new ArrayList<>();
        for (StopItem stop : stops) items.add(new StationItem(stop));
        setAll(items);
    }

    public static class StationItem {
        public final StopItem stop;

        StationItem(StopItem stop) {
            this.stop = stop;
        }

        /**
         * The station name is both the shown text and what typed text is matched against, so two
         * stops of one station look alike and both match.
         */
        @Override
        public String toString() {
            return stop.getStation().getName();
        }
    }
}
