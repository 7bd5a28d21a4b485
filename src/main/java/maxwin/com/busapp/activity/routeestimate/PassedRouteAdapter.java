/*
 * Shows one row per route that passes a station, binding the route name, the destination in the
 * to_where string, and the estimate drawn by ArrivalEstimateFormatter. The routes can be swapped
 * in with setRoutes, which redraws every row.
 */
package maxwin.com.busapp.activity.routeestimate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import graphql.query.PassedRouteQuery;

import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.util.ArrivalEstimateFormatter;

/** The routes passing a station: name, where the route heads and its next bus's estimate. */
public class PassedRouteAdapter extends RecyclerView.Adapter<PassedRouteAdapter.Holder> {
    /**
     * May be null, and then the list is empty.
     */
    private PassedRouteQuery.StationRoutes routes;
    /** The stop whose station the routes pass (the toolbar shows it). */
    private final String stopName;

    public PassedRouteAdapter(PassedRouteQuery.StationRoutes routes, String stopName) {
        this.routes = routes;
        this.stopName = stopName;
    }

    public void setRoutes(PassedRouteQuery.StationRoutes routes) {
        this.routes = routes;
        // Every row is bound again, because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.passed_route_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Only positions below getItemCount are bound, so routes is not null here.
        PassedRouteQuery.Route route = routes.getRoutes().get(position);
        holder.routeName.setText(route.getRouteName());
        holder.destination.setText(holder.destination.getContext().getString(R.string.to_where, route.getDestination()));
        new ArrivalEstimateFormatter().showEstimate(holder.estimate, route.getEstimateTime(), -3,
                route.getScheduleTime(), "", "", false);
    }

    @Override
    public int getItemCount() {
        // A null routes gives 0, so no row is ever bound without data.
        return routes == null ? 0 : routes.getRoutes().size();
    }

    /**
     * Keeps the row's three text views so binding does not look them up each time.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView routeName, destination, estimate;

        Holder(View itemView) {
            super(itemView);
            routeName = itemView.findViewById(R.id.passed_route_item_routeName);
            destination = itemView.findViewById(R.id.passed_route_item_destination);
            estimate = itemView.findViewById(R.id.passed_route_item_estimate);
        }
    }
}
