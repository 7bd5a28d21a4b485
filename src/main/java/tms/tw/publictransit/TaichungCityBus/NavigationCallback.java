package tms.tw.publictransit.TaichungCityBus;

import android.view.View;

import tms.tw.publictransit.TaichungCityBus.model.data.NearStation;
import tms.tw.publictransit.TaichungCityBus.model.data.RouteInfo;

/** What the newer screens' fragments ask of their host (NavActivity): titles, screens, keyboard. */
public interface NavigationCallback {
    boolean checkLocationPermission();

    void setActionBarTitleVisible(boolean visible);

    /**
     * Takes a colour resource id, not a packed colour value.
     */
    void setActionBarColor(int colorRes);

    /**
     * Takes a drawable resource id.
     */
    void setActionBarBackground(int drawableRes);

    void showTitle(String title);

    void startRouteEstimate(RouteInfo routeInfo);

    void showFavoriteStop();

    void showRouteSearch();

    /**
     * Same screen as showRouteSearch, opened with query as the search text.
     */
    void showRouteSearchWithQuery(String query);

    void showNearestStop();

    void showFare();

    void showMetro();

    void showNews();

    void showDirection();

    void showNearestStopMap();

    AppCallbacks getAppCallbacks();

    BusService getBusService();

    void hideKeyboard();

    /**
     * Opens the stations near the given one.
     */
    void openNearStations(NearStation nearStation);

    /** A touch outside a text field of this view hides the keyboard. */
    void setupUI(View view);
}
