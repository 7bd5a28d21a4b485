// Stand-in for Google Maps (com.google.android.gms.maps.model), which needs Google Play services.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> owner;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final boolean visible;
    private BitmapDescriptor icon;

    /** Made by GoogleMap.addMarker; owner is the map's marker list, which remove() leaves. */
    public Marker(MarkerOptions options, Collection<Marker> owner) {
        this.owner = owner;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
        this.visible = options.visible;
    }

    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public boolean isVisible() { return visible; }
    public void setIcon(BitmapDescriptor descriptor) { icon = descriptor; }
    /** Not in the real API: the current icon, for tests (compare with BitmapDescriptorFactory.fromResource(id)). */
    public BitmapDescriptor getIcon() { return icon; }

    public void remove() {
        owner.remove(this);
    }

    @Override
    public String toString() {
        return "Marker{" + title + " @ " + position + ", " + icon + "}";
    }
}
