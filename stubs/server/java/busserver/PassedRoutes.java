/*
 * Stand-in for the bus-information server: the GraphQL operation PassedRoute (Graphql.java), the
 * routes that pass the station of a stop, as the older /crossRoutes gives them for a stop name.
 */
package busserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PassedRoutes {
    private PassedRoutes() {
    }

    /**
     * {stationName, routes: [{routeId, routeName, destination, goBack, estimateTime, scheduleTime}]}
     * for the place of the stop with that StopID: every route and direction stopping there, with the
     * minutes until its next bus by the timetable and the server's clock (now, minute of the day) (-3 service over, -1 not yet,
     * then scheduleTime is the first pass); null when no stop has that id.
     */
    static Map<String, Object> answer(Data data, int stopId, double now) {
        Data.Stop stop = null;
        for (Data.Stop s : data.stops) if (s.id.equals(String.valueOf(stopId))) stop = s;
        if (stop == null) return null;
        List<Object> routes = new ArrayList<>();
        for (Data.Stop s : data.stops) {
            if (s.place != stop.place) continue;
            String[] estimate = Data.estimate(s, now);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("routeId", Integer.parseInt(s.route.id));
            r.put("routeName", s.route.zh);
            r.put("destination", s.route.to(s.goBack, false));
            r.put("goBack", s.goBack);
            r.put("estimateTime", estimate[0].equals("null") ? -1 : Integer.parseInt(estimate[0]));
            r.put("scheduleTime", estimate[1]);
            routes.add(r);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("stationName", stop.place.zh);
        answer.put("routes", routes);
        return answer;
    }
}
