/*
 * Connects the time range dialog's two wheels and two buttons to views looked up by id, and sends
 * clicks on the two buttons and on cancel to the fragment's handlers. The constructor does every
 * lookup and listener setup in one pass. The target field then serves as the flag that the binding
 * is still live.
 */
package maxwin.com.busapp.activity.routeestimate.Notification.TimePicker;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tms.tw.publictransit.TaichungCityBus.R;

/**
 * Wires the fragment's view fields and click handlers to the inflated layout, and undoes all of it
 * in unbind().
 */
public class TimeRangePickerDialogFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a repeated unbind is detected.
   */
  private TimeRangePickerDialogFragment target;

  /**
   * The clicked views are kept here so unbind can remove their listeners without looking them up
   * again.
   */
  private View viewTimeRangeForm;

  private View viewTimeRangeTo;

  private View viewCancel;

  public TimeRangePickerDialogFragment_ViewBinding(final TimeRangePickerDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // The findRequired lookups fail at bind time when the id is missing or the view has the wrong
    // type, instead of leaving a null field.
    target.loop_hour = Utils.findRequiredViewAsType(source, R.id.loop_hour, "field 'loop_hour'", DataPickerView.class);
    target.loop_min = Utils.findRequiredViewAsType(source, R.id.loop_min, "field 'loop_min'", DataPickerView.class);
    view = Utils.findRequiredView(source, R.id.btn_timerange_form, "field 'btn_timerange_form' and method 'btn_timerange_form_click'");
    target.btn_timerange_form = Utils.castView(view, R.id.btn_timerange_form, "field 'btn_timerange_form'", Button.class);
    viewTimeRangeForm = view;
    // The debouncing listener swallows rapid repeated taps, so a quick double tap on a button runs
    // its handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam hands the clicked view to the handler typed as a Button, matching the
        // handler's parameter.
        target.btn_timerange_form_click(Utils.castParam(v, "doClick", 0, "btn_timerange_form_click", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_timerange_to, "field 'btn_timerange_to' and method 'btn_timerange_to_click'");
    target.btn_timerange_to = Utils.castView(view, R.id.btn_timerange_to, "field 'btn_timerange_to'", Button.class);
    viewTimeRangeTo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btn_timerange_to_click(Utils.castParam(v, "doClick", 0, "btn_timerange_to_click", 0, Button.class));
      }
    });
    // Cancel gets a click handler but no field in the fragment.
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
    TimeRangePickerDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the binding counts as released even if a later step
    // throws.
    this.target = null;

    target.loop_hour = null;
    target.loop_min = null;
    target.btn_timerange_form = null;
    target.btn_timerange_to = null;

    // The anonymous listeners capture the fragment, so removing them drops the views' references
    // to it.
    viewTimeRangeForm.setOnClickListener(null);
    viewTimeRangeForm = null;
    viewTimeRangeTo.setOnClickListener(null);
    viewTimeRangeTo = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
