package tms.tw.publictransit.TaichungCityBus.data.manager;

import android.app.Application;
import android.content.Context;

/**
 * Holds what the newer version's repositories need: the application's context and the address of
 * the bus-information server (the setting "busapp.server", as the native URL methods read it).
 */
public class DataManager {
    private static Application application;

    /**
     * Must run before getContext; until then getContext returns null.
     */
    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }

    public static String getServerUrl() {
        // Falls back to a local default when the system property is unset.
        return System.getProperty("busapp.server", "http://127.0.0.1:8080");
    }
}
