/*
 * Connects RadiusSelectDialogFragment to its inflated layout. The constructor finds each radio
 * button by id, stores it in the fragment's field and routes its clicks to radioButton. It also
 * routes the cancel view's clicks to cancel, and loads the title string and title colour into the
 * fragment. unbind reverses this by clearing the fragment's view fields and detaching every click
 * listener it attached. The fragment creates an instance through ButterKnife.bind in build and
 * calls unbind from onDestroyView.
 */
package maxwin.com.busapp.activity.neareststop.Dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tms.tw.publictransit.TaichungCityBus.R;

public class RadiusSelectDialogFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; set to null by unbind, which is how a second unbind is detected.
   */
  private RadiusSelectDialogFragment target;

  /**
   * These view references are kept only so unbind can detach the click listeners set on them.
   */
  private View button100mView;
  private View button300mView;
  private View button500mView;
  private View button700mView;
  private View cancelButtonView;

  public RadiusSelectDialogFragment_ViewBinding(final RadiusSelectDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException carrying the quoted description if the id is
    // absent from the layout, and castView fails likewise if the view is not a RadioButton. The
    // found view also stays in view for the next two statements.
    target.nearestStop100m = Utils.castView(view = Utils.findRequiredView(source, R.id.nearestStop100m, "field 'nearestStop100m' and method 'radioButton'"), R.id.nearestStop100m, "", RadioButton.class);
    button100mView = view;
    // The debouncing listener drops repeat clicks that arrive before the previous one has been
    // handled; castParam turns the clicked View back into a RadioButton for radioButton's
    // parameter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.radioButton(Utils.castParam(v, "doClick", 0, "radioButton", 0, RadioButton.class));
      }
    });
    target.nearestStop300m = Utils.castView(view = Utils.findRequiredView(source, R.id.nearestStop300m, "field 'nearestStop300m' and method 'radioButton'"), R.id.nearestStop300m, "", RadioButton.class);
    button300mView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.radioButton(Utils.castParam(v, "doClick", 0, "radioButton", 0, RadioButton.class));
      }
    });
    target.nearestStop500m = Utils.castView(view = Utils.findRequiredView(source, R.id.nearestStop500m, "field 'nearestStop500m' and method 'radioButton'"), R.id.nearestStop500m, "", RadioButton.class);
    button500mView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.radioButton(Utils.castParam(v, "doClick", 0, "radioButton", 0, RadioButton.class));
      }
    });
    target.nearestStop700m = Utils.castView(view = Utils.findRequiredView(source, R.id.nearestStop700m, "field 'nearestStop700m' and method 'radioButton'"), R.id.nearestStop700m, "", RadioButton.class);
    button700mView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.radioButton(Utils.castParam(v, "doClick", 0, "radioButton", 0, RadioButton.class));
      }
    });
    // The cancel view goes into no fragment field; only its click is wired, to cancel.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // Resolved while the fragment's build runs, before it passes title to setTitle and before
    // onCreateView applies titleTextColor.
    target.titleTextColor = ContextCompat.getColor(context, R.color.Gray_9);
    target.title = res.getString(R.string.neareststop_distance_filter);
  }

  @Override
  public void unbind() {
    RadiusSelectDialogFragment target = this.target;
    // Guards against double release, e.g. a second onDestroyView on the same binding.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling the fragment's fields drops its references to the destroyed dialog views.
    target.nearestStop100m = null;
    target.nearestStop300m = null;
    target.nearestStop500m = null;
    target.nearestStop700m = null;

    // Each listener holds the fragment, so detaching them keeps later clicks on retained views
    // from reaching a fragment whose fields are now null.
    button100mView.setOnClickListener(null);
    button100mView = null;
    button300mView.setOnClickListener(null);
    button300mView = null;
    button500mView.setOnClickListener(null);
    button500mView = null;
    button700mView.setOnClickListener(null);
    button700mView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
