package tms.tw.publictransit.TaichungCityBus.model.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;

import tms.tw.publictransit.TaichungCityBus.vehicle.BusInfo;
import transit.route.model.Direction;

/** A route's stops in each direction with their estimates: the older estimate request's reply. */
public class Route {
    /**
     * The lists keep the rows' order, so an index in a list is the stop's place along that
     * direction.
     */
    private final Map<Direction, List<RouteStation>> stations = new EnumMap<>(Direction.class);

    /**
     * The rows of the estimate request (StopID, StopName, StopCoor, GoBack, IconType, ComeTime,
     * ComeTime2, CarID, CarType, Hsr, IBike1, IBike2), in their order along each direction. A bus
     * (CarID) is on its way to its row's stop and to the stops after it, so each stop's buses are
     * those listed at or before it, nearest first. Without live buses (withBuses false) every stop shows its timetable.
     */
    public static Route fromEstimates(int routeId, JSONArray rows, boolean withBuses, IntFunction<String> clockIn) {
        Route route = new Route();
        // The buses met so far in each direction, nearest to the current row first.
        Map<Direction, List<BusEstimate.BusArrival>> onTheRoad = new EnumMap<>(Direction.class);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            // Rows that are not objects are skipped and take no place in the order.
            if (row == null) continue;
            // A row without GoBack counts as 1.
            Direction direction = Direction.of(row.optInt("GoBack", 1));
            List<RouteStation> list = route.stations.computeIfAbsent(direction, d -> new ArrayList<>());
            List<BusEstimate.BusArrival> buses = onTheRoad.computeIfAbsent(direction, d -> new ArrayList<>());
            String carId = row.optString("CarID", "");
            // Added at the front because a bus listed at a later row is nearer to the stops after
            // it. Buses at rows 2 and 5 give stop 6 the list [bus5, bus2].
            if (withBuses && !carId.isEmpty()) buses.add(0, new BusEstimate.BusArrival(carId, null, BusInfo.of(row.optString("CarType"))));
            // A missing ComeTime reads as "null", which parse turns into null minutes.
            String comeTime = row.optString("ComeTime", "null");
            List<BusEstimate.BusArrival> arrivals = new ArrayList<>();
            for (BusEstimate.BusArrival bus : buses) {
                // Only the nearest bus gets this stop's minutes. The others keep null, and the
                // shared entries in buses are never changed.
                arrivals.add(arrivals.isEmpty() ? new BusEstimate.BusArrival(bus.busId, parse(comeTime), bus.busInfo) : bus);
            }
            BusEstimate estimate = new BusEstimate(comeTime, row.optString("ComeTime2", ""), arrivals, clockIn);
            // stopSequence is the 0-based position in this direction, counted over the object rows
            // only.
            list.add(new RouteStation(routeId, null, direction, list.size(), row.optInt("StopID"),
                    GeoPoint.of(row.optString("StopName"), row.optString("StopCoor", "")), estimate,
                    "1".equals(row.optString("IconType")), "1".equals(row.optString("Hsr")),
                    "1".equals(row.optString("IBike1")), "1".equals(row.optString("IBike2"))));
        }
        return route;
    }

    /**
     * Null when the text is not an integer, as with "null" or "".
     */
    private static Integer parse(String minutes) {
        try {
            return Integer.parseInt(minutes);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The stops of that direction in order; empty when the route has none there. */
    public List<RouteStation> getStations(Direction direction) {
        List<RouteStation> list = stations.get(direction);
        // The empty list is immutable. The non-empty one is the route's own list, not a copy.
        return list == null ? Collections.emptyList() : list;
    }
}
