package tms.tw.publictransit.TaichungCityBus.utils;

import android.content.Context;

/** Plain string settings of the newer screens (first run, push id …). */
public class PrefsUtil {
    /**
     * Every key of these settings lives in this one file; reads and writes must name the same
     * file.
     */
    private static final String FILE = "busapp";

    /** "" (the literal itself) when the key was never set. */
    public static String getString(String key, Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(String key, String value, Context context) {
        // apply writes in the background: a read right after sees the new value, but the disk
        // write may come later.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
