package maxwin.com.busapp.activity.fare;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;

import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.data.source.network.response.route.Route;

/** The two directions of the chosen route ("to" each end); before a route, the hint alone. */
public class DirectionAdapter extends SuggestionAdapter<String> {
    public DirectionAdapter(Context context, String hint) {
        super(context);
        // Until a route is set, the only entry is the hint.
        setAll(Collections.singletonList(hint));
    }

    public void setRoute(Route route) {
        // Position 0 heads to the route's destination and position 1 to its departure, so the
        // order carries meaning.
        setAll(Arrays.asList(getContext().getString(R.string.fare_to_direction, route.getDestination()),
                getContext().getString(R.string.fare_to_direction, route.getDeparture())));
    }
}
