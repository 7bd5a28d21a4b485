/*
 * Binds and clears the hint view of a NoDataModel.Holder. The constructor finds the TextView with
 * id no_data_text in the given row view and stores it in the holder. unbind() sets it back to null
 * and can run only once.
 */
package tms.tw.publictransit.TaichungCityBus.base.epoxy;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tms.tw.publictransit.TaichungCityBus.R;

public class NoDataModel$Holder_ViewBinding implements Unbinder {
  private NoDataModel.Holder target;

  public NoDataModel$Holder_ViewBinding(NoDataModel.Holder target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a TextView, so the row layout must contain
    // no_data_text.
    target.hint = Utils.findRequiredViewAsType(source, R.id.no_data_text, "field 'hint'", TextView.class);
  }

  @Override
  public void unbind() {
    NoDataModel.Holder target = this.target;
    // A second unbind finds target already null and throws, which makes unbinding one-shot.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hint = null;
  }
}
