/*
 * Builds the request for the live estimates of a list of favourite stops and turns the answer back
 * into objects. The constructor turns each FavoriteStop into a key of route id, stop id and
 * direction, which the variables give both as a map and through a marshaller. responseFieldMapper
 * reads the answered list through Estimate.read into Data, and Data.marshaller writes the same
 * shape back out with the same ResponseField constants. A field added to the query document
 * therefore needs its constant, its read and its write kept in step.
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
import com.apollographql.apollo.api.internal.ResponseWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tms.tw.publictransit.TaichungCityBus.data.api.GraphqlOperation;
import tms.tw.publictransit.TaichungCityBus.room.FavoriteStop;

/**
 * The GraphQL query of the live estimates of favourite stops, each named by route, stop and
 * direction. An estimate tells its state by four flags: the day's service is over (first), only
 * the first bus's timetable time is known (second, statusText holds it), the next bus is
 * approaching (third), no bus is on its way (fourth); buses holds the minutes of the next one or
 * two buses.
 */
public final class FavoriteStopEstimateQuery extends GraphqlOperation<FavoriteStopEstimateQuery.Data, FavoriteStopEstimateQuery.Data> implements Query<FavoriteStopEstimateQuery.Data, FavoriteStopEstimateQuery.Data, Operation.Variables> {
    /**
     * The fields selected here are the ones the ResponseField constants below name, and the two
     * must match one for one; the list takes its stops from the $stops variable.
     */
    private static final String DOCUMENT = "query FavoriteStopEstimate($stops: [StopKey!]!) { favoriteStopEstimates(stops: $stops) "
            + "{ routeId stopId direction statusText firstFlag secondFlag thirdFlag fourthFlag buses { eta } } }";
    private static final OperationName NAME = () -> "FavoriteStopEstimate";
    /**
     * The entries of this list are objects, each read through Estimate.read and written through
     * Estimate.marshaller.
     */
    private static final ResponseField ESTIMATES = ResponseField.forList("favoriteStopEstimates", "favoriteStopEstimates",
            Collections.singletonMap("stops", Collections.singletonMap("kind", "Variable")), false, Collections.emptyList());
    /**
     * Every field below is declared non-optional (the fourth argument false), so the reader treats
     * each one as always present in an estimate.
     */
    private static final ResponseField ROUTE_ID = ResponseField.forInt("routeId", "routeId", null, false, Collections.emptyList());
    private static final ResponseField STOP_ID = ResponseField.forInt("stopId", "stopId", null, false, Collections.emptyList());
    private static final ResponseField DIRECTION = ResponseField.forInt("direction", "direction", null, false, Collections.emptyList());
    private static final ResponseField STATUS_TEXT = ResponseField.forString("statusText", "statusText", null, false, Collections.emptyList());
    private static final ResponseField FIRST_FLAG = ResponseField.forBoolean("firstFlag", "firstFlag", null, false, Collections.emptyList());
    private static final ResponseField SECOND_FLAG = ResponseField.forBoolean("secondFlag", "secondFlag", null, false, Collections.emptyList());
    private static final ResponseField THIRD_FLAG = ResponseField.forBoolean("thirdFlag", "thirdFlag", null, false, Collections.emptyList());
    private static final ResponseField FOURTH_FLAG = ResponseField.forBoolean("fourthFlag", "fourthFlag", null, false, Collections.emptyList());
    /**
     * Each entry of buses is an object holding only eta, read and written through ETA.
     */
    private static final ResponseField BUSES = ResponseField.forList("buses", "buses", null, false, Collections.emptyList());
    private static final ResponseField ETA = ResponseField.forInt("eta", "eta", null, false, Collections.emptyList());

    /**
     * Built once in the constructor. Both of its methods walk the stops list each time they are
     * called, so both give the keys in the list's order.
     */
    private final Operation.Variables variables;

    public FavoriteStopEstimateQuery(List<FavoriteStop> stops) {
        variables = new Operation.Variables() {
            @Override
            public Map<String, Object> valueMap() {
                // Each stop becomes one map with the three keys of StopKey in the document, in
                // insertion order; an empty stops list gives a map holding stops with an empty
                // list.
                List<Map<String, Object>> keys = new ArrayList<>();
                for (FavoriteStop stop : stops) {
                    Map<String, Object> key = new LinkedHashMap<>();
                    key.put("routeId", stop.getRouteId());
                    key.put("stopId", stop.getStopId());
                    key.put("direction", stop.getDirection());
                    keys.add(key);
                }
                return Collections.singletonMap("stops", keys);
            }

            @Override
            public InputFieldMarshaller marshaller() {
                // Writes the same three keys as valueMap, in the same order, as one object per
                // stop, so the map form and the written form of the variables stay alike.
                return writer -> writer.writeList("stops", items -> {
                    for (FavoriteStop stop : stops) {
                        items.writeObject(w -> {
                            w.writeInt("routeId", stop.getRouteId());
                            w.writeInt("stopId", stop.getStopId());
                            w.writeInt("direction", stop.getDirection());
                        });
                    }
                });
            }
        };
    }

    public static final class Bus {
        private final int eta;

        public Bus(int eta) {
            this.eta = eta;
        }

        /** Minutes until the bus reaches the stop. */
        public int getEta() {
            return eta;
        }
    }

    /**
     * routeId, stopId and direction are the same three values the request keyed each stop by, so a
     * caller can match an estimate to its FavoriteStop through them.
     */
    public static final class Estimate {
        private final int routeId, stopId, direction;
        private final String statusText;
        private final boolean firstFlag, secondFlag, thirdFlag, fourthFlag;
        private final List<Bus> buses;

        public Estimate(int routeId, int stopId, int direction, String statusText, boolean firstFlag, boolean secondFlag,
                        boolean thirdFlag, boolean fourthFlag, List<Bus> buses) {
            this.routeId = routeId;
            this.stopId = stopId;
            this.direction = direction;
            this.statusText = statusText;
            this.firstFlag = firstFlag;
            this.secondFlag = secondFlag;
            this.thirdFlag = thirdFlag;
            this.fourthFlag = fourthFlag;
            this.buses = buses;
        }

        public int getRouteId() { return routeId; }

        public int getStopId() { return stopId; }

        public int getDirection() { return direction; }

        public String getStatusText() { return statusText; }

        public boolean getFirstFlag() { return firstFlag; }

        public boolean getSecondFlag() { return secondFlag; }

        public boolean getThirdFlag() { return thirdFlag; }

        public boolean getFourthFlag() { return fourthFlag; }

        public List<Bus> getBuses() { return buses; }

        /**
         * Writes the fields with the same constants read uses; buses goes out as a list of objects
         * holding one eta each.
         */
        ResponseFieldMarshaller marshaller() {
            return w -> {
                w.writeInt(ROUTE_ID, routeId);
                w.writeInt(STOP_ID, stopId);
                w.writeInt(DIRECTION, direction);
                w.writeString(STATUS_TEXT, statusText);
                w.writeBoolean(FIRST_FLAG, firstFlag);
                w.writeBoolean(SECOND_FLAG, secondFlag);
                w.writeBoolean(THIRD_FLAG, thirdFlag);
                w.writeBoolean(FOURTH_FLAG, fourthFlag);
                w.writeList(BUSES, buses, (ResponseWriter.ListWriter<Bus>) (list, item) -> {
                    for (Bus bus : list) item.writeObject(b -> b.writeInt(ETA, bus.eta));
                });
            };
        }

        /**
         * Each bus object gives a Bus from its eta, and the other fields go to the constructor in
         * its parameter order, so routeId, stopId and direction must not be swapped here.
         */
        static Estimate read(ResponseReader r) {
            List<Bus> buses = r.readList(BUSES, (ResponseReader.ListReader<Bus>) item ->
                    item.readObject((ResponseReader.ObjectReader<Bus>) b -> new Bus(b.readInt(ETA))));
            return new Estimate(r.readInt(ROUTE_ID), r.readInt(STOP_ID), r.readInt(DIRECTION), r.readString(STATUS_TEXT),
                    r.readBoolean(FIRST_FLAG), r.readBoolean(SECOND_FLAG), r.readBoolean(THIRD_FLAG), r.readBoolean(FOURTH_FLAG), buses);
        }
    }

    /**
     * The whole answer: the list of estimates that responseFieldMapper reads and marshaller writes
     * back.
     */
    public static final class Data implements Operation.Data {
        private final List<Estimate> estimates;

        Data(List<Estimate> estimates) {
            this.estimates = estimates;
        }

        /** One estimate for each asked stop that the server knows. */
        public List<Estimate> getEstimates() {
            return estimates;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            // Each estimate is written as an object through its own marshaller, in list order.
            return writer -> writer.writeList(ESTIMATES, estimates, (ResponseWriter.ListWriter<Estimate>) (list, item) -> {
                for (Estimate estimate : list) item.writeObject(estimate.marshaller());
            });
        }
    }

    @Override public String queryDocument() { return DOCUMENT; }

    @Override public Operation.Variables variables() { return variables; }

    @Override
    public ResponseFieldMapper<Data> responseFieldMapper() {
        // Reads favoriteStopEstimates as a list of objects, each through Estimate.read, and wraps
        // the list in Data; wrapData then passes that Data through unchanged.
        return reader -> new Data(reader.readList(ESTIMATES, (ResponseReader.ListReader<Estimate>) item ->
                item.readObject((ResponseReader.ObjectReader<Estimate>) Estimate::read)));
    }

    @Override public Data wrapData(Data data) { return data; }

    @Override public OperationName name() { return NAME; }

}
