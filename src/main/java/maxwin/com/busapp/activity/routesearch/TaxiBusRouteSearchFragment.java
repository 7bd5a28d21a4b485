package maxwin.com.busapp.activity.routesearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.data.repository.RouteRepository;
import tms.tw.publictransit.TaichungCityBus.room.BusRoute;

/**
 * The route search over the taxi-bus routes only (those the server names as taxi buses); a route
 * opens the taxi bus's estimate screen with the extras that the route search gives.
 */
public class TaxiBusRouteSearchFragment extends RouteSearchFragment {
    /** Started by its name: the route-estimate screens hold this activity. */
    static final String TAXI_BUS_ROUTE_ESTIMATE = "maxwin.com.busapp.activity.routeestimate.TaxiBusRouteEstimateActivity";

    public TaxiBusRouteSearchFragment() {
        presenter = new RouteSearchPresenterImpl(RouteRepository.getInstance(), true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The title shown while no query is typed.
        title = getString(R.string.nav_taxi_bus);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void openRouteEstimate(BusRoute route) {
        Intent intent = new Intent().setClassName(requireContext(), TAXI_BUS_ROUTE_ESTIMATE);
        intent.putExtra("routeId", Integer.parseInt(route.getRouteId()));
        intent.putExtra("routeName", route.getRouteName());
        intent.putExtra("routeName_en", route.getRouteNameEn());
        intent.putExtra("go", route.getGo());
        intent.putExtra("go_en", route.getGoEn());
        intent.putExtra("back", route.getBack());
        intent.putExtra("back_en", route.getBackEn());
        startActivity(intent);
    }
}
