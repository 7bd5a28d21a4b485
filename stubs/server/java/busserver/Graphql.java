package busserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The GraphQL endpoint (POST /graphql) of the stand-in server. A request names its operation
 * ("operationName") and carries its variables; each operation that the app sends is answered from
 * the variables and the server's data, as {"data": {...}} or {"errors": [...]}.
 */
public final class Graphql {
    private static final Gson GSON = new Gson();

    private final Data data;

    Graphql(Data data) {
        this.data = data;
    }

    String answer(byte[] body, double now) {
        JsonObject request = GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        String operation = request.has("operationName") ? request.get("operationName").getAsString() : "";
        JsonObject variables = request.has("variables") && request.get("variables").isJsonObject()
                ? request.getAsJsonObject("variables") : new JsonObject();
        Map<String, Object> result = new LinkedHashMap<>();
        switch (operation) {
            case "PushRegistration" -> {
                String token = variables.has("token") ? variables.get("token").getAsString() : "";
                if (token.isEmpty()) return error("token is empty");
                result.put("registerPush", Map.of("pushId", pushId(token)));
            }
            case "FavoriteStopEstimate" -> result.put("favoriteStopEstimates",
                    FavoriteEstimates.answer(data, variables.has("stops") ? variables.getAsJsonArray("stops") : new com.google.gson.JsonArray(), now));
            case "PassedRoute" -> {
                Map<String, Object> routes = PassedRoutes.answer(data, variables.has("stationId") ? variables.get("stationId").getAsInt() : 0, now);
                if (routes == null) return error("no station of that stop");
                result.put("stationRoutes", routes);
            }
            default -> {
                return error("unknown operation " + operation);
            }
        }
        return GSON.toJson(Map.of("data", result));
    }

    /** The push id of a token: "push-" and the first 16 hex digits of the token's SHA-256. */
    public static String pushId(String token) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8));
            return "push-" + HexFormat.of().formatHex(hash).substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String error(String message) {
        return GSON.toJson(Map.of("errors", java.util.List.of(Map.of("message", message))));
    }
}
