// Stand-in for Google Play services' fused location (com.google.android.gms.location), which needs
// Google Play services.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    /** The Api handle that GoogleApiClient.Builder.addApi takes; the positions come from the fused client. */
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
