package tms.tw.publictransit.TaichungCityBus;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Looks up a route in the route XML files that StartUp downloads into files/: key 0 route id,
 * 1 route name, 6 departure, 7 destination (empty when the route or the file is missing).
 * The map is raw so that callers may hold it as HashMap&lt;Integer, Object&gt; or
 * HashMap&lt;String, String&gt;.
 */
public class _Routes {
    private final Context context;

    public _Routes(Context context) {
        this.context = context;
    }

    public HashMap FoundRouteById_city(String id) {
        return find("get_route_city.XML", id);
    }

    public HashMap FoundRouteById_gz(String id) {
        return find("get_route_gz.XML", id);
    }

    /**
     * Fills the defaults first, so a missing file, a parse error or an unknown id still returns
     * all four keys. Key 0 is always the id asked for.
     */
    HashMap<Integer, Object> find(String fileName, String id) {
        HashMap<Integer, Object> route = new HashMap<Integer, Object>();
        route.put(0, id);
        route.put(1, "");
        route.put(6, "");
        route.put(7, "");
        // Any exception from opening or parsing, such as no file yet or malformed XML, falls to
        // the catch below and keeps the defaults.
        try (InputStream in = new FileInputStream(new File(context.getFilesDir(), fileName))) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only the first Route element with a matching ID attribute is used; the break
                // stops the walk there.
                if (event == XmlPullParser.START_TAG && parser.getName().equals("Route")
                        && id.equals(parser.getAttributeValue(null, "ID"))) {
                    route.put(1, value(parser, "nameZh"));
                    route.put(6, value(parser, "departureZh"));
                    route.put(7, value(parser, "destinationZh"));
                    break;
                }
            }
        } catch (Exception e) {
            // no route file yet: the route keeps empty names
        }
        return route;
    }

    /**
     * A missing attribute becomes "", so keys 1, 6 and 7 never hold null.
     */
    private static String value(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? "" : value;
    }
}
