package busserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The GraphQL operation FavoriteStopEstimate of the stand-in server: the live estimates of the
 * asked route/stop/direction triples, computed as /favorite computes its ArrivalTime (Data.estimate),
 * with the minutes of the bus after the next one from the timetable. A triple that names no stop
 * of the data gets no estimate.
 */
final class FavoriteEstimates {
    private FavoriteEstimates() {
    }

    static List<Object> answer(Data data, JsonArray stops, double now) {
        List<Object> estimates = new ArrayList<>();
        for (JsonElement e : stops) {
            JsonObject key = e.getAsJsonObject();
            Data.Route r = data.routes.get(key.get("routeId").getAsString());
            int goBack = key.get("direction").getAsInt();
            Data.Stop s = r == null || goBack < 1 || goBack > 2 ? null : data.stop(r, key.get("stopId").getAsString(), goBack);
            if (s == null) continue;
            String[] t = Data.estimate(s, now);
            List<Object> buses = new ArrayList<>();
            if (!t[0].equals("null") && !t[0].equals("-3")) {
                buses.add(Map.of("eta", Integer.parseInt(t[0])));
                double after = Data.nextPass(s, Data.nextPass(s, now) + 0.001);
                if (after >= 0) buses.add(Map.of("eta", (int) Math.floor(after - now)));
            }
            Map<String, Object> estimate = new LinkedHashMap<>();
            estimate.put("routeId", Integer.parseInt(r.id));
            estimate.put("stopId", Integer.parseInt(s.id));
            estimate.put("direction", goBack);
            estimate.put("statusText", t[1]);
            estimate.put("firstFlag", t[0].equals("-3"));
            estimate.put("secondFlag", t[0].equals("null") && !t[1].isEmpty());
            estimate.put("thirdFlag", !buses.isEmpty() && Integer.parseInt(t[0]) <= 2);
            estimate.put("fourthFlag", t[0].equals("null") && t[1].isEmpty());
            estimate.put("buses", buses);
            estimates.add(estimate);
        }
        return estimates;
    }
}
