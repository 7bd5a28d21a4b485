package bus.data.model;

/**
 * A stop of a route, as the nearby-stop request (and the estimate request) gives it: the route and
 * its direction, the stop and its place, the arrival estimate and the distance from where was asked.
 */
public class NearbyStop {
    /**
     * goBack tells the direction. The stops of one route that share a goBack form one direction's
     * line.
     */
    public final int routeId, goBack, stopId;
    public final String routeName, stopName, destination;
    public final double lat, lng;
    /** Minutes until the next bus; -3 when the service is over, -1 when there is no estimate. */
    public final int estimate;
    /** The clock time of the first bus when there is no estimate yet ("" when none). */
    public final String scheduleTime;
    /** Metres from the asked position (0 for the estimate request). */
    public final double distance;

    /**
     * The arguments do not follow the field order. routeName comes second, between routeId and
     * goBack, and distance comes last.
     */
    public NearbyStop(int routeId, String routeName, int goBack, int stopId, String stopName, String destination,
                      double lat, double lng, int estimate, String scheduleTime, double distance) {
        this.routeId = routeId;
        this.routeName = routeName;
        this.goBack = goBack;
        this.stopId = stopId;
        this.stopName = stopName;
        this.destination = destination;
        this.lat = lat;
        this.lng = lng;
        this.estimate = estimate;
        this.scheduleTime = scheduleTime;
        this.distance = distance;
    }
}
