/*
 * Stand-in for the bus-information server: the newer version's fares and stop reports. Fares are
 * computed from fares.txt (a rule per route, and shuttle routes of their own) over the stops of
 * busdata.txt; the stop reports received are kept.
 *
 *   /fare-routes?lang=zh|en        [{routeId,routeName,departure,destination,providerId,type,switchable}]
 *   /route-stops?routeId&lang      [{stopId,goBack,sequence,station:{id,name}}] both directions in order
 *                                  (a station's id: the smallest StopID at its place)
 *   /fares?routeId&goBack&from&to  {fullFare,reducedFare,eCardFullFare,eCardReducedFare,cityECardFullFare,
 *                                  cityECardReducedFare} along that direction; 404 when the route has no fare
 *                                  or "to" does not come after "from" there (stops are matched by place)
 *   /stop-reports (POST multipart) keeps the fields (files as "file <name>, <n> bytes"), {"id":n}
 */
package busserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FareApi {
    private static final List<Map<String, String>> STOP_REPORTS = new ArrayList<>();

    private record Fare(boolean switchable, int base, double baseKm, double perKm, double eCardFreeKm, double cityFreeKm) {}

    private final Data data;
    private final Map<String, Fare> fares = new LinkedHashMap<>();
    private final Map<String, Data.Route> shuttles = new LinkedHashMap<>();

    private FareApi(Data data) throws IOException {
        this.data = data;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                FareApi.class.getResourceAsStream("fares.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                String[] f = line.strip().split("\\|", -1);
                if (f[0].equals("FARE")) fares.put(f[1], new Fare(f[2].equals("Y"), Integer.parseInt(f[3]),
                        Double.parseDouble(f[4]), Double.parseDouble(f[5]), Double.parseDouble(f[6]), Double.parseDouble(f[7])));
                if (f[0].equals("SHUTTLE")) shuttles.put(f[1], shuttle(f));
            }
        }
    }

    private Data.Route shuttle(String[] f) {
        Data.Route r = new Data.Route();
        r.id = f[1]; r.type = "0"; r.zh = f[2]; r.en = f[3]; r.providerId = f[4];
        List<String> keys = List.of(f[7].split(","));
        for (int g = 1; g <= 2; g++)
            for (int i = 0; i < keys.size(); i++) {
                Data.Stop s = new Data.Stop();
                s.route = r; s.goBack = g; s.seq = i; s.id = String.valueOf(Long.parseLong(f[4 + g]) + i);
                s.place = data.places.get(keys.get(g == 1 ? i : keys.size() - 1 - i));
                s.lon = s.place.lon; s.lat = s.place.lat;
                r.dir(g).add(s);
            }
        r.dep = r.go.get(0).place; r.dest = r.back.get(0).place;
        return r;
    }

    /** The answer (JSON) to a request of these paths, or null for "not found". */
    static String answer(Data data, HttpExchange ex, String path, Map<String, String> q) throws IOException {
        FareApi api = new FareApi(data);
        boolean en = "en".equals(q.get("lang"));
        return switch (path) {
            case "/fare-routes" -> BusServer.json(api.fares.entrySet().stream().map(e -> {
                Data.Route r = api.route(e.getKey());
                return BusServer.obj("routeId", r.id, "routeName", r.name(en), "departure", r.dep(en), "destination", r.dest(en),
                        "providerId", r.providerId, "type", r.type, "switchable", e.getValue().switchable);
            }).toList());
            case "/route-stops" -> api.stops(api.route(q.get("routeId")), en);
            case "/fares" -> api.fare(q);
            case "/stop-reports" -> ex.getRequestMethod().equals("POST") ? stopReport(ex) : null;
            default -> null;
        };
    }

    private Data.Route route(String id) {
        return data.routes.containsKey(id) ? data.routes.get(id) : shuttles.get(id);
    }

    private String stops(Data.Route r, boolean en) {
        List<Object> rows = new ArrayList<>();
        if (r != null)
            for (int g = 1; g <= 2; g++)
                for (Data.Stop s : r.dir(g))
                    rows.add(BusServer.obj("stopId", Integer.parseInt(s.id), "goBack", g, "sequence", s.seq,
                            "station", BusServer.obj("id", stationId(s.place), "name", s.name(en))));
        return BusServer.json(rows);
    }

    private String stationId(Data.Place place) {
        long id = Long.MAX_VALUE;
        List<Data.Stop> all = new ArrayList<>(data.stops);
        for (Data.Route r : shuttles.values()) { all.addAll(r.go); all.addAll(r.back); }
        for (Data.Stop s : all) if (s.place == place) id = Math.min(id, Long.parseLong(s.id));
        return String.valueOf(id);
    }

    private String fare(Map<String, String> q) {
        Data.Route r = route(q.get("routeId"));
        Fare fare = fares.get(q.get("routeId"));
        if (r == null || fare == null) return null;
        List<Data.Stop> dir = r.dir("2".equals(q.get("goBack")) ? 2 : 1);
        int from = indexOf(dir, place(r, q.get("from")), 0);
        int to = from < 0 ? -1 : indexOf(dir, place(r, q.get("to")), from + 1);
        if (to < 0) return null;
        double km = 0;
        for (int i = from; i < to; i++)
            km += Data.distance(dir.get(i).lon, dir.get(i).lat, dir.get(i + 1).lon, dir.get(i + 1).lat) / 1000;
        int full = pay(fare, km), eCard = km <= fare.eCardFreeKm ? 0 : pay(fare, km - fare.eCardFreeKm),
                city = km <= fare.cityFreeKm ? 0 : pay(fare, km - fare.cityFreeKm);
        return BusServer.json(BusServer.obj("fullFare", full, "reducedFare", (full + 1) / 2, "eCardFullFare", eCard,
                "eCardReducedFare", (eCard + 1) / 2, "cityECardFullFare", city, "cityECardReducedFare", (city + 1) / 2));
    }

    private static int pay(Fare fare, double km) {
        return fare.base + (km <= fare.baseKm ? 0 : (int) Math.round((km - fare.baseKm) * fare.perKm));
    }

    private static Data.Place place(Data.Route r, String stopId) {
        for (Data.Stop s : r.go) if (s.id.equals(stopId)) return s.place;
        for (Data.Stop s : r.back) if (s.id.equals(stopId)) return s.place;
        return null;
    }

    private static int indexOf(List<Data.Stop> dir, Data.Place place, int from) {
        for (int i = from; i < dir.size(); i++) if (dir.get(i).place == place) return i;
        return -1;
    }

    private static String stopReport(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!type.contains("boundary=")) return null;
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new LinkedHashMap<>();
        for (String part : raw.split(Pattern.quote(boundary))) {
            int cut = part.indexOf("\r\n\r\n");
            String head = part.substring(0, Math.max(cut, 0));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (cut < 0 || !name.find()) continue;
            String value = part.substring(cut + 4).replaceAll("\r\n$", "");
            fields.merge(name.group(1), file.find() ? "file " + file.group(1) + ", " + value.length() + " bytes"
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), (a, b) -> a + "; " + b);
        }
        synchronized (STOP_REPORTS) {
            STOP_REPORTS.add(fields);
            return "{\"id\":" + STOP_REPORTS.size() + "}";
        }
    }

    /** The stop reports received, oldest first (for whoever runs the server in-process). */
    public static List<Map<String, String>> stopReports() {
        synchronized (STOP_REPORTS) {
            return new ArrayList<>(STOP_REPORTS);
        }
    }
}
