/*
 * Binds each planned route to a row and keeps the selection on the RouteSelection items
 * themselves, so it survives rebinding and recycling. Binding turns the steps into a chain of legs
 * and puts fare and walking time under the travel time. A tap flips selected and rebinds only that
 * row, which then shows or hides its nested list of legs.
 */
package maxwin.com.busapp.activity.routesearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import maxwin.com.busapp.activity.routesearch.direction_maxwin.MaxwinRoute;
import maxwin.com.busapp.activity.routesearch.direction_maxwin.MaxwinStep;

import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.adapter.BaseListAdapter;

/**
 * The plans found, one row each: times, the lines ridden, fare and walking; a selected row also
 * lists its legs (RecycleDetailAdapter). A tap selects or unselects a row.
 */
public class DirectionAdapter extends BaseListAdapter<DirectionFragment.RouteSelection, DirectionAdapter.ViewHolder> {

    public DirectionAdapter(List<DirectionFragment.RouteSelection> routes) {
        setItems(routes);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.direction_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DirectionFragment.RouteSelection item = getItem(position);
        MaxwinRoute route = item.route;
        Context context = holder.itemView.getContext();
        List<String> legs = new ArrayList<>();
        for (MaxwinStep step : route.steps) {
            legs.add(step.transit == null ? context.getString(R.string.direction_walk) : step.transit.route.name);
        }
        holder.time.setText(route.travelTimeDescription());
        holder.summary.setText(String.join(" › ", legs) + "\n"
                + context.getString(R.string.direction_summary, route.fare, route.getWalkTime()));
        holder.steps.setVisibility(item.selected ? View.VISIBLE : View.GONE);
        // The nested adapter is built only for selected rows and cleared otherwise, so a recycled
        // holder drops the legs of the plan it showed before.
        holder.steps.setAdapter(item.selected
                ? new RecycleDetailAdapter(route.steps, route.getDeparture_time(), route.getArrival_time()) : null);
        holder.itemView.setOnClickListener(v -> {
            item.selected = !item.selected;
            // Uses the holder's current position rather than the bound one, since the row may have
            // moved after binding.
            notifyItemChanged(holder.getAdapterPosition());
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView time, summary;
        final RecyclerView steps;

        ViewHolder(View view) {
            super(view);
            time = view.findViewById(R.id.direction_item_time);
            summary = view.findViewById(R.id.direction_item_summary);
            steps = view.findViewById(R.id.direction_item_steps);
            steps.setLayoutManager(new LinearLayoutManager(view.getContext()));
        }
    }
}
