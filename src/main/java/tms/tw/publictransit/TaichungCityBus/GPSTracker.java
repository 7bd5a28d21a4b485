package tms.tw.publictransit.TaichungCityBus;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * The device's position from LocationManager: the last known fix of the GPS or network provider,
 * kept up to date until stopUsingGPS. Without a fix or permission both coordinates are 0.
 */
public class GPSTracker implements LocationListener {
    private final LocationManager locationManager;
    private Location location;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first, so its last fix wins over the network one. Both enabled providers
        // stay registered for updates.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    // Updates come at most every 60 s and 10 m. They are delivered on the main
                    // looper whatever thread builds the tracker.
                    locationManager.requestLocationUpdates(provider, 60000, 10, this, Looper.getMainLooper());
                    Location last = locationManager.getLastKnownLocation(provider);
                    // Only the first provider with a last fix sets it; later fixes arrive through
                    // onLocationChanged.
                    if (location == null && last != null) {
                        location = last;
                    }
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: this one gives no position
            }
        }
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /**
     * Until this runs the listener stays registered, and the manager keeps this tracker.
     */
    public void stopUsingGPS() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // The newest fix from either provider replaces the current one, whatever its accuracy.
        this.location = location;
    }
}
