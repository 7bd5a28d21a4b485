// Stand-in for the Google Maps utility library's com.google.maps.android.PolyUtil (android-maps-utils),
// which comes with the Google Maps stand-in. decode reads the encoded polyline format: each
// coordinate (latitude, then longitude) is the difference from the previous point, times 1e5,
// zig-zag signed and written in 5-bit groups, low group first, each plus 63, all but the last
// group with 0x20 set.
package com.google.maps.android;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolyUtil {
    private PolyUtil() {
    }

    /** The points of an encoded polyline; an empty list for null or empty text. */
    public static List<LatLng> decode(String encodedPath) {
        List<LatLng> points = new ArrayList<>();
        // The real decode throws NullPointerException for null and StringIndexOutOfBoundsException
        // for cut-off text; this returns empty or throws IllegalArgumentException.
        if (encodedPath == null) return points;
        int[] pos = {0};
        long lat = 0, lng = 0;
        int len = encodedPath.length();
        while (pos[0] < len) {
            lat += next(encodedPath, pos);
            if (pos[0] >= len) throw new IllegalArgumentException("encoded polyline ends inside a point");
            lng += next(encodedPath, pos);
            points.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return points;
    }

    private static long next(String s, int[] pos) {
        long result = 0;
        int shift = 0;
        int b;
        do {
            if (pos[0] >= s.length()) throw new IllegalArgumentException("encoded polyline ends inside a value");
            b = s.charAt(pos[0]++) - 63;
            result |= (long) (b & 0x1f) << shift;
            shift += 5;
        } while (b >= 0x20);
        return (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
    }
}
