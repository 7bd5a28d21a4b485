/*
 * Connects the dialog fragment to its inflated layout. The constructor finds the radio group and
 * the button, sends button clicks to cancel(), and resolves the title color. unbind drops the view
 * references and the click listener, and may succeed only once.
 */
package maxwin.com.busapp.activity.routesearch;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import androidx.core.content.ContextCompat;

import tms.tw.publictransit.TaichungCityBus.R;

public class PlanModeSelectDialogFragment_ViewBinding implements Unbinder {
    private PlanModeSelectDialogFragment target;
    private View cancelView;

    public PlanModeSelectDialogFragment_ViewBinding(final PlanModeSelectDialogFragment fragment, View source) {
        this.target = fragment;
        // Throws if the id is missing or the view has the wrong type. The string names the field
        // in that error.
        fragment.radioGroup = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
        this.cancelView = butterknife.internal.Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
        // The debouncing listener ignores repeat clicks that come quickly after one another, so a
        // double tap does not run cancel() twice.
        this.cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.cancel();
            }
        });
        fragment.titleTextColor = ContextCompat.getColor(source.getContext(), R.color.Gray_9);
    }

    @Override
    public void unbind() {
        PlanModeSelectDialogFragment fragment = this.target;
        // A null target means the bindings were already cleared, so a second call reaches the
        // throw.
        if (fragment != null) {
            this.target = null;
            fragment.radioGroup = null;
            this.cancelView.setOnClickListener(null);
            this.cancelView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
