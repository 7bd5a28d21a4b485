/*
 * Wires ClogMessageDialogFragment to an inflated view. The constructor finds the required
 * contentview, hooks the cancel view to the fragment's cancel method and resolves three colour
 * resources into the fragment's int fields. unbind reverses the view parts, clearing contentview
 * and the cancel listener, and may be called only once.
 */
package maxwin.com.busapp.activity.routeestimate;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tms.tw.publictransit.TaichungCityBus.R;

public class ClogMessageDialogFragment_ViewBinding implements Unbinder {
    private ClogMessageDialogFragment target;

    private View cancelView;

    public ClogMessageDialogFragment_ViewBinding(ClogMessageDialogFragment target, View source) {
        this.target = target;

        target.contentview = Utils.findRequiredViewAsType(source, R.id.contentview, "field 'contentview'", LinearLayout.class);

        cancelView = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
        // The debouncing listener ignores taps that follow too soon after one it has handled, so
        // cancel runs once for a quick double tap.
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancel();
            }
        });

        // Colours are resolved from the source view's context, so they follow that context's theme
        // and configuration.
        Context context = source.getContext();
        target.titleColor = ContextCompat.getColor(context, R.color.Gray_9);
        target.titleTextColor = ContextCompat.getColor(context, R.color.Red);
        target.contentTextColor = ContextCompat.getColor(context, R.color.colorAccent);
    }

    @Override
    public void unbind() {
        ClogMessageDialogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.contentview = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
