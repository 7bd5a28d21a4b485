package tms.tw.publictransit.TaichungCityBus;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;

/** What the newer screens ask of the application: location permission and the device's position. */
public interface AppCallbacks {
    /**
     * Takes an activity, because the system's permission dialog needs one.
     */
    void requestLocationPermission(Activity activity);

    void initLocation(Context context);

    Location getLocation();

    FusedLocationProviderClient getFusedClient();
}
