package data.api;

/** An arrival estimate at a stop and the status of the bus it counts on. */
public class EstimateData {

    /**
     * Nothing in this class sets its fields, so a new instance reads null, 0 and false until they
     * are filled.
     */
    public static class StopEstimate {
        private String stopName, scheduleTime, nextBusTime, note;
        private int estimateTime;
        private boolean lastBus;

        public String getStopName() { return stopName; }

        /** Minutes until the bus comes; -3 when the service is over, -1 when there is no estimate. */
        public int getEstimateTime() { return estimateTime; }

        public String getScheduleTime() { return scheduleTime; }

        public String getNextBusTime() { return nextBusTime; }

        public String getNote() { return note; }

        public boolean getLastBus() { return lastBus; }
    }

    public static class BusStatus {
        private int status;

        public int getStatus() { return status; }
    }
}
