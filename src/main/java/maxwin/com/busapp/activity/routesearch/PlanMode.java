package maxwin.com.busapp.activity.routesearch;

import tms.tw.publictransit.TaichungCityBus.R;

/** How a plan may travel: by any public transport (buses and the metro) or by bus only. */
public enum PlanMode {
    /**
     * value is what plan requests send, so changing it changes the request; the label only changes
     * what the user sees.
     */
    TRANSIT("transit", R.string.plan_mode_transit),
    BUS("bus", R.string.plan_mode_bus);

    private final String value;
    private final int displayName;

    PlanMode(String value, int displayName) {
        this.value = value;
        this.displayName = displayName;
    }

    /** The mode as the direction plans request names it. */
    public String getValue() {
        return value;
    }

    /** The mode's label (a string resource). */
    public int getDisplayName() {
        return displayName;
    }
}
