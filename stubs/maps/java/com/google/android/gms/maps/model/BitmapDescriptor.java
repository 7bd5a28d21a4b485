// Stand-in for Google Maps (com.google.android.gms.maps.model), which needs Google Play services.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

import java.util.Objects;

/** Remembers where the image came from: a drawable resource id or a bitmap. */
public final class BitmapDescriptor {
    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BitmapDescriptor)) return false;
        BitmapDescriptor other = (BitmapDescriptor) o;
        return resourceId == other.resourceId && bitmap == other.bitmap;
    }

    @Override
    public int hashCode() {
        return resourceId * 31 + Objects.hashCode(bitmap);
    }

    @Override
    public String toString() {
        return bitmap != null ? "BitmapDescriptor{bitmap}" : "BitmapDescriptor{resource=0x" + Integer.toHexString(resourceId) + "}";
    }
}
