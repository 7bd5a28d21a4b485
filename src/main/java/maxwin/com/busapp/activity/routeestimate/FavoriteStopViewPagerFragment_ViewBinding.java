/*
 * Binds the fragment's list and notice views, and routes clicks on the btn_know button to
 * transactionRouteSearch. unbind clears both views and detaches the click listener, and it throws
 * if called twice.
 */
package maxwin.com.busapp.activity.routeestimate;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tms.tw.publictransit.TaichungCityBus.R;

public class FavoriteStopViewPagerFragment_ViewBinding implements Unbinder {
  private FavoriteStopViewPagerFragment target;

  private View knowButtonView;

  public FavoriteStopViewPagerFragment_ViewBinding(final FavoriteStopViewPagerFragment target,
      View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.noticeView = Utils.findRequiredView(source, R.id.noticeView, "field 'noticeView'");
    // DebouncingOnClickListener filters rapid repeated clicks, so one burst of taps opens route
    // search once.
    view = Utils.findRequiredView(source, R.id.btn_know, "method 'transactionRouteSearch'");
    knowButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.transactionRouteSearch();
      }
    });
  }

  @Override
  public void unbind() {
    FavoriteStopViewPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.noticeView = null;

    // Removing the listener stops the button from calling into the fragment after its views are
    // released.
    knowButtonView.setOnClickListener(null);
    knowButtonView = null;

  }
}
