package tms.tw.publictransit.TaichungCityBus.model.data;

import java.util.ArrayList;
import java.util.List;

import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.vehicle.BusInfo;

/**
 * A stop's arrival estimate as the older estimate and nearby-stops requests give it: the minutes
 * until the next bus passes ("-3" when the service is over, "null" before it starts, with the first
 * pass's clock time as the second value), and the buses on the road that will reach the stop,
 * nearest first.
 */
public class BusEstimate {

    /** How an estimate shows: its text (COME_TIME and COMING_IN_FEW_MIN write their own) and colours. */
    public enum EstimateState {
        /** A bus on the road arrives within two minutes. */
        APPROACHING(R.string.Approaching, R.color.Red, R.color.white),
        /** A bus on the road arrives in some minutes. */
        COMING_IN_FEW_MIN(0, R.color.colorSecondary, R.color.white),
        /** No bus on the road yet: the clock time at which the next one passes. */
        COME_TIME(0, null, R.color.Gray_9),
        NOT_DEPARTED(R.string.Bus_at_Depot, null, R.color.Gray_9),
        SERVICE_OVER(R.string.Service_Over, R.color.Gray_1, R.color.Gray_9);

        public final int textRes;
        public final int backgroundRes = R.drawable.route_estimate_background;
        public final Integer backgroundTintRes;
        public final int textColorRes;

        EstimateState(int textRes, Integer backgroundTintRes, int textColorRes) {
            this.textRes = textRes;
            this.backgroundTintRes = backgroundTintRes;
            this.textColorRes = textColorRes;
        }
    }

    /** A bus that will reach the stop. */
    public static class BusArrival {
        public final String busId;
        /** Minutes until it reaches the stop; null for the buses behind the first. */
        public final Integer estimateMinutes;
        public final BusInfo busInfo;
        /** 0: on the road (the nearby-stops request knows no buses and passes -3 for none). */
        public final int status = 0;

        /**
         * estimateMinutes may be null; busInfo must not be, since isElectric and isAccessible read
         * it.
         */
        public BusArrival(String busId, Integer estimateMinutes, BusInfo busInfo) {
            this.busId = busId;
            this.estimateMinutes = estimateMinutes;
            this.busInfo = busInfo;
        }

        public boolean isElectric() { return busInfo.electric; }

        public boolean isAccessible() { return busInfo.accessible; }
    }

    public final EstimateState state;
    public final String comeTimeText;
    /** Minutes until the next pass; -3 after the service, -1 when there are none yet. */
    public final int estimateTime;
    /** The first pass's clock time before the service starts, else "". */
    public final String scheduleTime;
    /** The requests tell no next bus, no service note and no last bus. */
    public final String nextBusTime = "", note = "";
    public final boolean lastBus = false;
    private final List<BusArrival> arrivals;

    /**
     * comeTime and comeTime2 as the request gives them; arrivals the buses on the road heading for
     * the stop; clockIn(minutes) the clock time that many minutes from now.
     */
    public BusEstimate(String comeTime, String comeTime2, List<BusArrival> arrivals,
                       java.util.function.IntFunction<String> clockIn) {
        // Null arrivals count as no buses on the road.
        this.arrivals = arrivals == null ? new ArrayList<>() : arrivals;
        // The text "null" is treated like a missing value.
        scheduleTime = comeTime2 == null || comeTime2.equals("null") ? "" : comeTime2;
        int minutes;
        try {
            minutes = Integer.parseInt(comeTime);
        } catch (NumberFormatException e) {
            // Text that is not a number, such as "null", becomes -1.
            minutes = -1;
        }
        estimateTime = minutes;
        // The order of these checks matters: -3 wins even when there are buses. Any other negative
        // value falls through to the schedule time or to NOT_DEPARTED.
        if (minutes == -3) {
            state = EstimateState.SERVICE_OVER;
            comeTimeText = "";
        } else if (minutes >= 0 && !this.arrivals.isEmpty()) {
            // With buses on the road, 0 to 2 minutes is APPROACHING; for example, "3" gives
            // COMING_IN_FEW_MIN.
            state = minutes <= 2 ? EstimateState.APPROACHING : EstimateState.COMING_IN_FEW_MIN;
            comeTimeText = "";
        } else if (minutes >= 0) {
            state = EstimateState.COME_TIME;
            // With no bus on the road, the minutes become a clock time. For example, 15 gives the
            // time 15 minutes from now.
            comeTimeText = clockIn.apply(minutes);
        } else if (!scheduleTime.isEmpty()) {
            state = EstimateState.COME_TIME;
            comeTimeText = scheduleTime;
        } else {
            state = EstimateState.NOT_DEPARTED;
            comeTimeText = "";
        }
    }

    public List<BusArrival> getArrivals() { return arrivals; }

    /** More than one bus is on its way to the stop. */
    public boolean hasPlus() { return arrivals.size() > 1; }
}
