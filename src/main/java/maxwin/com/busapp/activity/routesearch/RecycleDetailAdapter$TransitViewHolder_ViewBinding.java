/*
 * Connects a TransitViewHolder to its inflated rail or subway row: the constructor fills twelve
 * view fields from the source view and three distance and direction strings from resources, and
 * unbind clears the views again. Compared with the bus binding it has no route number field and no
 * second pair of stop names, so the transit layout needs only these ids. A missing id or a view of
 * the wrong type makes the required-view lookup throw while the holder is being created.
 */
package maxwin.com.busapp.activity.routesearch;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import tms.tw.publictransit.TaichungCityBus.R;

public class RecycleDetailAdapter$TransitViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind sets it to null; a second unbind then throws
   * IllegalStateException.
   */
  private RecycleDetailAdapter.TransitViewHolder target;

  public RecycleDetailAdapter$TransitViewHolder_ViewBinding(RecycleDetailAdapter.TransitViewHolder target,
      View source) {
    this.target = target;

    target.start = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.start, "field 'start'", LinearLayout.class);
    target.end = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.end, "field 'end'", LinearLayout.class);
    target.line_top_bg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.line_top_bg, "field 'line_top_bg'", LinearLayout.class);
    target.line_bottom_bg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.line_bottom_bg, "field 'line_bottom_bg'", LinearLayout.class);
    target.line_content = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.line_content, "field 'line_content'", LinearLayout.class);
    target.tv_start_time = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
    target.tv_end_time = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tv_end_time'", TextView.class);
    target.tv_content = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.tv_from_stop1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_from_stop1, "field 'tv_from_stop1'", TextView.class);
    target.tv_to_stop1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_to_stop1, "field 'tv_to_stop1'", TextView.class);
    target.circle_bottem = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.circle_bottem, "field 'circle_bottem'", ImageView.class);
    target.circle_top = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.circle_top, "field 'circle_top'", ImageView.class);

    // The strings come from the resources of the row's own context, so they match the language the
    // row was inflated with.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.directionAbout = res.getString(R.string.direction_about);
    target.directionMeter = res.getString(R.string.direction_meter);
    target.directionKm = res.getString(R.string.direction_km);
  }

  @Override
  public void unbind() {
    // The reference is cleared before the fields, so a repeated call fails fast at the null check.
    RecycleDetailAdapter.TransitViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The string fields are left as they are; only the view references are released.
    target.start = null;
    target.end = null;
    target.line_top_bg = null;
    target.line_bottom_bg = null;
    target.line_content = null;
    target.tv_start_time = null;
    target.tv_end_time = null;
    target.tv_content = null;
    target.tv_from_stop1 = null;
    target.tv_to_stop1 = null;
    target.circle_bottem = null;
    target.circle_top = null;
  }
}
