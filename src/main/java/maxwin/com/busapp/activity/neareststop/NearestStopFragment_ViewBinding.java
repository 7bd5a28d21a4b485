/*
 * Binds NearestStopFragment to its layout. The constructor fills the radius and time labels,
 * routes clicks on the radius and time buttons to radiusBtnOnclick and timeBtnOnclick, and loads
 * the four strings the fragment shows. unbind clears the labels and detaches both click listeners,
 * and throws IllegalStateException if it is called a second time.
 */
package maxwin.com.busapp.activity.neareststop;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tms.tw.publictransit.TaichungCityBus.R;

public class NearestStopFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; set to null by unbind, which is how a second unbind is detected.
   */
  private NearestStopFragment target;

  /**
   * Held only so unbind can remove their click listeners; the buttons themselves go into no
   * fragment field.
   */
  private View radiusButton;
  private View timeButton;

  public NearestStopFragment_ViewBinding(final NearestStopFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException with the quoted description if the id is
    // missing or the view is not a TextView.
    target.tv_radius = Utils.findRequiredViewAsType(source, R.id.nearest_stop_menu_textView_radius, "field 'tv_radius'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.nearest_stop_menu_textView_time, "field 'tv_time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.nearest_stop_menu_button_radius, "method 'radiusBtnOnclick'");
    radiusButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.radiusBtnOnclick();
      }
    });
    view = Utils.findRequiredView(source, R.id.nearest_stop_menu_button_time, "method 'timeBtnOnclick'");
    timeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.timeBtnOnclick();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    target.title = res.getString(R.string.neareststop_action_bar_title);
    target.loadingMsg = res.getString(R.string.hud_loading);
    target.positioningMsg = res.getString(R.string.hud_positioning);
    // all is the label showTime displays when the time filter is NearbySearchState.ALL.
    target.all = res.getString(R.string.neareststop_all);
  }

  @Override
  public void unbind() {
    NearestStopFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tv_radius = null;
    target.tv_time = null;

    // Detaching the listeners keeps later button clicks from calling into a fragment whose label
    // fields are now null.
    radiusButton.setOnClickListener(null);
    radiusButton = null;
    timeButton.setOnClickListener(null);
    timeButton = null;
  }
}
