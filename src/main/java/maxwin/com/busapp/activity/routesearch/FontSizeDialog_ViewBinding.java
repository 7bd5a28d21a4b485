/*
 * Binds FontSizeDialog's radio group and three buttons by id, routes clicks on the cancel view to
 * the dialog's cancel method, and resolves the title color from the source view's context. unbind
 * works once: it nulls the radio fields and detaches the click listener.
 */
package maxwin.com.busapp.activity.routesearch;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tms.tw.publictransit.TaichungCityBus.R;

public class FontSizeDialog_ViewBinding implements Unbinder {

    /**
     * This becomes null after unbind, which marks the bindings as cleared.
     */
    private FontSizeDialog target;
    /**
     * Kept only so unbind can remove its click listener.
     */
    private View cancelView;

    public FontSizeDialog_ViewBinding(final FontSizeDialog target, View source) {
        this.target = target;

        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
        target.radioButton_default = Utils.findRequiredViewAsType(source, R.id.radioButton_default, "field 'radioButton_default'", RadioButton.class);
        target.radioButton_large = Utils.findRequiredViewAsType(source, R.id.radioButton_large, "field 'radioButton_large'", RadioButton.class);
        target.radioButton_extra_large = Utils.findRequiredViewAsType(source, R.id.radioButton_extra_large, "field 'radioButton_extra_large'", RadioButton.class);

        // The cancel view has no field and is looked up only to attach the click handler.
        View view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
        this.cancelView = view;
        // ButterKnife's debouncing wrapper ignores repeated quick clicks, so the listener is
        // notified once per tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });

        // Resolved with the current theme's context at bind time.
        target.titleTextColor = ContextCompat.getColor(source.getContext(), R.color.Gray_9);

    }

    @Override
    public void unbind() {
        FontSizeDialog target = this.target;
        // A second unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.radioGroup = null;
            target.radioButton_default = null;
            target.radioButton_large = null;
            target.radioButton_extra_large = null;

            this.cancelView.setOnClickListener(null);
            this.cancelView = null;
        }
    }
}
