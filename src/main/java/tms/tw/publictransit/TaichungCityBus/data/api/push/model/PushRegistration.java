/*
 * Describes one GraphQL mutation sent with a push token. The constructor fixes the token into the
 * variables, and both the variable map and the marshaller name it "token". When the answer
 * arrives, responseFieldMapper reads the registerPush object and its pushId into Data, and
 * wrapData unwraps that to the Result. Data's marshaller writes the same two fields back out, so
 * reading and writing share REGISTER_PUSH and PUSH_ID.
 */
package tms.tw.publictransit.TaichungCityBus.data.api.push.model;

import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.internal.InputFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;

import java.util.Collections;
import java.util.Map;

import tms.tw.publictransit.TaichungCityBus.data.api.GraphqlOperation;

/**
 * The GraphQL mutation that registers the device's push token with the bus-information server;
 * its result is the push id that the server gives the device.
 */
public final class PushRegistration extends GraphqlOperation<PushRegistration.Data, PushRegistration.Result> implements Mutation<PushRegistration.Data, PushRegistration.Result, Operation.Variables> {
    /**
     * The $token variable here must keep the same name as the "token" key that the variables
     * write.
     */
    private static final String DOCUMENT = "mutation PushRegistration($token: String!) { registerPush(token: $token) { pushId } }";
    private static final OperationName NAME = () -> "PushRegistration";
    /**
     * Declared optional (true), so the answer may lack registerPush; Data's marshaller then writes
     * null.
     */
    private static final ResponseField REGISTER_PUSH = ResponseField.forObject("registerPush", "registerPush",
            Collections.singletonMap("token", Collections.singletonMap("kind", "Variable")), true, Collections.emptyList());
    /**
     * Also optional, so getPushId may return null.
     */
    private static final ResponseField PUSH_ID = ResponseField.forString("pushId", "pushId", null, true, Collections.emptyList());

    private final Operation.Variables variables;

    public PushRegistration(String token) {
        variables = new Operation.Variables() {
            @Override
            public Map<String, Object> valueMap() {
                return Collections.singletonMap("token", token);
            }

            @Override
            public InputFieldMarshaller marshaller() {
                // Writes the same token that valueMap reports, under the name that DOCUMENT's
                // $token uses.
                return writer -> writer.writeString("token", token);
            }
        };
    }

    public static final class Result {
        private final String pushId;

        Result(String pushId) {
            this.pushId = pushId;
        }

        public String getPushId() {
            return pushId;
        }
    }

    public static final class Data implements Operation.Data {
        final Result registerPush;

        Data(Result registerPush) {
            this.registerPush = registerPush;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            // A null registerPush is written as a null field, not as an empty object.
            return writer -> writer.writeObject(REGISTER_PUSH, registerPush == null ? null
                    : w -> w.writeString(PUSH_ID, registerPush.pushId));
        }
    }

    @Override public String queryDocument() { return DOCUMENT; }

    @Override public Operation.Variables variables() { return variables; }

    @Override
    public ResponseFieldMapper<Data> responseFieldMapper() {
        // Reads registerPush and, when present, its pushId into a Result that Data keeps.
        return reader -> new Data(reader.readObject(REGISTER_PUSH,
                (com.apollographql.apollo.api.internal.ResponseReader.ObjectReader<Result>) r -> new Result(r.readString(PUSH_ID))));
    }

    /**
     * Returns null when the answer had no registerPush, so callers get null rather than a Result.
     */
    @Override public Result wrapData(Data data) { return data.registerPush; }

    @Override public OperationName name() { return NAME; }

}
