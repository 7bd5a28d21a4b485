/*
 * Looks up the five TextViews of a read-only favorite-stop row and the "to" prefix string, and
 * stores them on a NormalViewHolder. unbind clears the view fields again.
 */
package maxwin.com.busapp.activity.routeestimate;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tms.tw.publictransit.TaichungCityBus.R;

public class FavoriteStopViewPagerAdapter$NormalViewHolder_ViewBinding implements Unbinder {
  private FavoriteStopViewPagerAdapter.NormalViewHolder target;

  /**
   * Each findRequiredViewAsType call throws if the row layout lacks that id or the view there is
   * not a TextView, so the layout must keep all five ids.
   */
  public FavoriteStopViewPagerAdapter$NormalViewHolder_ViewBinding(FavoriteStopViewPagerAdapter.NormalViewHolder target, View source) {
    this.target = target;

    target.routeName = Utils.findRequiredViewAsType(source, R.id.favoriteStop_viewPager_listItem_textView_routeName, "field 'routeName'", TextView.class);
    target.stopName = Utils.findRequiredViewAsType(source, R.id.favoriteStop_viewPager_listItem_textView_stopName, "field 'stopName'", TextView.class);
    target.direction = Utils.findRequiredViewAsType(source, R.id.favoriteStop_viewPager_listItem_textView_direction, "field 'direction'", TextView.class);
    target.tv_eta1 = Utils.findRequiredViewAsType(source, R.id.listItem_textView_eta1, "field 'tv_eta1'", TextView.class);
    target.tv_eta2 = Utils.findRequiredViewAsType(source, R.id.listItem_textView_eta2, "field 'tv_eta2'", TextView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // go is read from resources once per holder. unbind leaves it set, because it is a string and
    // not a view.
    target.go = res.getString(R.string.favorite_to);
  }

  @Override
  public void unbind() {
    FavoriteStopViewPagerAdapter.NormalViewHolder target = this.target;
    // A second unbind throws instead of doing nothing, because the first call already nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.routeName = null;
    target.stopName = null;
    target.direction = null;
    target.tv_eta1 = null;
    target.tv_eta2 = null;
  }
}
