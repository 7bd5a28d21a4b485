// Stand-in for the Google Maps KML layer (com.google.maps.android.kml); Google Maps needs Google Play services.
package com.google.maps.android.kml;

import java.util.ArrayList;
import java.util.List;

/** A Document or Folder: its own placemarks and nested containers. */
public class KmlContainer {
    final List<KmlPlacemark> placemarks = new ArrayList<>();
    final List<KmlContainer> containers = new ArrayList<>();

    KmlContainer() {
    }

    public Iterable<KmlPlacemark> getPlacemarks() { return placemarks; }
}
