package tms.tw.publictransit.TaichungCityBus;

import android.view.View;

/** RealTimeStop's top-bar back button: stops the timer and closes the screen, as the back key does. */
public class RealTimeMenuClickListener implements View.OnClickListener {
    private final RealTimeStop stop;

    public RealTimeMenuClickListener(RealTimeStop stop) {
        this.stop = stop;
    }

    @Override
    public void onClick(View view) {
        // The tick is removed first, else a pending one would still run after finish.
        stop.handler.removeCallbacks(stop.refreshRunnable);
        stop.finish();
    }
}
