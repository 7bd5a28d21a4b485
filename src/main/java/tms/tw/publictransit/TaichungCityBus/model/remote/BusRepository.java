package tms.tw.publictransit.TaichungCityBus.model.remote;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloClient;

import okhttp3.OkHttpClient;

import tms.tw.publictransit.TaichungCityBus.data.api.push.model.PushRegistration;
import tms.tw.publictransit.TaichungCityBus.data.manager.DataManager;

/**
 * The newer screens' access to the bus-information server: GraphQL operations at /graphql of the
 * server that DataManager names.
 */
public class BusRepository {
    private static BusRepository instance;

    private final ApolloClient apolloClient;

    private BusRepository() {
        apolloClient = ApolloClient.builder()
                .serverUrl(DataManager.getServerUrl() + "/graphql")
                .okHttpClient(new OkHttpClient())
                .build();
    }

    public static synchronized BusRepository getInstance() {
        if (instance == null) instance = new BusRepository();
        return instance;
    }

    /** Registers the push token; the callback receives the push id on a background thread. */
    public void registerPushToken(String token, ApolloCall.Callback<PushRegistration.Result> callback) {
        apolloClient.mutate(new PushRegistration(token)).enqueue(callback);
    }
}
