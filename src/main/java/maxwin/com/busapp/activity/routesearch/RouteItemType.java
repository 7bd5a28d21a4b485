package maxwin.com.busapp.activity.routesearch;

/** The two row styles of the route lists: a plain route, and a route of an event (the lantern festival). */
public enum RouteItemType {
    NORMAL,
    /**
     * A route of an event, shown in its own row style.
     */
    ACTIVITY
}
