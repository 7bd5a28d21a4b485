/*
 * Binds LanguageSelectDialogFragment's radio group and two buttons by id, sends clicks on the
 * cancel view to its cancel method, and resolves the title color from the source view's context.
 * unbind can run once: it nulls the radio fields and detaches the click listener.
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

public class LanguageSelectDialogFragment_ViewBinding implements Unbinder {

    /**
     * This becomes null after unbind, which marks the bindings as cleared.
     */
    private LanguageSelectDialogFragment target;
    /**
     * Kept only so unbind can remove its click listener.
     */
    private View cancelView;

    public LanguageSelectDialogFragment_ViewBinding(final LanguageSelectDialogFragment target, View source) {
        this.target = target;

        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
        target.radioButton_zh = Utils.findRequiredViewAsType(source, R.id.radioButton_zh, "field 'radioButton_zh'", RadioButton.class);
        target.radioButton_en = Utils.findRequiredViewAsType(source, R.id.radioButton_en, "field 'radioButton_en'", RadioButton.class);

        // The cancel view has no field and is found only to attach the click handler.
        View view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
        this.cancelView = view;
        // ButterKnife's debouncing wrapper ignores repeated quick clicks, so one tap reports once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });

        target.titleTextColor = ContextCompat.getColor(source.getContext(), R.color.Gray_9);

    }

    @Override
    public void unbind() {
        LanguageSelectDialogFragment target = this.target;
        // A second unbind throws instead of clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.radioGroup = null;
            target.radioButton_zh = null;
            target.radioButton_en = null;

            this.cancelView.setOnClickListener(null);
            this.cancelView = null;
        }
    }
}
