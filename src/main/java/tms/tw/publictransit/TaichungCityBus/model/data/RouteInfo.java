package tms.tw.publictransit.TaichungCityBus.model.data;

import transit.route.model.Direction;

import tms.tw.publictransit.TaichungCityBus.BusApplication;

/**
 * A bus route: its id and name, and its two ends in both languages (the go direction heads for
 * the destination, the back direction for the departure).
 */
public class RouteInfo {
    private final int routeId;
    private final String name, nameEn, departure, departureEn, destination, destinationEn;

    public RouteInfo(int routeId, String name, String nameEn, String departure, String departureEn,
                     String destination, String destinationEn) {
        this.routeId = routeId;
        this.name = name;
        this.nameEn = nameEn;
        this.departure = departure;
        this.departureEn = departureEn;
        this.destination = destination;
        this.destinationEn = destinationEn;
    }

    private static boolean english() {
        // Chinese unless the locale helper exists and reports "en". Before the helper is set, the
        // Chinese names are shown.
        return BusApplication.localeHelper != null && "en".equals(BusApplication.localeHelper.getLanguage());
    }

    public int getRouteId() { return routeId; }

    /** The route's name in the app's language. */
    public String getRouteName() { return english() ? nameEn : name; }

    public String getName() { return getRouteName(); }

    /** Where the bus heads in that direction, in the app's language. */
    public String getDestination(Direction direction) {
        // Any direction other than GO counts as back and heads for the departure end.
        return direction == Direction.GO ? (english() ? destinationEn : destination) : (english() ? departureEn : departure);
    }

    /** The name of the go tab, seen from that direction. */
    public String getGoName(Direction direction) { return getDestination(direction); }

    /** The name of the back tab, seen from that direction. */
    public String getBackName(Direction direction) {
        // The back tab is named by the other direction's destination. From GO it shows the
        // departure, from BACK the destination.
        return getDestination(direction == Direction.GO ? Direction.BACK : Direction.GO);
    }

    /** A stop of the route, with its place. */
    public static class Stop {
        private final Point point;
        private final String label;

        public Stop(Point point, String label) {
            this.point = point;
            this.label = label;
        }

        public Point getPoint() { return point; }

        public String getLabel() { return label; }
    }

    public static class Point {
        private final double lat, lng;

        public Point(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }

        public double getLat() { return lat; }

        public double getLng() { return lng; }
    }

    /** A bus company that runs the route. */
    public static class ProviderItem {
        private final String name, telephone;

        public ProviderItem(String name, String telephone) {
            this.name = name;
            this.telephone = telephone;
        }

        public String getName() { return name; }

        public String getTelephone() { return telephone; }
    }

    /** A stop of the route in one direction (goBack 1 or 2), at its place in that direction, at a station. */
    public static class StopItem {
        /**
         * There are no setters here: Gson fills these fields by name from the route-stops reply.
         * An absent field stays 0 or null.
         */
        private int stopId, goBack, sequence;
        private Station station;

        public int getStopId() { return stopId; }

        public int getGoBack() { return goBack; }

        public int getSequence() { return sequence; }

        public Station getStation() { return station; }

        /** The place where the stops of all routes and directions stand. */
        public static class Station {
            private String id, name;

            public String getId() { return id; }

            public String getName() { return name; }
        }
    }
}
