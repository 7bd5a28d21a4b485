/*
 * Epoxy model for one route-at-station estimate cell. bind writes the route name, destination,
 * stop name and an arrival estimate into the holder, and a tap opens RouteEstimateActivity for
 * that route, stop and direction. A null station turns the cell into a hidden placeholder. Holder
 * owns an ArrivalEstimateFormatter that turns the estimate fields into the text of the est view.
 */
package maxwin.com.busapp.activity.metro.epoxy.model;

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

import data.api.EstimateData;

import maxwin.com.busapp.activity.metro.MetroStationInfo;
import maxwin.com.busapp.activity.routeestimate.RouteEstimateActivity;

import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.util.ArrivalEstimateFormatter;

@EpoxyModelClass
public abstract class NearStationEstModel extends EpoxyModelWithHolder<NearStationEstModel.Holder> implements
        OnClickListener {

    /**
     * Only highlighted takes part in Epoxy's diffing. Station, result and estimate are marked
     * DoNotHash, so changing them alone under the same id does not re-bind the cell.
     */
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    MetroStationInfo.MetroStationEntry station;
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    EstimateData.StopEstimate result;
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    EstimateData.BusStatus estimate;
    @EpoxyAttribute
    boolean highlighted;

    public NearStationEstModel() {
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.metro_estimate_cell;
    }

    @Override
    public void bind(Holder holder) {
        super.bind(holder);
        // A null station marks an empty cell, hidden before any station field is read. Because it
        // is GONE it cannot be tapped, so onClick never sees a null station.
        if (this.station == null) {
            holder.root.setVisibility(View.GONE);
            return;
        }
        holder.root.setVisibility(View.VISIBLE);
        holder.root.setOnClickListener(this);
        holder.routeName.setText(this.station.routeName);

        holder.destination
                .setText(holder.destination.getContext().getString(R.string.to_where, this.station.destination));
        // Without a stop estimate the stop name is cleared and the formatter shows its no-data
        // state. With one, the bus status comes from estimate, or -3 when that is null.
        if (this.result == null) {
            holder.stationName.setText("");
            holder.formatter.showNoData(holder.est);
        } else {
            holder.stationName.setText(this.result.getStopName());
            holder.formatter.showEstimate(holder.est, this.result.getEstimateTime(), this.estimate == null ? -3 : this.estimate.getStatus(), this.result.getScheduleTime(), this.result.getNextBusTime(), this.result.getNote(), this.result.getLastBus());
        }
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        Intent intent = new Intent(context, RouteEstimateActivity.class);
        intent.putExtra("routeId", this.station.getRouteId());
        intent.putExtra("selectedItem", this.station.getStationId());
        intent.putExtra("go_back", this.station.getDirection());
        intent.putExtra("routeName", this.station.routeName);
        // The page index is the direction's ordinal minus one, so an ordinal of 1 selects page 0.
        intent.putExtra("selectedPage", this.station.getDirection().ordinal() - 1);
        context.startActivity(intent);
    }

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
