package tms.tw.publictransit.TaichungCityBus.vehicle;

import tms.tw.publictransit.TaichungCityBus.R;

/**
 * The kind of a bus, by the estimate request's CarType: 1 an ordinary bus, 2 a low-floor
 * (accessible) bus, 3 an electric low-floor bus; its icon is the older program's bus_<CarType>.
 */
public enum BusInfo {
    ORDINARY(R.drawable.bus_1, false, false),
    LOW_FLOOR(R.drawable.bus_2, true, false),
    ELECTRIC(R.drawable.bus_3, true, true);

    public final int iconRes;
    /**
     * Only ELECTRIC is electric, and it is always accessible too.
     */
    public final boolean accessible, electric;

    BusInfo(int iconRes, boolean accessible, boolean electric) {
        this.iconRes = iconRes;
        this.accessible = accessible;
        this.electric = electric;
    }

    public static BusInfo of(String carType) {
        // The literal is compared first, so a null carType gives ORDINARY rather than throwing;
        // any value but "2" or "3" does too.
        return "3".equals(carType) ? ELECTRIC : "2".equals(carType) ? LOW_FLOOR : ORDINARY;
    }
}
