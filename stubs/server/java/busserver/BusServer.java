/*
 * Stand-in for the bus-information server that the Taichung city-bus app talks to. Pure JDK 17
 * (com.sun.net.httpserver), bound to 127.0.0.1; every answer is computed from the request, the
 * clock (Asia/Taipei) and the data in busdata.txt. Paths are those of stubs/jni/TaichungCityBus.c.
 *
 * Endpoints (GET unless noted; text answers are UTF-8 with "Content-Type: <type>; charset=utf-8"):
 *   /token?uuid&token            "1" when both are non-empty, else "0"
 *   /click?uuid&page&version      counts a page view, "1"
 *   /weather?lang=Cht|En          [{City,MinT,MaxT,Pop,WxValue}]
 *   /marquee                      [{ID,Content}]
 *   /news, /newsPage?no           [{No,Title,StartDate}] newest first; HTML page of one item (404 if unknown)
 *   /routes?kind=city|gz&lang     XML <Route ID ProviderId nameZh ddesc departureZh destinationZh/>
 *   /routeGroups?lang             XML <RouteGroup id name="中文(English)"><Route Id NameZh ddesc DepartureZh DestinationZh seq/>
 *   /providers?kind&lang          XML <Provider ID name phone/>
 *   /transportation               [{routeid}] for every route with a stop at a rail or HSR station
 *   /transportationPage?lang, /farePage, /timetable?routeId&type   HTML pages
 *   /estimate?routeId&type&lang   one row per stop per direction, ComeTime from the timetable, buses on the road;
 *                                 IBike1, IBike2, Hsr "1" when a bike station of that kind or the HSR station stands by the stop, else "0"
 *   /kml?routeId&goBack           KML LineString of one direction
 *   /nearStops?lon&lat&distance&lang              rows per route passing each stop within distance metres
 *   /crossRoutes?stop&routeId&type&lang           rows per route/direction passing a stop of that name (UTF-8 byte list);
 *                                                 Dest/Dept are the route's ends (the app picks by GoBack)
 *   /favorite?routeId&stopId&goBack&type&lang     [{RouteID,StopID,GoBack,Type,StopName,ArrivalTime,ArrivalTime2}]
 *   /setAlert?token&uuid&mode&routeId&stopId&goBack&start&end&minutes&type&open&days   mode 1 add, 2 update, 3 delete
 *   /alerts?uuid&lang             "count&_rec&_rec" (12 fields joined by ",_"), empty body when none
 *   /stopSearch?lang&keyword, /pointSearch?lang&keyword   [{Address,CrossStree1,CroosStree2,Id,Lat,Lon,Name,PX,PY,Type}]
 *   /travelTime?start&end&time&lang                routes stop to stop, "err01" unknown stop, "err03" no route
 *   /travelPlan?slon&slat&elon&elat&day&time&option&mode&sname&ename&stype&etype   plans or "NoData"
 *   /directions?from=lat,lng&to=lat,lng&fromName&toName&mode=transit|bus&lang=zh|en   the newer version's direction plans (Directions.java)
 *   /report (POST form or multipart)  keeps the last reports, "1"
 *   /topattraction                 Topattraction.SQLite (binary): the LandMark points (Topattraction.java)
 *   /app-version?package        {versionCode,versionName} of the newest version of that app (404 if unknown)
 *   /graphql (POST)                the newer version's GraphQL operations (Graphql.java)
 *   /taxiBusRoutes                 [{routeid}] of the taxi-bus routes (RouteSearchApi.java)
 *   /fare-routes, /route-stops, /fares, /stop-reports (POST)   the newer version's fares and stop reports (FareApi.java)
 *   /aqi, /bulletins, /stopSchedule   the home page's AQI, bulletins and stop schedules (HomeApi.java)
 *   /metroStations, /bikeStations  metro stations with the routes near them, bike stations near a place (StationsApi.java)
 *   anything else: 404
 */
package busserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class BusServer {
    private static final ZoneId TAIPEI = ZoneId.of("Asia/Taipei");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Data data;
    private final Clock clock;
    private final Map<String, AtomicInteger> clicks = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Map<String, String>>> alerts = new ConcurrentHashMap<>();
    private final Deque<Map<String, String>> reports = new ArrayDeque<>();
    private final Graphql graphql;

    private record Reply(int status, String type, String body, byte[] bytes) {
        Reply(int status, String type, String body) { this(status, type, body, body.getBytes(StandardCharsets.UTF_8)); }
    }

    private BusServer(int port, Clock clock) throws IOException {
        this.data = Data.load();
        this.graphql = new Graphql(data);
        this.clock = clock;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port). */
    public static BusServer start(int port) throws IOException { return start(port, Clock.systemUTC()); }

    /** As start(port), with the clock that estimates and plans are computed against. */
    public static BusServer start(int port, Clock clock) throws IOException { return new BusServer(port, clock); }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** How many page views of this page (click counts, request -1) the server has counted. */
    public int clicks(String page) { AtomicInteger n = clicks.get(page); return n == null ? 0 : n.get(); }

    public static void main(String[] args) throws IOException {
        BusServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("bus server on http://127.0.0.1:" + s.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            r = route(ex, ex.getRequestURI().getPath(), q);
        } catch (RuntimeException e) {
            r = new Reply(500, "text/plain", "error: " + e);
        }
        byte[] body = r.bytes;
        ex.getResponseHeaders().set("Content-Type", r.type + "; charset=utf-8");
        ex.sendResponseHeaders(r.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private Reply route(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        boolean en = !"Cht".equals(q.get("lang"));
        double now = nowMinutes();
        return switch (path) {
            case "/token" -> text(!q.getOrDefault("uuid", "").isEmpty() && !q.getOrDefault("token", "").isEmpty() ? "1" : "0");
            case "/click" -> {
                if (q.getOrDefault("page", "").isEmpty()) yield text("0");
                clicks.computeIfAbsent(q.get("page"), k -> new AtomicInteger()).incrementAndGet();
                yield text("1");
            }
            case "/weather" -> {
                String[] w = data.weather.get(en ? "En" : "Cht");
                yield jsonReply(List.of(obj("City", w[0], "MinT", w[1], "MaxT", w[2], "Pop", w[3], "WxValue", w[4])));
            }
            case "/marquee" -> jsonReply(data.marquee.stream().map(m -> obj("ID", m[0], "Content", m[1])).toList());
            case "/news" -> jsonReply(news().stream().map(n -> obj("No", n.no, "Title", n.title, "StartDate", n.date)).toList());
            case "/newsPage" -> news().stream().filter(n -> n.no.equals(q.get("no"))).findFirst()
                    .map(n -> html(n.title, "<p>" + esc(n.date) + "</p><p>" + esc(n.body) + "</p>")).orElse(notFound());
            case "/routes" -> routes(q.get("kind"), en);
            case "/routeGroups" -> groups(en);
            case "/providers" -> providers(q.get("kind"), en);
            case "/transportation" -> jsonReply(data.routes.values().stream().filter(r -> r.go.stream().anyMatch(s -> s.place.rail))
                    .map(r -> obj("routeid", r.id)).toList());
            case "/transportationPage" -> transportationPage(en);
            case "/farePage" -> farePage();
            case "/timetable" -> timetable(data.routes.get(q.get("routeId")), q.get("type"));
            case "/estimate" -> estimate(data.routes.get(q.get("routeId")), en, now);
            case "/kml" -> kml(data.routes.get(q.get("routeId")), q.get("goBack"));
            case "/nearStops" -> nearStops(q, en, now);
            case "/crossRoutes" -> crossRoutes(Trips.byteName(q.get("stop")), en, now);
            case "/favorite" -> favorite(q, en, now);
            case "/setAlert" -> text(setAlert(q) ? "1" : "0");
            case "/alerts" -> alerts(q.getOrDefault("uuid", ""), en);
            case "/stopSearch" -> jsonReply(search(q.getOrDefault("keyword", "").trim(), en, false));
            case "/pointSearch" -> jsonReply(search(q.getOrDefault("keyword", "").trim(), en, true));
            case "/travelTime" -> {
                String t = q.getOrDefault("time", "");
                String[] hms = t.split(":");
                double at = t.matches("\\d{1,2}:\\d{2}(:\\d{2})?")
                        ? Integer.parseInt(hms[0]) * 60 + Integer.parseInt(hms[1]) + (hms.length > 2 ? Integer.parseInt(hms[2]) / 60.0 : 0) : now;
                String s = Trips.travelTime(data, Trips.byteName(q.get("start")), Trips.byteName(q.get("end")), at, en);
                yield s.startsWith("[") ? new Reply(200, "application/json", s) : text(s);
            }
            case "/travelPlan" -> {
                String s = Trips.travelPlan(data, q, now);
                yield s.startsWith("[") ? new Reply(200, "application/json", s) : text(s);
            }
            case "/directions" -> new Reply(200, "application/json", Directions.answer(data, q, now));
            case "/report" -> report(ex);
            case "/topattraction" -> new Reply(200, "application/x-sqlite3", "", Topattraction.build(data));
            case "/app-version" -> {
                String[] v = data.versions.get(q.getOrDefault("package", ""));
                yield v == null ? notFound() : new Reply(200, "application/json", "{\"versionCode\":" + v[0] + ",\"versionName\":\"" + v[1] + "\"}");
            }
            case "/graphql" -> new Reply(200, "application/json", graphql.answer(ex.getRequestBody().readAllBytes(), now));
            case "/taxiBusRoutes" -> new Reply(200, "application/json", RouteSearchApi.taxiBusRoutes(data));
            case "/fare-routes", "/route-stops", "/fares", "/stop-reports" -> java.util.Optional.ofNullable(FareApi.answer(data, ex, path, q)).map(s -> new Reply(200, "application/json", s)).orElse(notFound());
            case "/aqi", "/bulletins", "/stopSchedule" -> new Reply(200, "application/json", HomeApi.answer(data, clock, path, q, now));
            case "/metroStations", "/bikeStations" -> new Reply(200, "application/json", StationsApi.answer(data, clock, path, q));
            default -> notFound();
        };
    }

    // ---- route lists

    private Reply routes(String kind, boolean en) {
        String type = "city".equals(kind) ? "0" : "gz".equals(kind) ? "1" : null;
        if (type == null) return notFound();
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Routes>\n");
        for (Data.Route r : data.routes.values())
            if (r.type.equals(type))
                sb.append("  <Route ID=\"").append(esc(r.id)).append("\" ProviderId=\"").append(esc(r.providerId))
                        .append("\" nameZh=\"").append(esc(r.name(en))).append("\" ddesc=\"").append(esc(r.desc(en)))
                        .append("\" departureZh=\"").append(esc(r.dep(en))).append("\" destinationZh=\"").append(esc(r.dest(en)))
                        .append("\"/>\n");
        return new Reply(200, "text/xml", sb.append("</Routes>\n").toString());
    }

    private Reply groups(boolean en) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<RouteGroups>\n");
        for (Data.Group g : data.groups) {
            sb.append("  <RouteGroup id=\"").append(esc(g.id)).append("\" name=\"").append(esc(g.zh + "(" + g.en + ")")).append("\">\n");
            int seq = 1;
            for (Data.Route r : g.routes)
                sb.append("    <Route Id=\"").append(esc(r.id)).append("\" NameZh=\"").append(esc(r.name(en)))
                        .append("\" ddesc=\"").append(esc(r.desc(en))).append("\" DepartureZh=\"").append(esc(r.dep(en)))
                        .append("\" DestinationZh=\"").append(esc(r.dest(en))).append("\" seq=\"").append(seq++).append("\"/>\n");
            sb.append("  </RouteGroup>\n");
        }
        return new Reply(200, "text/xml", sb.append("</RouteGroups>\n").toString());
    }

    private Reply providers(String kind, boolean en) {
        String type = "city".equals(kind) ? "0" : "gz".equals(kind) ? "1" : null;
        if (type == null) return notFound();
        Set<String> ids = new LinkedHashSet<>();
        for (Data.Route r : data.routes.values()) if (r.type.equals(type)) ids.add(r.providerId);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Providers>\n");
        for (String id : ids) {
            Data.Provider p = data.providers.get(id);
            sb.append("  <Provider ID=\"").append(esc(id)).append("\" nameZh=\"").append(esc(en ? p.en : p.zh))
                    .append("\" phone=\"").append(esc(p.phone)).append("\"/>\n");
        }
        return new Reply(200, "text/xml", sb.append("</Providers>\n").toString());
    }

    // ---- live data

    private Reply estimate(Data.Route r, boolean en, double now) {
        if (r == null) return jsonReply(List.of());
        List<Object> rows = new ArrayList<>();
        for (int g = 1; g <= 2; g++) {
            Map<Data.Stop, Data.Bus> cars = new LinkedHashMap<>();
            for (Data.Bus b : Data.buses(r, g, now)) cars.put(b.next(), b);
            for (Data.Stop s : r.dir(g)) {
                String[] t = Data.estimate(s, now);
                Data.Bus b = cars.get(s);
                rows.add(obj("StopID", s.id, "StopName", s.name(en), "StopCoor", s.coor(), "GoBack", String.valueOf(g),
                        "IconType", s.place.rail ? "1" : data.shared(s) ? "2" : "", "ComeTime", t[0], "ComeTime2", t[1],
                        "CarID", b == null ? "" : b.plate(), "CarCoor", b == null ? "" : Data.fmt(b.lon()) + "," + Data.fmt(b.lat()),
                        "CarType", b == null ? "" : b.type(), "Type", r.type, "IBike1", StationsApi.by(s, "BIKE", "1"),
                        "IBike2", StationsApi.by(s, "BIKE", "2"), "Hsr", StationsApi.by(s, "HSR", null)));
            }
        }
        return jsonReply(rows);
    }

    private Reply kml(Data.Route r, String goBack) {
        if (r == null || !("1".equals(goBack) || "2".equals(goBack))) return notFound();
        StringBuilder c = new StringBuilder();
        for (Data.Stop s : r.dir(Integer.parseInt(goBack))) c.append(c.length() == 0 ? "" : " ").append(s.coor()).append(",0");
        return new Reply(200, "application/vnd.google-earth.kml+xml",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>"
                        + "<name>" + esc(r.zh + " " + r.to(Integer.parseInt(goBack), false)) + "</name><Placemark><name>route</name>"
                        + "<LineString><coordinates>" + c + "</coordinates></LineString></Placemark></Document></kml>\n");
    }

    private Reply nearStops(Map<String, String> q, boolean en, double now) {
        double lon, lat, max;
        try {
            lon = Double.parseDouble(q.get("lon")); lat = Double.parseDouble(q.get("lat")); max = Double.parseDouble(q.get("distance"));
        } catch (RuntimeException e) {
            return jsonReply(List.of());
        }
        List<Object[]> found = new ArrayList<>();
        for (Data.Stop s : data.stops) {
            double m = Data.distance(lon, lat, s.lon, s.lat);
            if (m <= max) found.add(new Object[]{m, s});
        }
        found.sort(Comparator.comparingDouble(o -> (double) o[0]));
        List<Object> rows = new ArrayList<>();
        for (Object[] f : found) {
            Data.Stop s = (Data.Stop) f[1];
            String[] t = Data.estimate(s, now);
            rows.add(obj("RouteName", s.route.name(en), "RouteID", s.route.id, "GoBack", String.valueOf(s.goBack),
                    "StopName", s.name(en), "StopID", s.id, "StopCoor", s.coor(), "ComeTime0", t[0], "ComeTime1", t[1],
                    "Type", s.route.type, "Dest", s.route.dest(en), "Dept", s.route.dep(en),
                    "range", String.format(java.util.Locale.ROOT, "%.1f", (double) f[0])));
        }
        return jsonReply(rows);
    }

    private Reply crossRoutes(String name, boolean en, double now) {
        List<Object> rows = new ArrayList<>();
        for (Data.Stop s : data.stops) {
            if (!s.name(en).equals(name)) continue;
            String[] t = Data.estimate(s, now);
            rows.add(obj("RouteName", s.route.name(en), "RouteID", s.route.id, "GoBack", String.valueOf(s.goBack),
                    "StopName", s.name(en), "StopID", s.id, "Lon", Data.fmt(s.lon), "Lat", Data.fmt(s.lat),
                    "Time1", t[0], "Time2", t[1], "Type", s.route.type, "Dest", s.route.dest(en), "Dept", s.route.dep(en)));
        }
        return jsonReply(rows);
    }

    private Reply favorite(Map<String, String> q, boolean en, double now) {
        Data.Route r = data.routes.get(q.get("routeId"));
        String goBack = q.getOrDefault("goBack", "");
        Data.Stop s = r == null || !goBack.matches("[12]") ? null : data.stop(r, q.get("stopId"), Integer.parseInt(goBack));
        if (s == null) return jsonReply(List.of());
        String[] t = Data.estimate(s, now);
        return jsonReply(List.of(obj("RouteID", r.id, "StopID", s.id, "GoBack", goBack, "Type", q.getOrDefault("type", r.type),
                "StopName", s.name(en), "ArrivalTime", t[0].equals("null") ? null : t[0], "ArrivalTime2", t[1])));
    }

    // ---- arrival alerts, kept in memory per device

    private boolean setAlert(Map<String, String> q) {
        String uuid = q.getOrDefault("uuid", ""), mode = q.getOrDefault("mode", ""), goBack = q.getOrDefault("goBack", "");
        Data.Route r = data.routes.get(q.get("routeId"));
        if (uuid.isEmpty() || r == null || !goBack.matches("[12]")) return false;
        Data.Stop s = data.stop(r, q.get("stopId"), Integer.parseInt(goBack));
        if (s == null) return false;
        String key = r.id + "/" + s.id + "/" + goBack;
        Map<String, Map<String, String>> mine = alerts.computeIfAbsent(uuid, k -> new LinkedHashMap<>());
        synchronized (mine) {
            if (mode.equals("3")) return mine.remove(key) != null;
            if (!mode.equals("1") && !(mode.equals("2") && mine.containsKey(key))) return false;
            String start = q.getOrDefault("start", ""), end = q.getOrDefault("end", ""), minutes = q.getOrDefault("minutes", "");
            if (!start.matches("\\d{1,2}:\\d{2}") || !end.matches("\\d{1,2}:\\d{2}") || !minutes.matches("\\d{1,3}")) return false;
            String open = q.getOrDefault("open", "");
            if (!open.matches("[01]")) open = mine.containsKey(key) ? mine.get(key).get("open") : "1";
            Map<String, String> a = new LinkedHashMap<>();
            a.put("routeId", r.id); a.put("stopId", s.id); a.put("goBack", goBack); a.put("start", start); a.put("end", end);
            a.put("minutes", minutes); a.put("open", open); a.put("type", r.type); a.put("days", q.getOrDefault("days", ""));
            a.put("modTime", ZonedDateTime.now(clock.withZone(TAIPEI)).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
            mine.put(key, a);
            return true;
        }
    }

    private Reply alerts(String uuid, boolean en) {
        Map<String, Map<String, String>> mine = alerts.getOrDefault(uuid, Map.of());
        StringBuilder sb = new StringBuilder();
        synchronized (mine) {
            if (mine.isEmpty()) return text(""); // empty body: the app shows its "no arrival alert" notice
            sb.append(mine.size());
            for (Map<String, String> a : mine.values()) {
                Data.Route r = data.routes.get(a.get("routeId"));
                Data.Stop s = data.stop(r, a.get("stopId"), Integer.parseInt(a.get("goBack")));
                sb.append("&_").append(String.join(",_", r.id, r.name(en), s.id, s.name(en), a.get("goBack"), a.get("start"),
                        a.get("end"), a.get("minutes"), a.get("open"), a.get("modTime"), a.get("type"), a.get("days")));
            }
        }
        return text(sb.toString());
    }

    // ---- searches

    private List<Object> search(String keyword, boolean en, boolean withPoints) {
        List<Object> rows = new ArrayList<>();
        if (keyword.isEmpty()) return rows;
        String k = keyword.toLowerCase(java.util.Locale.ROOT);
        if (withPoints)
            for (Data.Point p : data.points) {
                String name = en ? p.en : p.zh;
                if (!name.toLowerCase(java.util.Locale.ROOT).contains(k)) continue;
                String[] streets = p.type.equals("Crossroad") ? name.split("/", 2) : new String[]{"", ""};
                rows.add(point(p.id, p.type, name, en ? p.addrEn : p.addrZh, streets[0], streets.length > 1 ? streets[1] : "", p.lon, p.lat));
            }
        Map<String, List<Data.Stop>> byName = new LinkedHashMap<>();
        for (Data.Stop s : data.stops)
            if (s.name(en).toLowerCase(java.util.Locale.ROOT).contains(k)) byName.computeIfAbsent(s.name(en), n -> new ArrayList<>()).add(s);
        for (List<Data.Stop> same : byName.values()) {
            Data.Stop s = same.get(0);
            Set<String> names = new LinkedHashSet<>();
            for (Data.Stop o : same) names.add(o.route.name(en));
            rows.add(point(s.id, "Stop", s.name(en), (en ? "Routes: " : "行經路線：") + String.join(", ", names), "", "", s.place.lon, s.place.lat));
        }
        return rows;
    }

    private static Map<String, Object> point(String id, String type, String name, String address, String c1, String c2, double lon, double lat) {
        double[] xy = Data.twd97(lon, lat);
        return obj("Address", address, "CrossStree1", c1, "CroosStree2", c2, "Id", id, "Lat", Data.fmt(lat), "Lon", Data.fmt(lon),
                "Name", name, "PX", String.format(java.util.Locale.ROOT, "%.1f", xy[0]), "PY", String.format(java.util.Locale.ROOT, "%.1f", xy[1]), "Type", type);
    }

    // ---- HTML pages

    private Reply transportationPage(boolean en) {
        Map<String, Set<String>> hubs = new TreeMap<>();
        for (Data.Stop s : data.stops) hubs.computeIfAbsent(s.name(en), n -> new LinkedHashSet<>()).add(s.route.name(en));
        StringBuilder sb = new StringBuilder("<table border=\"1\"><tr><th>").append(en ? "Stop" : "站牌").append("</th><th>")
                .append(en ? "Transfer to" : "可轉乘路線").append("</th></tr>");
        hubs.forEach((name, routes) -> {
            if (routes.size() > 1) sb.append("<tr><td>").append(esc(name)).append("</td><td>").append(esc(String.join(", ", routes))).append("</td></tr>");
        });
        return html(en ? "Transfer information" : "轉乘資訊", sb.append("</table>").toString());
    }

    private Reply farePage() {
        StringBuilder sb = new StringBuilder("<table border=\"1\"><tr><th>路線 Route</th><th>起訖 From - To</th><th>站數 Stops</th>"
                + "<th>全票 Full (NT$)</th><th>半票 Half (NT$)</th></tr>");
        for (Data.Route r : data.routes.values())
            sb.append("<tr><td>").append(esc(r.zh)).append(r.type.equals("1") ? " (客運 coach)" : "").append("</td><td>")
                    .append(esc(r.desc(false))).append("<br>").append(esc(r.desc(true))).append("</td><td>").append(r.go.size())
                    .append("</td><td>").append(r.fare).append("</td><td>").append((r.fare + 1) / 2).append("</td></tr>");
        return html("票價資訊 Fares", sb.append("</table><p>市區公車持電子票證前10公里免費。 City buses: first 10 km free with an e-ticket card.</p>").toString());
    }

    private Reply timetable(Data.Route r, String type) {
        if (r == null || !r.type.equals(type)) return notFound();
        StringBuilder sb = new StringBuilder();
        for (int g = 1; g <= 2; g++) {
            sb.append("<h2>往 ").append(esc(r.to(g, false))).append(" To ").append(esc(r.to(g, true))).append("</h2>")
                    .append("<p>首班 First ").append(Data.hhmm(r.first)).append("，末班 Last ").append(Data.hhmm(r.departures().get(r.departures().size() - 1)))
                    .append("，班距 Every ").append(r.headway).append(" 分 min</p><table border=\"1\">");
            Map<Integer, List<String>> byHour = new TreeMap<>();
            for (int t : r.departures()) byHour.computeIfAbsent(t / 60, h -> new ArrayList<>()).add(Data.hhmm(t).substring(3));
            byHour.forEach((h, mins) -> sb.append("<tr><th>").append(String.format("%02d", h)).append("</th><td>").append(String.join(" ", mins)).append("</td></tr>"));
            sb.append("</table>");
        }
        return html(r.zh + " " + r.desc(false) + " 時刻表", sb.toString());
    }

    private List<Data.News> news() {
        String today = LocalDate.now(clock.withZone(TAIPEI)).toString();
        return data.news.stream().filter(n -> n.date.compareTo(today) <= 0)
                .sorted(Comparator.comparing((Data.News n) -> n.date).thenComparing(n -> n.no).reversed()).toList();
    }

    // ---- issue reports

    private Reply report(HttpExchange ex) throws IOException {
        if (!ex.getRequestMethod().equals("POST")) return new Reply(405, "text/plain", "POST only");
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> fields = new LinkedHashMap<>();
        if (type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
            String raw = new String(body, StandardCharsets.ISO_8859_1); // byte-for-byte, split, then decode text parts
            for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
                int cut = part.indexOf("\r\n\r\n");
                if (cut < 0) continue;
                String head = part.substring(0, cut), value = part.substring(cut + 4).replaceAll("\r\n$", "");
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                fields.put(name.group(1), file.find() ? "file " + file.group(1) + ", " + value.length() + " bytes"
                        : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            fields.putAll(query(new String(body, StandardCharsets.UTF_8)));
        }
        fields.put("_received", ZonedDateTime.now(clock.withZone(TAIPEI)).toString());
        synchronized (reports) {
            reports.addLast(fields);
            while (reports.size() > 20) reports.removeFirst();
        }
        return text("1");
    }

    /** The reports kept, oldest first (for whoever runs the server in-process). */
    public List<Map<String, String>> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    // ---- helpers

    private double nowMinutes() {
        ZonedDateTime t = ZonedDateTime.now(clock.withZone(TAIPEI));
        return t.getHour() * 60 + t.getMinute() + t.getSecond() / 60.0;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                q.put(k, v); // a stray '%': keep the text as sent
            }
        }
        return q;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        if (o instanceof Map<?, ?> m) {
            StringBuilder sb = new StringBuilder("{");
            m.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(json(String.valueOf(k))).append(':').append(json(v)));
            return sb.append('}').toString();
        }
        if (o instanceof Collection<?> c) {
            StringBuilder sb = new StringBuilder("[");
            for (Object v : c) sb.append(sb.length() > 1 ? "," : "").append(json(v));
            return sb.append(']').toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : o.toString().toCharArray()) {
            switch (ch) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                default -> sb.append(ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
            }
        }
        return sb.append('"').toString();
    }

    private static Reply jsonReply(Collection<?> rows) { return new Reply(200, "application/json", json(rows)); }
    private static Reply text(String s) { return new Reply(200, "text/plain", s); }
    private static Reply notFound() { return new Reply(404, "text/plain", "Not Found"); }

    private static Reply html(String title, String body) {
        return new Reply(200, "text/html", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width, initial-scale=1\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>\n");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }
}
