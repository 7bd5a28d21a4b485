package tms.tw.publictransit.TaichungCityBus.room;

import android.content.Context;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import tms.tw.publictransit.TaichungCityBus.BusApplication;

/**
 * A route of the route list (table AllRoute), in both languages. Its go direction heads for the
 * destination, its back direction for the departure.
 */
@Entity(tableName = "AllRoute")
public class BusRoute {
    /**
     * 0 until the row is stored. The insert then lets SQLite assign the id.
     */
    @PrimaryKey(autoGenerate = true)
    int id;
    @ColumnInfo(name = "Xno")
    String routeId;
    @ColumnInfo(name = "name_zh")
    String routeName;
    @ColumnInfo(name = "name_en")
    String routeNameEn;
    @ColumnInfo(name = "description_zh")
    String description;
    @ColumnInfo(name = "description_en")
    String descriptionEn;
    @ColumnInfo(name = "departure_zh")
    String departure;
    @ColumnInfo(name = "departure_en")
    String departureEn;
    @ColumnInfo(name = "destination_zh")
    String destination;
    @ColumnInfo(name = "destination_en")
    String destinationEn;
    /**
     * Position in the route list. getAll sorts by it, then by id.
     */
    int seq;

    BusRoute() {
    }

    public BusRoute(String routeId, String routeName, String routeNameEn, String description, String descriptionEn,
                    String departure, String departureEn, String destination, String destinationEn, int seq) {
        this.routeId = routeId;
        this.routeName = routeName;
        this.routeNameEn = routeNameEn;
        this.description = description;
        this.descriptionEn = descriptionEn;
        this.departure = departure;
        this.departureEn = departureEn;
        this.destination = destination;
        this.destinationEn = destinationEn;
        this.seq = seq;
    }

    public String getRouteId() { return routeId; }

    public String getRouteName() { return routeName; }

    public String getRouteNameEn() { return routeNameEn; }

    public String getDescription() { return description; }

    public String getDescriptionEn() { return descriptionEn; }

    /**
     * Go runs toward the destination and back toward the departure, so go returns the destination.
     */
    public String getGo() { return destination; }

    public String getGoEn() { return destinationEn; }

    public String getBack() { return departure; }

    public String getBackEn() { return departureEn; }

    /** The first stop of the route in the app's language. */
    public String getFromStopName(Context context) {
        // Only the language "en" picks the English name; every other language gets the Chinese
        // one.
        return "en".equals(BusApplication.localeHelper.getLanguage()) ? departureEn : departure;
    }

    /** The last stop of the route in the app's language. */
    public String getToStopName(Context context) {
        return "en".equals(BusApplication.localeHelper.getLanguage()) ? destinationEn : destination;
    }

    /** Loads one route of the route list by its id (null when it is not in the list). */
    public static class LoadTask extends RoomTask<BusRoute> {
        public interface Callback {
            void onLoaded(BusRoute route);
        }

        private final Callback callback;
        private final String routeId;

        public LoadTask(Callback callback, Context context, String routeId) {
            super(context);
            this.callback = callback;
            this.routeId = routeId;
        }

        @Override
        protected BusRoute doInBackground() { return database.allRouteDao().find(routeId); }

        @Override
        protected void onPostExecute(BusRoute result) { callback.onLoaded(result); }
    }

    /** Loads the route of a planned leg, whose first and last stop names the leg then shows. */
    public static class StopNameLoader extends LoadTask {
        public interface OnLoadListener {
            void onLoaded(BusRoute route);
        }

        public StopNameLoader(OnLoadListener listener, Context context, String routeId) {
            // A route missing from the list is dropped here: the listener is only ever called with
            // a found route, never with null.
            super(route -> {
                if (route != null) listener.onLoaded(route);
            }, context, routeId);
        }
    }
}
