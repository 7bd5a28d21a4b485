/*
 * Gives the app's GraphQL operations one shared implementation of Apollo's parsing and
 * request-body methods, so a subclass supplies its document, variables, name, response mapper and
 * wrapData. The overloads funnel into two calls: every parse ends in SimpleOperationResponseParser
 * with the operation itself, and every composeRequestBody ends in OperationRequestBodyComposer.
 */
package tms.tw.publictransit.TaichungCityBus.data.api;

import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.ScalarTypeAdapters;
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer;
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

/**
 * What every GraphQL operation of the app does alike: its request body holds its document and
 * variables, and its answer is read with its own response mapper. The operation names itself.
 */
public abstract class GraphqlOperation<D extends Operation.Data, T> implements Operation<D, T, Operation.Variables> {

    @Override
    public String operationId() {
        // The id is the operation's name, for example "PushRegistration".
        return name().name();
    }

    @Override
    public Response<T> parse(BufferedSource source, ScalarTypeAdapters adapters) throws IOException {
        return SimpleOperationResponseParser.parse(source, this, adapters);
    }

    @Override
    public Response<T> parse(ByteString bytes, ScalarTypeAdapters adapters) throws IOException {
        // Wraps the bytes in an okio Buffer so that the BufferedSource overload does the parsing.
        return parse(new Buffer().write(bytes), adapters);
    }

    @Override
    public Response<T> parse(BufferedSource source) throws IOException {
        // Without given adapters, ScalarTypeAdapters.DEFAULT is used, here and in the ByteString
        // overload below.
        return parse(source, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public Response<T> parse(ByteString bytes) throws IOException {
        return parse(bytes, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public ByteString composeRequestBody(boolean autoPersistQueries, boolean withQueryDocument, ScalarTypeAdapters adapters) {
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, adapters);
    }

    @Override
    public ByteString composeRequestBody(ScalarTypeAdapters adapters) {
        // The default body leaves out automatic persisted queries and includes the query document.
        return composeRequestBody(false, true, adapters);
    }

    @Override
    public ByteString composeRequestBody() {
        return composeRequestBody(ScalarTypeAdapters.DEFAULT);
    }
}
