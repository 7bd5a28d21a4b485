/*
 * Feeds bike station rows to the list: each row shows the name, rent and return counts, an update
 * time, and a distance once a location is known. Items and the click listener come from
 * BaseListAdapter. The activity supplies the location through setLocation and then refreshes the
 * whole list. ViewHolder binds its fields through ButterKnife and passes row clicks to that
 * listener with the row's adapter position.
 */
package maxwin.com.busapp.activity.bike;

import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.adapter.BaseListAdapter;
import tms.tw.publictransit.TaichungCityBus.data.bike.BikeStation;
import tms.tw.publictransit.TaichungCityBus.util.DateUtils;

public class BikeStationAdapter extends BaseListAdapter<BikeStation, BikeStationAdapter.ViewHolder> {

    /**
     * Null until the activity passes its first location update, and replaced on each update after
     * that.
     */
    private Location location;

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        BikeStation bikeStation = getItem(position);
        holder.tvStationName.setText(bikeStation.getName());
        holder.tvAvailableRentBikes.setText(String.valueOf(bikeStation.getAvailableRentBikes()));
        holder.tvAvailableReturnBikes.setText(String.valueOf(bikeStation.getAvailableReturnBikes()));
        // Formats the update time as month, day, hours and minutes, with no year.
        holder.tvUpdateTime.setText(DateUtils.format(bikeStation.getUpdateTime(), "MMM-dd HH:mm"));

        // Distance is only shown once the current location is known
        if (location != null) {
            // Location.distanceTo returns meters. The cast below drops the fraction, so 123.9 m
            // shows as 123.
            float meter = location.distanceTo(bikeStation.getLocation());
            holder.tvDistance.setText(holder.itemView.getResources().getString(R.string.many_meter, (int) meter));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bike_station_list_item, parent, false);
        return new ViewHolder(view);
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Inner class so it can reach the adapter's getOnItemClickListener.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.bikes_list_item_stationName)
        TextView tvStationName;
        @BindView(R.id.bikes_list_item_availableRentBikes)
        TextView tvAvailableRentBikes;
        @BindView(R.id.bikes_list_item_availableReturnBikes)
        TextView tvAvailableReturnBikes;
        @BindView(R.id.bikes_list_item_distance)
        TextView tvDistance;
        @BindView(R.id.bikes_list_item_updateTime)
        TextView tvUpdateTime;

        @BindString(R.string.direction_meter)
        String meter;

        ViewHolder(View view) {
            super(view);
            // Fills the annotated fields before the click listener is set on the row.
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener registered, clicks on a row do nothing.
            if (getOnItemClickListener() != null) {
                getOnItemClickListener().onItemClick(view, getAdapterPosition());
            }
        }
    }
}
