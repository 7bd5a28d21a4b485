package tms.tw.publictransit.TaichungCityBus.model.data;

import transit.route.model.Direction;

/**
 * A stop of a route in one direction with its estimate, and the marks the route screen shows on
 * it (favourite, boarding alarm, get-off notification, transfers). Its id is the stop's id (StopID),
 * which also tells the station to the passed-routes query.
 */
public class RouteStation {
    private final int routeId;
    /**
     * Null for stops built from the estimate rows.
     */
    private final RouteInfo route;
    private final Direction direction;
    /**
     * From the estimate rows this is the 0-based row position within the direction.
     */
    private final int stopSequence;
    private final int stopId;
    private final GeoPoint stop;
    private final BusEstimate estimate;
    private final boolean mrt, hsr, iBike1, iBike2;
    /**
     * All false until setMarks is called. Unlike the other fields, these may change after
     * construction.
     */
    private boolean favorite, alarm, notification;

    /** route may be null where the request names no route; stopSequence orders the stops. */
    public RouteStation(int routeId, RouteInfo route, Direction direction, int stopSequence, int stopId,
                        GeoPoint stop, BusEstimate estimate, boolean mrt, boolean hsr, boolean iBike1, boolean iBike2) {
        this.routeId = routeId;
        this.route = route;
        this.direction = direction;
        this.stopSequence = stopSequence;
        this.stopId = stopId;
        this.stop = stop;
        this.estimate = estimate;
        this.mrt = mrt;
        this.hsr = hsr;
        this.iBike1 = iBike1;
        this.iBike2 = iBike2;
    }

    /**
     * Both this and getStationId return StopID, so the station is identified by the stop's id.
     */
    public int getId() { return stopId; }

    public int getStationId() { return stopId; }

    public int getRouteId() { return routeId; }

    public RouteInfo getRoute() { return route; }

    public Direction getDirection() { return direction; }

    public int getStopSequence() { return stopSequence; }

    public GeoPoint getStop() { return stop; }

    public BusEstimate getEstimate() { return estimate; }

    public boolean isFavorite() { return favorite; }

    public boolean hasAlarm() { return alarm; }

    public boolean hasNotification() { return notification; }

    /** A rail station stands by the stop (the estimate request's IconType 1). */
    public boolean hasMrt() { return mrt; }

    /** The high-speed-rail station stands by the stop (the estimate request's Hsr). */
    public boolean hasHsr() { return hsr; }

    /** A public-bike station of the first kind stands by the stop (IBike1). */
    public boolean hasIBike1() { return iBike1; }

    /** A public-bike station of the second kind stands by the stop (IBike2). */
    public boolean hasIBike2() { return iBike2; }

    public void setMarks(boolean favorite, boolean alarm, boolean notification) {
        this.favorite = favorite;
        this.alarm = alarm;
        this.notification = notification;
    }
}
