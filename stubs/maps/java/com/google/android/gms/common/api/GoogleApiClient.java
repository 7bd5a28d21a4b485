// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient, which needs
// Google Play services (play-services-base is not served here). It keeps the APIs it was built with
// and reports itself connected between connect() and disconnect(); nothing is behind it.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleApiClient {
    private final List<Api<?>> apis;
    private boolean connected;

    GoogleApiClient(List<Api<?>> apis) {
        this.apis = Collections.unmodifiableList(new ArrayList<>(apis));
    }

    /**
     * This only sets a flag; the Play services client connects asynchronously and reports through
     * callbacks.
     */
    public void connect() { connected = true; }
    public void disconnect() { connected = false; }
    public boolean isConnected() { return connected; }

    @Override
    public String toString() { return "GoogleApiClient" + apis + (connected ? " connected" : ""); }

    public static final class Builder {
        private final List<Api<?>> apis = new ArrayList<>();

        /** The context is not needed by the stand-in. */
        public Builder(Context context) {
        }

        public Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(apis);
        }
    }
}
