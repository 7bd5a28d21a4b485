package tms.tw.publictransit.TaichungCityBus.utils.location;

import com.google.android.gms.location.LocationRequest;

/** The location request of the app: an accurate fix, every ten seconds at most. */
public class LocationRequestFactory {
    public static LocationRequest create() {
        // Normally a fix every 10 s, but fixes that other requests bring may arrive as often as
        // every 5 s.
        return LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000)
                .setFastestInterval(5000);
    }
}
