/*
 * An ArrayAdapter whose shown items start as a copy of the full route list. Its filter always
 * searches the original `routes` list and swaps the matches into the shown items. The matching
 * runs in performFiltering and the swap in publishResults, which refreshes the list once. Each row
 * shows the route's name and both ends, but picking one puts only the name in the text field.
 */
package maxwin.com.busapp.activity.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tms.tw.publictransit.TaichungCityBus.model.data.RouteInfo;
import transit.route.model.Direction;

/** Route suggestions of the search bar: the routes whose name starts with the digits typed. */
public class RouteAdapter extends ArrayAdapter<RouteInfo> {
    private final List<RouteInfo> routes;

    public RouteAdapter(Context context, List<RouteInfo> routes) {
        // The parent gets its own copy because publishResults calls clear() and addAll() on the
        // parent's list; given `routes` itself, the first filter would empty the list being
        // searched.
        super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<>(routes));
        this.routes = routes;
    }

    /** The route's name and its two ends. */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        RouteInfo route = getItem(position);
        // The BACK destination comes first: a route "300" with ends A (BACK) and B (GO) reads "300
        // A - B".
        view.setText(route.getRouteName() + "  " + route.getDestination(Direction.BACK) + " - " + route.getDestination(Direction.GO));
        return view;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            List<RouteInfo> found = new ArrayList<>();
            for (RouteInfo route : routes)
                if (prefix == null || route.getRouteName().startsWith(prefix.toString())) found.add(route);
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence prefix, FilterResults results) {
            // With auto-notify off, clear() and addAll() do not each redraw the list.
            // notifyDataSetChanged() then refreshes once and turns auto-notify back on.
            setNotifyOnChange(false);
            clear();
            addAll((List<RouteInfo>) results.values);
            notifyDataSetChanged();
        }

        /** A chosen route puts its name in the search bar. */
        @Override
        public CharSequence convertResultToString(Object route) {
            return ((RouteInfo) route).getRouteName();
        }
    };
}
