/*
 * Shows a taxi-bus route's timetable times in tabs, one for each direction that has stations.
 * onCreate sets the titles, reads the localized direction names from the intent and sends one
 * estimate request. ApiConnectFinish builds the Route from the JSON array and collects the
 * non-empty directions. Only then does it install the pager adapter, whose pages read those shared
 * route and directions fields.
 */
package maxwin.com.busapp.activity.routeestimate;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import maxwin.com.busapp.activity.routeestimate.epoxy.RouteEstimateEpoxyController;

import tms.tw.publictransit.TaichungCityBus.ApiConnectInterFace;
import tms.tw.publictransit.TaichungCityBus.ApiConnectModule;
import tms.tw.publictransit.TaichungCityBus.ApiResponseData;
import tms.tw.publictransit.TaichungCityBus.BaseActivity;
import tms.tw.publictransit.TaichungCityBus.MainModule;
import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.model.data.Route;
import transit.route.model.Direction;

/**
 * A taxi-bus route (started with RouteEstimateActivity's extras): no bus of it reports its place,
 * so each direction's stops show only their timetable times, from the older estimate request.
 */
public class TaxiBusRouteEstimateActivity extends BaseActivity implements ApiConnectInterFace {
    TabLayout tabLayout;
    ViewPager viewPager;
    ProgressBar progressBar;

    private String goName, backName;
    private Route route;
    private final List<Direction> directions = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_taxi_bus_route_estimate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar(RouteEstimateActivity.localized(getIntent(), "routeName"));
        getSupportActionBar().setSubtitle(R.string.routeSearchTaxi_only_timetable_available_currently);
        goName = RouteEstimateActivity.localized(getIntent(), "go");
        backName = RouteEstimateActivity.localized(getIntent(), "back");
        // Asks for estimates of the intent's routeId (0 if absent), with "0" and the app's
        // language as the other URL arguments. The answer comes back as a JSONArray to
        // ApiConnectFinish through this listener.
        new ApiConnectModule(this).ConnectGet(ApiConnectModule.Msg_EstimateTime, String.format(MainModule.EstimateTimeUrlFromJNI(),
                getIntent().getIntExtra("routeId", 0), "0", RouteEstimateActivity.language()),
                "", ApiConnectModule.Default_Timeout, ApiConnectModule.JSONArray, this, false);
    }

    @Override
    public void ApiConnectFinish(int what, ApiResponseData data) {
        // The bar is hidden before any check, so it also goes away when the request fails.
        progressBar.setVisibility(View.GONE);
        boolean ok = ApiConnectModule.Msg_SUCCESS.equals(data.Response_Status);
        // A failed request toasts a network error, and a successful but empty array toasts
        // no-data. In either case no adapter is set and the pager stays empty.
        if (!ok || data.Response_J.length() == 0) {
            Toast.makeText(this, ok ? R.string.NoData : R.string.Network_is_abnormal, Toast.LENGTH_SHORT).show();
            return;
        }
        route = Route.fromEstimates(getIntent().getIntExtra("routeId", 0), data.Response_J, false, RouteEstimateActivity::clockIn);
        // Keeps Direction.values() order but skips stationless directions. For example, a route
        // whose back direction has no stations gets a single tab, so tab positions index
        // directions and not the enum.
        for (Direction direction : Direction.values()) if (!route.getStations(direction).isEmpty()) directions.add(direction);
        viewPager.setAdapter(new Pages());
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void ApiConnectMain(int what, ApiResponseData data) {
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return directions.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Fills to_where with the direction's destination, which RouteEstimateActivity works
            // out from the intent's names and the route.
            return getString(R.string.to_where, RouteEstimateActivity.destination(directions.get(position), goName, backName, route));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView list = new RecyclerView(container.getContext());
            list.setLayoutManager(new LinearLayoutManager(container.getContext()));
            // Each page gets a fresh list and an Epoxy controller for its direction, fed the whole
            // route. Nothing is cached, so a page the pager recreates rebuilds its rows.
            RouteEstimateEpoxyController controller = new RouteEstimateEpoxyController(directions.get(position), null);
            list.setAdapter(controller.getAdapter());
            controller.setData(route);
            container.addView(list);
            return list;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the list view itself as the page object, which is why it can
            // be removed directly here and why isViewFromObject compares by identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
