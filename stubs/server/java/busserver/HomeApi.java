/*
 * Stand-in for the bus-information server: the home page's endpoints for data that no older request
 * gives, computed from the request, the clock (Asia/Taipei), home.txt and the timetable of busdata.txt.
 *   /aqi?county                                    [{AQI,County,SiteName}] of the county's sites
 *   /bulletins?lang=zh|en                          [{level,content}] shown today, most urgent first
 *   /stopSchedule?routeId&stopId&goBack&lang       {LastBus,IsLastBus,NextShift,Accessible,Note} ({} if unknown)
 */
package busserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class HomeApi {
    private static final List<String> LEVELS = List.of("URGENT", "IMPORTANT", "UPTODATE");
    private static final List<String[]> aqi = new ArrayList<>(), bulletins = new ArrayList<>();
    private static final Map<String, String[]> notes = new HashMap<>();
    private static final List<String> lowFloor = new ArrayList<>();

    static {
        try (InputStream in = HomeApi.class.getResourceAsStream("home.txt")) {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = r.readLine()) != null; ) {
                String[] f = line.strip().split("\\|", -1);
                switch (f[0]) {
                    case "AQI" -> aqi.add(f);
                    case "BULLETIN" -> bulletins.add(f);
                    case "NOTE" -> notes.put(f[1], f);
                    case "LOWFLOOR" -> lowFloor.addAll(List.of(f[1].split(",")));
                    default -> { }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String answer(Data data, Clock clock, String path, Map<String, String> q, double now) {
        boolean en = "en".equals(q.get("lang"));
        return switch (path) {
            case "/aqi" -> BusServer.json(aqi.stream().filter(a -> a[1].equals(q.get("county")))
                    .map(a -> BusServer.obj("AQI", a[3], "County", a[1], "SiteName", a[2])).toList());
            case "/bulletins" -> {
                String today = LocalDate.now(clock.withZone(ZoneId.of("Asia/Taipei"))).toString();
                yield BusServer.json(bulletins.stream().filter(b -> b[2].compareTo(today) <= 0 && b[3].compareTo(today) >= 0)
                        .sorted(Comparator.comparing((String[] b) -> LEVELS.indexOf(b[1])).thenComparing(b -> b[2], Comparator.reverseOrder()))
                        .map(b -> BusServer.obj("level", b[1], "content", en ? b[5] : b[4])).toList());
            }
            default -> schedule(data, q, en, now);
        };
    }

    /** The last bus of the day at the stop, whether the coming bus is it, the bus after it, and the coming bus's access. */
    private static String schedule(Data data, Map<String, String> q, boolean en, double now) {
        Data.Route r = data.routes.get(q.get("routeId"));
        String goBack = q.getOrDefault("goBack", "");
        Data.Stop s = r == null || !goBack.matches("[12]") ? null : data.stop(r, q.get("stopId"), Integer.parseInt(goBack));
        if (s == null) return "{}";
        List<Integer> deps = r.departures();
        double last = deps.get(deps.size() - 1) + (double) s.seq * r.perStop, next = Data.nextPass(s, now);
        double after = next < 0 || next + r.headway > last ? -1 : next + r.headway;
        String type = Data.buses(r, s.goBack, now).stream().filter(b -> b.next() == s).map(Data.Bus::type).findFirst().orElse("");
        String[] note = notes.get(r.id);
        return BusServer.json(BusServer.obj("LastBus", Data.hhmm(last), "IsLastBus", next == last ? "1" : "0",
                "NextShift", after < 0 ? "-3" : String.valueOf((int) Math.floor(after - now)),
                "Accessible", lowFloor.contains(type) ? "1" : "0", "Note", note == null ? "" : en ? note[3] : note[2]));
    }
}
