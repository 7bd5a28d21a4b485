package maxwin.com.busapp.activity.routesearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import maxwin.com.busapp.activity.routeestimate.TaxiBusRouteEstimateActivity;

import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.data.repository.RouteRepository;

/**
 * The route search over the taxi-bus routes only (those the server names as taxi buses); a route
 * opens the taxi bus's estimate screen with the extras that the route search gives.
 */
public class TaxiBusRouteSearchFragment extends RouteSearchFragment {
    public TaxiBusRouteSearchFragment() {
        // true makes the repository give the taxi-bus routes only.
        presenter = new RouteSearchPresenterImpl(RouteRepository.getInstance(), true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The title shown while no query is typed.
        title = getString(R.string.nav_taxi_bus);
        // title is set after the binding's default and before the base class's onViewCreated.
        super.onViewCreated(view, savedInstanceState);
    }

    /** A route opens the taxi bus's estimate screen instead, with the same extras. */
    @Override
    public void startActivity(Intent intent) {
        // setClass keeps the intent's extras and changes only its target. This applies to every
        // startActivity of this fragment.
        super.startActivity(intent.setClass(requireContext(), TaxiBusRouteEstimateActivity.class));
    }
}
