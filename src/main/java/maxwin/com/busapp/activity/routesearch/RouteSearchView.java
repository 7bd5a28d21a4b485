package maxwin.com.busapp.activity.routesearch;

import java.util.List;

import tms.tw.publictransit.TaichungCityBus.room.BusRoute;

/** The route search screens as their presenter sees them. */
public interface RouteSearchView {
    /** Shows the typed query as the title (the screen's own title when it is empty). */
    void updateTitle(String title);

    /**
     * Called with the presenter's routes, only while this view is attached.
     */
    void onRoutesLoaded(List<BusRoute> routes);
}
