package maxwin.com.busapp.activity.home;

/** A favourite stop of the home page's attention list with its live estimate. */
public class AttentionItem {
    /** The stop, its route and where the route heads, in both languages. */
    public static class RouteStop {
        /**
         * The Zh and En forms are kept side by side so the view can pick by language.
         */
        private final String stopNameZh, stopNameEn, destinationZh, destinationEn, routeNameZh, routeNameEn;

        public RouteStop(String stopNameZh, String stopNameEn, String destinationZh, String destinationEn,
                         String routeNameZh, String routeNameEn) {
            this.stopNameZh = stopNameZh;
            this.stopNameEn = stopNameEn;
            this.destinationZh = destinationZh;
            this.destinationEn = destinationEn;
            this.routeNameZh = routeNameZh;
            this.routeNameEn = routeNameEn;
        }

        public String getStopNameZh() { return stopNameZh; }

        public String getStopNameEn() { return stopNameEn; }

        public String getDestinationZh() { return destinationZh; }

        public String getDestinationEn() { return destinationEn; }

        public String getRouteNameZh() { return routeNameZh; }

        public String getRouteNameEn() { return routeNameEn; }
    }

    RouteStop routeStop;
    /**
     * The FavoriteStop's id, which openFavoriteStop looks up.
     */
    int favoriteId;
    /** No estimate could be had (server unreachable, stop unknown). */
    boolean estimateUnavailable = true;
    /** Minutes until the coming bus (status 0). */
    int estimateTime;
    /** 0 a bus is coming, 1 not departed yet (plannedTime), 3 service over for the day. */
    int stopStatus;
    /**
     * The planned time from the estimate row, which matters when stopStatus is 1.
     */
    String plannedTime = "";
    /**
     * Left empty when the schedule has no LastBus.
     */
    String lastBusTime = "";
    boolean isLastBus;
    String serviceNote = "";
    String busPlate = "";
    String busType = "";
    /**
     * True only when the schedule's Accessible is "1".
     */
    boolean busAccessible;
    /** Minutes until the bus after the coming one; -3 when there is none. */
    int nextShiftMinutes = -3;
}
