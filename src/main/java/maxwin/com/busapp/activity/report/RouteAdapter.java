/*
 * Supplies the route suggestions for the report's route field by wrapping each RouteItem in a
 * RouteOption and handing the list to the suggestion adapter's setAll. A RouteOption turns into
 * text as the route's name and tells whether that name is made only of digits.
 */
package maxwin.com.busapp.activity.report;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import data.transit.route.model.RouteItem;
import maxwin.com.busapp.activity.fare.SuggestionAdapter;

/** The routes of the report's route field. */
public class RouteAdapter extends SuggestionAdapter<RouteAdapter.RouteOption> {
    public RouteAdapter(Context context) {
        super(context);
    }

    public void setRoutes(List<RouteItem> routes) {
        List<RouteOption> options = new ArrayList<>();
        // One option per route, in the order given.
        for (RouteItem route : routes) options.add(new RouteOption(route));
        setAll(options);
    }

    public static class RouteOption {
        public final RouteItem routeItem;

        RouteOption(RouteItem routeItem) {
            this.routeItem = routeItem;
        }

        /** A route named by its number alone takes the word "route" after it. */
        public boolean hasSuffix() {
            // matches needs the whole name to be digits: "300" is true, while "300A" and "" are
            // false.
            return routeItem.getName().matches("\\d+");
        }

        @Override
        public String toString() {
            return routeItem.getName();
        }
    }
}
