// Stand-in for the Google Maps KML layer (com.google.maps.android.kml); Google Maps needs Google Play services.
package com.google.maps.android.kml;

public class KmlPlacemark {
    final KmlGeometry geometry;

    KmlPlacemark(KmlGeometry geometry) {
        this.geometry = geometry;
    }

    /** The placemark's first Point or LineString, or null if it has none. */
    public KmlGeometry getGeometry() { return geometry; }
}
