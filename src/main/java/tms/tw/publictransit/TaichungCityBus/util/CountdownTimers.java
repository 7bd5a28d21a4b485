package tms.tw.publictransit.TaichungCityBus.util;

import android.content.Context;
import android.os.CountDownTimer;

import maxwin.com.busapp.activity.routesearch.settings.RefreshIntervalStore;

/** The refresh countdown of the live screens: it runs for the update frequency of the settings. */
public class CountdownTimers {
    public interface CountdownListener {
        /** The countdown ran out: time to refresh (and to start it again). */
        void onProcessingFinish();
    }

    public static CountDownTimer create(CountdownListener listener, Context context) {
        // Seconds to milliseconds; 1000L keeps the product a long, e.g. 30 gives 30000.
        long millis = RefreshIntervalStore.getUpdateFrequency(context) * 1000L;
        // Not started here: the caller starts it. Ticks each second, but only onFinish acts.
        return new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                listener.onProcessingFinish();
            }
        };
    }
}
