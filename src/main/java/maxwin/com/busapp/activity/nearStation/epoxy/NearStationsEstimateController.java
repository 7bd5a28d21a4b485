/*
 * Turns the list of route stations near a place into Epoxy models for a two-column grid.
 * buildModels groups stations by route id and orders the groups. It keeps the lowest-sequence stop
 * of each direction per route and pads single-direction routes with a null, so each route fills
 * one row. It then adds one NearStationEstimateModel per entry. An empty list yields a single
 * full-width EmptyModel instead.
 */
package maxwin.com.busapp.activity.nearStation.epoxy;

import com.airbnb.epoxy.TypedEpoxyController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tms.tw.publictransit.TaichungCityBus.base.epoxy.EmptyModel;
import tms.tw.publictransit.TaichungCityBus.model.data.BusEstimate;
import tms.tw.publictransit.TaichungCityBus.model.data.RouteStation;

import transit.route.model.Direction;

public class NearStationsEstimateController extends TypedEpoxyController<List<RouteStation>> {

    /**
     * Both direction comparators order stops by ascending stop sequence; for example, sequences 7
     * and 3 sort as 3 then 7.
     */
    static int compareGoStationsBySequence(RouteStation o1, RouteStation o2) {
        return o1.getStopSequence() - o2.getStopSequence();
    }

    static int compareBackStationsBySequence(RouteStation o1, RouteStation o2) {
        return o1.getStopSequence() - o2.getStopSequence();
    }

    /**
     * Groups are never empty, since groupRouteStationByRouteID creates each one on its first
     * station. They are ordered by the stop sequence of that first station in source order.
     */
    static int compareGroupsBySequence(List<RouteStation> o1, List<RouteStation> o2) {
        return o1.get(0).getStopSequence() - o2.get(0).getStopSequence();
    }

    // Keeps only the first stop (by sequence) of each direction.
    private List<RouteStation> filterRouteStationBySameRouteDirection(List<RouteStation> source) {
        List<RouteStation> goDirection = new ArrayList<>();
        List<RouteStation> backDirection = new ArrayList<>();
        List<RouteStation> results = new ArrayList<>();


        for (RouteStation rs : source) {
            // Every direction other than GO goes to the back list.
            if (rs.getDirection() == Direction.GO) {
                goDirection.add(rs);
            } else {
                backDirection.add(rs);
            }
        }

        if (!goDirection.isEmpty()) {
            Collections.sort(goDirection, NearStationsEstimateController::compareGoStationsBySequence);
            results.add(goDirection.get(0));
        }
        if (!backDirection.isEmpty()) {
            Collections.sort(backDirection, NearStationsEstimateController::compareBackStationsBySequence);
            results.add(backDirection.get(0));
        }
        return results;
    }

    private Map<Integer, List<RouteStation>> groupRouteStationByRouteID(List<RouteStation> source) {
        // HashMap order is undefined, which is why buildModels sorts the groups afterwards.
        Map<Integer, List<RouteStation>> groups = new HashMap<>();
        for (RouteStation rs : source) {
            List<RouteStation> group;
            if ((group = groups.get(rs.getRouteId())) == null) {
                group = new ArrayList<>();
                groups.put(rs.getRouteId(), group);
            }
            group.add(rs);
        }
        return groups;
    }

    @Override
    protected void buildModels(List<RouteStation> data) {
        // With no stations, one EmptyModel with id -1 spans both columns.
        if (data.isEmpty()) {
            EmptyModel emptyModel = new EmptyModel();
            emptyModel.spanSizeOverride((totalSpanCount, position, itemCount) -> 2);
            emptyModel.id(-1L);
            this.add(emptyModel);
            return;
        }
        Map<Integer, List<RouteStation>> groups = groupRouteStationByRouteID(data);
        List<List<RouteStation>> groupsList = new ArrayList<>(groups.values());
        Collections.sort(groupsList, NearStationsEstimateController::compareGroupsBySequence);
        List<RouteStation> originalData = new ArrayList<>();

        for (List<RouteStation> group : groupsList) {
            List<RouteStation> process = filterRouteStationBySameRouteDirection(group);
            // Pad a single direction so every route fills one row of the two-column grid.
            if (process.size() == 1) {
                process.add(null);
            }
            originalData.addAll(process);
        }

        // Nulls sit only at odd indexes, because each route adds two entries with a real stop
        // first. Routes X (GO only) then Y give [X, null, Y go, Y back], so the padding cell at i
        // = 1 gets id -1. Padding ids are therefore negative and distinct.
        for (int i = 0; i < originalData.size(); i++) {
            RouteStation routeStation = originalData.get(i);
            if (routeStation == null) {
                NearStationEstimateModel_ dummy = new NearStationEstimateModel_();
                dummy.id(-i);
                this.add(dummy);
                continue;
            }
            BusEstimate estimate = routeStation.getEstimate();
            // Only the first arrival is passed on; a missing estimate, a null arrival list or an
            // empty list gives null.
            BusEstimate.BusArrival estimateItem = (estimate == null || estimate.getArrivals() == null || estimate.getArrivals().isEmpty() ?
                    null : estimate.getArrivals().get(0));
            NearStationEstimateModel_ groupModel = new NearStationEstimateModel_();
            // The id joins route id, station id and direction with dashes; for example, route 12
            // at station 300 becomes "12-300-" followed by the direction's string form.
            groupModel.id(routeStation.getRouteId() + "-" + routeStation.getStationId() + "-" + routeStation.getDirection());
            groupModel.routeStation(routeStation);
            groupModel.estimate(estimate);
            groupModel.estimateItem(estimateItem);
            this.add(groupModel);
        }
    }
}
