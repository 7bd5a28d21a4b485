// Stand-in for Google Maps (com.google.android.gms.maps), which needs Google Play services.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** Records what a camera move means: a target (with or without zoom) or bounds to fit. */
public final class CameraUpdate {
    final LatLng target;          // null for a bounds update
    final float zoom;             // NaN when the zoom is kept
    final LatLngBounds bounds;    // null unless built by newLatLngBounds
    final int width, height, padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    @Override
    public String toString() {
        return bounds != null
                ? "CameraUpdate{bounds=" + bounds + ", " + width + "x" + height + ", padding=" + padding + "}"
                : "CameraUpdate{target=" + target + ", zoom=" + zoom + "}";
    }
}
