package tms.tw.publictransit.TaichungCityBus;

import android.content.Context;

/** The app's language: "zh" or "en", and a context that speaks it. */
public interface BusService {
    String getLanguage();

    /**
     * Returns a context whose resources use the language of getLanguage().
     */
    Context updateContext(Context context);
}
