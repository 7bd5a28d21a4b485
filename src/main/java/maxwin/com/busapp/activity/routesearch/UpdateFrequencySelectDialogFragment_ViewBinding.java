/*
 * Connects the dialog's fields and click handler to views in its inflated layout, and detaches
 * them again. ButterKnife.bind in the dialog's build creates this class. The constructor looks up
 * each required view by id, assigns it to the target's fields, wires the cancel view to the
 * dialog's cancel method and resolves the title color. unbind clears those fields and the
 * listener; the dialog calls it in onDestroy.
 */
package maxwin.com.busapp.activity.routesearch;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import androidx.core.content.ContextCompat;

import tms.tw.publictransit.TaichungCityBus.R;

public class UpdateFrequencySelectDialogFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also marks the bindings as cleared.
     */
    private UpdateFrequencySelectDialogFragment target;

    /**
     * Kept only so unbind can remove the click listener.
     */
    private View cancelView;

    public UpdateFrequencySelectDialogFragment_ViewBinding(final UpdateFrequencySelectDialogFragment target, View source) {
        this.target = target;

        View view;
        // Throws if a view is missing or has a different type; the quoted text names the field in
        // the error message.
        target.radioGroup = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
        target.radioButton_30 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.radioButton_30, "field 'radioButton_30'", RadioButton.class);
        target.radioButton_45 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.radioButton_45, "field 'radioButton_45'", RadioButton.class);
        target.radioButton_60 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.radioButton_60, "field 'radioButton_60'", RadioButton.class);
        view = butterknife.internal.Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
        cancelView = view;
        // The debouncing listener drops repeat clicks that arrive before it resets, so a fast
        // double tap calls cancel once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });

        Context context = source.getContext();
        // titleTextColor is a plain int, so unbind leaves it in place.
        target.titleTextColor = ContextCompat.getColor(context, R.color.Gray_9);
    }

    @Override
    public void unbind() {
        UpdateFrequencySelectDialogFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.radioGroup = null;
        target.radioButton_30 = null;
        target.radioButton_45 = null;
        target.radioButton_60 = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
