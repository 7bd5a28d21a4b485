// Stand-in for Google Play services' com.google.android.gms.common.api.Api, which needs Google Play
// services (play-services-base is not served here): the handle of one API for GoogleApiClient.
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    @Override
    public String toString() { return name; }

    /** Options an API takes when added to a client. */
    public interface ApiOptions {
        interface NotRequiredOptions extends ApiOptions {
        }

        final class NoOptions implements NotRequiredOptions {
            private NoOptions() {
            }
        }
    }
}
