package tms.tw.publictransit.TaichungCityBus.model.remote;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloClient;

import graphql.query.FavoriteStopEstimateQuery;

import java.util.List;

import okhttp3.OkHttpClient;

import tms.tw.publictransit.TaichungCityBus.data.api.push.model.PushRegistration;
import tms.tw.publictransit.TaichungCityBus.data.manager.DataManager;
import tms.tw.publictransit.TaichungCityBus.room.FavoriteStop;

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

    // favourite stops

    /** The live estimates of the favourite stops; the callback runs on a background thread. */
    public void loadFavoriteStopEstimates(List<FavoriteStop> stops, ApolloCall.Callback<FavoriteStopEstimateQuery.Data> callback) {
        apolloClient.query(new FavoriteStopEstimateQuery(stops)).enqueue(callback);
    }
}
