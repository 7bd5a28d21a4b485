/*
 * Binds an editor row's three TextViews and its CheckBox to a SelectViewHolder and forwards every
 * checkbox change to the holder's onCheckedChanged. The checkbox view is also kept here, so unbind
 * can detach the listener after the holder's fields are cleared. Calling unbind twice throws.
 */
package maxwin.com.busapp.activity.routeestimate;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tms.tw.publictransit.TaichungCityBus.R;

public class FavoriteStopViewPagerAdapter$SelectViewHolder_ViewBinding implements Unbinder {
  private FavoriteStopViewPagerAdapter.SelectViewHolder target;

  /**
   * Kept separately from target.checkbox because unbind nulls that field before it removes the
   * listener.
   */
  private View checkboxView;

  public FavoriteStopViewPagerAdapter$SelectViewHolder_ViewBinding(final FavoriteStopViewPagerAdapter.SelectViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.routeName = Utils.findRequiredViewAsType(source, R.id.favoriteStop_viewPager_listItem_textView_routeName, "field 'routeName'", TextView.class);
    target.stopName = Utils.findRequiredViewAsType(source, R.id.favoriteStop_viewPager_listItem_textView_stopName, "field 'stopName'", TextView.class);
    target.direction = Utils.findRequiredViewAsType(source, R.id.favoriteStop_viewPager_listItem_textView_direction, "field 'direction'", TextView.class);
    // The checkbox is found once as a plain View because it serves both as the field and as the
    // listener source. castView then throws if the view is not a CheckBox.
    view = Utils.findRequiredView(source, R.id.favoriteStop_viewPager_listItem_checkBox, "field 'checkbox' and method 'onCheckedChanged'");
    target.checkbox = Utils.castView(view, R.id.favoriteStop_viewPager_listItem_checkBox, "field 'checkbox'", CheckBox.class);
    checkboxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onCheckedChanged(button, checked);
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    target.go = res.getString(R.string.favorite_to);
  }

  @Override
  public void unbind() {
    FavoriteStopViewPagerAdapter.SelectViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.routeName = null;
    target.stopName = null;
    target.direction = null;
    target.checkbox = null;

    ((CompoundButton) checkboxView).setOnCheckedChangeListener(null);
    checkboxView = null;

  }
}
