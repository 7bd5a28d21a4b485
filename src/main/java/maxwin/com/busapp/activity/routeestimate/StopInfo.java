package maxwin.com.busapp.activity.routeestimate;

/** The stop that the stop menu acts on: its id, names, station and position. */
public class StopInfo {
    /**
     * Every field is final, so a StopInfo never changes once built.
     */
    public final int stopId;
    public final String stopName, stopNameEn;
    public final int stationId;
    public final double lat, lon;

    public StopInfo(int stopId, String stopName, String stopNameEn, int stationId, double lat, double lon) {
        this.stopId = stopId;
        this.stopName = stopName;
        this.stopNameEn = stopNameEn;
        this.stationId = stationId;
        this.lat = lat;
        this.lon = lon;
    }
}
