package data.transit.route.model;

/** A route as the route lists give it: id, name and its two ends. */
public class RouteItem {
    /**
     * routeId is kept as a string here, while the stop models carry int ids.
     */
    private final String routeId, name, departure, destination;

    public RouteItem(String routeId, String name, String departure, String destination) {
        this.routeId = routeId;
        this.name = name;
        this.departure = departure;
        this.destination = destination;
    }

    public String getRouteId() { return routeId; }

    public String getName() { return name; }

    public String getDeparture() { return departure; }

    public String getDestination() { return destination; }
}
