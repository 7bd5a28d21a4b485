package maxwin.com.busapp.activity.routesearch;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.c.b;

import f.g.e.a;

import tms.tw.publictransit.TaichungCityBus.R;

public class PlanModeSelectDialogFragment_ViewBinding implements Unbinder {
    private PlanModeSelectDialogFragment target;
    private View cancelView;

    public PlanModeSelectDialogFragment_ViewBinding(final PlanModeSelectDialogFragment fragment, View source) {
        this.target = fragment;
        // Throws if the layout has no radioGroup view, so a layout change fails at binding time.
        fragment.radioGroup = butterknife.c.c.e(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
        this.cancelView = butterknife.c.c.d(source, R.id.cancel, "method 'cancel'");
        this.cancelView.setOnClickListener(new b() {
            @Override
            public void a(View p0) {
                fragment.cancel();
            }
        });
        fragment.titleTextColor = a.c(source.getContext(), R.color.Gray_9);
    }

    @Override
    public void a() {
        PlanModeSelectDialogFragment fragment = this.target;
        if (fragment != null) {
            this.target = null;
            fragment.radioGroup = null;
            // Removing the listener stops clicks after unbinding from reaching the fragment.
            this.cancelView.setOnClickListener(null);
            this.cancelView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
