// Stand-in for Google Maps (com.google.android.gms.maps.model), which needs Google Play services.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
    private final Collection<Polyline> owner;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final boolean clickable;

    /** Made by GoogleMap.addPolyline; owner is the map's polyline list, which remove() leaves. */
    public Polyline(PolylineOptions options, Collection<Polyline> owner) {
        this.owner = owner;
        this.points = new ArrayList<>(options.points);
        this.width = options.width;
        this.color = options.color;
        this.clickable = options.clickable;
    }

    public List<LatLng> getPoints() { return new ArrayList<>(points); }
    public float getWidth() { return width; }
    public int getColor() { return color; }
    public boolean isClickable() { return clickable; }

    public void remove() {
        owner.remove(this);
    }
}
