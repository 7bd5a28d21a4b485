/*
 * Epoxy model for one cell of the nearby-station estimate grid, built by
 * NearStationsEstimateController from a RouteStation and its first bus arrival. bind shows the
 * route name, the destination for the station's direction, the stop name and the formatted
 * estimate. A tap opens RouteEstimateActivity at that route, stop and direction. A model with no
 * RouteStation is the controller's padding cell and is hidden.
 */
package maxwin.com.busapp.activity.nearStation.epoxy;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.epoxy.EpoxyAttribute;
import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelClass;
import com.airbnb.epoxy.EpoxyModelWithHolder;

import java.util.Objects;

import maxwin.com.busapp.activity.routeestimate.RouteEstimateActivity;

import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.model.data.BusEstimate;
import tms.tw.publictransit.TaichungCityBus.model.data.RouteStation;
import tms.tw.publictransit.TaichungCityBus.util.ArrivalEstimateFormatter;

import transit.route.model.PlaceItem;
import tms.tw.publictransit.TaichungCityBus.model.data.RouteInfo;

@EpoxyModelClass
public abstract class NearStationEstimateModel extends EpoxyModelWithHolder<NearStationEstimateModel.Holder> implements
        OnClickListener {

    /**
     * These three are Epoxy attributes, so they take part in the model's equality, and a change in
     * any of them under the same id re-binds the cell.
     */
    @EpoxyAttribute
    RouteStation routeStation;
    @EpoxyAttribute
    BusEstimate estimate;
    @EpoxyAttribute
    BusEstimate.BusArrival estimateItem;
    boolean highlighted;

    @Override
    protected int getDefaultLayout() {
        return R.layout.near_station_estimate_item;
    }

    @Override
    public void bind(Holder holder) {
        super.bind(holder);
        // The controller adds a model with no RouteStation to fill the empty column of a route
        // that has one direction. It is hidden, so it cannot be tapped into onClick.
        if (this.routeStation == null) {
            holder.root.setVisibility(View.GONE);
            return;
        }
        holder.root.setVisibility(View.VISIBLE);
        holder.root.setOnClickListener(this);

        RouteInfo routeInfo = this.routeStation.getRoute();
        // Route name and destination are written only when the route is known, and the stop name
        // only when the stop is known.
        if (Objects.nonNull(routeInfo)) {
            holder.routeName.setText(routeInfo.getName());
            holder.destination.setText(holder.destination.getContext().getString(R.string.to_where,
                    routeInfo.getDestination(this.routeStation.getDirection())));
        }
        PlaceItem placeItem = this.routeStation.getStop();
        if (Objects.nonNull(placeItem)) {
            holder.stationName.setText(placeItem.getName());
        }
        // With no BusEstimate the formatter shows its no-data state. Otherwise the status comes
        // from the first arrival, or -3 when the controller found no arrivals.
        if (this.estimate == null) {
            holder.formatter.showNoData(holder.est);
        } else {
            holder.formatter.showEstimate(holder.est, this.estimate.estimateTime,
                    this.estimateItem == null ? -3 : this.estimateItem.status,
                    this.estimate.scheduleTime, this.estimate.nextBusTime,
                    this.estimate.note, this.estimate.lastBus);
        }
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        Intent intent = new Intent(context, RouteEstimateActivity.class);
        intent.putExtra("routeId", this.routeStation.getRouteId());
        intent.putExtra("selectedItem", this.routeStation.getStationId());
        intent.putExtra("go_back", this.routeStation.getDirection());
        // As in bind(), a null route leaves the name out.
        intent.putExtra("routeName", this.routeStation.getRoute() == null ? null : this.routeStation.getRoute().getName());
        // The page index is the direction's goBack value minus one.
        intent.putExtra("selectedPage", this.routeStation.getDirection().getValue() - 1);
        context.startActivity(intent);
    }

    /**
     * Each cell takes one column, so in the activity's two-column grid a route's GO and BACK cells
     * sit side by side.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return 1;
    }

    static class Holder extends EpoxyHolder {

        View root;
        ArrivalEstimateFormatter formatter = new ArrivalEstimateFormatter();

        @BindView(R.id.textView_est)
        TextView est;
        @BindView(R.id.textView_routeName)
        TextView routeName;
        @BindView(R.id.textView_station)
        TextView stationName;
        @BindView(R.id.textView_destination)
        TextView destination;

        Holder() {
        }

        @Override
        protected void bindView(View itemView) {
            this.root = itemView;
            ButterKnife.bind(this, itemView);
        }
    }
}
