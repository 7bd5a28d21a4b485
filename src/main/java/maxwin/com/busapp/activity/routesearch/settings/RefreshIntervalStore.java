package maxwin.com.busapp.activity.routesearch.settings;

import android.content.Context;

/** How often the live screens refresh, in seconds (30, 45 or 60; 30 until one is chosen). */
public class RefreshIntervalStore {
    private static final String FILE = "busapp";
    private static final String KEY = "update_frequency";

    public static int getUpdateFrequency(Context context) {
        // The value is in seconds and is 30 until one is saved.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(KEY, 30);
    }

    public static void setUpdateFrequency(Context context, int seconds) {
        // apply writes in the background. The new value can be read back at once.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putInt(KEY, seconds).apply();
    }
}
