/*
 * Describes one station row of the route estimate list and draws it onto a recycled Holder. The
 * controller fills the annotated attributes through the generated RouteEstimateEpoxyModel_
 * setters. Epoxy compares those attributes to decide when a row needs rebinding, then calls bind.
 * bind writes the sequence number, stop name and arrival estimate, shows either the first arriving
 * bus or the transfer icons, and finally swaps the sequence number for a status icon when one
 * applies. Taps on the row, the bus item and the bike icons go to the EstimateItemClickListener.
 */
package maxwin.com.busapp.activity.routeestimate.epoxy;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.epoxy.EpoxyAttribute;
import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelClass;
import com.airbnb.epoxy.EpoxyModelWithHolder;

import java.util.Optional;

import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.model.data.BusEstimate;
import tms.tw.publictransit.TaichungCityBus.model.data.GeoPoint;
import tms.tw.publictransit.TaichungCityBus.model.data.RouteStation;
import tms.tw.publictransit.TaichungCityBus.vehicle.BusInfo;

@EpoxyModelClass
public abstract class RouteEstimateEpoxyModel extends EpoxyModelWithHolder<RouteEstimateEpoxyModel.Holder> {

  @EpoxyAttribute
  RouteStation station;
  @EpoxyAttribute
  GeoPoint stop;
  @EpoxyAttribute
  BusEstimate estimate;
  /**
   * Zero-based index in the list; it is shown plus one and passed back on bus clicks.
   */
  @EpoxyAttribute
  Integer position;

  /**
   * These Boolean attributes are unboxed in bind, so each must hold a non-null value before
   * binding, which the controller provides.
   */
  @EpoxyAttribute
  Boolean busMode;
  @EpoxyAttribute
  Boolean hsrAvailable;
  @EpoxyAttribute
  Boolean mrtAvailable;
  @EpoxyAttribute
  Boolean iBike1Available;
  @EpoxyAttribute
  Boolean iBike2Available;

  @EpoxyAttribute
  Boolean favorite;
  @EpoxyAttribute
  Boolean nearStop;
  @EpoxyAttribute
  Boolean alarm;
  @EpoxyAttribute
  Boolean notification;

  /**
   * Left out of hashing so that a new listener instance alone does not count as a changed row.
   */
  @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
  EstimateItemClickListener listener;

  private void onStopClick(View view) {
    listener.onStopClick(station);
  }

  /**
   * Passes the row's list position along with the station, so the receiver knows which row's bus
   * was tapped.
   */
  private void onBusClick(View view) {
    listener.onBusClick(station, position);
  }

  /**
   * Both bike icons report through the same callback with only the station.
   */
  private void onIBike1Click(View view) {
    listener.onBikeClick(station);
  }

  private void onIBike2Click(View view) {
    listener.onBikeClick(station);
  }

  /**
   * INVISIBLE rather than GONE keeps the sequence number's space in the layout while the status
   * icon is shown.
   */
  private void setStatusIcon(Holder holder, Integer id) {
    holder.seq.setVisibility(View.INVISIBLE);
    holder.status.setVisibility(View.VISIBLE);
    holder.status.setImageResource(id);
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.route_estimate_stop_item;
  }

  @Override
  public void bind(Holder holder) {
    super.bind(holder);
    // Handlers are attached only when a listener exists, because each handler calls into listener.
    if (listener != null) {
      holder.rootView.setOnClickListener(this::onStopClick);
      holder.busItem.setOnClickListener(this::onBusClick);
      holder.iBike1.setOnClickListener(this::onIBike1Click);
      holder.iBike2.setOnClickListener(this::onIBike2Click);
    }

    // Example: position 0 shows "1".
    holder.seq.setText(String.valueOf(position + 1));

    // When stop or estimate is null, bind returns early and the estimate, bus, icon and status
    // views are not updated.
    if (stop == null) {
      return;
    }
    holder.stopName.setText(stop.getName());
    if (estimate == null) {
      return;
    }

    Optional<BusEstimate.BusArrival> busArrival = estimate.getArrivals().stream().findFirst();
    BusEstimate.EstimateState state = estimate.state;
    // Each state picks its own text source: COME_TIME uses the prepared comeTimeText,
    // COMING_IN_FEW_MIN uses the first arrival's minutes plus a suffix, and any other state uses a
    // string resource.
    if (state == BusEstimate.EstimateState.COME_TIME) {
      holder.estimate.setText(estimate.comeTimeText);
    } else if (state == BusEstimate.EstimateState.COMING_IN_FEW_MIN) {
      // Falls back to 0 minutes when the estimate lists no arrival. With 3 minutes the text is "3"
      // followed by holder.min.
      Integer distance = busArrival.isPresent() ? busArrival.get().estimateMinutes : Integer.valueOf(0);
      holder.estimate.setText(String.valueOf(distance) + holder.min);
    } else {
      holder.estimate.setText(state.textRes);
    }
    holder.estimate.setBackgroundResource(state.backgroundRes);
    // A null tint resource clears any tint left on this view from an earlier state.
    if (state.backgroundTintRes == null) {
      holder.estimate.setBackgroundTintList(null);
    } else {
      ColorStateList backgroundTintList =
          ContextCompat.getColorStateList(holder.estimate.getContext(), state.backgroundTintRes);
      holder.estimate.setBackgroundTintList(backgroundTintList);
    }
    int textColor = ContextCompat.getColor(holder.estimate.getContext(), state.textColorRes);
    holder.estimate.setTextColor(textColor);

    // The controller sets busMode only for the first station showing a given bus. An arrival is
    // also required here, so a station without one falls through to the transfer icons.
    if (busMode && busArrival.isPresent()) {
      holder.busItem.setVisibility(View.VISIBLE);
      holder.iBike1.setVisibility(View.GONE);
      holder.iBike2.setVisibility(View.GONE);
      holder.mrt.setVisibility(View.GONE);
      BusEstimate.BusArrival arrival = busArrival.get();
      holder.busId.setText(arrival.busId);
      BusInfo businInfo = arrival.busInfo;
      // The electric-bus icon takes precedence over the icon from the arrival's bus info.
      holder.bus.setImageResource(arrival.isElectric() ?
          R.mipmap.ic_eletric_bus : businInfo.iconRes);
      // accessible uses INVISIBLE to keep its space, while plus uses GONE and collapses.
      holder.accessible.setVisibility(
          arrival.isAccessible() ? View.VISIBLE : View.INVISIBLE);
      holder.plus.setVisibility(
          estimate.hasPlus() ? View.VISIBLE : View.GONE);
    } else {
      holder.busItem.setVisibility(View.GONE);
      holder.iBike1.setVisibility(iBike1Available ? View.VISIBLE : View.GONE);
      holder.iBike2.setVisibility(iBike2Available ? View.VISIBLE : View.GONE);
      holder.mrt.setVisibility(mrtAvailable ? View.VISIBLE : View.GONE);
      holder.hsr.setVisibility(hsrAvailable ? View.VISIBLE : View.GONE);
    }

    // status icon replaces the sequence number: notification, alarm, favorite, then nearest stop
    if (notification) {
      setStatusIcon(holder, R.drawable.ic_notifications_active);
    } else if (alarm) {
      setStatusIcon(holder, R.drawable.ic_access_alarm_active_golden);
    } else if (favorite) {
      setStatusIcon(holder, R.drawable.ic_favorite_active);
    } else if (nearStop) {
      setStatusIcon(holder, R.drawable.ic_near_stop);
    } else {
      // Restores the sequence number explicitly, because a recycled holder may still show a status
      // icon from its previous row.
      holder.seq.setVisibility(View.VISIBLE);
      holder.status.setVisibility(View.GONE);
    }
  }

  /**
   * Holds the row's views. rootView is the whole item and receives the stop click.
   */
  class Holder extends EpoxyHolder {

    View rootView;

    @BindView(R.id.route_estimate_stop_item_carId)
    View busItem;
    @BindView(R.id.route_estimate_stop_item_textView_estimate)
    TextView estimate;
    @BindView(R.id.route_estimate_stop_item_textView_carId)
    TextView busId;
    @BindView(R.id.route_estimate_stop_item_textView_seq)
    TextView seq;
    @BindView(R.id.route_estimate_stop_item_textView_stopName)
    TextView stopName;

    @BindView(R.id.route_estimate_stop_item_imageView_car)
    ImageView bus;
    @BindView(R.id.route_estimate_stop_item_imageView_ibike1)
    ImageView iBike1;
    @BindView(R.id.route_estimate_stop_item_imageView_ibike2)
    ImageView iBike2;
    @BindView(R.id.route_estimate_stop_item_imageView_hsr)
    ImageView hsr;
    @BindView(R.id.route_estimate_stop_item_imageView_tmrt)
    ImageView mrt;
    @BindView(R.id.route_estimate_stop_item_imageView_status)
    ImageView status;
    @BindView(R.id.route_estimate_stop_item_imageView_plus)
    ImageView plus;
    @BindView(R.id.route_estimate_stop_item_imageView_accessible)
    ImageView accessible;

    @BindString(R.string.eta_min)
    String min;

    @Override
    protected void bindView(View itemView) {
      // rootView has no binding annotation, so it is stored here before ButterKnife fills the
      // annotated fields.
      rootView = itemView;
      ButterKnife.bind(this, itemView);
    }
  }

  /**
   * Callbacks that rows invoke on taps; each one receives the tapped row's station.
   */
  public interface EstimateItemClickListener {

    void onStopClick(RouteStation station);

    void onBikeClick(RouteStation station);

    void onBusClick(RouteStation station, Integer position);
  }
}
