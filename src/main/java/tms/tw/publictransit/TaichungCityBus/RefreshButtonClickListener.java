package tms.tw.publictransit.TaichungCityBus;

import android.view.View;

/** RealTimeStop's refresh button: loads the passing routes now. */
public class RefreshButtonClickListener implements View.OnClickListener {
    private final RealTimeStop stop;

    public RefreshButtonClickListener(RealTimeStop stop) {
        this.stop = stop;
    }

    @Override
    public void onClick(View view) {
        // Loads at once, without waiting for the timer to reach thirty.
        stop.refreshData();
    }
}
