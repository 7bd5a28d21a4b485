/*
 * Connects a WalkViewHolder to its inflated walking row: the constructor fills eight view fields
 * and five strings (walk-to, arrival tag, about, meter, km), and unbind clears the views. Every
 * view lookup is required, so the walking layout must contain each id with the matching widget
 * type or creating the holder throws.
 */
package maxwin.com.busapp.activity.routesearch;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import tms.tw.publictransit.TaichungCityBus.R;

public class RecycleDetailAdapter$WalkViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled, set to null by the first unbind.
   */
  private RecycleDetailAdapter.WalkViewHolder target;

  public RecycleDetailAdapter$WalkViewHolder_ViewBinding(RecycleDetailAdapter.WalkViewHolder target,
      View source) {
    this.target = target;

    target.start = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.start, "field 'start'", LinearLayout.class);
    target.end = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.end, "field 'end'", LinearLayout.class);
    target.tv_start_time = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
    target.tv_end_time = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tv_end_time'", TextView.class);
    target.tv_title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_content = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.tv_start_title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_start_title, "field 'tv_start_title'", TextView.class);
    target.tv_end_title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_end_title, "field 'tv_end_title'", TextView.class);

    // The walk-to and arrival strings read here are used as prefixes for the stop names in the
    // start, end and title texts.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.directionWalkTo = res.getString(R.string.direction_walk_to);
    target.tagArrivals = res.getString(R.string.direction_tag_arrivals);
    target.directionAbout = res.getString(R.string.direction_about);
    target.directionMeter = res.getString(R.string.direction_meter);
    target.directionKm = res.getString(R.string.direction_km);
  }

  @Override
  public void unbind() {
    // A second unbind finds the field null and throws IllegalStateException instead of clearing
    // again.
    RecycleDetailAdapter.WalkViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.start = null;
    target.end = null;
    target.tv_start_time = null;
    target.tv_end_time = null;
    target.tv_title = null;
    target.tv_content = null;
    target.tv_start_title = null;
    target.tv_end_title = null;
  }
}
