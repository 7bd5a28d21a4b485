/*
 * Answers, through a listener, whether the app holds location permission; either fine or coarse is
 * enough, so a coarse-only grant still reports true.
 */
package tms.tw.publictransit.TaichungCityBus.utils.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/** Tells whether the app may read the device's position (fine or coarse location). */
public class LocationClient {
    public interface LocationListener {
        void onPermissionResult(boolean hasLocationPermission);
    }

    private final Context context;

    public LocationClient(Context context) {
        this.context = context;
    }

    /**
     * Checks only and never asks the user; the listener is called once, directly on the caller's
     * thread, before this method returns.
     */
    public void checkLocationPermission(LocationListener listener) {
        listener.onPermissionResult(
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }
}
