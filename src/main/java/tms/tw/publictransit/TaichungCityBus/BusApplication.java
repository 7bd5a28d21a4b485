/*
 * Applies the app's own locale to the application context and keeps one cached latitude/longitude
 * that the rest of the app reads through AppCallbacks. initLocation has to run before
 * requestLocationPermission can fetch anything, because it builds the fused client, the request
 * and the callback, and it does so only when the GPS provider is on. requestLocationPermission
 * either asks for permission or reads the last known location; when that is null, it starts
 * updates whose callback stores a fix and then removes itself. onCreate also re-registers a saved
 * push token and stores the push id the server returns.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import com.apollographql.apollo.api.Response;

import tms.tw.publictransit.TaichungCityBus.FCM.MyFirebaseInstanceIDService;
import tms.tw.publictransit.TaichungCityBus.data.api.push.model.PushRegistration;
import tms.tw.publictransit.TaichungCityBus.data.manager.DataManager;
import tms.tw.publictransit.TaichungCityBus.model.remote.BusRepository;
import tms.tw.publictransit.TaichungCityBus.utils.BusServiceImpl;
import tms.tw.publictransit.TaichungCityBus.utils.PrefsUtil;
import tms.tw.publictransit.TaichungCityBus.utils.location.LocationClient;
import tms.tw.publictransit.TaichungCityBus.utils.location.LocationRequestFactory;

public class BusApplication extends Application implements AppCallbacks {

    /**
     * Null until initLocation runs with GPS enabled; isLocationReady and requestLocationPermission
     * both depend on that.
     */
    private FusedLocationProviderClient fusedClient;
    private LocationRequest locationRequest;
    /**
     * Static and created in attachBaseContext, which runs before onCreate, so it is set by the
     * time onCreate and onConfigurationChanged reapply it.
     */
    public static BusServiceImpl localeHelper;
    private LocationCallback locationCallback;

    /**
     * The cached position, left at 0.0, 0.0 until a fix arrives; getLocation returns it unchanged.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * Written later by LocationClient's listener in initLocation, so it stays false until that
     * listener answers.
     */
    private boolean hasLocationPermission;

    /**
     * A null last location means there is no cached fix, so one fresh round of updates is started;
     * its callback removes itself once it has a fix.
     */
    private void updateLocation(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        } else {
            fusedClient.requestLocationUpdates(locationRequest, locationCallback, null);
        }
    }

    @Override
    public void requestLocationPermission(Activity activity) {
        // The request is made only when both fine and coarse are denied, so holding either one
        // counts as granted; 1000 is the request code the activity receives with the result.
        if (
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)       != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)     != PackageManager.PERMISSION_GRANTED
        ) { // 檢查是否有授權
            ActivityCompat.requestPermissions(
                activity,
                new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                },
                1000
            );
        } else if (fusedClient == null) {                                                       // 檢查FusedLocation Client是否已經建立
        } else {
            // The listener is tied to the activity's lifecycle rather than the application's.
            fusedClient.getLastLocation().addOnSuccessListener(activity, location -> updateLocation(location)
            );
        }
    }

    @Override
    protected void attachBaseContext(Context context) { super.attachBaseContext((localeHelper = new BusServiceImpl(context)).updateContext(context)); }

    @Override
    public void initLocation(Context context) {
        LocationManager locationManager = (LocationManager) BusApplication.this.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the client, request and callback all stay null, and location requests
        // never start.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            locationRequest     = LocationRequestFactory.create();
            fusedClient         = LocationServices.getFusedLocationProviderClient(context);
            LocationClient locationClient = new LocationClient(context);
            // The permission result arrives through the listener, so hasLocationPermission can
            // change after this method returns.
            locationClient.checkLocationPermission(new LocationClient.LocationListener() {
                @Override
                public void onPermissionResult(boolean localHasLocationPermission) {
                    hasLocationPermission = localHasLocationPermission;
                }
            });
            locationCallback    = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    if (locationResult == null) return;

                    // Each non-null location overwrites the coordinates, so the last one in a
                    // batch wins, and the first usable fix stops further updates.
                    for (Location location : locationResult.getLocations()) {
                        if (location != null) {
                            latitude  = location.getLatitude();
                            longitude = location.getLongitude();

                            // Stop updating after get the location once.
                            if (fusedClient != null) fusedClient.removeLocationUpdates(locationCallback);
                        }
                    }
                }
            };
        }
    }

    @Override
    public Location getLocation() {
        // Builds a new object on each call; before any fix it reports latitude 0 and longitude 0.
        Location location = new Location("GPS");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Override
    public FusedLocationProviderClient getFusedClient() {
        return fusedClient;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the locale, because a configuration change resets the resources to the new
        // configuration.
        localeHelper.updateContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The host may have set the application's resources back to the device's language after
        // attaching it; what is read through DataManager's context (the preset categories) speaks the app's.
        localeHelper.updateContext(this);

        DataManager.init(this);

        final String token = MyFirebaseInstanceIDService.getSavedToken(this);
        // The token is registered only when it is present, non-empty and not the literal "empty".
        if (
            token != null &&
            ! token.isEmpty() &&
            ! token.equals("empty")
        ) {
            BusRepository.getInstance().registerPushToken(
                token,
                new com.apollographql.apollo.ApolloCall.Callback<PushRegistration.Result>() {
                    @Override
                    public void onFailure(com.apollographql.apollo.exception.ApolloException error) {
                    }
                    @Override
                    public void onResponse(Response<PushRegistration.Result> response) {
                        // The push id is saved under the preference key "pushId" for later reads.
                        PrefsUtil.putString("pushId", response.data().getPushId(), getApplicationContext());
                    }
                }
            );
        }
    }

    // ---- nearest stops (NearestStopFragment): whether the position can be asked for, and the settings

    /** Location permission is held and the fused client was made (GPS on when initLocation ran). */
    public boolean isLocationReady() {
        // Example: permission is granted, but GPS was off when initLocation ran, so fusedClient is
        // null and the result is false.
        return hasLocationPermission && fusedClient != null;
    }

    public AppCallbacks getCallbacks() {
        return this;
    }

    /**
     * Returns a new Settings on each call; its getters read preferences live, so they always
     * reflect the current stored values.
     */
    public Settings getSettings() {
        return new Settings();
    }

    public class Settings {
        /** StopPresenter's sort type: 1 (soonest bus first) when the preference "sortType" says so, else 0 (nearest first). */
        public int getSortType() {
            return PrefsUtil.getString("sortType", BusApplication.this).equals("1") ? 1 : 0;
        }
    }
}
