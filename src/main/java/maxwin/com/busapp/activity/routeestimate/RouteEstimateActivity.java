package maxwin.com.busapp.activity.routeestimate;

import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import tms.tw.publictransit.TaichungCityBus.BaseActivity;
import tms.tw.publictransit.TaichungCityBus.R;

/**
 * A route's estimates in its two directions. Started with the extras routeId, routeName(_en),
 * go(_en), back(_en) and optionally go_back, selectedPage, selectedItem.
 */
public class RouteEstimateActivity extends BaseActivity {
    Toolbar toolbar;
    ProgressBar progressBar;
    TabLayout tabLayout;
    ViewPager2 viewPager;
    String taxiBusHint;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_route_estimate;
    }
}
