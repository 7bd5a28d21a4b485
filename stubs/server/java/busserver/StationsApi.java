/*
 * Stand-in for the bus-information server: the metro and public-bike stations of stations.txt
 * (nearest stops, metro and bike-station screens of the newer version).
 *   /metroStations?lang=zh|en                    [{id,name,lat,lon,stops:[{routeId,routeName,destination,stopId,goBack}]}]:
 *                                                each route direction once, at its stop nearest the station within 300 m
 *   /bikeStations?lat&lon&radius&lang=zh|en      [{name,lat,lon,rent,return,updateTime (epoch ms, the minute of the request)}]
 *                                                within radius metres, nearest first; rent = parked bikes, return = free docks
 * and, for BusServer's /estimate rows, whether a bike station of each kind or the HSR station stands by a stop (by()).
 */
package busserver;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StationsApi {
    private static final Gson GSON = new Gson();
    private static final double METRO_STOPS_WITHIN = 300;
    /** A short walk: a stop within this of a BIKE or HSR station stands by it (stations.txt's header). */
    private static final double BY_STOP = 100;
    private static List<String[]> records;

    static String answer(Data data, Clock clock, String path, Map<String, String> q) {
        boolean en = "en".equals(q.get("lang"));
        List<Object> rows = new ArrayList<>();
        if (path.equals("/metroStations")) {
            for (String[] m : records()) {
                if (!m[0].equals("METRO")) continue;
                double lon = Double.parseDouble(m[4]), lat = Double.parseDouble(m[5]);
                Map<String, Data.Stop> nearest = new LinkedHashMap<>();
                data.stops.stream().filter(s -> Data.distance(lon, lat, s.lon, s.lat) <= METRO_STOPS_WITHIN)
                        .sorted(Comparator.comparingDouble(s -> Data.distance(lon, lat, s.lon, s.lat)))
                        .forEach(s -> nearest.putIfAbsent(s.route.id + "/" + s.goBack, s));
                List<Object> stops = new ArrayList<>();
                for (Data.Stop s : nearest.values())
                    stops.add(Map.of("routeId", Integer.parseInt(s.route.id), "routeName", s.route.name(en),
                            "destination", s.route.to(s.goBack, en), "stopId", Integer.parseInt(s.id), "goBack", s.goBack));
                rows.add(Map.of("id", Integer.parseInt(m[1]), "name", en ? m[3] : m[2], "lat", lat, "lon", lon, "stops", stops));
            }
        } else {
            double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("lon")), radius = Double.parseDouble(q.get("radius"));
            long minute = clock.millis() / 60000 * 60000;
            List<String[]> found = new ArrayList<>();
            for (String[] b : records())
                if (b[0].equals("BIKE") && distance(lon, lat, b) <= radius) found.add(b);
            found.sort(Comparator.comparingDouble(b -> distance(lon, lat, b)));
            for (String[] b : found) {
                int docks = Integer.parseInt(b[5]), bikes = Integer.parseInt(b[6]);
                rows.add(Map.of("name", en ? b[2] : b[1], "lat", Double.parseDouble(b[4]), "lon", Double.parseDouble(b[3]),
                        "rent", bikes, "return", docks - bikes, "updateTime", minute));
            }
        }
        return GSON.toJson(rows);
    }

    /** "1" when a station of that type (BIKE or HSR; a BIKE of that kind) stands by the stop, else "0". */
    static String by(Data.Stop s, String type, String kind) {
        for (String[] r : records())
            if (r[0].equals(type) && (kind == null || r[7].equals(kind)) && distance(s.lon, s.lat, r) <= BY_STOP) return "1";
        return "0";
    }

    private static double distance(double lon, double lat, String[] bike) {
        return Data.distance(lon, lat, Double.parseDouble(bike[3]), Double.parseDouble(bike[4]));
    }

    private static synchronized List<String[]> records() {
        if (records == null) {
            List<String[]> list = new ArrayList<>();
            try (InputStream in = StationsApi.class.getResourceAsStream("stations.txt")) {
                BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String line; (line = r.readLine()) != null; ) {
                    line = line.strip();
                    if (!line.isEmpty() && !line.startsWith("#")) list.add(line.split("\\|", -1));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            records = list;
        }
        return records;
    }
}
