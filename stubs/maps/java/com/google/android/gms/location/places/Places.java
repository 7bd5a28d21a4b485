// Stand-in for Google Play services' Places API (com.google.android.gms.location.places), which
// needs Google Play services. Only the Api handle that GoogleApiClient.Builder.addApi takes; the
// app searches places through its own server.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public final class Places {
    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = new Api<>("Places.GEO_DATA_API");

    private Places() {
    }
}
