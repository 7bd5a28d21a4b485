/*
 * Ticks once a second on RealTimeStop's handler, showing the seconds since the last load.
 */
package tms.tw.publictransit.TaichungCityBus;

/** RealTimeStop's timer: counts the seconds since the last load and loads again after 30. */
public class RefreshRunnable implements Runnable {
    static final int REFRESH_SECONDS = 30;
    private final RealTimeStop stop;

    public RefreshRunnable(RealTimeStop stop) {
        this.stop = stop;
    }

    @Override
    public void run() {
        stop.refreshCount++;
        stop.refreshTimeText.setText(String.format(stop.getString(R.string.Updated_at)
                + " %d " + stop.getString(R.string.Second_ago), stop.refreshCount));
        // At 30 it loads instead of posting itself again, so the ticking stops until
        // RefreshStopTask posts this runnable anew.
        if (stop.refreshCount >= REFRESH_SECONDS) {
            stop.refreshData();
        } else {
            stop.handler.postDelayed(this, 1000);
        }
    }
}
