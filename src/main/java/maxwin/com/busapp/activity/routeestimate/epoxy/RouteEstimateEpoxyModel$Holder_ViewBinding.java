/*
 * Connects the views of one route estimate row to the fields of a RouteEstimateEpoxyModel.Holder.
 * ButterKnife.bind in Holder.bindView finds this class by the holder's class name and runs its
 * constructor. The constructor looks up each view by id in the inflated row and copies the eta_min
 * suffix string into the holder. unbind clears the view references exactly once, and it leaves the
 * string field and rootView as they are.
 */
package maxwin.com.busapp.activity.routeestimate.epoxy;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tms.tw.publictransit.TaichungCityBus.R;

public class RouteEstimateEpoxyModel$Holder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; unbind sets this to null, which marks the binding as cleared.
   */
  private RouteEstimateEpoxyModel.Holder target;

  public RouteEstimateEpoxyModel$Holder_ViewBinding(RouteEstimateEpoxyModel.Holder target, View source) {
    this.target = target;

    // findRequiredView throws an exception that names the field when the layout lacks the id, so
    // every id used here must exist in the row layout.
    target.estimate = Utils.findRequiredViewAsType(source, R.id.route_estimate_stop_item_textView_estimate, "field 'estimate'", TextView.class);
    target.stopName = Utils.findRequiredViewAsType(source, R.id.route_estimate_stop_item_textView_stopName, "field 'stopName'", TextView.class);
    // busItem is kept as a plain View because the model only toggles its visibility and attaches
    // the bus click to it.
    target.busItem = Utils.findRequiredView(source, R.id.route_estimate_stop_item_carId, "field 'busItem'");
    target.busId = Utils.findRequiredViewAsType(source, R.id.route_estimate_stop_item_textView_carId, "field 'busId'", TextView.class);
    target.seq = Utils.findRequiredViewAsType(source, R.id.route_estimate_stop_item_textView_seq, "field 'seq'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.route_estimate_stop_item_imageView_status, "field 'status'", ImageView.class);
    target.bus = Utils.findRequiredViewAsType(source, R.id.route_estimate_stop_item_imageView_car, "field 'bus'", ImageView.class);
    target.iBike1 = Utils.findRequiredViewAsType(source, R.id.route_estimate_stop_item_imageView_ibike1, "field 'iBike1'", ImageView.class);
    target.iBike2 = Utils.findRequiredViewAsType(source, R.id.route_estimate_stop_item_imageView_ibike2, "field 'iBike2'", ImageView.class);
    target.hsr = Utils.findRequiredViewAsType(source, R.id.route_estimate_stop_item_imageView_hsr, "field 'hsr'", ImageView.class);
    target.mrt = Utils.findRequiredViewAsType(source, R.id.route_estimate_stop_item_imageView_tmrt, "field 'mrt'", ImageView.class);
    target.plus = Utils.findRequiredViewAsType(source, R.id.route_estimate_stop_item_imageView_plus, "field 'plus'", ImageView.class);
    target.accessible = Utils.findRequiredViewAsType(source, R.id.route_estimate_stop_item_imageView_accessible, "field 'accessible'", ImageView.class);
    Context context = source.getContext();
    // Resolved from the row view's Context once per holder, so each bind can append it without
    // another resource lookup.
    target.min = context.getResources().getString(R.string.eta_min);
  }

  @Override
  public void unbind() {
    RouteEstimateEpoxyModel.Holder target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.estimate = null;
    target.stopName = null;
    target.busItem = null;
    target.busId = null;
    target.seq = null;
    target.status = null;
    target.bus = null;
    target.iBike1 = null;
    target.iBike2 = null;
    target.hsr = null;
    target.mrt = null;
    target.plus = null;
    target.accessible = null;
  }
}
