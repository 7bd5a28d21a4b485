/*
 * The list face of the nearest-stop screen, built on NearestStopFragment. It prepares the list and
 * a "positioning" message, then lets the parent's setup run. When stops arrive it filters them by
 * NearbySearchState's time limit and shows either the rows or one of two explanations. A tapped
 * row becomes a NearStation passed to the navigation callback. The menu switches to the map view.
 */
package maxwin.com.busapp.activity.neareststop.List;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bus.data.model.NearbyStop;

import java.util.List;

import maxwin.com.busapp.activity.neareststop.NearbySearchState;
import maxwin.com.busapp.activity.neareststop.NearestStopFragment;

import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.adapter.BaseListAdapter;
import tms.tw.publictransit.TaichungCityBus.model.data.NearStation;
import tms.tw.publictransit.TaichungCityBus.util.ArrivalEstimateFormatter;

/** The nearest stops as a list: one row per route at each stop; a row opens its stop's estimates. */
public class NearestStopListFragment extends NearestStopFragment implements BaseListAdapter.ItemClickListener {
    /**
     * The adapter is a field, so it outlives any one view; onViewCreated resets its items for each
     * new view.
     */
    private final StopAdapter adapter = new StopAdapter();
    private ProgressBar progressBar;
    private TextView message;

    @Override
    protected int getLayoutId() {
        return R.layout.nearest_stop_list_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        progressBar = view.findViewById(R.id.nearest_stop_progress);
        message = view.findViewById(R.id.nearest_stop_message);
        RecyclerView list = view.findViewById(R.id.nearest_stop_list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setItems(null);
        // `positioningMsg` comes from the parent and stays visible until stops are loaded.
        showMessage(positioningMsg);
        // super.onViewCreated runs last, so the progress bar, message and adapter are all set
        // before any call the parent makes back into this fragment.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStopsLoaded(List<NearbyStop> stops) {
        // The checks run in this order. No stops at all shows the radius message, e.g. "300".
        // Stops that all fall outside the time limit show the time message: with time 3 and
        // estimates 5 and -1, `shown` is empty but `stops` is not. Otherwise the message is
        // hidden. With time ALL, `shown` equals `stops`.
        List<NearbyStop> shown = NearbySearchState.withinTime(stops);
        adapter.setItems(shown);
        if (stops.isEmpty()) showMessage(getString(R.string.no_stop_nearby, String.valueOf(NearbySearchState.radius)));
        else if (shown.isEmpty()) showMessage(getString(R.string.neareststop_no_bus_in_time, NearbySearchState.time));
        else message.setVisibility(View.GONE);
    }

    private void showMessage(String text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    @Override
    protected ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public void onItemClick(View view, int position) {
        NearbyStop stop = adapter.getItem(position);
        // The stop's own id, name and coordinates become the place whose estimates are opened.
        getNavigationCallback().openNearStations(new NearStation(stop.stopId, stop.stopName, stop.lat, stop.lng));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.nearest_stop_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the map item is handled here, returning true; any other item goes to the parent.
        if (item.getItemId() != R.id.nearest_stop_menu_map) return super.onOptionsItemSelected(item);
        getNavigationCallback().showNearestStopMap();
        return true;
    }

    static class StopAdapter extends BaseListAdapter<NearbyStop, StopAdapter.Holder> {
        /**
         * A single formatter is shared by every row this adapter binds.
         */
        private final ArrivalEstimateFormatter formatter = new ArrivalEstimateFormatter();

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.nearest_stop_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            NearbyStop stop = getItem(position);
            holder.routeName.setText(stop.routeName);
            holder.destination.setText(holder.itemView.getContext().getString(R.string.to_where, stop.destination));
            holder.stopName.setText(stop.stopName);
            // The distance is cut to whole metres, so 123.9 shows as 123.
            holder.distance.setText(holder.itemView.getContext().getString(R.string.many_meter, (int) stop.distance));
            // The estimate and schedule time are the row's own; the other arguments are the same
            // for every row.
            formatter.showEstimate(holder.estimate, stop.estimate, -3, stop.scheduleTime, "", "", false);
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView routeName, destination, stopName, distance, estimate;

            Holder(View view) {
                super(view);
                routeName = view.findViewById(R.id.nearest_stop_item_routeName);
                destination = view.findViewById(R.id.nearest_stop_item_destination);
                stopName = view.findViewById(R.id.nearest_stop_item_stopName);
                distance = view.findViewById(R.id.nearest_stop_item_distance);
                estimate = view.findViewById(R.id.nearest_stop_item_estimate);
                // The position is read at click time, so a recycled holder reports the row it
                // shows now. The listener is also looked up then, so it may be set after the
                // holders exist, and a click with no listener does nothing.
                view.setOnClickListener(v -> {
                    if (getOnItemClickListener() != null) getOnItemClickListener().onItemClick(v, getAdapterPosition());
                });
            }
        }
    }
}
