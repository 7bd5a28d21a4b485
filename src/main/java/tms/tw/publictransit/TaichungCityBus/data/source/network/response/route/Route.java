package tms.tw.publictransit.TaichungCityBus.data.source.network.response.route;

/**
 * A route of the fare list (the server's /fare-routes): its ends, its provider, its kind ("0" city,
 * "1" coach) and whether both directions' stops may be offered for one trip.
 */
public class Route {
    /**
     * With no constructor or setters, these stay null, and switchable stays false, unless
     * something fills them by reflection.
     */
    private String routeId, routeName, departure, destination, providerId, type;
    private boolean switchable;

    public String getRouteId() { return routeId; }

    public String getRouteName() { return routeName; }

    public String getDeparture() { return departure; }

    public String getDestination() { return destination; }

    public String getProviderId() { return providerId; }

    /**
     * A string, so compare it with "0" or "1", not with numbers.
     */
    public String getType() { return type; }

    public boolean isDirectionSwitchable() { return switchable; }
}
