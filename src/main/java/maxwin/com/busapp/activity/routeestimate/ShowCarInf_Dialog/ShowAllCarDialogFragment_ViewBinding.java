/*
 * Looks up the car grid by id into the fragment's field and sends cancel taps to the fragment's
 * cancel handler. unbind reverses both steps and throws if it runs a second time.
 */
package maxwin.com.busapp.activity.routeestimate.ShowCarInf_Dialog;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tms.tw.publictransit.TaichungCityBus.R;

/**
 * Binds the grid and the cancel handler, and releases both in unbind().
 */
public class ShowAllCarDialogFragment_ViewBinding implements Unbinder {
  private ShowAllCarDialogFragment target;

  private View viewCancel;

  public ShowAllCarDialogFragment_ViewBinding(final ShowAllCarDialogFragment target, View source) {
    this.target = target;

    View view;
    // Fails at bind time if the layout has no GridView with this id.
    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid, "field 'gridView'", GridView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    ShowAllCarDialogFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;

    // The listener captures the fragment, so clearing it stops the cancel view from holding that
    // reference.
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
