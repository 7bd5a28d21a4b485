package maxwin.com.busapp.activity.neareststop;

import android.location.Location;

import bus.data.model.NearbyStop;

import java.util.ArrayList;
import java.util.List;

/** The nearest-stop search shared by the list and the map: where, how far, how soon, and what was found. */
public class NearbySearchState {
    /** The time filter's value for "all" stops, whatever their estimate. */
    public static final int ALL = 9999;

    /**
     * Static, so the list and the map read the same search when switching between them.
     */
    public static Location location;
    public static int radius = 300;
    public static int time = ALL;
    /** The last stops found, unfiltered, in the settings' order. */
    public static List<NearbyStop> stops;

    /** The stops whose next bus comes within the chosen time (all of them for ALL). */
    public static List<NearbyStop> withinTime(List<NearbyStop> all) {
        List<NearbyStop> shown = new ArrayList<>();
        for (NearbyStop stop : all) {
            // A negative estimate means no bus is coming. It is dropped unless the time is ALL.
            if (time == ALL || (stop.estimate >= 0 && stop.estimate <= time)) shown.add(stop);
        }
        return shown;
    }
}
