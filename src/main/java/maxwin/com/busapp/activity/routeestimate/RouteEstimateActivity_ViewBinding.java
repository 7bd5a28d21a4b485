/*
 * Connects the route estimate activity to its layout. The constructor finds the toolbar, progress
 * bar, tab layout and pager in the given root view by id, casts each to its type and stores it in
 * the activity's field, then reads the taxi-only timetable hint from resources. unbind clears the
 * four view fields and can run only once.
 */
package maxwin.com.busapp.activity.routeestimate;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import tms.tw.publictransit.TaichungCityBus.R;

public class RouteEstimateActivity_ViewBinding implements Unbinder {
    private maxwin.com.busapp.activity.routeestimate.RouteEstimateActivity target;

    public RouteEstimateActivity_ViewBinding(RouteEstimateActivity target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another type throws, and the quoted
        // field name goes into the error message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.route_estimate_activity_toolbar, "field 'toolbar'", Toolbar.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.route_estimate_activity_progressbar, "field 'progressBar'", ProgressBar.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.route_estimate_activity_tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.route_estimate_activity_viewPager, "field 'viewPager'", ViewPager2.class);

        Context context = source.getContext();
        // The hint is read through the source view's context, so its language follows that
        // context's resources.
        target.taxiBusHint = context.getResources().getString(R.string.routeSearchTaxi_only_timetable_available_currently);
    }

    @Override
    public void unbind() {
        maxwin.com.busapp.activity.routeestimate.RouteEstimateActivity target = this.target;
        // target is cleared before the fields, so a second unbind finds null and throws instead of
        // clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the view references are reset; taxiBusHint keeps its string.
        target.toolbar = null;
        target.progressBar = null;
        target.tabLayout = null;
        target.viewPager = null;
    }
}
