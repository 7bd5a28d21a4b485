/*
 * Stand-in for the bus-information server: the data model (routes, stops, timetable, points)
 * read from the classpath resources busdata.txt and routesearch.txt (RouteSearchApi), and the
 * schedule and distance arithmetic on it.
 */
package busserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Data {
    static final class Place { String key, zh, en; double lon, lat; boolean rail; }
    static final class Provider { String id, zh, en, phone; }
    static final class Point { String id, type, zh, en, addrZh, addrEn; double lon, lat; }
    static final class News { String no, date, title, body; }
    static final class Group { String id, zh, en; List<Route> routes = new ArrayList<>(); }

    static final class Stop {
        Route route; int goBack, seq; String id; Place place; double lon, lat;
        String name(boolean en) { return en ? place.en : place.zh; }
        String coor() { return fmt(lon) + "," + fmt(lat); }
    }

    static final class Route {
        String id, type, zh, en, providerId; Place dep, dest; int first, last, headway, perStop, fare;
        final List<Stop> go = new ArrayList<>(), back = new ArrayList<>();
        List<Stop> dir(int goBack) { return goBack == 2 ? back : go; }
        String name(boolean en) { return en ? this.en : zh; }
        String dep(boolean en) { return en ? dep.en : dep.zh; }
        String dest(boolean en) { return en ? dest.en : dest.zh; }
        String desc(boolean en) { return dep(en) + (en ? " - " : "－") + dest(en); }
        /** Where a bus of this direction comes from / heads to. */
        String from(int goBack, boolean en) { return goBack == 2 ? dest(en) : dep(en); }
        String to(int goBack, boolean en) { return goBack == 2 ? dep(en) : dest(en); }
        /** Departure times from the terminal, minutes after midnight. */
        List<Integer> departures() {
            List<Integer> list = new ArrayList<>();
            for (int t = first; t <= last; t += headway) list.add(t);
            return list;
        }
    }

    final Map<String, Provider> providers = new LinkedHashMap<>();
    final Map<String, Place> places = new HashMap<>();
    final Map<String, Route> routes = new LinkedHashMap<>();
    final List<Group> groups = new ArrayList<>();
    final Map<String, String[]> weather = new HashMap<>();
    final List<String[]> marquee = new ArrayList<>();
    final List<News> news = new ArrayList<>();
    final List<Point> points = new ArrayList<>();
    final List<Stop> stops = new ArrayList<>();
    final Map<String, String[]> versions = new HashMap<>();

    static Data load() throws IOException {
        Data d = new Data();
        try (InputStream in = BusServer.class.getResourceAsStream("busdata.txt")) {
            if (in == null) throw new IOException("busdata.txt not on the classpath");
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = r.readLine()) != null; ) {
                line = line.strip();
                if (line.isEmpty() || line.startsWith("#")) continue;
                d.add(line.split("\\|", -1));
            }
        }
        RouteSearchApi.addTo(d);
        return d;
    }

    void add(String[] f) {
        switch (f[0]) {
            case "PROVIDER" -> { Provider p = new Provider(); p.id = f[1]; p.zh = f[2]; p.en = f[3]; p.phone = f[4]; providers.put(p.id, p); }
            case "PLACE" -> {
                Place p = new Place(); p.key = f[1]; p.zh = f[2]; p.en = f[3];
                p.lon = Double.parseDouble(f[4]); p.lat = Double.parseDouble(f[5]); p.rail = f[6].equals("R");
                places.put(p.key, p);
            }
            case "ROUTE" -> {
                Route r = new Route(); r.id = f[1]; r.type = f[2]; r.zh = f[3]; r.en = f[4];
                r.dep = place(f[5]); r.dest = place(f[6]); r.providerId = f[7];
                r.first = minutes(f[8]); r.last = minutes(f[9]); r.headway = Integer.parseInt(f[10]);
                r.perStop = Integer.parseInt(f[11]); r.fare = Integer.parseInt(f[12]);
                routes.put(r.id, r);
            }
            case "PATH" -> {
                Route r = routes.get(f[1]); int goBack = Integer.parseInt(f[2]); long id = Long.parseLong(f[3]);
                String[] keys = f[4].split(",");
                for (int i = 0; i < keys.length; i++) {
                    Stop s = new Stop(); s.route = r; s.goBack = goBack; s.seq = i; s.id = String.valueOf(id + i);
                    s.place = place(keys[i]);
                    s.lon = s.place.lon + (goBack == 2 ? 0.00015 : 0); // the opposite side of the road
                    s.lat = s.place.lat - (goBack == 2 ? 0.00012 : 0);
                    r.dir(goBack).add(s); stops.add(s);
                }
            }
            case "GROUP" -> {
                Group g = new Group(); g.id = f[1]; g.zh = f[2]; g.en = f[3];
                for (String id : f[4].split(",")) g.routes.add(routes.get(id));
                groups.add(g);
            }
            case "WEATHER" -> weather.put(f[1], new String[]{f[2], f[3], f[4], f[5], f[6]});
            case "MARQUEE" -> marquee.add(new String[]{f[1], f[2]});
            case "NEWS" -> { News n = new News(); n.no = f[1]; n.date = f[2]; n.title = f[3]; n.body = f[4]; news.add(n); }
            case "POINT" -> {
                Point p = new Point(); p.id = f[1]; p.type = f[2]; p.zh = f[3]; p.en = f[4]; p.addrZh = f[5]; p.addrEn = f[6];
                p.lon = Double.parseDouble(f[7]); p.lat = Double.parseDouble(f[8]);
                points.add(p);
            }
            case "VERSION" -> versions.put(f[1], new String[]{f[2], f[3]});
            default -> throw new IllegalArgumentException("unknown record " + f[0]);
        }
    }

    private Place place(String key) {
        Place p = places.get(key);
        if (p == null) throw new IllegalArgumentException("unknown place " + key);
        return p;
    }

    Stop stop(Route r, String stopId, int goBack) {
        for (Stop s : r.dir(goBack)) if (s.id.equals(stopId)) return s;
        return null;
    }

    /** True when a stop of the same name is served by another route (a transfer point). */
    boolean shared(Stop s) {
        for (Stop o : stops) if (o.place == s.place && o.route != s.route) return true;
        return false;
    }

    // ---- schedule: bus k leaves the terminal at departures()[k] and passes stop i perStop*i later

    /** Minute of day at which the next bus passes the stop at or after now, or -1 when none is left. */
    static double nextPass(Stop s, double now) {
        for (int t : s.route.departures()) {
            double pass = t + (double) s.seq * s.route.perStop;
            if (pass >= now) return pass;
        }
        return -1;
    }

    /** {ComeTime, ComeTime2}: "null" + first pass "HH:mm" before service, "-3" after it, else minutes. */
    static String[] estimate(Stop s, double now) {
        if (now < s.route.first) return new String[]{"null", hhmm(s.route.first + s.seq * s.route.perStop)};
        double next = nextPass(s, now);
        if (next < 0) return new String[]{"-3", ""};
        return new String[]{String.valueOf((int) Math.floor(next - now)), ""};
    }

    /** A bus on the road: the stop it approaches, its plate, type and position. */
    record Bus(Stop next, String plate, String type, double lon, double lat) {}

    static List<Bus> buses(Route r, int goBack, double now) {
        List<Bus> list = new ArrayList<>();
        List<Stop> dir = r.dir(goBack);
        List<Integer> deps = r.departures();
        int base = Math.floorMod(r.id.hashCode(), 2000);
        for (int k = 0; k < deps.size(); k++) {
            double p = (now - deps.get(k)) / r.perStop;
            if (p < 0 || p >= dir.size() - 1) continue;
            int j = (int) Math.floor(p); double f = p - j;
            Stop a = dir.get(j), b = dir.get(j + 1);
            String plate = String.format(Locale.ROOT, "KKA-%04d", 1000 + (base * 3 + k * 2 + goBack - 1) % 9000);
            list.add(new Bus(b, plate, String.valueOf(1 + k % 3), a.lon + (b.lon - a.lon) * f, a.lat + (b.lat - a.lat) * f));
        }
        return list;
    }

    // ---- small helpers

    static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    static String hhmm(double minutes) {
        int m = (int) Math.floor(minutes) % 1440;
        return String.format(Locale.ROOT, "%02d:%02d", m / 60, m % 60);
    }

    static String fmt(double v) { return String.format(Locale.ROOT, "%.6f", v); }

    /** Great-circle distance in metres. */
    static double distance(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** TWD97 / TM2 (central meridian 121E) easting and northing in metres, as the PX/PY fields. */
    static double[] twd97(double lon, double lat) {
        double a = 6378137, f = 1 / 298.257222101, k0 = 0.9999, e2 = f * (2 - f), ep2 = e2 / (1 - e2);
        double phi = Math.toRadians(lat), s = Math.sin(phi), c = Math.cos(phi), t = Math.tan(phi);
        double n = a / Math.sqrt(1 - e2 * s * s), tt = t * t, cc = ep2 * c * c, aa = Math.toRadians(lon - 121) * c;
        double e4 = e2 * e2, e6 = e4 * e2;
        double m = a * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi - (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
                + (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi) - (35 * e6 / 3072) * Math.sin(6 * phi));
        double x = 250000 + k0 * n * (aa + (1 - tt + cc) * Math.pow(aa, 3) / 6
                + (5 - 18 * tt + tt * tt + 72 * cc - 58 * ep2) * Math.pow(aa, 5) / 120);
        double y = k0 * (m + n * t * (aa * aa / 2 + (5 - tt + 9 * cc + 4 * cc * cc) * Math.pow(aa, 4) / 24
                + (61 - 58 * tt + tt * tt + 600 * cc - 330 * ep2) * Math.pow(aa, 6) / 720));
        return new double[]{x, y};
    }
}
