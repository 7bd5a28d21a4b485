/*
 * Keeps the full route list in the base adapter but shows rows from a second list, shown. setItems
 * resets shown to every route. A Filter run replaces shown with the matches and refreshes the
 * rows. getItem and getItemCount both read shown, so positions always refer to the filtered rows.
 */
package maxwin.com.busapp.activity.routesearch;

import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tms.tw.publictransit.TaichungCityBus.BusApplication;
import tms.tw.publictransit.TaichungCityBus.adapter.BaseListAdapter;
import tms.tw.publictransit.TaichungCityBus.room.BusRoute;

/**
 * A list of routes (getItems) of which the rows show those that the last filter kept: the routes
 * whose name, in the app's language, starts with the query.
 */
public abstract class BaseRouteAdapter extends BaseListAdapter<BusRoute, RecyclerView.ViewHolder> implements Filterable {
    private List<BusRoute> shown;

    public BaseRouteAdapter(List<BusRoute> routes) {
        setItems(routes);
    }

    @Override
    public void setItems(List<BusRoute> items) {
        super.setItems(items);
        // Any new list undoes an earlier filter: all routes show until the next filter run.
        shown = getItems();
    }

    @Override
    public BusRoute getItem(int position) {
        return shown.get(position);
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                // The language is read on each run, so a language change applies at the next
                // filter. Matching is a case-sensitive prefix: with "en", the query "30" keeps a
                // route named "300" but not one named "Route 30".
                boolean en = "en".equals(BusApplication.localeHelper.getLanguage());
                List<BusRoute> found = new ArrayList<>();
                for (BusRoute route : getItems())
                    if ((en ? route.getRouteNameEn() : route.getRouteName()).startsWith(query.toString())) found.add(route);
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence query, FilterResults results) {
                // Swaps in the matches and redraws. The full list in the base adapter is
                // untouched, so an empty query brings every route back.
                shown = (List<BusRoute>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
