package tms.tw.publictransit.TaichungCityBus.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import tms.tw.publictransit.TaichungCityBus.BusService;
import tms.tw.publictransit.TaichungCityBus.SharedPreferencesMethod;

/**
 * The language chosen in the app, kept where the older screens keep it ("LanguageStatus": Chinese
 * until English is chosen).
 */
public class BusServiceImpl implements BusService {
    private final Context context;

    public BusServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public String getLanguage() {
        String status = new SharedPreferencesMethod(context).getStringZero("LanguageStatus");
        // Only "0" and "Cht" read as Chinese; any other stored value, "En" included, reads as
        // English.
        return status.equals("0") || status.equals("Cht") ? "zh" : "en";
    }

    /** Keeps "zh" or "en" where the older screens read it (Language_Change's "Cht" / "En"). */
    public void setLanguage(String language) {
        // Any language but "zh" is stored as "En".
        new SharedPreferencesMethod(context).putString("LanguageStatus", language.equals("zh") ? "Cht" : "En");
    }

    /**
     * A context whose resources speak the chosen language. Those resources are shared by every
     * context of that configuration, and a host may set them back to the device's own (Robolectric
     * does so to the application's once it is attached), so the language is applied to them too,
     * as the older screens apply it (and as BusApplication's onConfigurationChanged relies on).
     */
    @Override
    public Context updateContext(Context context) {
        // A copy, so the passed context's own configuration is not changed in place.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        // Chinese here is Traditional Chinese (zh-TW).
        configuration.setLocale(getLanguage().equals("zh") ? Locale.TRADITIONAL_CHINESE : Locale.ENGLISH);
        Context updated = context.createConfigurationContext(configuration);
        // Applied after the new context is made, so its shared resources speak the language too;
        // see above.
        updated.getResources().updateConfiguration(configuration, updated.getResources().getDisplayMetrics());
        return updated;
    }
}
