// Stand-in for the Google Maps KML layer (com.google.maps.android.kml); Google Maps needs Google Play services.
package com.google.maps.android.kml;

/** A parsed geometry: "LineString" (object: ArrayList<LatLng>) or "Point" (object: LatLng). */
public class KmlGeometry {
    private final String type;
    private final Object object;

    KmlGeometry(String type, Object object) {
        this.type = type;
        this.object = object;
    }

    public String getGeometryType() { return type; }

    public Object getGeometryObject() { return object; }
}
