package maxwin.com.busapp.activity.routesearch;

import tms.tw.publictransit.TaichungCityBus.data.repository.RouteRepository;

/** Hands the repository's route list (all routes, or the taxi-bus routes only) to the attached view. */
public class RouteSearchPresenterImpl implements RouteSearchPresenter {
    private final RouteRepository repository;
    /**
     * When true, only taxi-bus routes are loaded. The one-argument constructor gives false.
     */
    private final boolean taxiBusOnly;
    private RouteSearchView view;

    public RouteSearchPresenterImpl(RouteRepository repository) {
        this(repository, false);
    }

    public RouteSearchPresenterImpl(RouteRepository repository, boolean taxiBusOnly) {
        this.repository = repository;
        this.taxiBusOnly = taxiBusOnly;
    }

    @Override
    public void attachView(RouteSearchView view) {
        // Only one view is held at a time. Attaching replaces the previous one.
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void loadRoutes() {
        // A view detached before the routes arrive gets nothing.
        repository.loadRoutes(taxiBusOnly, routes -> {
            if (view != null) view.onRoutesLoaded(routes);
        });
    }
}
