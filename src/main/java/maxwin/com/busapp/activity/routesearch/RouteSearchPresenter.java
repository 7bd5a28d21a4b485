package maxwin.com.busapp.activity.routesearch;

/** Loads the route list of a route search screen. */
public interface RouteSearchPresenter {
    void attachView(RouteSearchView view);

    void detachView();

    /**
     * The routes reach the view through onRoutesLoaded.
     */
    void loadRoutes();
}
