package maxwin.com.busapp.activity.routesearch;

import java.util.List;

import tms.tw.publictransit.TaichungCityBus.room.BusRoute;

/** The lantern festival's routes: every row in the event's (ACTIVITY) style. */
public class LanternRouteAdapter extends RouteSearchAdapter {

    public LanternRouteAdapter(List<BusRoute> data) {
        super(data);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row returns ACTIVITY's ordinal, whatever the route, so all rows share the event's
        // view type.
        return RouteItemType.ACTIVITY.ordinal();
    }
}
