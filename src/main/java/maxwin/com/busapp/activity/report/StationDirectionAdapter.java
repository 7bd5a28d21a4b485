/*
 * Supplies the two direction choices of the chosen route, each formatted with the
 * fare_to_direction string.
 */
package maxwin.com.busapp.activity.report;

import android.content.Context;

import java.util.Arrays;

import data.transit.route.model.RouteItem;
import maxwin.com.busapp.activity.fare.SuggestionAdapter;
import tms.tw.publictransit.TaichungCityBus.R;

/** The two directions of the report's route ("to" each end). */
public class StationDirectionAdapter extends SuggestionAdapter<String> {
    public StationDirectionAdapter(Context context) {
        super(context);
    }

    public void setRoute(RouteItem route) {
        // Index 0 heads towards the route's destination and index 1 towards its departure stop.
        setAll(Arrays.asList(getContext().getString(R.string.fare_to_direction, route.getDestination()),
                getContext().getString(R.string.fare_to_direction, route.getDeparture())));
    }
}
