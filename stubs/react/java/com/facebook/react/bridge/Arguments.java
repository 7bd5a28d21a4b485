/*
 * Stand-in for React Native's com.facebook.react.bridge.Arguments (react-native 0.20.1). The real
 * createMap() builds a WritableNativeMap, whose values live in React Native's native library, which
 * exists only for Android devices. This one keeps the values in a plain Java map; the build drops the
 * library's own Arguments class so that this one is used.
 */
package com.facebook.react.bridge;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Arguments {

    public static WritableMap createMap() {
        return new JavaMap();
    }

    /** A WritableMap held in Java. */
    static class JavaMap implements WritableMap {
        private final Map<String, Object> values = new LinkedHashMap<>();

        @Override public void putNull(String key) { values.put(key, null); }
        @Override public void putBoolean(String key, boolean value) { values.put(key, value); }
        @Override public void putDouble(String key, double value) { values.put(key, value); }
        @Override public void putInt(String key, int value) { values.put(key, value); }
        @Override public void putString(String key, String value) { values.put(key, value); }
        @Override public void putArray(String key, WritableArray value) { values.put(key, value); }
        @Override public void putMap(String key, WritableMap value) { values.put(key, value); }
        @Override public void merge(ReadableMap source) {
            for (ReadableMapKeySetIterator keys = source.keySetIterator(); keys.hasNextKey(); ) {
                String key = keys.nextKey();
                values.put(key, ((JavaMap) source).values.get(key));
            }
        }

        @Override public boolean hasKey(String key) { return values.containsKey(key); }
        @Override public boolean isNull(String key) { return values.get(key) == null; }
        /**
         * A missing key gives null or Null here, or NullPointerException for the number and
         * boolean getters; the real native map throws NoSuchKeyException.
         */
        @Override public boolean getBoolean(String key) { return (Boolean) values.get(key); }
        @Override public double getDouble(String key) { return ((Number) values.get(key)).doubleValue(); }
        @Override public int getInt(String key) { return ((Number) values.get(key)).intValue(); }
        @Override public String getString(String key) { return (String) values.get(key); }
        @Override public ReadableArray getArray(String key) { return (ReadableArray) values.get(key); }
        @Override public ReadableMap getMap(String key) { return (ReadableMap) values.get(key); }
        @Override public ReadableType getType(String key) {
            Object value = values.get(key);
            if (value == null) return ReadableType.Null;
            if (value instanceof Boolean) return ReadableType.Boolean;
            if (value instanceof Number) return ReadableType.Number;
            if (value instanceof String) return ReadableType.String;
            if (value instanceof ReadableMap) return ReadableType.Map;
            return ReadableType.Array;
        }
        @Override public ReadableMapKeySetIterator keySetIterator() {
            final Iterator<String> keys = values.keySet().iterator();
            return new ReadableMapKeySetIterator() {
                @Override public boolean hasNextKey() { return keys.hasNext(); }
                @Override public String nextKey() { return keys.next(); }
            };
        }
    }
}
