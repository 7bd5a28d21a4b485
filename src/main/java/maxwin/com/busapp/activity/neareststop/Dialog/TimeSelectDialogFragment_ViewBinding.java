/*
 * Connects TimeSelectDialogFragment to its inflated layout. The constructor finds the three minute
 * buttons and the "all" button by id, stores each in the fragment's field and routes its clicks to
 * radioButton. It also routes the cancel view's clicks to cancel, and loads the title string and
 * title colour into the fragment. unbind reverses this by clearing the fragment's view fields and
 * detaching every click listener it attached. The fragment creates an instance through
 * ButterKnife.bind in build and calls unbind from onDestroyView.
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

public class TimeSelectDialogFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; set to null by unbind, which is how a second unbind is detected.
   */
  private TimeSelectDialogFragment target;

  /**
   * These view references are kept only so unbind can detach the click listeners set on them.
   */
  private View button10minView;
  private View button20minView;
  private View button30minView;
  private View buttonAllView;
  private View cancelButtonView;

  public TimeSelectDialogFragment_ViewBinding(final TimeSelectDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException carrying the quoted description if the id is
    // absent from the layout, and castView fails likewise if the view is not a RadioButton. The
    // found view also stays in view for the next two statements.
    target.nearestStop10min = Utils.castView(view = Utils.findRequiredView(source, R.id.nearestStop10min, "field 'nearestStop10min' and method 'radioButton'"), R.id.nearestStop10min, "", RadioButton.class);
    button10minView = view;
    // The debouncing listener drops repeat clicks that arrive before the previous one has been
    // handled; castParam turns the clicked View back into a RadioButton for radioButton's
    // parameter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.radioButton(Utils.castParam(v, "doClick", 0, "radioButton", 0, RadioButton.class));
      }
    });
    target.nearestStop20min = Utils.castView(view = Utils.findRequiredView(source, R.id.nearestStop20min, "field 'nearestStop20min' and method 'radioButton'"), R.id.nearestStop20min, "", RadioButton.class);
    button20minView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.radioButton(Utils.castParam(v, "doClick", 0, "radioButton", 0, RadioButton.class));
      }
    });
    target.nearestStop30min = Utils.castView(view = Utils.findRequiredView(source, R.id.nearestStop30min, "field 'nearestStop30min' and method 'radioButton'"), R.id.nearestStop30min, "", RadioButton.class);
    button30minView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.radioButton(Utils.castParam(v, "doClick", 0, "radioButton", 0, RadioButton.class));
      }
    });
    target.nearestStopAll = Utils.castView(view = Utils.findRequiredView(source, R.id.nearestStopAll, "field 'nearestStopAll' and method 'radioButton'"), R.id.nearestStopAll, "", RadioButton.class);
    buttonAllView = view;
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
    target.title = res.getString(R.string.neareststop_time_filter);
  }

  @Override
  public void unbind() {
    TimeSelectDialogFragment target = this.target;
    // Guards against double release, e.g. a second onDestroyView on the same binding.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling the fragment's fields drops its references to the destroyed dialog views.
    target.nearestStop10min = null;
    target.nearestStop20min = null;
    target.nearestStop30min = null;
    target.nearestStopAll = null;

    // Each listener holds the fragment, so detaching them keeps later clicks on retained views
    // from reaching a fragment whose fields are now null.
    button10minView.setOnClickListener(null);
    button10minView = null;
    button20minView.setOnClickListener(null);
    button20minView = null;
    button30minView.setOnClickListener(null);
    button30minView = null;
    buttonAllView.setOnClickListener(null);
    buttonAllView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
