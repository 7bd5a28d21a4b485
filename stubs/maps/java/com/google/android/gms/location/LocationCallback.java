// Stand-in for Google Play services' fused location (com.google.android.gms.location), which needs
// Google Play services. Receives the positions of FusedLocationProviderClient.requestLocationUpdates.
package com.google.android.gms.location;

public class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
