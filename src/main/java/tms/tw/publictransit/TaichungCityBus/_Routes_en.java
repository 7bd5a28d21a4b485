/*
 * Hands the English route files to _Routes.find, so each lookup returns the same keyed map, with
 * empty texts when the file or the route is missing.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.content.Context;

import java.util.HashMap;

/**
 * The English route files' lookups, as in _Routes.
 */
public class _Routes_en extends _Routes {
    public _Routes_en(Context context) {
        super(context);
    }

    public HashMap FoundRouteById_city_en(String id) {
        return find("get_route_city_en.XML", id);
    }

    public HashMap FoundRouteById_gz_en(String id) {
        return find("get_route_gz_en.XML", id);
    }
}
