package maxwin.com.busapp.activity.routesearch.direction_maxwin;

import androidx.annotation.Keep;

import java.io.Serializable;

/** The line a transit step rides: its id and name, its direction (1 go, 2 back), the stops ridden and where it heads. */
@Keep
public class MaxwinTransitRoute implements Serializable {
    public String id;
    public String name;
    public int goback;
    public int afterStops;
    public String headsign;

    /** The route id as the route-estimate screen takes it. */
    public int getId() {
        // Throws NumberFormatException when id is null or not a whole number.
        return Integer.parseInt(id);
    }
}
