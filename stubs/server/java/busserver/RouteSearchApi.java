/*
 * Stand-in server, the newer version's route search: routesearch.txt adds the lantern-festival
 * shuttles to the data (records of busdata.txt's kinds) and names the taxi-bus routes (TAXI).
 *   /taxiBusRoutes   [{routeid}] of every TAXI route that the data holds
 */
package busserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class RouteSearchApi {
    private RouteSearchApi() {}

    /** Adds the PLACE, ROUTE and PATH records of routesearch.txt to d. */
    static void addTo(Data d) throws IOException {
        for (String[] f : records()) if (!f[0].equals("TAXI")) d.add(f);
    }

    static String taxiBusRoutes(Data d) throws IOException {
        List<String> rows = new ArrayList<>();
        for (String[] f : records())
            if (f[0].equals("TAXI") && d.routes.containsKey(f[1])) rows.add("{\"routeid\":\"" + f[1] + "\"}");
        return "[" + String.join(",", rows) + "]";
    }

    private static List<String[]> records() throws IOException {
        List<String[]> records = new ArrayList<>();
        try (InputStream in = RouteSearchApi.class.getResourceAsStream("routesearch.txt")) {
            if (in == null) throw new IOException("routesearch.txt not on the classpath");
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = r.readLine()) != null; ) {
                line = line.strip();
                if (!line.isEmpty() && !line.startsWith("#")) records.add(line.split("\\|", -1));
            }
        }
        return records;
    }
}
