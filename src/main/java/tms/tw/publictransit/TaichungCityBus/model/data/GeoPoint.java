package tms.tw.publictransit.TaichungCityBus.model.data;

import transit.route.model.PlaceItem;

/** A stop's name and position (the requests' "lon,lat" coordinates). */
public class GeoPoint implements PlaceItem {
    private final String name;
    private final double latitude, longitude;

    public GeoPoint(String name, double latitude, double longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** The point of a "lon,lat" text; 0,0 when the text holds no pair of numbers. */
    public static GeoPoint of(String name, String lonLat) {
        // A null text throws here, outside the try. Only a missing comma or a part that is not a
        // number falls back to 0,0.
        String[] p = lonLat.split(",");
        try {
            // The text is longitude first: "120.6,24.1" gives latitude 24.1 and longitude 120.6.
            return new GeoPoint(name, Double.parseDouble(p[1]), Double.parseDouble(p[0]));
        } catch (RuntimeException e) {
            return new GeoPoint(name, 0, 0);
        }
    }

    @Override
    public String getName() { return name; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }
}
