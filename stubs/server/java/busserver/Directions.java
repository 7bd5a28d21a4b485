/*
 * Stand-in for the bus-information server: the newer version's direction plans (/directions),
 * computed over the bus routes of busdata.txt and the metro of directions.txt. A plan walks only
 * (ends within 500 m), rides one line, or, when no line joins the two ends, rides two lines with
 * a short walk between; it starts now (the server's clock). The answer is a JSON list of the app's
 * MaxwinRoute (steps of MaxwinStep: walking, bus or subway), quickest first, at most three.
 * A walking step is named after where it leads, in its from and to alike: the app titles it
 * "walk to" + its from name.
 */
package busserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Directions {
    static final double WALK_M_PER_MIN = 70, NEAR_M = 700, TRANSFER_M = 300, WALK_ONLY_M = 500;

    record Station(String zh, String en, double lon, double lat) {
        String name(boolean en) { return en ? this.en : zh; }
    }

    /** One direction of a bus route or of a metro line. */
    static final class Line {
        String id, mode, zh, en; int goBack, first, last, headway, perStop, fare;
        final List<Station> stations = new ArrayList<>();

        /** Minute of day at which the next vehicle leaves station i at or after now, or -1 when none is left. */
        double pass(int i, double now) {
            for (int t = first; t <= last; t += headway) if (t + i * perStop >= now) return t + i * perStop;
            return -1;
        }
    }

    /** A ride from station board to station alight of a line, leaving at pass. */
    record Ride(Line line, int board, int alight, double pass) {}
    record Plan(List<Ride> rides, double arrival, double walking) {}

    private static List<Line> metro;

    private Directions() {}

    static String answer(Data data, Map<String, String> q, double now) {
        double[] from = point(q.get("from")), to = point(q.get("to"));
        if (from == null || to == null) return "[]";
        boolean en = "en".equals(q.get("lang"));
        List<Line> lines = lines(data, !"bus".equals(q.get("mode")));
        Station start = new Station(q.getOrDefault("fromName", ""), q.getOrDefault("fromName", ""), from[1], from[0]);
        Station end = new Station(q.getOrDefault("toName", ""), q.getOrDefault("toName", ""), to[1], to[0]);
        List<Object> out = new ArrayList<>();
        if (meters(start, end) <= WALK_ONLY_M) {
            out.add(route(new Plan(List.of(), now + meters(start, end) / WALK_M_PER_MIN, meters(start, end)), start, end, now, en));
        } else {
            List<Plan> plans = search(lines, start, end, now);
            plans.sort(Comparator.comparingDouble(Plan::arrival).thenComparingDouble(Plan::walking));
            for (Plan p : plans.subList(0, Math.min(3, plans.size()))) out.add(route(p, start, end, now, en));
        }
        return BusServer.json(out);
    }

    private static double[] point(String latLng) {
        try {
            String[] p = latLng.split(",");
            return new double[]{Double.parseDouble(p[0]), Double.parseDouble(p[1])};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static List<Line> lines(Data data, boolean withMetro) {
        List<Line> lines = new ArrayList<>();
        for (Data.Route r : data.routes.values())
            for (int g = 1; g <= 2; g++) {
                if (r.dir(g).isEmpty()) continue;
                Line l = new Line();
                l.id = r.id; l.mode = "bus"; l.zh = r.zh; l.en = r.en; l.goBack = g;
                l.first = r.first; l.last = r.last; l.headway = r.headway; l.perStop = r.perStop; l.fare = r.fare;
                for (Data.Stop s : r.dir(g)) l.stations.add(new Station(s.place.zh, s.place.en, s.lon, s.lat));
                lines.add(l);
            }
        if (withMetro) lines.addAll(metro());
        return lines;
    }

    private static synchronized List<Line> metro() {
        if (metro != null) return metro;
        Map<String, Line[]> byId = new LinkedHashMap<>();
        try (InputStream in = Directions.class.getResourceAsStream("directions.txt")) {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = r.readLine()) != null; ) {
                String[] f = line.strip().split("\\|", -1);
                if (f[0].equals("LINE")) {
                    Line[] both = {new Line(), new Line()};
                    for (int g = 1; g <= 2; g++) {
                        Line l = both[g - 1];
                        l.id = f[1]; l.mode = f[2]; l.zh = f[3]; l.en = f[4]; l.goBack = g; l.first = Data.minutes(f[5]);
                        l.last = Data.minutes(f[6]); l.headway = Integer.parseInt(f[7]); l.perStop = Integer.parseInt(f[8]); l.fare = Integer.parseInt(f[9]);
                    }
                    byId.put(f[1], both);
                } else if (f[0].equals("STATION")) {
                    Station s = new Station(f[2], f[3], Double.parseDouble(f[4]), Double.parseDouble(f[5]));
                    byId.get(f[1])[0].stations.add(s);
                    byId.get(f[1])[1].stations.add(0, s);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        metro = new ArrayList<>();
        for (Line[] both : byId.values()) metro.addAll(List.of(both));
        return metro;
    }

    private static List<Plan> search(List<Line> lines, Station start, Station end, double now) {
        Map<String, Plan> best = new LinkedHashMap<>();
        for (Line l : lines)
            for (int i = 0; i < l.stations.size(); i++) {
                double w1 = meters(start, l.stations.get(i)), pass = l.pass(i, now + w1 / WALK_M_PER_MIN);
                if (w1 > NEAR_M || pass < 0) continue;
                for (int j = i + 1; j < l.stations.size(); j++) {
                    double w3 = meters(l.stations.get(j), end);
                    if (w3 <= NEAR_M) keep(best, l.id + "/" + l.goBack, new Plan(List.of(new Ride(l, i, j, pass)),
                            pass + (j - i) * l.perStop + w3 / WALK_M_PER_MIN, w1 + w3));
                }
            }
        if (!best.isEmpty()) return new ArrayList<>(best.values());
        for (Line l : lines)
            for (int i = 0; i < l.stations.size(); i++) {
                double w1 = meters(start, l.stations.get(i)), pass1 = l.pass(i, now + w1 / WALK_M_PER_MIN);
                if (w1 > NEAR_M || pass1 < 0) continue;
                for (int k = i + 1; k < l.stations.size(); k++)
                    for (Line m : lines) {
                        if (m.id.equals(l.id)) continue;
                        for (int x = 0; x < m.stations.size(); x++) {
                            double w2 = meters(l.stations.get(k), m.stations.get(x));
                            double pass2 = m.pass(x, pass1 + (k - i) * l.perStop + w2 / WALK_M_PER_MIN);
                            if (w2 > TRANSFER_M || pass2 < 0) continue;
                            for (int j = x + 1; j < m.stations.size(); j++) {
                                double w3 = meters(m.stations.get(j), end);
                                if (w3 <= NEAR_M) keep(best, l.id + "/" + l.goBack + ">" + m.id + "/" + m.goBack,
                                        new Plan(List.of(new Ride(l, i, k, pass1), new Ride(m, x, j, pass2)),
                                                pass2 + (j - x) * m.perStop + w3 / WALK_M_PER_MIN, w1 + w2 + w3));
                            }
                        }
                    }
            }
        return new ArrayList<>(best.values());
    }

    private static void keep(Map<String, Plan> best, String key, Plan p) {
        Plan old = best.get(key);
        if (old == null || p.arrival < old.arrival || (p.arrival == old.arrival && p.walking < old.walking)) best.put(key, p);
    }

    /** The plan as a MaxwinRoute: walks of 30 m and more between its rides. */
    private static Map<String, Object> route(Plan p, Station start, Station end, double now, boolean en) {
        List<Object> steps = new ArrayList<>();
        List<Station> all = new ArrayList<>(List.of(start));
        Station at = start;
        double walked = 0, distance = 0, riding = 0;
        int fare = 0;
        for (Ride r : p.rides) {
            List<Station> ridden = r.line.stations.subList(r.board, r.alight + 1);
            walked += walk(steps, at, ridden.get(0), en);
            double m = 0;
            for (int i = 1; i < ridden.size(); i++) m += meters(ridden.get(i - 1), ridden.get(i));
            int minutes = (r.alight - r.board) * r.line.perStop;
            String headsign = r.line.stations.get(r.line.stations.size() - 1).name(en);
            steps.add(BusServer.obj("polyline", encode(ridden), "travel_mode", r.line.mode,
                    "from", location(ridden.get(0), ridden.get(0).name(en)), "to", location(ridden.get(ridden.size() - 1), ridden.get(ridden.size() - 1).name(en)),
                    "transit", BusServer.obj("route", BusServer.obj("id", r.line.id, "name", en ? r.line.en : r.line.zh, "goback", r.line.goBack,
                            "afterStops", r.alight - r.board, "headsign", headsign)),
                    "msg", (en ? "Take <b>%s</b> towards %s" : "搭乘<b>%s</b>往%s").formatted(en ? r.line.en : r.line.zh, headsign),
                    "distance", m, "duration", duration(minutes, en)));
            distance += m; riding += minutes; fare += r.line.fare;
            all.addAll(ridden);
            at = ridden.get(ridden.size() - 1);
        }
        walked += walk(steps, at, end, en);
        all.add(end);
        return BusServer.obj("steps", steps, "from", location(start, start.zh), "to", location(end, end.zh),
                "transfers", Math.max(0, p.rides.size() - 1), "transit_time", duration((int) riding, en),
                "walk_time", duration((int) Math.ceil(walked / WALK_M_PER_MIN), en), "distance", distance + walked, "walk_distance", walked,
                "duration", duration((int) Math.ceil(p.arrival - now), en), "departure_time", Data.hhmm(now),
                "arrival_time", Data.hhmm(Math.ceil(p.arrival)), "fare", String.valueOf(fare), "overview_polyline", encode(all));
    }

    private static double walk(List<Object> steps, Station from, Station to, boolean en) {
        double m = meters(from, to);
        if (m < 30) return 0;
        String goal = to.name(en);
        steps.add(BusServer.obj("polyline", encode(List.of(from, to)), "travel_mode", "walking",
                "from", location(from, goal), "to", location(to, goal),
                "msg", (en ? "Walk to <b>%s</b>" : "步行至<b>%s</b>").formatted(goal), "distance", m,
                "duration", duration((int) Math.ceil(m / WALK_M_PER_MIN), en)));
        return m;
    }

    private static Map<String, Object> location(Station s, String name) {
        return BusServer.obj("lat", Data.fmt(s.lat), "lng", Data.fmt(s.lon), "name", name);
    }

    /** Minutes as the app reads them: "1 小時 5 分" / "5 分", "1 hr 5min." / "5min.". */
    private static String duration(int minutes, boolean en) {
        int h = minutes / 60, m = minutes % 60;
        if (en) return h > 0 ? String.format(Locale.ROOT, "%d hr %dmin.", h, m) : String.format(Locale.ROOT, "%dmin.", m);
        return h > 0 ? String.format(Locale.ROOT, "%d 小時 %d 分", h, m) : String.format(Locale.ROOT, "%d 分", m);
    }

    private static double meters(Station a, Station b) { return Data.distance(a.lon, a.lat, b.lon, b.lat); }

    /** Google's encoded polyline of the stations' positions. */
    private static String encode(List<Station> points) {
        StringBuilder sb = new StringBuilder();
        long lat = 0, lng = 0;
        for (Station s : points) {
            long la = Math.round(s.lat * 1e5), lo = Math.round(s.lon * 1e5);
            for (long d : new long[]{la - lat, lo - lng}) {
                long v = d < 0 ? ~(d << 1) : d << 1;
                for (; v >= 0x20; v >>= 5) sb.append((char) ((0x20 | (v & 0x1f)) + 63));
                sb.append((char) (v + 63));
            }
            lat = la; lng = lo;
        }
        return sb.toString();
    }
}
