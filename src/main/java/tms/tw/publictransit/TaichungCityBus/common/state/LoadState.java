package tms.tw.publictransit.TaichungCityBus.common.state;

/** Where a load stands. */
public enum LoadState {
    /**
     * ERROR carries no cause, so the failure has to be passed on separately.
     */
    LOADING, SUCCESS, ERROR
}
