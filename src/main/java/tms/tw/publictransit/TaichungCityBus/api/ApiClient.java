package tms.tw.publictransit.TaichungCityBus.api;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloQueryCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;

import graphql.query.PassedRouteQuery;
import io.reactivex.Observable;

import tms.tw.publictransit.TaichungCityBus.model.remote.BusRepository;

/** GraphQL queries of the route screens as RxJava streams, through BusRepository's client. */
public class ApiClient {
    /**
     * The routes passing the station of that stop: one answer on a background thread, or an error
     * when the server cannot be reached or answers without data.
     */
    public static Observable<Response<PassedRouteQuery.Data>> queryPassedRoutes(int stationId) {
        // Each subscription sends its own query; nothing is shared between subscribers.
        return Observable.create(emitter -> {
            ApolloQueryCall<PassedRouteQuery.Data> call = BusRepository.getInstance().apolloClient().query(new PassedRouteQuery(stationId));
            // Disposing cancels the Apollo call, so no answer arrives after the subscriber has
            // left.
            emitter.setCancellable(call::cancel);
            call.enqueue(new ApolloCall.Callback<PassedRouteQuery.Data>() {
                @Override
                public void onResponse(Response<PassedRouteQuery.Data> response) {
                    // An answer with only GraphQL errors counts as a failure. tryOnError drops the
                    // error if the subscriber is already disposed instead of raising an
                    // undeliverable error.
                    if (response.getData() == null) {
                        emitter.tryOnError(new ApolloException("no data: " + response.getErrors()));
                        return;
                    }
                    // Exactly one item, then completion.
                    emitter.onNext(response);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(ApolloException e) {
                    emitter.tryOnError(e);
                }
            });
        });
    }
}
