// Stand-in for Google Maps (com.google.android.gms.maps.model), which needs Google Play services.
package com.google.android.gms.maps.model;

/** Where the camera looks (target) and how close (zoom). */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }

    public static final class Builder {
        private LatLng target;
        private float zoom;

        public Builder() {
        }

        public Builder target(LatLng location) { target = location; return this; }
        public Builder zoom(float level) { zoom = level; return this; }

        public CameraPosition build() {
            return new CameraPosition(target, zoom);
        }
    }
}
