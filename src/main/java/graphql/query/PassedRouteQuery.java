/*
 * Sends one station id and reads back the station's name and the routes that pass it. The
 * variables carry only stationId, as a map and through a marshaller. responseFieldMapper nests its
 * readers the way the answer nests, building each Route inside StationRoutes inside Data, and
 * Data.marshaller writes the same tree back with the same constants. Every field is declared
 * optional, so the station object, its name and each route field may come back null.
 */
package graphql.query;

import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.internal.InputFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import tms.tw.publictransit.TaichungCityBus.data.api.GraphqlOperation;

/**
 * The GraphQL query of the routes that pass a station (the station of a stop, told by the stop's
 * id), each with the direction it heads and the estimate of its next bus there.
 */
public final class PassedRouteQuery extends GraphqlOperation<PassedRouteQuery.Data, PassedRouteQuery.Data> implements Query<PassedRouteQuery.Data, PassedRouteQuery.Data, Operation.Variables> {
    /**
     * The selection here must match the constants below field for field; stationRoutes takes the
     * single $stationId argument.
     */
    private static final String DOCUMENT = "query PassedRoute($stationId: Int!) { stationRoutes(stationId: $stationId) "
            + "{ stationName routes { routeId routeName destination goBack estimateTime scheduleTime } } }";
    private static final OperationName NAME = () -> "PassedRoute";
    /**
     * Declared optional, so the answer may hold null here; Data then holds null, and its
     * marshaller writes null back.
     */
    private static final ResponseField STATION_ROUTES = ResponseField.forObject("stationRoutes", "stationRoutes",
            Collections.singletonMap("stationId", Collections.singletonMap("kind", "Variable")), true, Collections.emptyList());
    private static final ResponseField STATION_NAME = ResponseField.forString("stationName", "stationName", null, true, Collections.emptyList());
    private static final ResponseField ROUTES = ResponseField.forList("routes", "routes", null, true, Collections.emptyList());
    private static final ResponseField ROUTE_ID = ResponseField.forInt("routeId", "routeId", null, true, Collections.emptyList());
    private static final ResponseField ROUTE_NAME = ResponseField.forString("routeName", "routeName", null, true, Collections.emptyList());
    private static final ResponseField DESTINATION = ResponseField.forString("destination", "destination", null, true, Collections.emptyList());
    private static final ResponseField GO_BACK = ResponseField.forInt("goBack", "goBack", null, true, Collections.emptyList());
    private static final ResponseField ESTIMATE_TIME = ResponseField.forInt("estimateTime", "estimateTime", null, true, Collections.emptyList());
    private static final ResponseField SCHEDULE_TIME = ResponseField.forString("scheduleTime", "scheduleTime", null, true, Collections.emptyList());

    private final Operation.Variables variables;

    /**
     * stationId goes out unchanged as the only variable, under the same name in valueMap and in
     * the marshaller.
     */
    public PassedRouteQuery(int stationId) {
        variables = new Operation.Variables() {
            @Override
            public Map<String, Object> valueMap() {
                return Collections.singletonMap("stationId", stationId);
            }

            @Override
            public InputFieldMarshaller marshaller() {
                return writer -> writer.writeInt("stationId", stationId);
            }
        };
    }

    /** A route at the station: its direction's destination and the minutes of its next bus (-3 over, -1 none). */
    public static final class Route {
        /**
         * Boxed, as the reader hands them over; each getter below unboxes its value to int.
         */
        private final Integer routeId, goBack, estimateTime;
        private final String routeName, destination, scheduleTime;

        Route(Integer routeId, String routeName, String destination, Integer goBack, Integer estimateTime, String scheduleTime) {
            this.routeId = routeId;
            this.routeName = routeName;
            this.destination = destination;
            this.goBack = goBack;
            this.estimateTime = estimateTime;
            this.scheduleTime = scheduleTime;
        }

        public int getRouteId() { return routeId; }

        public String getRouteName() { return routeName; }

        public String getDestination() { return destination; }

        public int getGoBack() { return goBack; }

        public int getEstimateTime() { return estimateTime; }

        public String getScheduleTime() { return scheduleTime; }
    }

    public static final class StationRoutes {
        private final String stationName;
        private final List<Route> routes;

        StationRoutes(String stationName, List<Route> routes) {
            this.stationName = stationName;
            // A missing routes list becomes an empty list, so getRoutes never returns null and
            // callers can loop over it directly.
            this.routes = routes == null ? Collections.emptyList() : routes;
        }

        public String getStationName() { return stationName; }

        public List<Route> getRoutes() { return routes; }
    }

    /**
     * Wraps the stationRoutes object, which may be null because the field is optional.
     */
    public static final class Data implements Operation.Data {
        private final StationRoutes stationRoutes;

        Data(StationRoutes stationRoutes) {
            this.stationRoutes = stationRoutes;
        }

        public StationRoutes getStationRoutes() { return stationRoutes; }

        @Override
        public ResponseFieldMarshaller marshaller() {
            // A null stationRoutes is written as a null object. Otherwise the name and each route
            // are written with the same constants the mapper reads, so writing and reading back
            // gives the same values.
            return writer -> writer.writeObject(STATION_ROUTES, stationRoutes == null ? null : w -> {
                w.writeString(STATION_NAME, stationRoutes.stationName);
                w.writeList(ROUTES, stationRoutes.routes, (com.apollographql.apollo.api.internal.ResponseWriter.ListWriter<Route>) (items, listWriter) -> {
                    for (Route r : items) listWriter.writeObject(rw -> {
                        // Route fields are written in the order of the query document.
                        rw.writeInt(ROUTE_ID, r.routeId);
                        rw.writeString(ROUTE_NAME, r.routeName);
                        rw.writeString(DESTINATION, r.destination);
                        rw.writeInt(GO_BACK, r.goBack);
                        rw.writeInt(ESTIMATE_TIME, r.estimateTime);
                        rw.writeString(SCHEDULE_TIME, r.scheduleTime);
                    });
                });
            });
        }
    }

    @Override public String queryDocument() { return DOCUMENT; }

    @Override public Operation.Variables variables() { return variables; }

    @Override
    public ResponseFieldMapper<Data> responseFieldMapper() {
        // The readers nest as the answer does: the station object, then its routes list, then each
        // route object. Within a route the fields are read in the document's order, which is also
        // the Route constructor's parameter order.
        return reader -> new Data(reader.readObject(STATION_ROUTES, (ResponseReader.ObjectReader<StationRoutes>) s ->
                new StationRoutes(s.readString(STATION_NAME), s.readList(ROUTES, (ResponseReader.ListReader<Route>) item ->
                        item.readObject((ResponseReader.ObjectReader<Route>) r -> new Route(r.readInt(ROUTE_ID),
                                r.readString(ROUTE_NAME), r.readString(DESTINATION), r.readInt(GO_BACK),
                                r.readInt(ESTIMATE_TIME), r.readString(SCHEDULE_TIME)))))));
    }

    /**
     * Data is returned unchanged; no wrapping type is used.
     */
    @Override public Data wrapData(Data data) { return data; }

    @Override public OperationName name() { return NAME; }

}
