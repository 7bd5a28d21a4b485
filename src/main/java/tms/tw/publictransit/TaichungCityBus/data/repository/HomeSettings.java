package tms.tw.publictransit.TaichungCityBus.data.repository;

/** Whether the home page has to reload its data the next time it starts (e.g. after the favourites changed). */
public class HomeSettings {
    /**
     * Starts false. Reading it does not clear it; whoever handles the reload has to reset it.
     */
    private boolean refreshPending;

    public boolean isRefreshPending() {
        return refreshPending;
    }

    public void setRefreshPending(boolean refreshPending) {
        this.refreshPending = refreshPending;
    }
}
