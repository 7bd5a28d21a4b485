/*
 * Connects the taxi bus route estimate activity to its layout. The constructor finds the required
 * tab layout, pager and progress bar by id and stores them in the activity's fields. It uses the
 * older ViewPager class, where the other activity's binding uses ViewPager2. unbind clears the
 * three fields and throws if it is called again.
 */
package maxwin.com.busapp.activity.routeestimate;

import android.view.View;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import tms.tw.publictransit.TaichungCityBus.R;

public class TaxiBusRouteEstimateActivity_ViewBinding implements Unbinder {
    private TaxiBusRouteEstimateActivity target;

    public TaxiBusRouteEstimateActivity_ViewBinding(TaxiBusRouteEstimateActivity FLAG, View source) {
        this.target = FLAG;

        FLAG.tabLayout = Utils.findRequiredViewAsType(source, R.id.route_estimate_activity_tabLayout, "field 'tabLayout'", TabLayout.class);
        // The id is shared with the other activity's layout, but here it must be a ViewPager or
        // the cast fails.
        FLAG.viewPager = Utils.findRequiredViewAsType(source, R.id.route_estimate_activity_viewPager, "field 'viewPager'", ViewPager.class);
        FLAG.progressBar = Utils.findRequiredViewAsType(source, R.id.route_estimate_activity_progressbar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        TaxiBusRouteEstimateActivity FLAG = this.target;
        // target is cleared after this check, so a repeated unbind fails here instead of clearing
        // fields twice.
        if (FLAG == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        FLAG.tabLayout = null;
        FLAG.viewPager = null;
        FLAG.progressBar = null;
    }
}
