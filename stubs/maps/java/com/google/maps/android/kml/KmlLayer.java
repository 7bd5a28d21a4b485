// Stand-in for the Google Maps KML layer (com.google.maps.android.kml); Google Maps needs Google Play services.
// Parses the KML for real (Document/Folder, Placemark, Point, LineString); addLayerToMap draws the LineStrings.
package com.google.maps.android.kml;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class KmlLayer {
    private final GoogleMap map;
    private final List<KmlContainer> containers = new ArrayList<>();
    private final List<KmlPlacemark> placemarks = new ArrayList<>();   // placemarks outside any container
    private final List<Polyline> drawn = new ArrayList<>();

    public KmlLayer(GoogleMap map, InputStream stream, Context context) throws XmlPullParserException, IOException {
        this.map = map;
        try {
            parse(stream);
        } finally {
            stream.close();
        }
    }

    private void parse(InputStream stream) throws XmlPullParserException, IOException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(stream, null);
        Deque<KmlContainer> open = new ArrayDeque<>();
        boolean inPlacemark = false;
        String geometryType = null;   // "Point" or "LineString" while inside one
        KmlGeometry geometry = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG && event != XmlPullParser.END_TAG) continue;
            String name = parser.getName();
            name = name.substring(name.indexOf(':') + 1);
            if (event == XmlPullParser.START_TAG) {
                if (name.equals("Document") || name.equals("Folder")) {
                    KmlContainer c = new KmlContainer();
                    (open.isEmpty() ? containers : open.peek().containers).add(c);
                    open.push(c);
                } else if (name.equals("Placemark")) {
                    inPlacemark = true;
                    geometry = null;
                } else if (inPlacemark && (name.equals("Point") || name.equals("LineString"))) {
                    geometryType = name;
                } else if (geometryType != null && name.equals("coordinates")) {
                    ArrayList<LatLng> points = parseCoordinates(parser.nextText());
                    // Only the placemark's first Point or LineString is kept, and Polygon or
                    // MultiGeometry content is not read, whereas the real parser keeps all of
                    // them.
                    if (geometry == null) {
                        if (geometryType.equals("LineString")) geometry = new KmlGeometry(geometryType, points);
                        else if (!points.isEmpty()) geometry = new KmlGeometry(geometryType, points.get(0));
                    }
                }
            } else {
                if (name.equals("Document") || name.equals("Folder")) {
                    if (!open.isEmpty()) open.pop();
                } else if (name.equals("Placemark")) {
                    KmlPlacemark p = new KmlPlacemark(geometry);
                    (open.isEmpty() ? placemarks : open.peek().placemarks).add(p);
                    inPlacemark = false;
                    geometryType = null;
                } else if (name.equals("Point") || name.equals("LineString")) {
                    geometryType = null;
                }
            }
        }
    }

    /** "lon,lat[,alt]" tuples separated by whitespace. */
    private static ArrayList<LatLng> parseCoordinates(String text) {
        ArrayList<LatLng> points = new ArrayList<>();
        for (String tuple : text.trim().split("\\s+")) {
            String[] parts = tuple.split(",");
            if (parts.length < 2) continue;
            points.add(new LatLng(Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[0].trim())));
        }
        return points;
    }

    /** Top-level Document/Folder containers. */
    public Iterable<KmlContainer> getContainers() { return containers; }

    /** Draws every LineString (in any container) as a polyline on the map. */
    public void addLayerToMap() {
        addLineStrings(placemarks);
        addAll(containers);
    }

    private void addAll(List<KmlContainer> list) {
        for (KmlContainer c : list) {
            addLineStrings(c.placemarks);
            addAll(c.containers);
        }
    }

    @SuppressWarnings("unchecked")
    private void addLineStrings(List<KmlPlacemark> list) {
        for (KmlPlacemark p : list) {
            // Only LineStrings are drawn; the real addLayerToMap also shows Point placemarks as
            // markers and draws polygons.
            if (p.geometry != null && p.geometry.getGeometryType().equals("LineString")) {
                drawn.add(map.addPolyline(new PolylineOptions().addAll((List<LatLng>) p.geometry.getGeometryObject())));
            }
        }
    }

    /** Removes what addLayerToMap drew. */
    public void removeLayerFromMap() {
        for (Polyline p : drawn) p.remove();
        drawn.clear();
    }
}
