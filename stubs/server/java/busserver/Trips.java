/*
 * Stand-in for the bus-information server: the two trip searches, /travelTime (stop to stop by
 * name) and /travelPlan (point to point, walking, one bus or one transfer), computed on Data.
 */
package busserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Trips {
    static final double WALK_M_PER_MIN = 70, NEAR_M = 700, TRANSFER_M = 200, WALK_ONLY_M = 500;

    private Trips() {}

    /** Decodes a name sent as unsigned UTF-8 bytes, each followed by a comma ("229,143,176,"); other text is kept. */
    static String byteName(String s) {
        if (s == null || !s.matches("(\\d{1,3},?)+")) return s == null ? "" : s;
        String[] parts = s.split(",");
        byte[] b = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) b[i] = (byte) (Integer.parseInt(parts[i]) & 0xFF);
        return new String(b, StandardCharsets.UTF_8);
    }

    /** Routes on which a stop named start comes before a stop named end in one direction. */
    static String travelTime(Data d, String start, String end, double at, boolean en) {
        List<Data.Stop> from = new ArrayList<>(), to = new ArrayList<>();
        for (Data.Stop s : d.stops) {
            if (s.name(en).equals(start)) from.add(s);
            if (s.name(en).equals(end)) to.add(s);
        }
        if (from.isEmpty() || to.isEmpty() || start.equals(end)) return "err01";
        // peak hours run slower
        double factor = (at >= 420 && at < 540) || (at >= 1020 && at < 1140) ? 1.3 : 1.0;
        List<Object> rows = new ArrayList<>();
        for (Data.Stop a : from)
            for (Data.Stop b : to)
                if (a.route == b.route && a.goBack == b.goBack && b.seq > a.seq) {
                    int count = b.seq - a.seq;
                    rows.add(BusServer.obj("Type", a.route.type, "RouteName", a.route.name(en), "RouteID", a.route.id,
                            "GoBack", String.valueOf(a.goBack), "StopCount", String.valueOf(count),
                            "TravelTime", String.valueOf(Math.round(count * a.route.perStop * factor)), "Poi", a.id));
                }
        return rows.isEmpty() ? "err03" : BusServer.json(rows);
    }

    /** One way to ride: one or two legs (board, alight) with the walks around them. */
    private record Leg(Data.Stop board, Data.Stop alight, double pass) {}
    private record Plan(List<Leg> legs, double walk1, double walk2, double walk3, double arrival, double waitMin) {
        double walking() { return walk1 + walk2 + walk3; }
    }

    static String travelPlan(Data d, Map<String, String> q, double now) {
        double slon, slat, elon, elat;
        try {
            slon = Double.parseDouble(q.get("slon")); slat = Double.parseDouble(q.get("slat"));
            elon = Double.parseDouble(q.get("elon")); elat = Double.parseDouble(q.get("elat"));
        } catch (RuntimeException e) {
            return "NoData";
        }
        String time = q.getOrDefault("time", "");
        double depart = time.matches("\\d{4}")
                ? Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(2)) : now;
        String names = q.getOrDefault("sname", "") + q.getOrDefault("ename", "");
        boolean en = !names.isEmpty() && names.codePoints().noneMatch(c -> c >= 0x2E80);
        List<Object> out = new ArrayList<>();
        Map<String, Object> head = BusServer.obj("count", "0", "departure", Data.hhmm(depart), "mode", q.getOrDefault("mode", ""));
        out.add(head);

        double direct = Data.distance(slon, slat, elon, elat);
        if (direct <= WALK_ONLY_M) {
            int m = (int) Math.round(direct), min = walkMin(direct);
            String walk = String.format(en ? "Walk about %d m (%d min) from {from} to {end}" : "由{from}步行約%d公尺(%d分鐘)即可抵達{end}", m, min);
            out.add(fields("", "", "", "", "", "", "0", "0", "", "", "", "", Data.hhmm(depart + min),
                    String.valueOf(min), "0", walk, "", "", "", ""));
        } else {
            List<Plan> plans = search(d, slon, slat, elon, elat, depart);
            boolean byWalk = "5".equals(q.get("mode"));
            plans.sort(byWalk ? Comparator.comparingDouble(Plan::walking).thenComparingDouble(Plan::arrival)
                    : Comparator.comparingDouble(Plan::arrival).thenComparingDouble(Plan::walking));
            for (Plan p : plans.subList(0, Math.min(3, plans.size()))) out.add(describe(p, depart, en));
        }
        if (out.size() == 1) return "NoData";
        head.put("count", String.valueOf(out.size() - 1));
        return BusServer.json(out);
    }

    private static int walkMin(double m) { return (int) Math.ceil(m / WALK_M_PER_MIN); }

    private static List<Plan> search(Data d, double slon, double slat, double elon, double elat, double depart) {
        Map<Data.Stop, Double> near1 = new HashMap<>(), near2 = new HashMap<>();
        for (Data.Stop s : d.stops) {
            double a = Data.distance(slon, slat, s.lon, s.lat), b = Data.distance(elon, elat, s.lon, s.lat);
            if (a <= NEAR_M) near1.put(s, a);
            if (b <= NEAR_M) near2.put(s, b);
        }
        Map<String, Plan> best = new LinkedHashMap<>();
        for (Map.Entry<Data.Stop, Double> b : near1.entrySet())
            for (Map.Entry<Data.Stop, Double> a : near2.entrySet()) {
                Data.Stop s = b.getKey(), e = a.getKey();
                if (s.route != e.route || s.goBack != e.goBack || e.seq <= s.seq) continue;
                double atStop = depart + b.getValue() / WALK_M_PER_MIN, pass = Data.nextPass(s, atStop);
                if (pass < 0) continue;
                double arrival = pass + (e.seq - s.seq) * s.route.perStop + a.getValue() / WALK_M_PER_MIN;
                keep(best, s.route.id + "/" + s.goBack, new Plan(List.of(new Leg(s, e, pass)),
                        b.getValue(), 0, a.getValue(), arrival, pass - atStop));
            }
        if (!best.isEmpty()) return new ArrayList<>(best.values());
        for (Map.Entry<Data.Stop, Double> b : near1.entrySet()) {
            Data.Stop s = b.getKey();
            double atStop = depart + b.getValue() / WALK_M_PER_MIN, pass1 = Data.nextPass(s, atStop);
            if (pass1 < 0) continue;
            for (Data.Stop x : s.route.dir(s.goBack)) {
                if (x.seq <= s.seq) continue;
                double off = pass1 + (x.seq - s.seq) * s.route.perStop;
                for (Data.Stop y : d.stops) {
                    double gap = Data.distance(x.lon, x.lat, y.lon, y.lat);
                    if (y.route == s.route || gap > TRANSFER_M) continue;
                    double pass2 = Data.nextPass(y, off + gap / WALK_M_PER_MIN);
                    if (pass2 < 0) continue;
                    for (Data.Stop e : y.route.dir(y.goBack)) {
                        Double w3 = near2.get(e);
                        if (e.seq <= y.seq || w3 == null) continue;
                        double arrival = pass2 + (e.seq - y.seq) * y.route.perStop + w3 / WALK_M_PER_MIN;
                        keep(best, s.route.id + "/" + s.goBack + ">" + y.route.id + "/" + y.goBack,
                                new Plan(List.of(new Leg(s, x, pass1), new Leg(y, e, pass2)), b.getValue(), gap, w3, arrival, pass1 - atStop));
                    }
                }
            }
        }
        return new ArrayList<>(best.values());
    }

    private static void keep(Map<String, Plan> best, String key, Plan p) {
        Plan old = best.get(key);
        if (old == null || p.arrival < old.arrival || (p.arrival == old.arrival && p.walking() < old.walking())) best.put(key, p);
    }

    private static Map<String, Object> describe(Plan p, double depart, boolean en) {
        Leg l1 = p.legs.get(0), l2 = p.legs.size() > 1 ? p.legs.get(1) : null, last = l2 == null ? l1 : l2;
        String walk1 = walk(p.walk1, "{from}", "{start}", en), walk3 = walk(p.walk3, "{end}", "{to}", en);
        String walk2 = l2 == null ? "" : walk(p.walk2, "{relay1}", "{relay2}", en);
        String route = "", route1 = "", route2 = "", path = "", path1 = "", stop = "", stop1 = "", relay1 = "", relay2 = "";
        int fare = l1.board.route.fare;
        if (l2 == null) {
            route = ride(l1, "{start}", "{end}", en);
            path = path(l1);
            stop = stopEntry(l1.board) + "@" + stopEntry(l1.alight);
        } else {
            route1 = ride(l1, "{start}", "{relay1}", en);
            route2 = ride(l2, "{relay2}", "{end}", en);
            path1 = path(l1) + "@" + path(l2);
            stop1 = stopEntry(l1.board) + "@" + stopEntry(l1.alight) + "@" + stopEntry(l2.board) + "@" + stopEntry(l2.alight);
            relay1 = point(l1.alight, en); relay2 = point(l2.board, en);
            fare += l2.board.route.fare;
        }
        return fields(walk1, walk2, walk3, route, route1, route2, l2 == null ? "0" : "1",
                String.valueOf((int) Math.round(p.waitMin)), point(l1.board, en), relay1, relay2, point(last.alight, en),
                Data.hhmm(p.arrival), String.valueOf((int) Math.ceil(p.arrival - depart)), String.valueOf(fare), "",
                path, path1, stop, stop1);
    }

    private static String walk(double metres, String from, String to, boolean en) {
        if (metres < 30) return "";
        return String.format(en ? "Walk about %d m (%d min) from %s to %s" : "由%s步行約%d公尺(%d分鐘)至%s",
                en ? new Object[]{Math.round(metres), walkMin(metres), from, to} : new Object[]{from, Math.round(metres), walkMin(metres), to});
    }

    private static String ride(Leg l, String from, String to, boolean en) {
        Data.Route r = l.board.route;
        int n = l.alight.seq - l.board.seq;
        return en ? String.format("At %s take %s (to %s) at %s, ride %d stops and get off at %s",
                        from, r.name(true), r.to(l.board.goBack, true), Data.hhmm(l.pass), n, to)
                : String.format("於%s搭乘%s(往%s)，%s上車，經%d站於%s下車",
                        from, r.name(false), r.to(l.board.goBack, false), Data.hhmm(l.pass), n, to);
    }

    private static String path(Leg l) { return l.board.route.name(false) + "_," + l.board.route.id + "_," + l.board.route.type; }
    private static String stopEntry(Data.Stop s) { return s.id + "_," + s.goBack + "_," + (s.seq + 1); }
    private static String point(Data.Stop s, boolean en) { return s.name(en) + "_," + s.id + "_," + Data.fmt(s.lon) + "_," + Data.fmt(s.lat); }

    private static Map<String, Object> fields(String... v) {
        String[] keys = {"walk1", "walk2", "walk3", "route", "route1", "route2", "take1", "take2", "startPoint", "relay1",
                "relay2", "endPoint", "arrivalTime", "travelTime", "ticket", "onlyWalk", "travelPath", "travelPath1",
                "travelStop", "travelStop1"};
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keys.length; i++) m.put(keys[i], v[i]);
        return m;
    }
}
