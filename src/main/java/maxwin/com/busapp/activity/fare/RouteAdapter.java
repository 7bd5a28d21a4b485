/*
 * Wraps each Route in a RouteItem whose toString is the route name, so the SuggestionAdapter base,
 * which shows items by their text and keeps those whose text contains what is typed, lists and
 * matches routes by name while the picked item still carries its whole Route.
 */
package maxwin.com.busapp.activity.fare;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import tms.tw.publictransit.TaichungCityBus.data.source.network.response.route.Route;

/** The routes of the fare screen's route field. */
public class RouteAdapter extends SuggestionAdapter<RouteAdapter.RouteItem> {
    public RouteAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces every suggestion at once; an empty collection leaves the field with none.
     */
    public void setRoutes(Collection<Route> routes) {
        List<RouteItem> items = new ArrayList<>();
        for (Route route : routes) items.add(new RouteItem(route));
        setAll(items);
    }

    public static class RouteItem {
        public final Route route;

        RouteItem(Route route) {
            this.route = route;
        }

        @Override
        public String toString() {
            return route.getRouteName();
        }
    }
}
