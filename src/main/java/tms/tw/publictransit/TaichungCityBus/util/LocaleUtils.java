package tms.tw.publictransit.TaichungCityBus.util;

import tms.tw.publictransit.TaichungCityBus.BusApplication;

/** The app's language as the newer screens ask for it. */
public class LocaleUtils {
    /** True unless English was chosen (Chinese is the default). */
    public static boolean isChinese() {
        // With no helper yet the app counts as Chinese; any language but "zh" counts as English.
        return BusApplication.localeHelper == null || BusApplication.localeHelper.getLanguage().equals("zh");
    }
}
